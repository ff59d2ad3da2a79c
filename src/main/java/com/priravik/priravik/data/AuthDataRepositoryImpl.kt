package com.priravik.priravik.data

import com.priravik.priravik.api.Api
import com.priravik.priravik.cache.UserPreferencesCache
import com.priravik.priravik.cache.memory.MemoryCache
import com.priravik.priravik.prefs.AppConfig
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.LoginResponse
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Keeps the login response in the shared memory cache ("LOGIN", where the menu reads it) and in
 * AppConfig for the static readers, the user in the preferences, and the countries in memory once
 * loaded.
 */
class AuthDataRepositoryImpl(
    private val api: Api,
    localDataSource: ILocalDataSource,
    private val memoryCache: MemoryCache,
    private val userPreferencesCache: UserPreferencesCache
) : AuthDataRepository {

    override fun getLoginResponse(): LoginResponse? = memoryCache.get("LOGIN")

    override fun getAuthData(): LoginResponse = getLoginResponse() ?: LoginResponse().apply { user = getUser() }

    override fun saveLoginResponse(loginResponse: LoginResponse?) {
        memoryCache.put("LOGIN", loginResponse)
        AppConfig.setLoginResponse(loginResponse)
        loginResponse?.user?.let { userPreferencesCache.saveUser(it) }
    }

    override fun isLoggedIn(): Boolean = getLoginResponse()?.authorized == true

    override fun getUser(): User = getLoginResponse()?.user ?: userPreferencesCache.getUser() ?: User()

    override fun saveUser(user: User) {
        getLoginResponse()?.user = user
        userPreferencesCache.saveUser(user)
    }

    /** Loaded from the server on first use, on a background thread while the caller waits. */
    override fun getCountries(): List<Country>? =
        memoryCache.get<List<Country>?>("COUNTRIES")
            ?: runBlocking(Dispatchers.IO) { api.getCountries() }?.also { memoryCache.put("COUNTRIES", it) }

    override fun clearCountries() = memoryCache.put("COUNTRIES", null)

    override fun changeCity(cityId: Int): City? =
        getCountries()?.flatMap { it.cities.asList() }?.find { it.id == cityId }

    override fun getTariffs(category: Int): MutableList<TariffCategory>? =
        getLoginResponse()?.tariffs?.filter { it.type == category }?.toMutableList()
}
