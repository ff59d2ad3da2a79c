/*
 * A saved favorite that travels between screens as JSON through the creator JsonParcelable builds.
 */
package com.priravik.priravik.struct;

import java.util.ArrayList;
import java.util.List;

/** A favorite: a saved trip (type 0) or address (types 1 and 2). */
public class Template extends JsonParcelable {

    public static final Creator<Template> CREATOR = creator(Template.class);

    public int id;
    public int type;
    public String name;
    public String markerColor;
    public String comment;
    public ArrayList<RoutePointResponse> routePoints;
    public int carrierId;
    /**
     * Boxed so it stays null until a tariff is set or arrives; the setter takes an int, so it can
     * never set it back to null.
     */
    private Integer tariffId;
    public List<Option> options;

    public Integer getTariffId() {
        return tariffId;
    }

    public void setTariffId(int tariffId) {
        this.tariffId = tariffId;
    }
}
