/*
 * Static helpers shared across the app, grouped by concern: turning deep-link query parameters
 * into route points and a Route, merging option lists, building two-line labels for route points,
 * date, time and version formatting, geographic bearing and distance, running-task queries, screen
 * and font checks, styled text with bold runs or inline images, contact phone lookup, the
 * privacy-policy text, and bottom-navigation badges. The route helpers form a chain:
 * parseRoutePointsFromUri builds the points, withoutNulls cleans them, and buildRoute turns them
 * into a Route, using toPointsXml for the stops in between. The label helpers form a second chain:
 * formatPointLabel uses isPointChanged to choose between formatPointFull and formatPointShort.
 * setBadgeText and hideBadge work on the same badge view, so the show path must undo the shrink
 * animation of the hide path. The class holds no state of its own.
 */
package com.priravik.priravik.prefs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.idrive.android.R;
import com.priravik.priravik.struct.City;
import com.priravik.priravik.struct.Country;
import com.priravik.priravik.struct.LoginResponse;
import com.priravik.priravik.struct.Option;
import com.priravik.priravik.model.Route;
import com.priravik.priravik.struct.RoutePointResponse;
import com.priravik.priravik.models.plates.PlateInfo;
import com.priravik.priravik.ui.typeface.TypefaceHelper;
import com.priravik.priravik.ui.helpers.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.priravik.tools.StringUtils;

public class AppUtils {
    /**
     * Returns "" for null, so callers can concatenate the result without a null check; for
     * example, a null comment becomes "" instead of the text "null".
     */
    public static String toStringOrEmpty(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * A method to find height of the status bar
     */
    public static int getStatusBarHeight(Context context) {
        // Stays 0 when the platform has no status_bar_height dimension, so callers get 0 rather
        // than an exception.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Returns null unless both start coordinates are present and parse as doubles; the end point
     * is optional. The result therefore holds one point (the start only) or two points (start then
     * end). Each point gets id 0 and takes its name from the matching AddressName parameter, which
     * may be null.
     */
    public static List<RoutePointResponse> parseRoutePointsFromUri(Uri uri) {
        List<RoutePointResponse> points = new ArrayList<>();

        String strStartLatitude  = uri.getQueryParameter("startLatitude");
        if(TextUtils.isEmpty(strStartLatitude))
            return null;

        String strStartLongitude = uri.getQueryParameter("startLongitude");
        if(TextUtils.isEmpty(strStartLongitude))
            return null;

        RoutePointResponse start = new RoutePointResponse();
        start.id = 0x00;
        start.name = uri.getQueryParameter("startAddressName");
        try {
            start.lat = Double.parseDouble(strStartLatitude);
            start.lon = Double.parseDouble(strStartLongitude);
        } catch (NumberFormatException e) {
            // A malformed start coordinate rejects the whole link rather than yielding a list
            // without a start.
            return null;
        }
        points.add(start);

        String strEndLatitude = uri.getQueryParameter("endLatitude");
        if(!TextUtils.isEmpty(strEndLatitude)) {
            String strEndLongitude = uri.getQueryParameter("endLongitude");
            if(!TextUtils.isEmpty(strEndLongitude)) {
                RoutePointResponse end = new RoutePointResponse();
                end.id = 0x00;
                end.name = uri.getQueryParameter("endAddressName");
                try {
                    end.lat = Double.parseDouble(strEndLatitude);
                    end.lon = Double.parseDouble(strEndLongitude);
                } catch (NumberFormatException e) {
                    // The start has already been added when this runs, so the size is 1 and the
                    // list holding only the start is returned; a bad end coordinate drops just the
                    // end.
                    return points.size() == 0x00 ? null : points;
                }

                points.add(end);
            }
        }

        return points;
    }


    /**
     * Returns "" when the range is empty or holds only nulls, so no empty points element is
     * produced; otherwise the concatenated toXml output of the points is wrapped in one points
     * element. Indices must be within the list bounds.
     */
    public static String toPointsXml(List<RoutePointResponse> list, int startIndex, int endIndex) {
        StringBuilder pointsXml = new StringBuilder();
        // It visits startIndex up to endIndex - 1. buildRoute passes (1, size - 1), so with 4
        // points only indices 1 and 2, the intermediate stops, are rendered.
        for(int i = startIndex; i < endIndex; ++i) {
            RoutePointResponse point = list.get(i);
            if(point != null)
                pointsXml.append(list.get(i).toXml());
        }

        if(pointsXml.length() > 0)
            pointsXml.insert(0, "<points>").append("</points>");

        return pointsXml.toString();
    }

    /**
     * Null entries are removed first, so a null at either end cannot become the start or the
     * finish. An empty list gives a default Route. A single point fills only the start fields. For
     * two or more points the first is the start, the last is the finish, and only the points
     * between them go into the XML. With exactly two points that range is 1 to 1, so the XML is
     * "".
     */
    public static Route buildRoute(ArrayList<RoutePointResponse> points) {
        points = withoutNulls(points);

        if (points.size() == 0) {
            return new Route();
        }

        // After the empty check above, this branch is taken only for exactly one point.
        if (points.size() <= 1) {
            RoutePointResponse start = points.get(0);
            // Every finish field and the XML argument are null, because a lone point has no
            // destination.
            return new Route(start.id, start.name, start.address, start.house, start.lat, start.lon, start.comment, null, null, null, null, null, null, null, start.cityId , null);

        } else {
            RoutePointResponse start = points.get(0);
            RoutePointResponse finish = points.get(points.size() - 1);
            String xmlPoints = toPointsXml(points, 1, points.size() - 1);
            return new Route(start.id, start.name, start.address, start.house, start.lat, start.lon, start.comment, finish.id, finish.name, finish.address, finish.house, finish.lat, finish.lon, xmlPoints, start.cityId, finish.cityId);
        }
    }

    /**
     * Builds a new list and leaves the input unchanged. The input must not be null, because the
     * for-each loop iterates it directly. The order of the remaining items is kept.
     */
    public static <T> ArrayList<T> withoutNulls(ArrayList<T> list) {
        ArrayList<T> filtered = new ArrayList<>();
        for(T item : list) {
            if(item != null)
                filtered.add(item);
        }
        return filtered;
    }

    /**
     * The result follows the order of allOptions. Entries in myOptions whose id matches no entry
     * in allOptions are dropped. When either list is null or empty the other list is returned as
     * is, and it may be null. Example: all = [A1, B1], mine = [B2 with rate 0.5], includeRate
     * false gives [A1, B2]; if B2 had rate 1, the result would be [A1, B1].
     */
    public static List<Option> mergeOptions(List<Option> allOptions, List<Option> myOptions, boolean includeRate) {
        if(allOptions == null || allOptions.isEmpty()) {
            return myOptions;
        }

        if(myOptions == null || myOptions.isEmpty()) {
            return allOptions;
        }

        List<Option> merged = new ArrayList<>();
        for(Option option : allOptions) {
            boolean exists = false;
            for(Option myOption : myOptions) {
                if(option != null && option.id.equals(myOption.id)) {
                    // The entry from myOptions replaces the matching allOptions entry only when
                    // includeRate is set or its rate is below 1. Otherwise the allOptions entry is
                    // kept. If several myOptions entries share the id, all of them are added.
                    if(includeRate || myOption.rate < 1) {
                        merged.add(myOption);
                        exists = true;
                    }
                }
            }

            // Keeps the allOptions entry when no acceptable myOptions entry replaced it. This
            // includes null entries in allOptions, which are passed through.
            if(!exists)
                merged.add(option);
        }

        return merged;
    }

    /**
     * Every entry of listB is kept, and an entry of listA is added only if no entry in listB has
     * the same id, so listB wins on an id clash. An entry of listA with a null id is always added.
     * Duplicates collapse according to Option's equals and hashCode. The result is built from a
     * HashSet, so its order is not tied to either input. When either list is null or empty the
     * other list is returned directly.
     */
    public static List<Option> unionOptions(List<Option> listA, List<Option> listB) {
        if(listA == null || listA.isEmpty()) {
            return listB;
        }

        if(listB == null || listB.isEmpty()) {
            return listA;
        }

        Set<Option> union = new HashSet<>(listB);
        for(Option a : listA) {
            boolean exists = false;
            for(Option b : listB) {
                if(a.id != null && a.id.equals(b.id)) {
                    exists = true;
                }
            }

            if(!exists)
                union.add(a);
        }

        return new ArrayList<>(union);
    }

    /**
     * A nonzero additionalDistance is passed on as the forStart flag, so for such points
     * formatPointFull and formatPointShort leave the comment out.
     */
    public static Pair<String, String> formatPointLabelWithFlag(RoutePointResponse point, Integer oldCityId, String withCountryHint, int additionalDistance, boolean isSearchMode, boolean renderAdditionalLevels) {
        return formatPointLabel(point, oldCityId, withCountryHint, additionalDistance != 0, isSearchMode, renderAdditionalLevels);
    }

    /**
     * Returns a (title, details) pair. The full form, which carries city context, is chosen only
     * when the point's city differs from oldCityId. When oldCityId is null, isValueChanged returns
     * false, so the short form is used.
     */
    public static Pair<String, String> formatPointLabel(RoutePointResponse point, Integer oldCityId, String withCountryHint, boolean forStart, boolean isSearchMode, boolean renderAdditionalLevels) {
        if(isPointChanged(point, oldCityId))
            return formatPointFull(point, withCountryHint, forStart, isSearchMode, renderAdditionalLevels);

        return formatPointShort(point, withCountryHint, forStart, isSearchMode);
    }

    /**
     * Builds the label for a point whose city should be shown. details starts as the city and
     * region joined, and each kind of address may override it. For example, a Street point with
     * the additional levels flag set gets the title "city, street", with the country hint placed
     * before that city and region. forStart hides the point's comment, and isSearchMode hides the
     * house number. A null point or an unknown kind gives an empty pair.
     */
    public static Pair<String, String> formatPointFull(RoutePointResponse point, String withCountryHint, boolean forStart, boolean isSearchMode, boolean renderAdditionalLevels) {
        String title;
        String details;

        if(point != null) {
            title = "";
            details = StringUtils.join(", ", point.cityName, point.regionName);
            RoutePointResponse.AddressKind addressKind = point.getAddressKind();
            switch (addressKind) {
                case City:
                {
                    title = point.cityName;
                    details = point.regionName;
                    break;
                }
                case Village: {
                    title = point.cityName;
                    details = point.regionName;
                    break;
                }
                case Street: {
                    title = renderAdditionalLevels ? StringUtils.join(", ", point.cityName, point.street) : point.street;
                    // The country hint is put before the default city and region details built
                    // above, not after them.
                    details = StringUtils.join(", ", withCountryHint, details);
                    break;
                }
                case FullAddress: {
                    // A named place is preferred over the street name as the main part of the
                    // title.
                    String helpInfo;
                    if(!TextUtils.isEmpty(point.placeName)) {
                        helpInfo = point.placeName;
                    } else
                        helpInfo = point.street;

                    if(renderAdditionalLevels) {
                        title = StringUtils.join(", ", point.cityName, helpInfo, !isSearchMode ? point.house : null);
                    } else {
                        title = StringUtils.join(", ", helpInfo, !isSearchMode ? point.house : null);
                    }
                    // The comment, when present, is added in parentheses after the details; for
                    // start points it is left out.
                    details = !forStart ? details + (TextUtils.isEmpty(point.comment) ? "" : " (" + point.comment + ")") : details;
                    break;
                }
                case UrbanPoi: {
                    if(renderAdditionalLevels) {
                        title = StringUtils.join(", ", point.cityName, point.name);
                    } else {
                        title = point.name;
                    }
                    title = !forStart ? title + (TextUtils.isEmpty(point.comment) ? "" : " (" + point.comment + ")") : title;
                    // For urban POIs the details hold the street address and then the city. The
                    // house number is omitted in search mode, just as in the title of the full
                    // address case.
                    details =  StringUtils.join(", ", StringUtils.join(", ", point.street, !isSearchMode ? point.house : null), point.cityName);
                    break;
                }
                case RuralPoi: {
                    if(renderAdditionalLevels) {
                        title = StringUtils.join(", ", point.cityName, point.name);
                    } else {
                        title = point.name;
                    }

                    // RuralPoi and RuralZone keep the default city and region details set before
                    // the switch.
                    title = !forStart ? title + (TextUtils.isEmpty(point.comment) ? "" : " (" + point.comment + ")") : title;
                    break;
                }
                case RuralZone: {
                    title = renderAdditionalLevels ? StringUtils.join(", ", point.cityName, point.zoneName) : point.zoneName;
                    title = !forStart ? title + (TextUtils.isEmpty(point.comment) ? "" : " (" + point.comment + ")") : title;
                    break;
                }
                default: {
                    title = "";
                    details = "";
                    break;
                }
            }
        } else {
            title = "";
            details = "";
        }

        return Pair.create(title, details);
    }

    /**
     * Builds the label used when the city has not changed, so city names appear only for City and
     * Village points. Example: a FullAddress point with a place name gives the place name as the
     * title and "street, house (comment)" as the details; without a place name, the title is
     * "street, house" and the details hold only the comment. forStart hides the comment, and
     * isSearchMode hides the house number in the FullAddress and RuralPoi cases.
     */
    public static Pair<String, String> formatPointShort(RoutePointResponse point, String withCountryHint, boolean forStart, boolean isSearchMode) {
        String title = "";
        String details = "";
        if(point != null) {
            RoutePointResponse.AddressKind addressKind = point.getAddressKind();
            switch (addressKind) {
                case City:
                {
                    title = point.cityName;
                    details = point.regionName;
                    break;
                }
                case Village: {
                    title = point.cityName;
                    details = point.regionName;
                    break;
                }
                case Street: {
                    title = point.street;
                    // A Street point's details are just the country hint, which may be null.
                    details = withCountryHint;
                    break;
                }
                case FullAddress: {
                    if(!TextUtils.isEmpty(point.placeName)) {
                        title = point.placeName;
                        details =  StringUtils.join(", ", point.street, !isSearchMode ? point.house : null);
                        details = !forStart ? details + (TextUtils.isEmpty(point.comment) ? "" : " (" + point.comment + ")") : details;
                    } else {
                        title = StringUtils.join(", ", point.street, !isSearchMode ? point.house : null);
                        details = !forStart ? toStringOrEmpty(point.comment) : "";
                    }
                    break;
                }
                case UrbanPoi: {
                    if(!TextUtils.isEmpty(point.placeName)) {
                        title = point.placeName;
                        // Unlike the other cases, the house number is kept here even in search
                        // mode, and the POI name moves into the details when a place name takes
                        // the title.
                        details = StringUtils.join(", ", point.name, point.street, point.house);
                    } else {
                        title = point.name;
                        details = StringUtils.join(", ", point.street, point.house);
                    }

                    if(!forStart) {
                        // The comment is put in parentheses only when there is other detail text
                        // to set it apart from; otherwise it becomes the whole detail line.
                        if (!TextUtils.isEmpty(details)) {
                            details = details + (TextUtils.isEmpty(point.comment) ? "" : " (" + point.comment + ")");
                        } else
                            details = details + toStringOrEmpty(point.comment);
                    }

                    break;
                }
                case RuralPoi: {
                    if(!TextUtils.isEmpty(point.placeName)) {
                        title = point.placeName;
                        details =  StringUtils.join(", ", point.street, !isSearchMode ? point.house : null);
                        details = !forStart ? details + (TextUtils.isEmpty(point.comment) ? "" : " (" + point.comment + ")") : details;
                    } else {
                        title = point.name;
                        details = !forStart ? toStringOrEmpty(point.comment) : "";
                    }
                    break;
                }
                case RuralZone: {
                    title = point.zoneName;
                    details = !forStart ? toStringOrEmpty(point.comment) : "";
                    break;
                }
                default: {
                    title = "";
                    details = "";
                    break;
                }
            }
        }

        return Pair.create(title, details);
    }

    /**
     * A null point never counts as changed.
     */
    public static boolean isPointChanged(RoutePointResponse point, Integer oldCityId) {
        return point != null && isValueChanged(point.cityId, oldCityId);
    }

    /**
     * A null old value means there is nothing to compare with, so the result is false. A null new
     * value against a non-null old value counts as a change.
     */
    public static boolean isValueChanged(Integer newValue, Integer oldValue) {
        return oldValue != null && !oldValue.equals(newValue);
    }




    /**
     * Works on clones, so the callers' calendars are not moved. It steps one day at a time until
     * the day of year and the year match, so the time of day is ignored and the cost grows with
     * the gap. The result is negative when day1 is later. Example: day 10 and day 13 of the same
     * year give 3; swapping the arguments gives -3.
     */
    public static int daysBetween(Calendar day1, Calendar day2){
        Calendar dayOne = (Calendar) day1.clone(),
                dayTwo = (Calendar) day2.clone();

        int days;
        // compareTo also compares the time of day. On the same date this only picks the loop
        // direction, and both directions then stop at once with 0.
        if (dayOne.compareTo(dayTwo) <= 0) {
            for (days = 0; (dayOne.get(Calendar.DAY_OF_YEAR) != dayTwo.get(Calendar.DAY_OF_YEAR)) || (dayOne.get(Calendar.YEAR) != dayTwo.get(Calendar.YEAR)); ++days) {
                dayOne.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            for (days = 0; (dayOne.get(Calendar.DAY_OF_YEAR) != dayTwo.get(Calendar.DAY_OF_YEAR)) || (dayOne.get(Calendar.YEAR) != dayTwo.get(Calendar.YEAR)); --days) {
                dayOne.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        return days;
    }

    /**
     * Pads only values below 10; for example, 7 gives "07", while 12 and 2024 are returned
     * unchanged.
     */
    public static String padTwo(int time) {
        if (time < 10) return "0" + time;
        return String.valueOf(time);
    }

    /**
     * Produces day.month.year with each part padded to at least two digits; for example, (5, 3, 7)
     * gives "05.03.07". A four-digit year keeps all four digits.
     */
    public static String formatDate(int day, int month, int year) {
        return padTwo(day) + "." + padTwo(month) + "." + padTwo(year);
    }

    /**
     * Expects at least three dot-separated integers; for example, "2.10.4" gives {2, 10, 4}. Extra
     * parts are ignored. Fewer than three parts throw ArrayIndexOutOfBoundsException, and a
     * non-numeric part such as "4-beta" throws NumberFormatException.
     */
    public static int[] parseVersion(String version) {
        String[] parts = version.split("\\.");
        int major = Integer.parseInt(parts[0]);
        int minor = Integer.parseInt(parts[1]);
        int revision = Integer.parseInt(parts[2]);
        return new int[]{major, minor, revision};
    }

    /**
     * Follows the device's 24-hour setting and formats in the calendar's own time zone, not the
     * default zone. For example, a quarter past two in the afternoon prints as "14:15" or as
     * "2:15" followed by the locale's PM marker.
     */
    public static String formatTime(Calendar cal, Context ctx) {
        SimpleDateFormat dateFormat24 = new SimpleDateFormat("H:mm");
        SimpleDateFormat dateFormat12 = new SimpleDateFormat("h:mm a");
        if (android.text.format.DateFormat.is24HourFormat(ctx)) {
            dateFormat24.setTimeZone(cal.getTimeZone());
            return dateFormat24.format(cal.getTimeInMillis());
        } else {
            dateFormat12.setTimeZone(cal.getTimeZone());
            return dateFormat12.format(cal.getTimeInMillis());
        }
    }

    /**
     * Returns the first city with a matching id across all countries, or null. id must not be
     * null, and each country's cities array must not be null, or the loop throws
     * NullPointerException.
     */
    public static City findCity(Integer id, List<Country> countryList) {
        if (countryList == null) return null;
        for (final Country country : countryList) {
            for (int j = 0; j < country.cities.length; j++) {
                if (id.equals(country.cities[j].id)) {
                    return country.cities[j];
                }
            }
        }
        return null;
    }

    public static <T> boolean listsEqual(List<T> list1, List<T> list2) {
        // Both lists are null
        if (list1 == null && list2 == null) return true;

        // One list is null and other is not
        if ((list1 == null && list2 != null) ||
                (list1 != null && list2 == null)) return false;

        // Compare sizes
        if (list1.size() != list2.size()) return false;

        // Compare values using equals(Object) of the list element class
        for (int i = 0; i < list1.size(); i++) {
            // Elements are compared in order, so lists holding the same items in a different order
            // count as different.
            T value1 = list1.get(i);
            T value2 = list2.get(i);

            if (value1 == null) {
                if (value2 != null) return false;
            } else {
                if (!value1.equals(value2)) return false;
            }
        }

        return true;
    }

    /**
     * Returns a new random UUID in its standard 36-character text form on each call.
     */
    public static String randomUuid() {
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * Location.bearingTo gives degrees in the range -180 to 180. Negative results are mapped onto
     * 0 to 360, so a bearing of -90 (due west) becomes 270.
     */
    public static float bearingBetween(double latitude1, double longitude1,
                                       double latitude2, double longitude2) {
        Location loc1 = new Location("GPS");
        loc1.setLatitude(latitude1);
        loc1.setLongitude(longitude1);

        Location loc2 = new Location("GPS");
        loc2.setLatitude(latitude2);
        loc2.setLongitude(longitude2);

        if (loc1.bearingTo(loc2) < 0) {
            return (float) 360 - Math.abs(loc1.bearingTo(loc2));
        } else {
            return loc1.bearingTo(loc2);
        }
    }

    // Haversine distance: radius in miles, result converted to meters
    public static float distanceInMeters(double latitude1, double longitude1,
                                         double latitude2, double longitude2) {
        // Example: two points one degree of latitude apart on the same meridian give an arc of
        // about 0.01745 radians, which is about 69.09 miles, or about 111,170 meters after the
        // factor of 1609.
        double radius = 3958.75;
        double dLat = Math.toRadians(latitude2 - latitude1);
        double dLon = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double dist = radius*c;
        return (float) (dist * 1609);
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available; any other status, such as an update being
     * required, and any exception give false.
     */
    public static boolean isGooglePlayAvailable(Context context) {
        boolean result = false;
        try {
            result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable( context )
                    == ConnectionResult.SUCCESS;
        } catch(Exception e) {
            // not available
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isMaximFlavor() {
        return !TextUtils.isEmpty("idrive") ? "idrive".toLowerCase().contains("maxim") : false;
    }

    public static boolean isKnownFlavor() {
        return    "maxim".equals("idrive")
                ||  "maximCafe".equals("idrive")
                ||  "maximIranApps".equals("idrive")
                ||  "maximWithUpdater".equals("idrive")
                ||  "poehali".equals("idrive")
                ||  "priravik".equals("idrive")
                ||  "omega".equals("idrive")
                ||  "mix".equals("idrive");
    }

    public static boolean isCafeFlavor() {
        return    "maximCafe".equals("idrive");
    }

    /**
     * Looks at the most recent task only. Returns -1 when the activity service is missing, no task
     * is reported, or the query throws SecurityException.
     */
    public static int getTaskActivityCount(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int result = -1;
        if(am != null) {
            try {
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (tasks != null && tasks.size() >= 1)
                    result = tasks.get(0).numActivities;
            }
            catch (SecurityException ex) { }
        }

        return result;
    }

    /**
     * Compares the fully qualified class name of the top activity with that of cls. Returns false
     * when the task list is unavailable.
     */
    public static boolean isTopActivity(Context context, Class cls) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean result = false;
        if(am != null) {
            try {
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (tasks != null && tasks.size() >= 1) {
                    result = tasks.get(0).topActivity.getClassName().equals(cls.getName());
                }
            }
            catch (SecurityException ex) { }
        }

        return result;
    }

    public static String getTopActivitySimpleName(Context context) {
        return getTopActivityName(context, false);
    }


    /**
     * With fullName false, only the part after the last dot is kept; for example,
     * "a.b.MainActivity" gives "MainActivity". Returns "" when the task list is unavailable.
     */
    public static String getTopActivityName(Context context, boolean fullName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String result = "";

        if(am != null) {
            try {
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (tasks != null && tasks.size() >= 1) {
                    if (fullName) {
                        result = tasks.get(0).topActivity.getClassName();
                    } else {
                        String fullClassName = tasks.get(0).topActivity.getClassName();
                        String[] packages = fullClassName.split("[.]");
                        result = packages[packages.length - 1];
                    }
                }
            }
            catch (SecurityException ex) { }
        }

        return result;
    }

    /**
     * Estimates the screen diagonal in inches from pixels and physical dpi, and treats 6 inches or
     * more as a tablet. Example: 1080x1920 at 420 dpi is about 2.57 by 4.57 inches, a diagonal of
     * about 5.2 inches, so false; 1600x2560 at 320 dpi gives about 9.4 inches, so true. Returns
     * null, not false, when anything throws, so callers must handle the null case.
     */
    public static Boolean isTablet(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            return size >= 6;
        } catch (Throwable t) {
        }
        return null;
    }

    public static SpannableString boldText(String s) {
        SpannableString text = new SpannableString(s);
        // The span covers the whole string; a null s fails at this point.
        text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    // Makes bold the text between each pair of U+2063 marks
    public static SpannableString boldMarkedText(String s) {
        // The marks stay in the text. Each span starts at an opening mark and ends just before its
        // closing mark. Example: in "a", mark, "bc", mark, "d", the marks sit at 1 and 4, so
        // positions 1 to 3 become bold. A final mark with no partner is ignored.
        SpannableString text = new SpannableString(s);
        final String MARK = "\u2063";
        int pos = -1;
        int prevPos = 0;
        while (true) {
            // Searching resumes just after the previous closing mark, so marks pair up as 1-2, 3-4
            // and so on and never overlap.
            prevPos = pos != -1 ? pos+1 : 0;
            pos = s.indexOf(MARK, prevPos);
            if (pos == -1) break;
            int pos2 = s.indexOf(MARK, pos+1);
            if (pos2 == -1) break;
            text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), pos, pos2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos = pos2;
        }
        return text;
    }

    // Replaces each premium marker in the text with the premium icon
    public static SpannableStringBuilder withPremiumIcon(Context context, String html, int selectedTariffTextSizeDp) {
        // Marker positions are searched in this parsed text, not in the raw html. This only works
        // because the builder is created from the same spanned text, so the indices match.
        Spanned spanned = StringUtils.fromHtml(html);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

        try {
            Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_znak_premia_24dp);

            // The icon is a square as tall as the given dp size; for example, 16 dp at a display
            // density of 2.0 gives 32 px.
            int selectedTariffTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, selectedTariffTextSizeDp, context.getResources().getDisplayMetrics());
            d.setBounds(0, 0, selectedTariffTextSizePx, selectedTariffTextSizePx);
            final String MARK_READABLE = "#maximpremrub#";
            int pos = -1;
            int prevPos = 0;
            while (true) {
                // The next search starts just past the previous marker, so each occurrence gets
                // its own image span. All the spans share one Drawable instance.
                prevPos = pos != -1 ? pos + MARK_READABLE.length() : 0;
                pos = spanned.toString().indexOf(MARK_READABLE, prevPos);
                if (pos == -1) {
                    break;
                }

                ImageSpan span = new ImageSpan(d);
                builder.setSpan(span, pos, pos + MARK_READABLE.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        catch (Exception ex) {
            // On any failure, including a null drawable, the raw html is returned as plain text,
            // without markup parsing or icons.
            builder = new SpannableStringBuilder(html);
        }

        return builder;
    }

    /**
     * Only the first plate marker is replaced. The labeled bitmap is made only when a marker
     * exists, and any failure gives the raw html as plain text.
     */
    public static SpannableStringBuilder withPlateImage(Context context, String html, Bitmap bitmap, PlateInfo plateInfo) {
        Spanned spanned = StringUtils.fromHtml(html);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

        try {
            final String MARK_READABLE = "#plate#";
            int pos = spanned.toString().indexOf(MARK_READABLE, 0);
            if(pos != -1) {
                Bitmap labeledBitmap = BitmapUtils.addLabels(context, bitmap, plateInfo);
                ImageSpan span = new ImageSpan(context, labeledBitmap);
                builder.setSpan(span, pos, pos + MARK_READABLE.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        catch (Exception ex) {
            builder = new SpannableStringBuilder(html);
        }

        return builder;
    }

    /**
     * Returns 1.0, the normal scale, when the resources or the configuration are unavailable.
     */
    public static float getFontScale(Context activity) {
        Resources resources = activity.getResources();
        if(resources != null) {
            Configuration configuration = resources.getConfiguration();
            if(configuration != null) {
                return configuration.fontScale;
            }
        }

        return 1.f;
    }

    /**
     * Reads the phone number column from the first row of the contact URI in the result intent.
     * Returns null when there is no URI, the cursor is null or empty, or access throws
     * SecurityException. A URI without that column throws IllegalArgumentException from
     * getColumnIndexOrThrow.
     */
    public static String getPhoneFromIntent(Context context, Intent data) {
        Uri uri = data.getData();
        if(uri != null) {
            try {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int phoneIdx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String phoneNumber = cursor.getString(phoneIdx);
                        cursor.close();
                        return phoneNumber;
                    }
                    cursor.close();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses the URLs from the stored login response when there is one. Both URLs give a sentence
     * with two links. With only one URL, or none, a single link is used, and the personal-data URL
     * wins when present. Without a login response, the result depends on isMaximFlavor: either
     * links built from the current language code, or empty text.
     */
    public static Spanned getPrivacyPolicyText(Context context) {
        LoginResponse ac = AppConfig.getLoginResponse();
        if (ac != null) {
            if(!TextUtils.isEmpty(ac.serviceRulesUrl) && !TextUtils.isEmpty(ac.personalDataUrl)) {
                String privacyPolicy = String.format(context.getString(R.string.link_fmt), ac.serviceRulesUrl, context.getString(R.string.service_rules));
                String privacyData   = String.format(context.getString(R.string.link_fmt), ac.personalDataUrl, context.getString(R.string.personal_data));
                return StringUtils.fromHtml(String.format(context.getString(R.string.privacy_policy_fmt), privacyPolicy, privacyData));
            } else {
                // When neither URL is set, the link is still built, with an empty target.
                String termUrl = !TextUtils.isEmpty(ac.serviceRulesUrl) ? ac.serviceRulesUrl : "";
                String term = context.getString(R.string.service_rules);
                if (!TextUtils.isEmpty(ac.personalDataUrl)) {
                    termUrl = ac.personalDataUrl;
                    term = context.getString(R.string.personal_data);
                }
                String link = String.format(context.getString(R.string.link_fmt), termUrl, term);
                return StringUtils.fromHtml(String.format(context.getString(R.string.privacy_policy_fmt_simple), link));
            }
        }


        if (AppUtils.isMaximFlavor()) {
            String language = LanguageManager.getInstance().getCurrentLanguage().getCode();
            String termUrl = "http://offer-terms.example/" + language + "/term/offer/";
            String privacyPolicy = String.format(context.getString(R.string.link_fmt), termUrl, context.getString(R.string.service_rules));
            termUrl = "http://privacy-terms.example/" + language + "/privacy/";
            String privacyData = String.format(context.getString(R.string.link_fmt), termUrl, context.getString(R.string.personal_data));

            return StringUtils.fromHtml(String.format(context.getString(R.string.privacy_policy_fmt), privacyPolicy, privacyData));
        } else {
            return new SpannableString("");
        }
    }


    /**
     * The badge layout is inflated and added only the first time, and later calls reuse it. itemId
     * must belong to an item of navView, or menuItemView is null and the call throws.
     */
    public static void setBadgeText(Context context,  BottomNavigationView navView, int itemId, String text) {
        BottomNavigationItemView menuItemView = navView.findViewById(itemId);

        View badgeView = menuItemView.findViewById(R.id.badge_frame_layout);
        if (badgeView == null) {
            badgeView = LayoutInflater.from(context).inflate(R.layout.layout_badge, navView, false);
            menuItemView.addView(badgeView);
        }

        TextView label = badgeView.findViewById(R.id.badge_text_view);
        label.setText(text);
        TypefaceHelper.applyToViews(new TextView[]{label});

        // Stops any running hide animation and restores full scale, because hideBadge shrinks the
        // label to zero. Without this reset, a badge shown again during or after a hide would stay
        // invisible.
        label.animate().cancel();
        label.setScaleX(1.f);
        label.setScaleY(1.f);
        badgeView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when no badge was ever added or the badge is not visible, so repeated calls do
     * not restart the animation.
     */
    public static void hideBadge(BottomNavigationView navView, int itemId) {
        BottomNavigationItemView menuItemView = navView.findViewById(itemId);

        View badgeView = menuItemView.findViewById(R.id.badge_frame_layout);
        if(badgeView != null) {
            final TextView label = badgeView.findViewById(R.id.badge_text_view);
            if (badgeView.getVisibility() == View.VISIBLE) {
                label.animate().cancel();

                final View finalBadgeView = badgeView;
                // Shrinks the label to nothing over 200 ms and only then hides the frame.
                // INVISIBLE keeps the badge's layout space, and setBadgeText can make it visible
                // again.
                label.animate()
                        .scaleX(0.f)
                        .scaleY(0.f)
                        .setDuration(200)
                        .setListener(null)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                finalBadgeView.setVisibility(View.INVISIBLE);
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * typedValue.data holds the resolved color only for color attributes; references are followed
     * because resolveRefs is true.
     */
    public static int getThemeColor(Context context, int attributeColor, int defaultColor) {
        try {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // The default is returned when the theme lacks the attribute or the lookup throws.
            if (theme.resolveAttribute(attributeColor, typedValue, true)) return typedValue.data;
        } catch (Throwable t) {}
        return defaultColor;
    }

}
