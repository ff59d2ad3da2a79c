/*
 * Checks under Robolectric that the running application is the app's own, with the expected
 * package name and resources.
 */
package com.priravik.priravik

import com.idrive.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PriravikApplicationTest {

    @Test
    fun applicationStartsWithItsOwnManifestAndResources() {
        val app = RuntimeEnvironment.getApplication()
        // getInstance must return the same object that Robolectric created.
        assertSame(app, PriravikApplication.getInstance())
        assertEquals("com.idrive.android", PriravikApplication.getContext().packageName)
        // The long app name must come from the app's own resources.
        assertEquals("Priravik", PriravikApplication.getContext().getString(R.string.app_name_long))
    }
}
