/*
 * Keeps the order held by OrderRepository filled and sends it to the server. A trip, a favorite or
 * a link's route fills the order through setRoute, selectTariff and selectPayment, which write
 * into the repository. calculate and makeOrder read it back through orderParams into one request.
 * After a successful makeOrder the route, comment and date are cleared, while the tariff, payment
 * and options stay for the next order.
 */
package com.priravik.priravik.domain.interactor

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.priravik.priravik.api.Api
import com.priravik.priravik.data.AuthDataRepository
import com.priravik.priravik.data.FavoritesRepository
import com.priravik.priravik.data.OrderRepository
import com.priravik.priravik.data.TripsRepository
import com.priravik.priravik.prefs.AppConfig
import com.priravik.priravik.prefs.AppUtils
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.OrderParams
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff
import org.osmdroid.util.GeoPoint

class OrderInteractorImpl(
    private val orderRepository: OrderRepository,
    private val tripsRepository: TripsRepository,
    private val favoritesRepository: FavoritesRepository,
    authDataRepository: AuthDataRepository,
    private val api: Api
) : OrderInteractor {

    override fun getOrder(): Order = orderRepository.getOrder()

    override fun selectTariff(tariff: Tariff?, carrier: Carrier?) {
        orderRepository.setTariff(tariff)
        // A carrier that is passed in wins; otherwise it is looked up by the tariff's id, and a
        // null tariff clears both.
        orderRepository.setCarrier(carrier ?: tariff?.let { AppConfig.getCarrier(it.id) })
    }

    override fun selectPayment(paymentMethod: PaymentMethod?) = orderRepository.setPaymentMethod(paymentMethod)

    override suspend fun createOrderFromTrip(tripId: Long, repeat: Boolean) {
        // The trip kept on the device comes first and the server's second; when neither has it,
        // the order is left as it was.
        val trip = tripsRepository.getTrip(tripId) ?: api.getTrip(tripId) ?: return
        val route = trip.routePoints.orEmpty()
        // Without repeat the points run backwards, so A, B, C becomes C, B, A.
        setRoute(if (repeat) route else route.reversed())
        // Passing a null carrier makes selectTariff look the carrier up from the tariff.
        selectTariff(trip.carrierId?.let { AppConfig.fromTariffId(it) }, null)
        selectPayment(trip.paymentMethodId?.let { PaymentMethod.fromId(it) })
        orderRepository.setOptions(trip.options)
        orderRepository.setOrderComment(trip.comment)
    }

    override fun createOrderFromTemplate(templateId: Int) {
        val template = favoritesRepository.getFavorite(templateId) ?: return
        setRoute(template.routePoints.orEmpty().filterNotNull())
        // A carrierId of 0 counts as none, so the tariff and the carrier are both cleared.
        selectTariff(template.carrierId.takeIf { it != 0 }?.let { AppConfig.fromTariffId(it) }, null)
        selectPayment(template.tariffId?.let { PaymentMethod.fromId(it) })
        orderRepository.setOptions(template.options)
        orderRepository.setOrderComment(template.comment)
    }

    override suspend fun createOrderFromDeepLink(context: Context, deepLink: Uri, fromGoogle: Boolean) = setRouteFromLink(deepLink)

    override suspend fun createOrderFromIntent(intent: Intent) {
        intent.data?.let { setRouteFromLink(it) }
    }

    /** The link's points as places it names; a point given only by coordinates is the address the server finds there. */
    private suspend fun setRouteFromLink(link: Uri) {
        // When parsing gives null, the route is left untouched.
        val points = AppUtils.parseRoutePointsFromUri(link) ?: return
        // Points are looked up one after another; a null or empty answer keeps the point with its
        // bare coordinates.
        setRoute(points.map { point ->
            if (point.name == null) api.getAddressesByLocation(GeoPoint(point.lat, point.lon))?.firstOrNull() ?: point
            else point.apply { kind = RoutePointResponse.AddressKind.UrbanPoi }
        })
    }

    override suspend fun calculate(): CalculateResponse? = api.calculate(orderParams())

    /**
     * The response is returned either way; a null or unsuccessful answer leaves the order as it
     * was.
     */
    override suspend fun makeOrder(): MakeOrderResponse? =
        api.makeOrder(orderParams())?.also {
            if (it.success) {
                orderRepository.resetRoute()
                orderRepository.setOrderComment(null)
                orderRepository.setOrderDate(null)
            }
        }

    /**
     * Copied into an ArrayList of nullable points, the type updateRoute takes.
     */
    private fun setRoute(points: List<RoutePointResponse>) = orderRepository.updateRoute(ArrayList<RoutePointResponse?>(points))

    private fun orderParams() = OrderParams().apply {
        val order = orderRepository.getOrder()
        // Empty slots of the route are dropped before sending.
        routePoints = order.routePoints.filterNotNull()
        // The carrier's id wins over the tariff's: carrier 7 with tariff 3 sends 7, and no carrier
        // with tariff 3 sends 3.
        carrierId = order.carrier?.id ?: order.tariff?.id
        options = order.options
        paymentMethodId = order.paymentMethod?.id
        comment = order.comment
        date = order.date
    }
}
