/*
 * Declares the suspend calls the app makes to its backend, covering city lookup by coordinates,
 * fare calculation, orders, trips, favorites, support tickets, profile and device tokens. Every
 * method except sendToken, notify and sendInstallReferrer returns a nullable result, so each
 * caller must handle null. Those three return nothing.
 */
package com.priravik.priravik.api

import com.priravik.priravik.data.ProfileUserData
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.CodeResponse
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.LoginResponse
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.OrderParams
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.SendTicketResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.TicketMessage
import com.priravik.priravik.struct.TicketMessageGSon
import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.settings.Settings
import com.priravik.priravik.struct.status.Status
import org.osmdroid.api.IGeoPoint

/**
 * Every method is suspend, so it must be called from a coroutine or from another suspend function.
 */
interface Api {

    /**
     * Takes latitude and longitude as two separate doubles, whereas getAddressesByLocation takes
     * an osmdroid IGeoPoint.
     */
    suspend fun getCityByCoord(
        latitude: Double,
        longitude: Double
    ): City?

    suspend fun calculate(
        order: OrderParams
    ): CalculateResponse?

    suspend fun favoriteSetOrder(
        favoriteId: Int,
        targetFavoriteId: Int
    ): SuccessMessageResponse?

    suspend fun hello(
        account: User,
        reason: String?
    ): LoginResponse?

    suspend fun settings(): Settings?

    suspend fun deleteTrip(tripId: Long): SuccessMessageResponse?

    suspend fun getTicketMessages(ticketId: Long): MutableList<TicketMessage>?

    suspend fun sendMessage(message: TicketMessageGSon): SendTicketResponse?

    suspend fun getCountries(): List<Country>?

    suspend fun clearHistoryAddresses(): SuccessMessageResponse?

    suspend fun sendToken(
        token: String?,
        advertId: String?,
        appsFlyerUserId: String?,
        reason: String?,
        message: String?
    )

    /**
     * The null default is declared on the interface, so callers may omit favoriteId. Kotlin does
     * not let an overriding implementation declare its own default, so implementations inherit
     * this one.
     */
    suspend fun getFavorites(favoriteId: Int? = null): List<Template>?

    suspend fun meetPoints(
        addressId: Int?,
        streetId: Int?,
        house: String?
    ): MutableList<String>?

    suspend fun getPaymentMethods(tripId: Long?): MutableList<PaymentMethod>?

    suspend fun getAddressesByLocation(point: IGeoPoint): List<RoutePointResponse>?

    suspend fun sendCode(
        phone: String,
        type: String?,
        isDefault: Boolean
    ): CodeResponse?

    suspend fun getSendCodeTypes(): MutableList<SendCodeType>?

    suspend fun getTickets(tripId: Long?): MutableList<Ticket>?

    suspend fun getTicketTypes(): MutableList<KeyValue>?

    suspend fun getTrips(): List<Status>?

    suspend fun saveProfile(profileUserData: ProfileUserData): SuccessMessageResponse?

    suspend fun getTrip(tripId: Long): Status?

    suspend fun notify(tripId: Long, type: String)

    /**
     * Takes the same OrderParams type as calculate, so one built order can first be priced and
     * then placed; only the response types differ.
     */
    suspend fun makeOrder(order: OrderParams): MakeOrderResponse?

    suspend fun sendInstallReferrer(
        installReferrer: String,
        installBeginTimestamp: Long,
        referrerClickTimestamp: Long,
        referrerResponseCode: Int,
        advertId: String?,
        appsFlyerUserId: String?
    )

}
