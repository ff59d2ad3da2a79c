package com.priravik.priravik.struct;

/** The signed-in account: what hello() is called with and what the login response carries. */
public class User {

    public int id;
    public String phone;
    public String countryCode;
    public City city;
    /** The code sendCode had sent to the phone: hello signs the device in with phone and code. */
    public String code;

    public City getCity() {
        return city;
    }

    /** The id of the user's city, -1 while the user has none. */
    public int getCityId() {
        return city != null ? city.id : -1;
    }
}
