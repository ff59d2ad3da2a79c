package com.priravik.priravik.struct;

import android.text.TextUtils;

import java.util.Objects;

/**
 * A route point or an address found by search. objectId 0 marks a point picked by coordinates;
 * placeId/placeName/placeDescription name the place (city or settlement) the address belongs to.
 */
public class RoutePointResponse extends JsonParcelable {

    public static final Creator<RoutePointResponse> CREATOR = creator(RoutePointResponse.class);

    public enum AddressKind { City, Village, Street, FullAddress, UrbanPoi, RuralPoi, RuralZone, None }

    public int id;
    public Integer objectId;
    public Integer streetId;
    public int historyId;
    private AddressKind kind;
    public String name;
    public String poiName;
    public String address;
    public String street;
    public String house;
    public String detail;
    public String comment;
    public String color;
    public Double lat;
    public Double lon;
    public Integer cityId;
    public String cityName;
    public String regionName;
    public String zoneName;
    public Integer placeId;
    public Integer placeType;
    public String placeName;
    public String placeDescription;

    public int getId() {
        return id;
    }

    /** The kind as sent, null when the server sent none or an unknown one. */
    public AddressKind getKind() {
        return kind;
    }

    public AddressKind getAddressKind() {
        return kind != null ? kind : AddressKind.None;
    }

    public void setKind(AddressKind kind) {
        this.kind = kind;
    }

    public RoutePointResponse copy() {
        return GSON.fromJson(GSON.toJson(this), RoutePointResponse.class);
    }

    /**
     * The same point: the same address object and house, or the same coordinates. A null point is
     * never the same.
     */
    public boolean isSameAs(RoutePointResponse other) {
        if (other == null) return false;
        boolean sameObject = objectId != null && objectId != 0 && objectId.equals(other.objectId)
                && Objects.equals(house, other.house);
        return sameObject || (lat != null && lon != null && lat.equals(other.lat) && lon.equals(other.lon));
    }

    /** The point as an intermediate stop of a route: {@code <point .../>} with its main fields. */
    public String toXml() {
        return "<point" + attr("id", id) + attr("name", name) + attr("address", address)
                + attr("house", house) + attr("lat", lat) + attr("lon", lon)
                + attr("comment", comment) + attr("cityId", cityId) + "/>";
    }

    /**
     * One line naming the point after its kind (e.g. "Lenina, 5" or a POI name), led by its city
     * when that is not cityId, after the prefix. Null when the point has nothing to show.
     */
    public String formatAddress(String prefix, Integer cityId) {
        AddressKind addressKind = getAddressKind();
        String title;
        switch (addressKind) {
            case City:
            case Village:
                title = cityName;
                break;
            case Street:
                title = street;
                break;
            case FullAddress:
                title = join(TextUtils.isEmpty(placeName) ? street : placeName, house);
                break;
            case RuralZone:
                title = zoneName;
                break;
            default:
                title = name;
                break;
        }
        if (addressKind != AddressKind.City && addressKind != AddressKind.Village
                && this.cityId != null && !this.cityId.equals(cityId)) {
            title = join(cityName, title);
        }
        if (TextUtils.isEmpty(title)) return null;
        return prefix != null ? prefix + title : title;
    }

    /** The label of formatAddress without a prefix, or fallback when there is none. */
    public String toString(String fallback, Integer cityId) {
        String label = formatAddress("", cityId);
        return label != null ? label : fallback;
    }

    private static String join(String first, String second) {
        if (TextUtils.isEmpty(first)) return second;
        if (TextUtils.isEmpty(second)) return first;
        return first + ", " + second;
    }

    private static String attr(String name, Object value) {
        if (value == null) return "";
        String text = value.toString().replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
        return " " + name + "=\"" + text + "\"";
    }
}
