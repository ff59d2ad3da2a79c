/*
 * Property delegates that copy each assignment into prefs.preferences under a fixed key. The
 * in-memory value starts at the given default, and stored values are never read back. afterChange
 * runs after every set, even when the value is unchanged, and writes through core-ktx edit, which
 * applies asynchronously by default.
 */
package com.priravik.priravik.prefs2

import androidx.core.content.edit
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class BooleanPrefObserver(
    private val prefs: Prefs,
    private val key: String,
    default: Boolean
) : ObservableProperty<Boolean>(default) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        prefs.preferences.edit {
            putBoolean(key, newValue)
        }
    }
}

class StringPrefObserver(
    private val prefs: Prefs,
    private val key: String,
    default: String?
) : ObservableProperty<String?>(default) {
    override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
        prefs.preferences.edit {
            // a null value is not stored, the cast fails instead
            putString(key, newValue as String)
        }
    }
}

class StringPrefObserver2(
    private val prefs: Prefs,
    private val key: String,
    default: String?
) : ObservableProperty<String?>(default) {
    override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
        prefs.preferences.edit {
            // This uses the same cast as StringPrefObserver, so assigning null fails here too
            // rather than clearing the key.
            putString(key, newValue as String)
        }
    }
}

/**
 * The default is non-null, but the delegate type is String?, so null can still be assigned later.
 */
class StringPrefObserver3(
    private val prefs: Prefs,
    private val key: String,
    default: String
) : ObservableProperty<String?>(default) {
    override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
        prefs.preferences.edit {
            putString(key, newValue as String)
        }
    }
}

class SetPrefObserver(
    private val prefs: Prefs,
    private val key: String,
    default: Set<String>?
) : ObservableProperty<Set<String>?>(default) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: Set<String>?,
        newValue: Set<String>?
    ) {
        prefs.preferences.edit {
            // A null set goes straight to putStringSet, which removes the key.
            putStringSet(key, newValue)
        }
    }
}
