/*
 * Keeps the order in OrderInteractor and redraws it through showOrder. That redraw runs on resume,
 * on each login answer, after a handled link, after a deleted point and after an order is made.
 * Pickers started for a result (address, tariff, contact, meet point) write their answer straight
 * into the order in onActivityResult. The price is requested again whenever the order is redrawn,
 * a point changes or an option changes. makeOrder sends the order only for a signed-in user,
 * reports its progress to the activity's OrderCallbacks, then opens the new trip through
 * TripsCallbacks.
 */
package com.priravik.priravik.feature.main.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.idrive.android.R
import com.priravik.priravik.di.modules.FragmentModule
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.main.MainCallbacks
import com.priravik.priravik.feature.main.trips.TripsCallbacks
import com.priravik.priravik.feature.other.meetpoint.MeetPointActivity
import com.priravik.priravik.feature.payments.pickPaymentMethod
import com.priravik.priravik.prefs.AppConfig
import com.priravik.priravik.prefs.AppUtils
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.LoginResponse
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.ui.activities.AddressSearchActivity
import com.priravik.priravik.ui.activities.BaseTariffsActivity
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.fragments.BaseFragment
import com.priravik.priravik.ui.fragments.ExtraOptionsPanel
import javax.inject.Inject
import kotlinx.coroutines.launch
import ru.priravik.tools.MessageUtils

/**
 * The Order tab: the route (each point picked in AddressSearchActivity), the tariff (picked in
 * BaseTariffsActivity), the payment method, the extra options, the price and the order button. An
 * app shortcut's template_id first fills the order from that favorite.
 */
class OrderFragment : BaseFragment(), RoutePointAdapter.Listener, ExtraOptionsPanel.Callbacks {

    @Inject
    lateinit var orderInteractor: OrderInteractor
    @Inject
    lateinit var paymentsInteractor: PaymentsInteractor
    @Inject
    lateinit var tripsInteractor: TripsInteractor

    private lateinit var routeAdapter: RoutePointAdapter
    private lateinit var extraOptionsPanel: ExtraOptionsPanel

    override fun injectDependencies() {
        super.injectDependencies()
        appComponent?.plusOrderFragmentComponent(FragmentModule(this))?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shortcut's template fills the order once; removing the extra keeps a recreated view
        // from applying it again over later edits.
        activity?.intent?.takeIf { it.hasExtra("template_id") }?.let {
            orderInteractor.createOrderFromTemplate(it.getIntExtra("template_id", 0))
            it.removeExtra("template_id")
        }
        val order = orderInteractor.getOrder()

        // Built here, before onResume, because showOrder and onCommentChanged use it.
        routeAdapter = RoutePointAdapter(requireContext(), order.routePoints, this)
        val dragDropManager = RecyclerViewDragDropManager()
        // Points are reordered only after a long press, never by a plain drag.
        dragDropManager.setInitiateOnLongPress(true)
        dragDropManager.setInitiateOnMove(false)
        val routeList = view.findViewById<RecyclerView>(R.id.list_route)
        routeList.layoutManager = LinearLayoutManager(context)
        routeList.isNestedScrollingEnabled = false
        // The manager wraps the adapter before it is attached to the list, as the drag library
        // needs.
        routeList.adapter = dragDropManager.createWrappedAdapter(routeAdapter)
        dragDropManager.attachRecyclerView(routeList)

        extraOptionsPanel = ExtraOptionsPanel(requireContext(), layoutInflater, view, this, emptyList(), false, null)
        extraOptionsPanel.init()
        // Comment and other phone are read from the order once; later edits return through
        // onOrderCommentChanged and onOtherPhoneChanged.
        extraOptionsPanel.setComment(order.comment)
        extraOptionsPanel.setOtherPhone(order.otherPhone)

        view.findViewById<View>(R.id.tariff_select).setOnClickListener {
            val intent = Intent(context, BaseTariffsActivity::class.java)
            // Sends the current tariff id, or 0 when the order has none.
            startActivityForResult(intent.putExtra("tariff_id", orderInteractor.getOrder().carrier?.id ?: 0), REQUEST_TARIFF)
        }
        view.findViewById<View>(R.id.payment_select).setOnClickListener {
            // The chosen method is stored in the order, then the labels are redrawn.
            pickPaymentMethod(requireContext(), paymentsInteractor) { orderInteractor.selectPayment(it); showOrder() }
        }
        view.findViewById<View>(R.id.button).setOnClickListener { makeOrder() }
    }

    override fun onResume() {
        super.onResume()
        showOrder()
    }

    override fun onAuthData(loginResponse: LoginResponse?) {
        super.onAuthData(loginResponse)
        showOrder()
    }

    /** A link has filled the order. */
    override fun onDeepLinkHandled(action: String) = showOrder()

    /** The route keeps two slots at least and an empty one to add a point. */
    private fun showOrder() {
        val view = view ?: return
        val order = orderInteractor.getOrder()
        val points = order.routePoints
        // These change the order's own list. For example [] becomes [null, null], [A] becomes [A,
        // null], and [A, B] becomes [A, B, null].
        while (points.size < 2) points.add(null)
        if (points.none { it == null }) points.add(null)
        routeAdapter.setPoints(points)

        view.findViewById<TextView>(R.id.tariff_select).text = order.carrier?.name ?: getString(R.string.order_choose_tariff)
        view.findViewById<TextView>(R.id.payment_select).text =
            order.paymentMethod?.let { paymentsInteractor.getPaymentMethodById(it.id) ?: it }?.name ?: getString(R.string.order_cash)
        extraOptionsPanel.inflateOptions(order.options)
        calculatePrice()
    }

    /** The server's price, or its message when it gives none. */
    private fun calculatePrice() {
        // The view is looked up before the request, so with no view nothing is calculated.
        val priceView = view?.findViewById<TextView>(R.id.order_price) ?: return
        launch {
            val response = orderInteractor.calculate()
            // The formatted price wins; with no price the server's message shows, and with neither
            // the text is cleared.
            priceView.text = response?.price?.let { AppConfig.formatPrice(it) } ?: response?.message
        }
    }

    private fun makeOrder() {
        // A signed-out user is sent to sign-in with the reason "order" and nothing is sent.
        if (!authPresenter.isUserAuthorized()) {
            (activity as MainCallbacks).authClick("order")
            return
        }
        val callbacks = activity as OrderCallbacks
        // Reported before the request; exactly one of onOrderCreated or onOrderCreatingCancelled
        // follows it.
        callbacks.onOrderCreating()
        launch {
            val response = orderInteractor.makeOrder()
            // A null response is treated as a failure and shows the general error message.
            if (response?.success == true) {
                callbacks.onOrderCreated()
                // Redraws from whatever order the interactor holds after sending.
                showOrder()
                // the trip's details show it from the device's trips
                response.orderId?.let { tripsInteractor.getTrip(it, true); (callbacks as TripsCallbacks).onTripClick(it) }
            } else {
                callbacks.onOrderCreatingCancelled()
                MessageUtils.showSnackbar(view, response?.message ?: getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_LONG)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val order = orderInteractor.getOrder()
        when (requestCode) {
            // The index is the one onPointClicked sent, and showOrder keeps that slot in place; a
            // missing address empties the slot.
            REQUEST_ADDRESS -> order.routePoints[data.getIntExtra("point", 0)] = data.getParcelableExtra("address")
            REQUEST_TARIFF -> data.getParcelableExtra<Carrier>("tariff")?.let {
                orderInteractor.selectTariff(AppConfig.fromTariffId(it.id), it)
                // The new tariff's options are merged with those already in the order.
                order.options = AppUtils.mergeOptions(it.options, order.options, true)
            }
            REQUEST_CONTACT -> extraOptionsPanel.setOtherPhone(AppUtils.getPhoneFromIntent(context, data))
            // The meet point text becomes the first point's comment.
            REQUEST_MEET_POINT -> onCommentChanged(data.getStringExtra("extra_meet_point"))
        }
    }

    override fun onPointClicked(position: Int, addressInCapitals: String?) {
        val points = orderInteractor.getOrder().routePoints
        // The points on either side, without nulls; position 0 of [A, B, null] gives [B].
        val neighbours = ArrayList(listOfNotNull(points.getOrNull(position - 1), points.getOrNull(position + 1)))
        val intent = Intent(context, AddressSearchActivity::class.java)
            .putExtra("point", position)
            .putExtra("previous_address", points[position])
            .putExtra("need_show_near_drivers", position == 0)
            .putParcelableArrayListExtra("neighbour_addresses", neighbours)
        startActivityForResult(intent, REQUEST_ADDRESS)
    }

    override fun onCommentClicked(clickedView: View?) {
        // With an empty route both extras are null.
        val start = orderInteractor.getOrder().routePoints.firstOrNull()
        val intent = Intent(context, MeetPointActivity::class.java).putExtra("extra_meet_point", start?.comment).putExtra("point", start)
        startActivityForResult(intent, REQUEST_MEET_POINT)
    }

    override fun onPointsChanged(points: List<RoutePointResponse>?) = calculatePrice()

    override fun onCommentChanged(comment: String?) {
        // With an empty route nothing is stored, but the list is still refreshed.
        orderInteractor.getOrder().routePoints.firstOrNull()?.comment = comment
        routeAdapter.notifyDataSetChanged()
    }

    override fun onDeletePoint(position: Int) {
        // showOrder then restores the empty slots; removing B from [A, B, null] leaves [A, null],
        // which already meets the rule.
        orderInteractor.getOrder().routePoints.removeAt(position)
        showOrder()
    }

    /**
     * Opening the panel needs nothing from this screen.
     */
    override fun onOpenPanel() {}

    override fun onOrderCommentChanged(comment: String?) {
        // Stored only; the price is not recalculated for a comment.
        orderInteractor.getOrder().comment = comment
    }

    override fun onOtherPhoneChanged(otherPhone: String?) {
        orderInteractor.getOrder().otherPhone = otherPhone
    }

    override fun onChangedOption(option: Option?) = calculatePrice()

    /**
     * The picked contact returns under REQUEST_CONTACT and fills the other phone.
     */
    override fun onGetContactClicked() =
        startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_CONTACT)

    companion object {
        // Each picker has its own code so onActivityResult can tell the results apart; the codes
        // must stay distinct.
        private const val REQUEST_ADDRESS = 1
        private const val REQUEST_TARIFF = 2
        private const val REQUEST_CONTACT = 3
        private const val REQUEST_MEET_POINT = 4
    }
}
