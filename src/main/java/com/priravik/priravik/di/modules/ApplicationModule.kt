/*
 * Binds the app's repositories, caches and interactors for Dagger. Each is built from the
 * application context or from other bindings that Dagger resolves through the method's parameters.
 * Requests flow from interactors down to repositories and then to context-based sources:
 * OrderInteractor, for example, pulls OrderRepository, TripsRepository, FavoritesRepository and
 * AuthDataRepository. No method carries a scope annotation, so Dagger calls a method on every
 * request, and each consumer gets its own new object along with new copies of everything beneath
 * it. Api and UserPreferencesCache are taken as parameters but have no provider in this module, so
 * another binding in the graph must supply them.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.Api
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.cache.PictureCacheImpl
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.cache.UserPreferencesCache
import com.priravik.priravik.cache.memory.MemoryCache
import com.priravik.priravik.cache.memory.MemoryCacheImpl
import com.priravik.priravik.data.AuthDataRepository
import com.priravik.priravik.data.AuthDataRepositoryImpl
import com.priravik.priravik.data.FavoritesRepository
import com.priravik.priravik.data.FavoritesRepositoryImpl
import com.priravik.priravik.data.ILocalDataSource
import com.priravik.priravik.data.LocalDataSourceImpl
import com.priravik.priravik.data.OrderRepository
import com.priravik.priravik.data.OrderRepositoryImpl
import com.priravik.priravik.data.TripsRepository
import com.priravik.priravik.data.TripsRepositoryImpl
import com.priravik.priravik.domain.interactor.AnalyticsInteractor
import com.priravik.priravik.domain.interactor.AnalyticsInteractorImpl
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.AuthInteractorImpl
import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.domain.interactor.CityInteractorImpl
import com.priravik.priravik.domain.interactor.FavoritesInteractor
import com.priravik.priravik.domain.interactor.FavoritesInteractorImpl
import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.domain.interactor.FeedbackInteractorImpl
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractorImpl
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.OrderInteractorImpl
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractorImpl
import com.priravik.priravik.domain.interactor.SettingsInteractor
import com.priravik.priravik.domain.interactor.SettingsInteractorImpl
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractorImpl
import com.priravik.priravik.domain.interactor.WebSocketInteractor
import com.priravik.priravik.domain.interactor.WebSocketInteractorImpl
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.feature.main.address.AddressInteractorImpl
import com.priravik.priravik.receivers.ConnectivityObserver
import com.priravik.priravik.utils.NotificationCenter
import com.priravik.priravik.prefs2.Prefs
import dagger.Module
import dagger.Provides

/**
 * Built with the application instance, so the module lives as long as the process. No binding here
 * is scoped: the application component keeps one instance of each for the whole app.
 */
@Module
class ApplicationModule(private val application: PriravikApplication) {

    /**
     * Returns the instance given to the constructor, so every request gets that same object.
     */
    @Provides
    fun providePriravikApplication(): PriravikApplication {
        return application
    }

    /**
     * Built from applicationContext rather than from a screen's context. The context-based
     * providers below follow the same pattern.
     */
    @Provides
    fun provideNotificationCenter(): NotificationCenter {
        return NotificationCenter(application.applicationContext)
    }

    @Provides
    fun provideILocalDataSource(): ILocalDataSource {
        return LocalDataSourceImpl(application.applicationContext)
    }

    @Provides
    fun provideConnectivityObserver(): ConnectivityObserver {
        return ConnectivityObserver(application.applicationContext)
    }

    @Provides
    fun provideWebSocketService(): WebSocketService {
        return WebSocketService(application.applicationContext)
    }

    @Provides
    fun providePictureCache(): PictureCache {
        return PictureCacheImpl()
    }

    @Provides
    fun provideMemoryCache(): MemoryCache {
        // Each call yields a separate MemoryCacheImpl. provideAuthDataRepository receives one of
        // these for every repository it builds.
        return MemoryCacheImpl()
    }

    @Provides
    fun providePrefs(): Prefs {
        return Prefs(application.applicationContext)
    }

    /**
     * Its MemoryCache and ILocalDataSource are the app's ones, which the component keeps.
     */
    @Provides
    fun provideAuthDataRepository(
        api: Api,
        localDataSource: ILocalDataSource,
        memoryCache: MemoryCache,
        userPreferencesCache: UserPreferencesCache
    ): AuthDataRepository {
        // Dagger resolves each parameter by calling the matching provider. One request here
        // therefore also calls provideILocalDataSource and provideMemoryCache once each.
        return AuthDataRepositoryImpl(api, localDataSource, memoryCache, userPreferencesCache)
    }

    @Provides
    fun provideAnalyticsInteractor(api: Api): AnalyticsInteractor {
        return AnalyticsInteractorImpl(api)
    }

    @Provides
    fun provideAuthInteractor(
        api: Api,
        tripsRepository: TripsRepository,
        authDataRepository: AuthDataRepository,
        webSocketService: WebSocketService,
        prefs: Prefs,
        pictureCache: PictureCache,
        feedbackInteractor: FeedbackInteractor,
        settingsInteractor: SettingsInteractor
    ): AuthInteractor {
        // The eight arguments are positional, so their order must match the AuthInteractorImpl
        // constructor. Among this module's bindings, none leads back to AuthInteractor, which
        // keeps the graph free of a cycle that Dagger would reject at compile time.
        return AuthInteractorImpl(
            api,
            tripsRepository,
            authDataRepository,
            webSocketService,
            prefs,
            pictureCache,
            feedbackInteractor,
            settingsInteractor
        )
    }

    @Provides
    fun provideNavigateInteractor(): NavigateInteractor {
        // Unlike the other context users, this receives the PriravikApplication itself rather than
        // its applicationContext.
        return NavigateInteractorImpl(application)
    }

    @Provides
    fun provideCityInteractor(
        authDataRepository: AuthDataRepository,
        authInteractor: AuthInteractor,
        api: Api
    ): CityInteractor {
        // One CityInteractor request reaches provideAuthDataRepository twice: once for the direct
        // parameter and once inside provideAuthInteractor. That gives two AuthDataRepositoryImpl
        // objects, each with its own MemoryCacheImpl.
        return CityInteractorImpl(authDataRepository, authInteractor, api)
    }

    @Provides
    fun provideFavoritesRepository(localDataSource: ILocalDataSource): FavoritesRepository {
        // Like TripsRepository below, this is built only on ILocalDataSource, and each call makes
        // a new LocalDataSourceImpl for it.
        return FavoritesRepositoryImpl(localDataSource)
    }

    @Provides
    fun provideFavoritesInteractor(
        api: Api,
        repository: FavoritesRepository
    ): FavoritesInteractor {
        return FavoritesInteractorImpl(api, repository)
    }

    @Provides
    fun provideTripsRepository(localDataSource: ILocalDataSource): TripsRepository {
        return TripsRepositoryImpl(localDataSource)
    }

    @Provides
    fun provideTripsInteractor(
        api: Api,
        webSocketInteractor: WebSocketInteractor,
        authDataRepository: AuthDataRepository,
        repository: TripsRepository
    ): TripsInteractor {
        // Each TripsInteractor gets a new WebSocketInteractorImpl from provideWebSocketInteractor,
        // not one shared with other consumers.
        return TripsInteractorImpl(api, webSocketInteractor, authDataRepository, repository)
    }

    @Provides
    fun provideWebSocketInteractor(): WebSocketInteractor {
        return WebSocketInteractorImpl()
    }

    @Provides
    fun provideOrderRepository(): OrderRepository {
        // Takes no dependencies. Within this module, only provideOrderInteractor requests it.
        return OrderRepositoryImpl()
    }

    /**
     * The TripsRepository and FavoritesRepository passed here are the ones the other interactors
     * get: the component keeps one of each.
     */
    @Provides
    fun provideOrderInteractor(
        orderRepository: OrderRepository,
        tripsRepository: TripsRepository,
        favoritesRepository: FavoritesRepository,
        authDataRepository: AuthDataRepository,
        api: Api
    ): OrderInteractor {
        // Dagger matches the method's parameters by type, but the arguments here are positional,
        // so reordering the OrderInteractorImpl constructor needs the same change here.
        return OrderInteractorImpl(
            orderRepository,
            tripsRepository,
            favoritesRepository,
            authDataRepository,
            api
        )
    }

    @Provides
    fun provideAddressInteractor(api: Api): AddressInteractor {
        return AddressInteractorImpl(api)
    }

    /**
     * Requires OrderInteractor, the app's one order.
     */
    @Provides
    fun providePaymentsInteractor(
        api: Api,
        orderInteractor: OrderInteractor,
        authDataRepository: AuthDataRepository
    ): PaymentsInteractor {
        // Building this calls provideOrderInteractor, which calls provideAuthDataRepository, and
        // the direct authDataRepository parameter calls it again. One PaymentsInteractor therefore
        // holds two distinct AuthDataRepositoryImpl objects.
        return PaymentsInteractorImpl(api, orderInteractor, authDataRepository)
    }

    @Provides
    fun provideFeedBackInteractor(
        api: Api
    ): FeedbackInteractor {
        return FeedbackInteractorImpl(api)
    }

    @Provides
    fun provideSettingsInteractor(
        api: Api,
        prefs: Prefs
    ): SettingsInteractor {
        // Gets its own Prefs from providePrefs, separate from the one AuthInteractor receives when
        // both are built in the same request.
        return SettingsInteractorImpl(api, prefs)
    }

}
