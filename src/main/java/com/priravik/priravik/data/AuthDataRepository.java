package com.priravik.priravik.data;

import com.priravik.priravik.struct.City;
import com.priravik.priravik.struct.Country;
import com.priravik.priravik.struct.LoginResponse;
import com.priravik.priravik.struct.TariffCategory;
import com.priravik.priravik.struct.User;

import java.util.List;

/**
 * The signed-in account and the configuration the login brought. A Java interface, so Kotlin
 * callers may read it as properties (authData, isLoggedIn) or call the getters.
 */
public interface AuthDataRepository {

    /** The last login response, null before the first login. */
    LoginResponse getLoginResponse();

    /** The login response, or before any login one carrying just the saved user. */
    LoginResponse getAuthData();

    /** Keeps the login response; null drops it. */
    void saveLoginResponse(LoginResponse loginResponse);

    boolean isLoggedIn();

    User getUser();

    void saveUser(User user);

    List<Country> getCountries();

    /** Drops the loaded countries, so they are loaded again. */
    void clearCountries();

    /** The city with the id among the countries, null when none has it. */
    City changeCity(int cityId);

    /** The tariff categories of the given kind from the configuration. */
    List<TariffCategory> getTariffs(int category);
}
