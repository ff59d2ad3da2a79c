package androidx.navigation

import android.app.Activity
import androidx.navigation.NavController
import androidx.navigation.Navigation

/**
 * Finds the [NavController] of the navigation host with the given view id in this activity.
 */
fun Activity.findNavController(viewId: Int): NavController {
    // Delegates to Navigation, which throws if the view id has no NavController.
    return Navigation.findNavController(this, viewId)
}
