package com.priravik.priravik

import org.greenrobot.eventbus.EventBus
import org.robolectric.util.ReflectionHelpers

/**
 * The application Robolectric creates for each test (it takes Test<manifest application> by name).
 * Its class loader outlives a test, so the default EventBus installed by the last onCreate is
 * dropped first, as a new process starts without one.
 */
class TestPriravikApplication : PriravikApplication() {
    override fun onCreate() {
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        super.onCreate()
    }
}
