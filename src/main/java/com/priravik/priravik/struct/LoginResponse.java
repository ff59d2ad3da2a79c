/*
 * Holds the login result and the configuration AppConfig serves: flags, tariff categories,
 * reasons, links and profile fields. The boxed fields cityId, needSelectCity, currentRideId, lat
 * and lon can be null, while the primitive fields default to false or zero.
 */
package com.priravik.priravik.struct;

import com.priravik.priravik.models.TileSourceConfig;

import java.util.List;

public class LoginResponse {

    public boolean success;
    public boolean authorized;
    public String message;
    public String updateUrl;
    public String phone;
    public User user;
    public Integer cityId;
    public Boolean needSelectCity;
    public boolean needAddressSearch;
    public RoutePointResponse previousAddress;
    public Long currentRideId;
    public Double lat;
    public Double lon;
    public TileSourceConfig tileServer;
    public boolean showAddressesForDeparture;
    public boolean showAddressesForOther;
    public boolean simpleNotifications;
    public String serviceRulesUrl;
    public String personalDataUrl;
    public String name;
    public String surname;
    public String patronymic;
    public String birthday;
    public String email;
    /** The configuration the login brings (see AppConfig). */
    public List<TariffCategory> tariffs;
    public List<KeyValue> likeReasons;
    public List<KeyValue> dislikeReasons;
    public boolean detailRequired;
    public boolean inlineHouseInput;
    public boolean stayOnSelect;
    public boolean otherPhoneAvailable;
    /** The menu's custom links. */
    public List<LinkItem> links;

    /** True while the user has a ride in progress. */
    public boolean hasCurrentRide() {
        // A null, zero or negative id means no ride, e.g. 0 gives false and 42 gives true.
        return currentRideId != null && currentRideId > 0;
    }
}
