// Stand-in for the taxi backend behind <host>Services/Public.svc/, which can't be had: a small
// HTTP server on loopback that answers the ping and every call of api.PriravikApi (Api and
// ApiService), computing each answer from its in-memory state, the request and the seed data of
// stubs/backend/seed.json. Protocol: README.md, "Stand-in backend".
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Random
import java.util.concurrent.Executors
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class StubBackend private constructor(seedFile: File) {

    private val seed = JsonParser.parseString(seedFile.readText()).asJsonObject
    private val cities = seed.getAsJsonArray("countries").flatMap { it.asJsonObject.getAsJsonArray("cities") }.map { it.asJsonObject }
    private val tariffs = seed.getAsJsonArray("tariffs").map { it.asJsonObject }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The base URL the server is bound to; the ping answers with it. */
    val url = "http://${server.address.address.hostAddress}:${server.address.port}/"

    private class Rider(val id: Int, val phone: String) {
        val profile = JsonObject()
        var city: JsonObject? = null
        val trips = ArrayList<JsonObject>()
        val favorites = ArrayList<JsonObject>()
        val history = ArrayList<JsonObject>()
        val tickets = ArrayList<JsonObject>()
    }

    private class Unauthorized : Exception()

    private val codes = HashMap<String, String>()
    private val riders = HashMap<String, Rider>()
    private val devices = HashMap<String, Rider>()
    private val pushTokens = HashMap<String, JsonObject>()
    private val referrers = HashMap<String, JsonObject>()
    private val random = Random()
    private var nextId = 1L

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    /** The code last sent to the phone and not used yet, as the SMS would bring it. */
    @Synchronized
    fun codeFor(phone: String): String? = codes[phone]

    /**
     * The taxi's side, which no app call makes: a driver takes the trip and it moves to the status; null: no driver is
     * found in time. The trip's title is then the driver's car with the #plate# mark, its status title names car and plate.
     */
    @Synchronized
    fun dispatch(tripId: Long, status: String?) {
        val trip = riders.values.flatMap { it.trips }.first { it.num("id") == tripId.toDouble() }
        if (status == null) return trip.addProperty("searchUntil", System.currentTimeMillis() - 60_000)
        val driver = trip.obj("driver") ?: seedList("drivers").first().also {
            trip.add("driver", it)
            trip.addProperty("title", "${it.str("car")} #plate#")
            trip.add("plate", it["plate"])
        }
        setStatus(trip, status, status.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() } + ": ${driver.str("car")} ${driver.str("plate")}")
    }

    /** The push token the device sent last. */
    @Synchronized
    fun tokenOf(device: String): String? = pushTokens[device]?.str("token")

    fun stop() = server.stop(0)

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val (status, text) = when {
            path == "/$SERVICE" -> 200 to url
            !path.startsWith("/$SERVICE") -> 404 to "Not found"
            else -> try {
                val body = JsonParser.parseString(exchange.requestBody.reader().readText())
                val args = if (body.isJsonObject) body.asJsonObject else JsonObject()
                answer(path.removePrefix("/$SERVICE"), args, exchange.requestHeaders.getFirst("DeviceId") ?: "")
            } catch (e: Unauthorized) {
                401 to "Not signed in"
            } catch (e: RuntimeException) {
                400 to "Bad request: $e"
            }
        }
        val bytes = text.toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(method: String, args: JsonObject, device: String): Pair<Int, String> {
        fun me() = devices[device] ?: throw Unauthorized()
        val result: Any? = when (method) {
            "getCountries" -> seed["countries"]
            "getCityByCoord" -> cities.minByOrNull { km(it, args.num("latitude")!!, args.num("longitude")!!) }
            "getSendCodeTypes" -> seed["sendCodeTypes"]
            "sendCode" -> sendCode(args.str("phone")!!)
            "hello" -> hello(args.obj("account") ?: JsonObject(), device)
            "settings" -> JsonObject().apply {
                add("tariffs", tariffCategories())
                listOf("paymentMethods", "cancelReasons", "likeReasons", "dislikeReasons").forEach { add(it, seed[it]) }
            }
            "getTicketTypes", "getMarkerColors", "getPaymentMethods" ->
                seed[method.removePrefix("get").replaceFirstChar { it.lowercase() }]
            "getCancelReasons" -> seed["cancelReasons"]
            "getTariffDescription" -> tariffs.find { it.num("id") == args.num("tariffId") }?.let {
                "<h3>${it.str("name")}</h3><p>${it.str("description")}</p>" +
                    "<p>Boarding ${it["base"]}, per km ${it["perKm"]}, minimum ${it["minimum"]}</p>"
            }
            "calculate" -> quote(args.obj("order") ?: JsonObject())
            "calculatePrices" -> quote(args.obj("account") ?: JsonObject())["prices"]
            "calculateOrderPrice" -> quote(args.obj("account") ?: JsonObject())
            "getAddresses" -> findAddresses(args.str("query").orEmpty(), args.num("cityId"), args.bool("resolveCity"), devices[device])
            "getAddressesByLocation" -> args.obj("point")!!.let { point ->
                near(seedList("addresses"), point, 1.0).ifEmpty { listOf(pointAt(point.num("latitude")!!, point.num("longitude")!!)) }
            }
            "meetPoints", "getMeetPoints" -> seedList("addresses").find {
                it.num("objectId") == args.num("addressId") ||
                    (it.num("streetId") == args.num("streetId") && it.str("house") == args.str("house"))
            }?.get("meetPoints")
            "getNearDrivers" -> near(seedList("drivers"), args.obj("point")!!, 3.0)
            "sendToken" -> { pushTokens[device] = args; ok("Token saved") }
            "sendInstallReferrer" -> { referrers[device] = args; ok("Referrer saved") }
            "makeOrder" -> makeOrder(me(), args.obj("order") ?: JsonObject())
            "getTrips", "getRides" -> me().trips.map { withWaitTime(it) }
            "getTrip" -> trip(me(), args.num("tripId"))?.let { withWaitTime(it) }
            "cancelOrder" -> trip(me(), args.num("orderId")).let { trip ->
                when {
                    trip == null || !isActive(trip) -> fail("No active order ${args.num("orderId")?.toLong()}")
                    else -> {
                        setStatus(trip, "CLOSED_CANCEL", "Cancelled")
                        trip.add("cancelReason", args["reason"])
                        ok("Order cancelled")
                    }
                }
            }
            "deleteTrip", "deleteHistory" -> me().let { rider ->
                val trip = trip(rider, args.num("tripId") ?: args.obj("trip")?.num("id"))
                when {
                    trip == null -> fail("No such trip")
                    isActive(trip) -> fail("The trip is not finished")
                    else -> ok("Trip deleted").also { rider.trips.remove(trip) }
                }
            }
            "addWaitTime" -> trip(me(), args.num("orderId")).let { trip ->
                if (trip == null || trip.str("status") != "ENTERED") fail("No order waiting for a driver")
                else ok("The search goes on").also { trip.addProperty("searchUntil", System.currentTimeMillis() + SEARCH_MS) }
            }
            "callToDriver", "clientGoesOut" -> trip(me(), args.num("orderId")).let { trip ->
                when {
                    trip == null || !isActive(trip) -> fail("No active order")
                    !trip.has("driver") -> fail("No driver is assigned yet")
                    else -> ok("The driver is told").also { if (method == "clientGoesOut") setStatus(trip, "WAIT_CLIENT", "Coming out") }
                }
            }
            "notify" -> trip(me(), args.num("tripId"))?.let { trip ->
                (trip.getAsJsonArray("notified") ?: JsonArray().also { trip.add("notified", it) }).add(args["type"])
                ok("Notified")
            } ?: fail("No such trip")
            "saveReview" -> trip(me(), args.num("rideId"))?.let { trip ->
                trip.add("review", args)
                ok("Thank you for the review")
            } ?: fail("No such trip")
            "getChatMessages" -> trip(me(), args.num("orderId"))?.let { it.getAsJsonArray("chat") ?: JsonArray() }
            "getBankCards", "getAccountMovements" -> JsonArray()
            "getMyPromoCode" -> JsonObject().apply { addProperty("code", "PRV%05d".format(me().id)) }
            "saveProfile" -> me().profile.let { profile ->
                args.obj("profileUserData")?.entrySet()?.forEach { (key, value) -> profile.add(key, value) }
                ok("Profile saved")
            }
            "getFavorites" -> me().favorites.filter { args.num("favoriteId") == null || it.num("id") == args.num("favoriteId") }
            "saveTemplate" -> saveTemplate(me(), args.obj("template") ?: JsonObject())
            "deleteTemplates" -> me().favorites.let { favorites ->
                val ids = args.getAsJsonArray("ids")?.map { it.asDouble }.orEmpty()
                favorites.removeAll { it.num("id") in ids }
                ok("Deleted")
            }
            "favoriteSetOrder" -> me().favorites.let { favorites ->
                val moved = favorites.find { it.num("id") == args.num("favoriteId") }
                val target = favorites.indexOfFirst { it.num("id") == args.num("targetFavoriteId") }
                if (moved == null || target < 0) fail("No such favorite")
                else ok("Order saved").also { favorites.remove(moved); favorites.add(target, moved) }
            }
            "clearHistoryAddresses" -> ok("History cleared").also { me().history.clear() }
            "getTickets" -> me().tickets.filter { args.num("tripId") == null || it.num("tripId") == args.num("tripId") }
            "getTicketMessages" -> me().tickets.find { it.num("tripId") == args.num("ticketId") }?.get("messages")
            "sendMessage" -> sendMessage(me(), args.obj("message") ?: JsonObject())
            else -> return 404 to "No method $method"
        }
        return 200 to GSON.toJson(result)
    }

    private fun sendCode(phone: String): JsonObject {
        if (!phone.matches(Regex("\\+?[0-9 ()-]*[0-9][0-9 ()-]*"))) return fail("Enter your phone number")
        val code = (1000 + random.nextInt(9000)).toString()
        codes[phone] = code
        // The code is only printed to standard output and kept for codeFor; the real backend
        // delivers it to the phone instead.
        println("SMS to $phone: $code")
        return ok("A code is sent to $phone")
    }

    // With phone and the code sent to it, the device signs in as that phone's rider; without a
    // code, the device's rider (if any) is answered. A city given is the rider's city from then on.
    private fun hello(account: JsonObject, device: String): JsonObject {
        val phone = account.str("phone")
        val code = account.str("code")
        if (code != null) {
            if (phone == null || codes[phone] != code) return fail("Wrong code")
            codes.remove(phone)
            devices[device] = riders.getOrPut(phone) { Rider(riders.size + 1, phone) }
        }
        val rider = devices[device] ?: return JsonObject().apply { addProperty("success", true); addProperty("authorized", false) }
        account.obj("city")?.num("id")?.let { id -> rider.city = cities.find { it.num("id") == id } }
        val city = rider.city
        return JsonObject().apply {
            addProperty("success", true)
            addProperty("authorized", true)
            addProperty("phone", rider.phone)
            add("user", JsonObject().apply {
                addProperty("id", rider.id)
                addProperty("phone", rider.phone)
                add("city", city)
            })
            add("cityId", city?.get("id"))
            addProperty("needSelectCity", city == null)
            // A rider with a city who has made no trip yet starts by choosing where to be picked up.
            addProperty("needAddressSearch", city != null && rider.trips.isEmpty())
            add("lat", city?.get("lat"))
            add("lon", city?.get("lon"))
            add("currentRideId", rider.trips.firstOrNull { isActive(it) }?.get("id"))
            listOf("links", "serviceRulesUrl", "personalDataUrl").forEach { add(it, seed[it]) }
            rider.profile.entrySet().forEach { (key, value) -> add(key, value) }
        }
    }

    // The route's length (km, straight lines between its points) priced by each tariff:
    // max(minimum, boarding + perKm * km) plus the options chosen that the tariff prices.
    private fun quote(order: JsonObject): JsonObject {
        val points = order.getAsJsonArray("routePoints")?.mapNotNull { it.takeIf { p -> p.isJsonObject }?.asJsonObject }.orEmpty()
        val length = points.zipWithNext { a, b -> km(a, b.num("lat")!!, b.num("lon")!!) }.sum()
        val chosen = order.getAsJsonArray("options")?.map { it.asJsonObject }
            ?.filter { !it.str("value").isNullOrEmpty() && it.str("value") != "false" && it.str("value") != "0" }.orEmpty()
        val prices = tariffs.map { tariff ->
            val extras = tariff.getAsJsonArray("options").map { it.asJsonObject }
                .filter { option -> chosen.any { it.num("id") == option.num("id") } }.sumOf { it.num("price")!! }
            val price = maxOf(tariff.num("minimum")!!, tariff.num("base")!! + tariff.num("perKm")!! * length) + extras
            JsonObject().apply { add("id", tariff["id"]); addProperty("price", Math.round(price)) }
        }
        val mine = prices.find { it.num("id") == order.num("carrierId") }
        return ok(if (mine == null) "Choose a tariff" else "Price ${mine.num("price")!!.toLong()}").apply {
            addProperty("distance", Math.round(length * 10) / 10.0)
            add("carrierId", order["carrierId"])
            add("price", mine?.get("price"))
            add("prices", GSON.toJsonTree(prices))
        }
    }

    private fun makeOrder(rider: Rider, order: JsonObject): JsonObject {
        val points = order.getAsJsonArray("routePoints")
        val tariff = tariffs.find { it.num("id") == order.num("carrierId") }
        if (points == null || points.isEmpty || tariff == null) return fail("An order needs a route and a tariff")
        val price = quote(order)["price"]
        val names = points.map { it.asJsonObject.let { p -> p.str("name") ?: p.str("address") ?: "${p.num("lat")}, ${p.num("lon")}" } }
        val trip = JsonObject().apply {
            addProperty("id", nextId++)
            addProperty("companyId", rider.id)
            add("cityId", points[0].asJsonObject["cityId"] ?: rider.city?.get("id"))
            addProperty("title", tariff.str("name"))
            addProperty("subtitle", "Price $price")
            addProperty("routeSubtitle", names.joinToString(" → "))
            add("carrierId", tariff["id"])
            add("price", price)
            add("routePoints", points)
            listOf("paymentMethodId", "options", "comment", "date").forEach { add(it, order[it]) }
            addProperty("searchUntil", System.currentTimeMillis() + SEARCH_MS)
        }
        setStatus(trip, "ENTERED", "Looking for a driver")
        rider.trips.add(0, trip)
        points.map { it.asJsonObject }.filter { p -> rider.history.none { it.str("name") == p.str("name") } }.forEach {
            rider.history.add(it.deepCopy().apply { addProperty("historyId", rider.history.size + 1) })
        }
        return ok("Order made").apply { add("orderId", trip["id"]) }
    }

    private fun saveTemplate(rider: Rider, template: JsonObject): JsonObject {
        val id = template.num("id") ?: 0.0
        if (id == 0.0) {
            template.addProperty("id", nextId++)
            rider.favorites.add(template)
        } else {
            val index = rider.favorites.indexOfFirst { it.num("id") == id }
            if (index < 0) return fail("No such favorite")
            rider.favorites[index] = template
        }
        return ok("Saved").apply { add("id", template["id"]) }
    }

    // A message goes to the rider's ticket of its tripId, or opens a new ticket whose tripId is
    // boundTripId, else the ticket's own id (getTicketMessages finds a ticket by that tripId).
    private fun sendMessage(rider: Rider, message: JsonObject): JsonObject {
        val ticket = rider.tickets.find { message.num("tripId") != null && it.num("tripId") == message.num("tripId") }
            ?: JsonObject().apply {
                val id = nextId++
                addProperty("id", id)
                addProperty("tripId", message.num("boundTripId")?.toLong() ?: id)
                add("cityId", message["cityId"])
                addProperty("closed", false)
                add("messages", JsonArray())
                rider.tickets.add(this)
            }
        val sent = JsonObject().apply {
            addProperty("id", nextId++)
            add("message", message["message"])
            addProperty("fromUser", true)
            addProperty("date", System.currentTimeMillis())
        }
        ticket.getAsJsonArray("messages").add(sent)
        return ok("Message sent").apply { add("ticket", ticket) }
    }

    private fun findAddresses(query: String, cityId: Double?, resolveCity: Boolean, rider: Rider?): List<JsonObject> {
        if (query.isBlank()) return rider?.history.orEmpty()
        val found = seedList("addresses").filter {
            (cityId == null || it.num("cityId") == cityId) && it.str("name").orEmpty().contains(query, ignoreCase = true)
        }
        val places = if (!resolveCity) emptyList() else cities.filter { it.str("name").orEmpty().contains(query, ignoreCase = true) }.map {
            JsonObject().apply {
                addProperty("kind", "City")
                addProperty("objectId", 0)
                add("name", it["name"]); add("cityName", it["name"]); add("cityId", it["id"])
                add("lat", it["lat"]); add("lon", it["lon"])
            }
        }
        return places + found
    }

    private fun pointAt(lat: Double, lon: Double): JsonObject {
        val city = cities.minByOrNull { km(it, lat, lon) }!!
        return JsonObject().apply {
            addProperty("objectId", 0)
            addProperty("kind", "UrbanPoi")
            addProperty("name", "%.5f, %.5f".format(lat, lon))
            addProperty("lat", lat); addProperty("lon", lon)
            add("cityId", city["id"]); add("cityName", city["name"])
        }
    }

    private fun tariffCategories(): JsonArray = JsonArray().apply {
        tariffs.groupBy { it.str("category") }.forEach { (title, carriers) ->
            add(JsonObject().apply { addProperty("title", title); add("carriers", GSON.toJsonTree(carriers)) })
        }
    }

    // The items within radius km of the point's latitude and longitude, nearest first.
    private fun near(items: List<JsonObject>, point: JsonObject, radius: Double): List<JsonObject> {
        val lat = point.num("latitude")!!
        val lon = point.num("longitude")!!
        return items.filter { km(it, lat, lon) < radius }.sortedBy { km(it, lat, lon) }
    }

    private fun trip(rider: Rider, id: Double?) = rider.trips.find { it.num("id") == id }

    private fun isActive(trip: JsonObject) = !trip.str("status").orEmpty().startsWith("CLOSED")

    private fun setStatus(trip: JsonObject, status: String, title: String) {
        trip.addProperty("status", status)
        trip.addProperty("statusTitle", title)
    }

    // waitTime: seconds the driver search has run past its limit (addWaitTime moves the limit on).
    private fun withWaitTime(trip: JsonObject) = trip.deepCopy().apply {
        val over = (System.currentTimeMillis() - trip.num("searchUntil")!!.toLong()) / 1000
        addProperty("waitTime", if (trip.str("status") == "ENTERED" && over > 0) over else 0)
    }

    private fun seedList(name: String) = seed.getAsJsonArray(name).map { it.asJsonObject }

    private fun ok(message: String) = result(true, message)

    private fun fail(message: String) = result(false, message)

    private fun result(success: Boolean, message: String) = JsonObject().apply {
        addProperty("success", success)
        addProperty("message", message)
    }

    private fun JsonObject.num(key: String): Double? = get(key)?.takeIf { it.isJsonPrimitive }?.asDouble

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.bool(key: String): Boolean = get(key)?.takeIf { it.isJsonPrimitive }?.asBoolean == true

    private fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

    // Great-circle distance in km from the point's lat/lon to (lat, lon).
    private fun km(point: JsonObject, lat: Double, lon: Double): Double {
        val dLat = Math.toRadians(lat - point.num("lat")!!)
        val dLon = Math.toRadians(lon - point.num("lon")!!)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(point.num("lat")!!)) * cos(Math.toRadians(lat)) * sin(dLon / 2) * sin(dLon / 2)
        return 6371 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    companion object {
        private const val SERVICE = "Services/Public.svc/"
        private const val SEARCH_MS = 5 * 60 * 1000L
        private val GSON = Gson()

        /** Starts a server on a free loopback port with the seed data; stop() ends it. */
        @JvmStatic
        @JvmOverloads
        fun start(seedFile: File = File("stubs/backend/seed.json")): StubBackend {
            // A TLS hello (the ping tries https first) is no HTTP request: drop it within a second
            // instead of letting the client wait for its read timeout.
            System.setProperty("sun.net.httpserver.maxReqTime", "1")
            System.setProperty("sun.net.httpserver.timerMillis", "100")
            return StubBackend(seedFile)
        }
    }
}
