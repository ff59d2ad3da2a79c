package ru.priravik.tools.ui.navigation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * A fragment navigator for tabs: each destination's fragment is made once and kept. Leaving a
 * tab detaches its fragment, coming back attaches the same instance again, so it keeps its
 * state. Only the shown tab stays attached, and it is the primary navigation fragment.
 * Graph destinations use it as `<keep_state_fragment android:name="...">`.
 */
@Navigator.Name("keep_state_fragment")
class KeepStateNavigator(
        private val context: Context,
        private val manager: FragmentManager,
        private val containerId: Int
) : FragmentNavigator(context, manager, containerId) {

    override fun navigate(destination: Destination, args: Bundle?, navOptions: NavOptions?,
                          navigatorExtras: Navigator.Extras?): NavDestination? {
        val tag = destination.id.toString()
        val current = manager.primaryNavigationFragment
        if (current != null && current.tag == tag) return null

        val transaction = manager.beginTransaction()
        current?.let { transaction.detach(it) }
        var fragment = manager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = manager.fragmentFactory.instantiate(context.classLoader, destination.className)
            fragment.arguments = args
            transaction.add(containerId, fragment, tag)
        } else {
            transaction.attach(fragment)
        }
        transaction.setPrimaryNavigationFragment(fragment)
        transaction.setReorderingAllowed(true)
        transaction.commitNow()
        // Only the first tab enters the controller's back stack: switching tabs adds no entries.
        return if (current == null) destination else null
    }
}
