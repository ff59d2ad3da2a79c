/*
 * Stores the user as a Gson JSON string under "user" in the private "priravik" preferences;
 * getUser gives null until a user has been saved, and each save replaces the last.
 */
package com.priravik.priravik.cache

import android.content.Context
import androidx.core.content.edit
import com.google.gson.Gson
import com.priravik.priravik.struct.User

/** The signed-in account, kept in the preferences across launches. */
class UserPreferencesCache(context: Context) {

    private val preferences = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getUser(): User? = preferences.getString("user", null)?.let { gson.fromJson(it, User::class.java) }

    fun saveUser(user: User) {
        preferences.edit { putString("user", gson.toJson(user)) }
    }
}
