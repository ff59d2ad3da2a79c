package com.priravik.priravik.struct;

import java.util.ArrayList;
import java.util.List;

/** The order being put together on the main screen. */
public class Order {

    public ArrayList<RoutePointResponse> routePoints = new ArrayList<>();
    public Carrier carrier;
    public Tariff tariff;
    public PaymentMethod paymentMethod;
    public List<Option> options;
    public String comment;
    public String otherPhone;
    public String date;
    public String organizationId;
    public String orderId;

    /** True once a route point is filled in, so leaving would lose it. */
    public boolean isModified() {
        for (RoutePointResponse point : routePoints) {
            if (point != null) return true;
        }
        return false;
    }
}
