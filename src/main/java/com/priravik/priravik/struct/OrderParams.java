package com.priravik.priravik.struct;

import java.util.List;

/** An order as the server prices and makes it (Api.calculate, Api.makeOrder). */
public class OrderParams {

    public List<RoutePointResponse> routePoints;
    /** The tariff. */
    public Integer carrierId;
    public List<Option> options;
    public Integer paymentMethodId;
    public String comment;
    public String date;
}
