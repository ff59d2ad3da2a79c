/*
 * Callbacks for showing ticket types as key-value pairs, with progress shown and hidden.
 */
package com.priravik.priravik.feature.tickettypes

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.KeyValue

interface TicketTypesView : BaseView {

    fun showProgress()

    fun hideLoading()

    fun showTicketTypes(types: MutableList<KeyValue>)
}
