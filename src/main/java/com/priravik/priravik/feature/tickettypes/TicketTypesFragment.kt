/*
 * Bottom-sheet dialog that lists ticket types to pick from. Injection builds a subcomponent around
 * this fragment and gets the presenter from it. On each start the fragment asks the presenter for
 * types while its own list is empty. A tap posts the item on the event bus and hides the sheet,
 * and an error only hides it.
 */
package com.priravik.priravik.feature.tickettypes

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.idrive.android.R
import com.priravik.priravik.di.components.TicketTypesComponent
import com.priravik.priravik.di.modules.TicketTypesModule
import com.priravik.priravik.events.KeyValueItemEvent
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.ui.adapters.KeyValueAdapter
import com.priravik.priravik.ui.adapters.TicketTypeAdapter
import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment
import javax.inject.Inject

class TicketTypesFragment : BottomSheetListDialogFragment(), TicketTypesView, KeyValueAdapter.OnItemClickListener {

    companion object {
        fun newInstance(): TicketTypesFragment {
            return TicketTypesFragment()
        }
    }

    @Inject
    lateinit var ticketTypesPresenter: TicketTypesPresenter

    /**
     * Set in injectDependencies and stays null when no bottom-sheet component is available.
     */
    var ticketTypesComponent: TicketTypesComponent? = null
    private val ticketTypes = arrayListOf<KeyValue>()

    override fun injectDependencies() {
        super.injectDependencies()
        // If bottomSheetComponent() is null, nothing is injected and reading ticketTypesPresenter
        // later throws, since it is lateinit.
        ticketTypesComponent = bottomSheetComponent()?.plus(TicketTypesModule(this))
        ticketTypesComponent?.inject(this)
    }


    override fun onStart() {
        super.onStart()
        updateUI()
    }

    private fun updateUI() {
        vTitle.setText(R.string.selectTypeTicket)
        if (ticketTypes.isEmpty()) {
            ticketTypesPresenter.loadTicketTypes()
        } else {
            showTicketTypes(ticketTypes)
        }
    }

    /**
     * Progress and list are toggled in opposite directions, so only one of them is visible at a
     * time.
     */
    override fun showProgress() {
        vProgress.visibility = View.VISIBLE
        vRecyclerView.visibility = View.GONE
    }

    override fun hideLoading() {
        vRecyclerView.visibility = View.VISIBLE
        vProgress.visibility = View.GONE
    }

    override fun showTicketTypes(types: MutableList<KeyValue>) {
        hideLoading()
        // The adapter gets a copy of the incoming list, not the caller's list itself.
        vRecyclerView.adapter = TicketTypeAdapter(ArrayList(types), this)
    }

    override fun onItemClick(item: KeyValue) {
        // The event is posted before the sheet is hidden, tagged with the ticket_types key.
        eventBus().post(KeyValueItemEvent("ticket_types", item))
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    override fun onError(e: Exception?) {
        // Every error, including a null exception, only hides the sheet and shows nothing.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
