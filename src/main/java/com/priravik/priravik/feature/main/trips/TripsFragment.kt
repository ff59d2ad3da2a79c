/*
 * Shows the user's trips in a pull-to-refresh list and passes taps to the presenter, the analytics
 * and the host activity. Dependencies are injected through a module that gets this fragment as its
 * view. onViewCreated fills the list from the presenter's cache at once. Between onResume and
 * onPause the presenter is asked to push trip changes through showTrips. A pull or a deletion
 * turns the refresh spinner on, and hideProgress, reached through showTrips or onTripDeleted,
 * turns it off. The host activity is cast to TripsCallbacks for trip clicks and for completed
 * selections.
 */
package com.priravik.priravik.feature.main.trips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.idrive.android.R
import com.priravik.priravik.di.modules.TripsFragmentModule
import com.priravik.priravik.feature.analytics.TripsAnalytics
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.fragments.BaseFragment
import com.priravik.priravik.ui.widgets.RecyclerViewEmptySupport
import javax.inject.Inject

/**
 * The Trips tab: the user's trips, kept up to date while shown and refreshed by pulling. A trip
 * opens its details; its menu deletes it or puts it into the order again (repeat) or reversed
 * (return).
 */
class TripsFragment : BaseFragment(), TripsView {

    @Inject
    lateinit var tripsPresenter: TripsPresenter
    @Inject
    lateinit var tripsAnalytics: TripsAnalytics

    /**
     * Built with the fragment, not with the view, so it outlives view recreation; onViewCreated
     * attaches it to each new RecyclerView and refills it from the cache.
     */
    private val tripsAdapter = TripsAdapter()

    override fun injectDependencies() {
        super.injectDependencies()
        // The module gets this fragment as the view the presenter reports to; a null appComponent
        // leaves the lateinit fields unset.
        appComponent?.plus(TripsFragmentModule(requireContext(), this))?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_trips, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerViewEmptySupport>(R.id.trips)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = tripsAdapter
        list.setEmptyView(view.findViewById<View>(R.id.empty_layout))
        // A pull passes force as true; its spinner is cleared by hideProgress, which showTrips
        // calls.
        refreshLayout().setOnRefreshListener { tripsPresenter.updateTrips(true) }
        // Cached trips fill the list at once, before any update from the presenter.
        showTrips(tripsPresenter.getCachedTrips())
    }

    override fun onResume() {
        super.onResume()
        // Updates run only while the fragment is resumed, and onPause stops them.
        tripsPresenter.startGettingTrips()
    }

    override fun onPause() {
        super.onPause()
        tripsPresenter.stopGettingTrips()
    }

    /**
     * Looked up on each call; requireView throws when the fragment has no view.
     */
    private fun refreshLayout() = requireView().findViewById<SwipeRefreshLayout>(R.id.trips_refresh)

    override fun showTrips(trips: List<Status>) {
        hideProgress()
        tripsAdapter.trips = trips
        tripsAdapter.notifyDataSetChanged()
    }

    override fun hideProgress() {
        refreshLayout().isRefreshing = false
    }

    /** The list follows from the trips update the deletion sends. */
    override fun onTripDeleted() = hideProgress()

    private fun showTripMenu(anchor: View, trip: Status) {
        tripsAnalytics.showTripMenu(trip)
        val menu = PopupMenu(requireContext(), anchor)
        menu.inflate(R.menu.menu_trip)
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.delete -> {
                    tripsAnalytics.menuDeleteClick(trip)
                    // The spinner stays on until onTripDeleted or the next showTrips calls
                    // hideProgress.
                    refreshLayout().isRefreshing = true
                    tripsPresenter.deleteTrip(trip.id)
                }
                R.id.trip_repeat -> {
                    tripsAnalytics.menuRepeatClick()
                    selectTrip(trip.id, true)
                }
                R.id.trip_return -> {
                    tripsAnalytics.menuReturnClick()
                    selectTrip(trip.id, false)
                }
            }
            // Every item, known or not, is reported as handled.
            true
        }
        menu.show()
    }

    private fun selectTrip(tripId: Long, repeat: Boolean) {
        // The activity is read now, while the fragment is attached, and used later when the job
        // ends.
        val callbacks = activity as TripsCallbacks
        // Only a selection that completed switches the tab, not one cancelled with the fragment.
        tripsPresenter.selectTrip(tripId, repeat).invokeOnCompletion { if (it == null) callbacks.onSelectTripForOrder(tripId, repeat) }
    }

    private inner class TripsAdapter : RecyclerView.Adapter<TripHolder>() {

        var trips: List<Status> = emptyList()

        override fun getItemCount() = trips.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TripHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trip, parent, false))

        override fun onBindViewHolder(holder: TripHolder, position: Int) {
            val trip = trips[position]
            holder.title.text = trip.routeSubtitle
            holder.subtitle.text = trip.statusTitle
            holder.itemView.setOnClickListener {
                // The trip's payment method, possibly null, goes only to analytics.
                tripsAnalytics.tripClick(trip, tripsPresenter.getPaymentMethodById(trip.paymentMethodId))
                (activity as TripsCallbacks).onTripClick(trip.id)
            }
            holder.menu.setOnClickListener { showTripMenu(it, trip) }
        }
    }

    private class TripHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val menu: View = view.findViewById(R.id.trip_menu)
    }
}
