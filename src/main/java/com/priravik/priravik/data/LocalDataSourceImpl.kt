/*
 * Each getter parses the whole JSON list from the preferences and each save writes the whole list
 * back, so even a single lookup costs a full read. Every change to the trips also sets AppConfig's
 * orders-changed flag.
 */
package com.priravik.priravik.data

import android.content.Context
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.model.MessageItem
import com.priravik.priravik.prefs.AppConfig
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.status.Status

/**
 * Keeps each list as JSON in the "local_data" preferences: lists are read and replaced whole, and
 * nothing in them is queried, so no database is needed.
 */
class LocalDataSourceImpl(context: Context) : ILocalDataSource {

    private val preferences = context.getSharedPreferences("local_data", Context.MODE_PRIVATE)
    private val gson = Gson()

    override fun getTemplates(): List<Template> = read("templates") ?: emptyList()

    override fun getTemplate(templateId: Int): Template? = getTemplates().find { it.id == templateId }

    override fun saveTemplates(templates: List<Template>) = write("templates", templates)

    override fun getTrips(): List<Status>? = read("trips")

    override fun getTrip(tripId: Long): Status? = getTrips()?.find { it.id == tripId }

    override fun saveTrips(trips: List<Status>, cityId: Int?) {
        // Fills the city into the passed trip objects themselves: with cityId 5, a trip whose
        // cityId is null becomes 5, while one with 3 keeps 3.
        if (cityId != null) trips.filter { it.cityId == null }.forEach { it.cityId = cityId }
        write("trips", trips)
        AppConfig.setOrdersChanged(true)
    }

    override fun deleteTrip(trip: Status) {
        // With no stored trips nothing is written and the flag stays as it was.
        getTrips()?.let { trips -> saveTrips(trips.filter { it.id != trip.id }, null) }
    }

    override fun clearTrips() {
        preferences.edit { remove("trips") }
        AppConfig.setOrdersChanged(true)
    }

    override fun hasActiveOrder(): Boolean = getTrips()?.any { it.isActive } == true

    override fun getMessages(): List<MessageItem> = read("messages") ?: emptyList()

    override fun saveMessages(messages: List<MessageItem>) {
        // Stored ids a, b merged with new b, c give a, b, c: old entries keep their place, and
        // replaced or new ones go at the end.
        val stored = getMessages().filter { old -> messages.none { it.id == old.id } }
        write("messages", stored + messages)
    }

    override fun saveMessageIds(ids: List<String>) {
        val stored = preferences.getStringSet("message_ids", emptySet())!!
        // stored + ids builds a new set, so the set the preferences returned is not changed in
        // place; repeated ids collapse into one.
        preferences.edit { putStringSet("message_ids", stored + ids) }
    }

    private inline fun <reified T> read(key: String): List<T>? =
        preferences.getString(key, null)?.let { gson.fromJson(it, object : TypeToken<List<T>>() {}.type) }

    private fun write(key: String, list: List<Any>) {
        preferences.edit { putString(key, gson.toJson(list)) }
    }
}
