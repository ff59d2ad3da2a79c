package com.priravik.priravik.data

import com.priravik.priravik.model.MessageItem
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.status.Status

/** What the app keeps on the device: favorite templates, the trips list and pushed messages. */
interface ILocalDataSource {

    fun getTemplates(): List<Template>

    fun getTemplate(templateId: Int): Template?

    fun saveTemplates(templates: List<Template>)

    fun getTrips(): List<Status>?

    fun getTrip(tripId: Long): Status?

    /** Replaces the stored trips; a trip without a city gets cityId when one is given. */
    fun saveTrips(trips: List<Status>, cityId: Int?)

    fun deleteTrip(trip: Status)

    fun clearTrips()

    /** True while a stored trip is still going on. */
    fun hasActiveOrder(): Boolean

    fun getMessages(): List<MessageItem>

    /** Stores each message over the stored one with the same id, or adds it. */
    fun saveMessages(messages: List<MessageItem>)

    /** Adds the ids to those of messages already handled. */
    fun saveMessageIds(ids: List<String>)
}
