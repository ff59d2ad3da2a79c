/*
 * Checks that KeepStateNavigator keeps one fragment per tab. Switching back to a tab shows the
 * same instance again, and only the shown tab is attached to the container. Only the first
 * navigation adds a back stack entry.
 */
package ru.priravik.tools.ui.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class TabFragment : Fragment() {
    /**
     * A bare View is enough, as the test only checks which fragment's view sits in the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = View(inflater.context)
}

@RunWith(RobolectricTestRunner::class)
class KeepStateNavigatorTest {

    @Test
    fun switchingTabsKeepsEachTabsFragment() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val containerId = View.generateViewId()
        // The navigator puts fragments into this container, so it must be in the activity's
        // content before navigating.
        activity.setContentView(FrameLayout(activity).apply { id = containerId })
        val manager = activity.supportFragmentManager
        val navigator = KeepStateNavigator(activity, manager, containerId)
        // Two destinations with ids 1 and 2, both showing TabFragment.
        val (order, trips) = listOf(1, 2).map {
            navigator.createDestination().apply { id = it; className = TabFragment::class.java.name }
        }

        // the first tab enters the back stack, later switches don't
        assertNotNull(navigator.navigate(order, Bundle(), null, null))
        // The primary navigation fragment is taken as the tab now shown.
        val orderFragment = manager.primaryNavigationFragment!!
        assertNull(navigator.navigate(trips, null, null, null))
        val tripsFragment = manager.primaryNavigationFragment!!
        navigator.navigate(order, null, null, null)

        assertSame(orderFragment, manager.primaryNavigationFragment)
        // only the shown tab is attached: the main screen's back press reads fragments[0]
        assertEquals(listOf(orderFragment), manager.fragments)
        // The reused fragment's view is back inside the container.
        assertSame(activity.findViewById<View>(containerId), orderFragment.requireView().parent)
        navigator.navigate(trips, null, null, null)
        assertSame(tripsFragment, manager.fragments.single())
    }
}
