/*
 * Declares the blocking backend calls, and each call takes the headers to send with it rather than
 * reading them from shared state. A call either returns the parsed answer or throws IOException.
 * PriravikApi implements it by posting to the host from getServer, and it may also return null
 * when the answer body is empty or the JSON literal null.
 */
package com.priravik.priravik.api;

import com.priravik.priravik.model.Account;
import com.priravik.priravik.model.AccountMovement;
import com.priravik.priravik.model.BankCard;
import com.priravik.priravik.model.CalculatedPrice;
import com.priravik.priravik.model.ChatMessage;
import com.priravik.priravik.model.MyPromoCode;
import com.priravik.priravik.model.PriceResponse;
import com.priravik.priravik.models.MapAddress;
import com.priravik.priravik.struct.KeyValue;
import com.priravik.priravik.struct.RoutePointResponse;
import com.priravik.priravik.struct.SuccessMessageResponse;
import com.priravik.priravik.struct.Template;
import com.priravik.priravik.struct.status.Status;

import org.osmdroid.api.IGeoPoint;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The blocking client of the jobs (NetworkJob.apiClient): each call runs on the job thread and
 * sends the given headers with the request.
 */
public interface ApiService {

    /**
     * This is the base every call is posted to; PriravikApi blocks the calling thread until the
     * host is known, which may mean pinging hosts first.
     */
    String getServer();

    SuccessMessageResponse deleteTemplates(List<Integer> ids, Map<String, String> headers) throws IOException;

    List<String> getMeetPoints(Integer addressId, Integer streetId, String house, Map<String, String> headers) throws IOException;

    List<CalculatedPrice> calculatePrices(ApiService service, Account account, Map<String, String> headers) throws IOException;

    SuccessMessageResponse callToDriver(long orderId, Map<String, String> headers) throws IOException;

    List<Status> getRides(Map<String, String> headers) throws IOException;

    /**
     * orderId may be null, and PriravikApi then leaves it out of the JSON body, since Gson drops
     * null members by default.
     */
    SuccessMessageResponse clientGoesOut(Long orderId, Map<String, String> headers) throws IOException;

    List<BankCard> getBankCards(int type, Map<String, String> headers) throws IOException;

    List<KeyValue> getCancelReasons(Long orderId, Map<String, String> headers) throws IOException;

    List<AccountMovement> getAccountMovements(int type, Map<String, String> headers) throws IOException;

    /**
     * The whole trip object is sent as the body, not just its id.
     */
    SuccessMessageResponse deleteHistory(Status trip, Map<String, String> headers) throws IOException;

    List<ChatMessage> getChatMessages(Long orderId, Map<String, String> headers) throws IOException;

    MyPromoCode getMyPromoCode(Map<String, String> headers) throws IOException;

    String getTariffDescription(Integer tariffId, Map<String, String> headers) throws IOException;

    List<String> getMarkerColors(Map<String, String> headers) throws IOException;

    SuccessMessageResponse cancelOrder(Long orderId, KeyValue reason, Map<String, String> headers) throws IOException;

    /**
     * PriravikApi sends the point as an object holding only latitude and longitude.
     */
    List<RoutePointResponse> getAddressesByLocation(IGeoPoint point, Map<String, String> headers) throws IOException;

    List<RoutePointResponse> getAddresses(int type, String query, Integer cityId, boolean resolveCity, Map<String, String> headers) throws IOException;

    PriceResponse calculateOrderPrice(Account account, Map<String, String> headers) throws IOException;

    SuccessMessageResponse addWaitTime(long orderId, Map<String, String> headers) throws IOException;

    List<MapAddress> getNearDrivers(IGeoPoint point, Map<String, String> headers) throws IOException;

    /**
     * reasons is a set, so each reason goes to the server at most once.
     */
    SuccessMessageResponse saveReview(long rideId, boolean liked, Set<String> reasons, String review, Map<String, String> headers) throws IOException;

    SuccessMessageResponse saveTemplate(Template template, Map<String, String> headers) throws IOException;
}
