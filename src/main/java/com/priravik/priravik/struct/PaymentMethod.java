package com.priravik.priravik.struct;

public class PaymentMethod {

    public int id;
    public String name;

    /** The payment method with this id, as a deep link names it. */
    public static PaymentMethod fromId(int id) {
        PaymentMethod method = new PaymentMethod();
        method.id = id;
        return method;
    }
}
