/*
 * Checks that the hosts saved through Prefs persist, by reading them back with a new Prefs
 * instance each time.
 */
package com.priravik.priravik.prefs2

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefsTest {

    @Test
    fun savedHostsAreReadBackAfterRestartAndReplacedByTheNextSave() {
        val app = RuntimeEnvironment.getApplication()
        // Before any save, the stored host list is empty.
        assertEquals(emptySet<String>(), Prefs(app).getHosts().toSet())

        Prefs(app).saveHosts(setOf("http://a.test/", "http://b.test/"))
        assertEquals(setOf("http://a.test/", "http://b.test/"), Prefs(app).getHosts().toSet())

        // A second save replaces the earlier set rather than adding to it.
        Prefs(app).saveHosts(setOf("http://c.test/"))
        assertEquals(setOf("http://c.test/"), Prefs(app).getHosts().toSet())
    }
}
