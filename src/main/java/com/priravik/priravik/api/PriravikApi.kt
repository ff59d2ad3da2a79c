/*
 * Turns each backend method into an HTTP POST: the URL is the current host plus the method name,
 * the named arguments become a JSON object, and Gson reads the answer into the declared return
 * type. Two paths share the private post. The suspend Api calls run on the IO dispatcher, take
 * headers from ParamsProvider and turn every failure into null. The ApiService calls run on the
 * caller's thread with the caller's headers and let IOException through. Both paths ask
 * HostManager for the host on each call, so a reset host is looked up again on the next request.
 */
package com.priravik.priravik.api

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.api.hosts.HostManager
import com.priravik.priravik.data.ProfileUserData
import com.priravik.priravik.model.Account
import com.priravik.priravik.model.AccountMovement
import com.priravik.priravik.model.BankCard
import com.priravik.priravik.model.CalculatedPrice
import com.priravik.priravik.model.ChatMessage
import com.priravik.priravik.model.MyPromoCode
import com.priravik.priravik.model.PriceResponse
import com.priravik.priravik.models.MapAddress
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.osmdroid.api.IGeoPoint
import java.io.IOException
import java.lang.reflect.Type

/**
 * The backend client. Every call is a POST of its named arguments as a JSON object to
 * getActualHost() + the method's name, with the common parameters as headers, and reads a JSON
 * answer. Api calls give null on any failure; ApiService calls throw IOException.
 */
class PriravikApi(
    private val client: OkHttpClient,
    private val hostManager: HostManager,
    private val paramsProvider: ParamsProvider
) : Api, ApiService {

    /**
     * One default Gson builds the request bodies and parses the answers; with default settings,
     * null map values are left out of the body.
     */
    private val gson = Gson()

    /**
     * Runs the request synchronously on the calling thread and yields the parsed answer. Any
     * non-2xx status or unparseable JSON becomes an IOException, and an empty body or a JSON null
     * gives null.
     */
    @Throws(IOException::class)
    private fun <T> post(host: String, method: String, headers: Map<String, String>, type: Type, args: Array<out Pair<String, Any?>>): T? {
        // The varargs become one JSON object: "tripId" to 42L gives {"tripId":42}, no args give
        // {}, and a repeated name keeps its last value.
        val request = Request.Builder()
            .url(host + method)
            .headers(headers.toHeaders())
            .post(gson.toJson(mapOf(*args)).toRequestBody(JSON))
            .build()
        // use closes the response on every exit, including the throws below, so the connection is
        // released.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("$method: HTTP ${response.code}")
            try {
                // charStream decodes with the charset named in the answer's Content-Type, or UTF-8
                // when it names none.
                return gson.fromJson(response.body!!.charStream(), type)
            } catch (e: JsonParseException) {
                // JsonParseException is unchecked; wrapping it leaves callers a single failure
                // type, IOException, with the method name in the message.
                throw IOException("$method: ${e.message}", e)
            }
        }
    }

    /**
     * reified T lets the TypeToken keep the full generic type, e.g. List<Country>, so Gson builds
     * Country elements instead of generic maps; a plain type parameter would be erased.
     */
    private suspend inline fun <reified T> call(method: String, vararg args: Pair<String, Any?>): T? =
        withContext(Dispatchers.IO) {
            // runCatching turns any failure into null, whether an HTTP status, a parse error or
            // the host lookup, so callers cannot tell a failure from an empty answer.
            runCatching {
                // The host and headers are fetched anew for each call, and getActualHost may ping
                // hosts before it returns.
                post<T>(hostManager.getActualHost(), method, paramsProvider.getHeaders(), object : TypeToken<T>() {}.type, args)
            }.getOrNull()
        }

    /**
     * Unlike call, this keeps the caller's thread and headers and lets IOException reach the
     * caller.
     */
    @Throws(IOException::class)
    private inline fun <reified T> callSync(method: String, headers: Map<String, String>, vararg args: Pair<String, Any?>): T? =
        post(getServer(), method, headers, object : TypeToken<T>() {}.type, args)

    /**
     * runBlocking holds the calling thread while HostManager finds the host, which may include
     * network pings.
     */
    override fun getServer(): String = runBlocking { hostManager.getActualHost() }

    /**
     * Arguments are sent by name, so these JSON keys must match the backend's parameter names.
     */
    override suspend fun getCityByCoord(latitude: Double, longitude: Double): City? =
        call("getCityByCoord", "latitude" to latitude, "longitude" to longitude)

    override suspend fun calculate(order: OrderParams): CalculateResponse? = call("calculate", "order" to order)

    override suspend fun favoriteSetOrder(favoriteId: Int, targetFavoriteId: Int): SuccessMessageResponse? =
        call("favoriteSetOrder", "favoriteId" to favoriteId, "targetFavoriteId" to targetFavoriteId)

    override suspend fun hello(account: User, reason: String?): LoginResponse? =
        call("hello", "account" to account, "reason" to reason)

    override suspend fun settings(): Settings? = call("settings")

    override suspend fun deleteTrip(tripId: Long): SuccessMessageResponse? = call("deleteTrip", "tripId" to tripId)

    override suspend fun getTicketMessages(ticketId: Long): MutableList<TicketMessage>? =
        call("getTicketMessages", "ticketId" to ticketId)

    override suspend fun sendMessage(message: TicketMessageGSon): SendTicketResponse? =
        call("sendMessage", "message" to message)

    override suspend fun getCountries(): List<Country>? = call("getCountries")

    override suspend fun clearHistoryAddresses(): SuccessMessageResponse? = call("clearHistoryAddresses")

    /**
     * call<JsonElement> accepts any JSON answer, and the result is discarded, so the caller never
     * learns of a failure.
     */
    override suspend fun sendToken(token: String?, advertId: String?, appsFlyerUserId: String?, reason: String?, message: String?) {
        call<JsonElement>("sendToken", "token" to token, "advertId" to advertId,
            "appsFlyerUserId" to appsFlyerUserId, "reason" to reason, "message" to message)
    }

    override suspend fun getFavorites(favoriteId: Int?): List<Template>? = call("getFavorites", "favoriteId" to favoriteId)

    override suspend fun meetPoints(addressId: Int?, streetId: Int?, house: String?): MutableList<String>? =
        call("meetPoints", "addressId" to addressId, "streetId" to streetId, "house" to house)

    override suspend fun getPaymentMethods(tripId: Long?): MutableList<PaymentMethod>? =
        call("getPaymentMethods", "tripId" to tripId)

    /**
     * Converting the point to a plain latitude/longitude map keeps the JSON the same whichever
     * IGeoPoint implementation is passed.
     */
    override suspend fun getAddressesByLocation(point: IGeoPoint): List<RoutePointResponse>? =
        call("getAddressesByLocation", "point" to point.toJson())

    override suspend fun sendCode(phone: String, type: String?, isDefault: Boolean): CodeResponse? =
        call("sendCode", "phone" to phone, "type" to type, "isDefault" to isDefault)

    override suspend fun getSendCodeTypes(): MutableList<SendCodeType>? = call("getSendCodeTypes")

    override suspend fun getTickets(tripId: Long?): MutableList<Ticket>? = call("getTickets", "tripId" to tripId)

    override suspend fun getTicketTypes(): MutableList<KeyValue>? = call("getTicketTypes")

    override suspend fun getTrips(): List<Status>? = call("getTrips")

    override suspend fun saveProfile(profileUserData: ProfileUserData): SuccessMessageResponse? =
        call("saveProfile", "profileUserData" to profileUserData)

    override suspend fun getTrip(tripId: Long): Status? = call("getTrip", "tripId" to tripId)

    override suspend fun notify(tripId: Long, type: String) {
        call<JsonElement>("notify", "tripId" to tripId, "type" to type)
    }

    override suspend fun makeOrder(order: OrderParams): MakeOrderResponse? = call("makeOrder", "order" to order)

    override suspend fun sendInstallReferrer(installReferrer: String, installBeginTimestamp: Long, referrerClickTimestamp: Long,
                                             referrerResponseCode: Int, advertId: String?, appsFlyerUserId: String?) {
        call<JsonElement>("sendInstallReferrer", "installReferrer" to installReferrer,
            "installBeginTimestamp" to installBeginTimestamp, "referrerClickTimestamp" to referrerClickTimestamp,
            "referrerResponseCode" to referrerResponseCode, "advertId" to advertId, "appsFlyerUserId" to appsFlyerUserId)
    }

    /**
     * The ApiService overrides return nullable types because post gives null for an empty or null
     * answer.
     */
    override fun deleteTemplates(ids: List<Int>, headers: Map<String, String>): SuccessMessageResponse? =
        callSync("deleteTemplates", headers, "ids" to ids)

    override fun getMeetPoints(addressId: Int?, streetId: Int?, house: String?, headers: Map<String, String>): List<String>? =
        callSync("getMeetPoints", headers, "addressId" to addressId, "streetId" to streetId, "house" to house)

    // The service priced is this client itself (CalculatePricesJob hands it on): only the account
    // is sent.
    override fun calculatePrices(service: ApiService, account: Account, headers: Map<String, String>): List<CalculatedPrice>? =
        callSync("calculatePrices", headers, "account" to account)

    override fun callToDriver(orderId: Long, headers: Map<String, String>): SuccessMessageResponse? =
        callSync("callToDriver", headers, "orderId" to orderId)

    /**
     * With no arguments the body is the empty object {}.
     */
    override fun getRides(headers: Map<String, String>): List<Status>? = callSync("getRides", headers)

    override fun clientGoesOut(orderId: Long?, headers: Map<String, String>): SuccessMessageResponse? =
        callSync("clientGoesOut", headers, "orderId" to orderId)

    override fun getBankCards(type: Int, headers: Map<String, String>): List<BankCard>? =
        callSync("getBankCards", headers, "type" to type)

    override fun getCancelReasons(orderId: Long?, headers: Map<String, String>): List<KeyValue>? =
        callSync("getCancelReasons", headers, "orderId" to orderId)

    override fun getAccountMovements(type: Int, headers: Map<String, String>): List<AccountMovement>? =
        callSync("getAccountMovements", headers, "type" to type)

    override fun deleteHistory(trip: Status, headers: Map<String, String>): SuccessMessageResponse? =
        callSync("deleteHistory", headers, "trip" to trip)

    override fun getChatMessages(orderId: Long?, headers: Map<String, String>): List<ChatMessage>? =
        callSync("getChatMessages", headers, "orderId" to orderId)

    override fun getMyPromoCode(headers: Map<String, String>): MyPromoCode? = callSync("getMyPromoCode", headers)

    override fun getTariffDescription(tariffId: Int?, headers: Map<String, String>): String? =
        callSync("getTariffDescription", headers, "tariffId" to tariffId)

    override fun getMarkerColors(headers: Map<String, String>): List<String>? = callSync("getMarkerColors", headers)

    /**
     * reason, a KeyValue, is sent as a nested object of its fields.
     */
    override fun cancelOrder(orderId: Long?, reason: KeyValue, headers: Map<String, String>): SuccessMessageResponse? =
        callSync("cancelOrder", headers, "orderId" to orderId, "reason" to reason)

    /**
     * Sends the same body as the suspend getAddressesByLocation, but with the caller's headers and
     * with exceptions passed on.
     */
    override fun getAddressesByLocation(point: IGeoPoint, headers: Map<String, String>): List<RoutePointResponse>? =
        callSync("getAddressesByLocation", headers, "point" to point.toJson())

    override fun getAddresses(type: Int, query: String?, cityId: Int?, resolveCity: Boolean, headers: Map<String, String>): List<RoutePointResponse>? =
        callSync("getAddresses", headers, "type" to type, "query" to query, "cityId" to cityId, "resolveCity" to resolveCity)

    override fun calculateOrderPrice(account: Account, headers: Map<String, String>): PriceResponse? =
        callSync("calculateOrderPrice", headers, "account" to account)

    override fun addWaitTime(orderId: Long, headers: Map<String, String>): SuccessMessageResponse? =
        callSync("addWaitTime", headers, "orderId" to orderId)

    override fun getNearDrivers(point: IGeoPoint, headers: Map<String, String>): List<MapAddress>? =
        callSync("getNearDrivers", headers, "point" to point.toJson())

    /**
     * reasons goes as a JSON array, and a null review is dropped from the body.
     */
    override fun saveReview(rideId: Long, liked: Boolean, reasons: Set<String>, review: String?, headers: Map<String, String>): SuccessMessageResponse? =
        callSync("saveReview", headers, "rideId" to rideId, "liked" to liked, "reasons" to reasons, "review" to review)

    override fun saveTemplate(template: Template, headers: Map<String, String>): SuccessMessageResponse? =
        callSync("saveTemplate", headers, "template" to template)

    /**
     * Latitude 55.75 and longitude 37.61 give {"latitude":55.75,"longitude":37.61}.
     */
    private fun IGeoPoint.toJson() = mapOf("latitude" to latitude, "longitude" to longitude)

    private companion object {
        // toRequestBody encodes the body string with the charset named here.
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
