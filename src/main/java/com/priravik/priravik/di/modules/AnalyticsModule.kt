/*
 * Wires the app's analytics into Dagger. provideAnalytics joins five backend implementations into
 * one CompositeAnalytics and attaches the IEventHandler built by provideGlobalAttrHandler through
 * setEventHandler. That handler depends on ConnectivityObserver, ILocalDataSource and
 * AuthDataRepository, which this module does not provide. Every other method takes the resulting
 * IAnalytics binding, wraps it in a feature-specific Impl and returns it as the feature's
 * interface. Dagger works out the call order: handler first, then the composite, then whichever
 * facade a consumer asks for.
 */
package com.priravik.priravik.di.modules

import android.content.Context
import com.priravik.priravik.data.AuthDataRepository
import com.priravik.priravik.data.ILocalDataSource
import com.priravik.priravik.feature.analytics.AddressEditAnalytics
import com.priravik.priravik.feature.analytics.AddressEditAnalyticsImpl
import com.priravik.priravik.feature.analytics.AddressSearchActivityAnalytics
import com.priravik.priravik.feature.analytics.AddressSearchActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.BaseActivityAnalytics
import com.priravik.priravik.feature.analytics.BaseActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.BaseFragmentAnalytics
import com.priravik.priravik.feature.analytics.BaseFragmentAnalyticsImpl
import com.priravik.priravik.feature.analytics.CancelReasonPanelAnalytics
import com.priravik.priravik.feature.analytics.CancelReasonPanelAnalyticsImpl
import com.priravik.priravik.feature.analytics.ChatAnalytics
import com.priravik.priravik.feature.analytics.ChatAnalyticsImpl
import com.priravik.priravik.feature.analytics.CitiesAnalytics
import com.priravik.priravik.feature.analytics.CitiesAnalyticsImpl
import com.priravik.priravik.feature.analytics.CommonAnalytics
import com.priravik.priravik.feature.analytics.CommonAnalyticsImpl
import com.priravik.priravik.feature.analytics.ConfirmDriverAnalytics
import com.priravik.priravik.feature.analytics.ConfirmDriverAnalyticsImpl
import com.priravik.priravik.feature.analytics.EditRideActivityAnalytics
import com.priravik.priravik.feature.analytics.EditRideActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.ExtraOptionsPanelAnalytics
import com.priravik.priravik.feature.analytics.ExtraOptionsPanelAnalyticsImpl
import com.priravik.priravik.feature.analytics.FavoritesAnalytics
import com.priravik.priravik.feature.analytics.FavoritesAnalyticsImpl
import com.priravik.priravik.feature.analytics.FeedBackActivityAnalytics
import com.priravik.priravik.feature.analytics.FeedBackActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.FullScreenMapActivityAnalytics
import com.priravik.priravik.feature.analytics.FullScreenMapActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.LoginActivityAnalytics
import com.priravik.priravik.feature.analytics.LoginActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.MainActivityAnalytics
import com.priravik.priravik.feature.analytics.MainActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.MeetPointAnalytics
import com.priravik.priravik.feature.analytics.MeetPointAnalyticsImpl
import com.priravik.priravik.feature.analytics.MenuAnalytics
import com.priravik.priravik.feature.analytics.MenuAnalyticsImpl
import com.priravik.priravik.feature.analytics.OrderFragmentAnalytics
import com.priravik.priravik.feature.analytics.OrderFragmentAnalyticsImpl
import com.priravik.priravik.feature.analytics.PaymentsAnalytics
import com.priravik.priravik.feature.analytics.PaymentsAnalyticsImpl
import com.priravik.priravik.feature.analytics.PreferencesActivityAnalytics
import com.priravik.priravik.feature.analytics.PreferencesActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.ProfileAnalytics
import com.priravik.priravik.feature.analytics.ProfileAnalyticsImpl
import com.priravik.priravik.feature.analytics.PromoCodeActivityAnalytics
import com.priravik.priravik.feature.analytics.PromoCodeActivityAnalyticsImpl
import com.priravik.priravik.feature.analytics.ReplenishAccountAnalytics
import com.priravik.priravik.feature.analytics.ReplenishAccountAnalyticsImpl
import com.priravik.priravik.feature.analytics.SplashScreenAnalytics
import com.priravik.priravik.feature.analytics.SplashScreenAnalyticsImpl
import com.priravik.priravik.feature.analytics.TemplateEditorAnalytics
import com.priravik.priravik.feature.analytics.TemplateEditorAnalyticsImpl
import com.priravik.priravik.feature.analytics.TrackingServiceAnalytics
import com.priravik.priravik.feature.analytics.TrackingServiceAnalyticsImpl
import com.priravik.priravik.feature.analytics.TripAnalytics
import com.priravik.priravik.feature.analytics.TripAnalyticsImpl
import com.priravik.priravik.feature.analytics.TripsAnalytics
import com.priravik.priravik.feature.analytics.TripsAnalyticsImpl
import com.priravik.priravik.feature.analytics.core.CompositeAnalytics
import com.priravik.priravik.feature.analytics.core.CrashlyticsImpl
import com.priravik.priravik.feature.analytics.core.DebugAnalyticsImpl
import com.priravik.priravik.feature.analytics.core.FirebaseAnalyticsImpl
import com.priravik.priravik.feature.analytics.core.FlurryAnalyticsImpl
import com.priravik.priravik.feature.analytics.core.GlobalAttrHandler
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.feature.analytics.core.IEventHandler
import com.priravik.priravik.feature.analytics.core.LocalAnalyticsImpl
import com.priravik.priravik.receivers.ConnectivityObserver
import dagger.Module
import dagger.Provides

/**
 * The Context passed to the constructor is kept for the module's lifetime and given to four of the
 * five backends; CrashlyticsImpl is built without it. Because the module has a constructor
 * parameter, Dagger cannot create it itself, so the code that builds the component must supply an
 * instance.
 */
@Module
class AnalyticsModule(private val context: Context) {

    /**
     * The handler arrives as a parameter rather than being built here, so Dagger must resolve an
     * IEventHandler binding, here provideGlobalAttrHandler, before it can call this method.
     * Whatever setEventHandler returns is the value bound as IAnalytics, so its return type must
     * be assignable to IAnalytics.
     */
    @Provides
    fun provideAnalytics(
            globalEventHandler: IEventHandler
    ): IAnalytics {
        // None of the provide methods here carry a scope annotation; the application component
        // calls this once and hands every consumer the same composite. Adding a backend means adding
        // it to this list; the feature facades below need no change because they depend only on
        // IAnalytics.
        return CompositeAnalytics(listOf(
                FirebaseAnalyticsImpl(context),
                FlurryAnalyticsImpl(context),
                LocalAnalyticsImpl(context),
                DebugAnalyticsImpl(context),
                CrashlyticsImpl()
        )).setEventHandler(globalEventHandler)
    }

    /**
     * Supplies the IEventHandler that provideAnalytics attaches to the composite.
     * ConnectivityObserver, ILocalDataSource and AuthDataRepository must be bound elsewhere in the
     * same component, or Dagger fails at build time. Like the composite, the component builds it
     * once.
     */
    @Provides
    fun provideGlobalAttrHandler(
            connectivityObserver: ConnectivityObserver,
            localDataSource: ILocalDataSource,
            authDataRepository: AuthDataRepository
    ): IEventHandler {
        // The handler is returned as IEventHandler, so that interface is the Dagger key. Code that
        // injects GlobalAttrHandler by its concrete type gets nothing from this method.
        return GlobalAttrHandler(connectivityObserver, localDataSource, authDataRepository)
    }

    /**
     * Every facade provider below has the same shape: it takes the IAnalytics binding and returns
     * a new Impl typed as the interface. The interface is what consumers inject, so the Impl can
     * be swapped here without touching them.
     */
    @Provides
    fun provideAddressEditAnalytics(analytics: IAnalytics): AddressEditAnalytics {
        return AddressEditAnalyticsImpl(analytics)
    }

    /**
     * A second method returning AddressSearchActivityAnalytics anywhere in the same component
     * would be a duplicate binding, and the build would fail.
     */
    @Provides
    fun provideAddressSearchActivityAnalytics(analytics: IAnalytics): AddressSearchActivityAnalytics {
        return AddressSearchActivityAnalyticsImpl(analytics)
    }

    /**
     * BaseActivityAnalytics and BaseFragmentAnalytics are separate keys, so each needs its own
     * provider even though both wrap the same IAnalytics.
     */
    @Provides
    fun provideBaseActivityAnalytics(analytics: IAnalytics): BaseActivityAnalytics {
        return BaseActivityAnalyticsImpl(analytics)
    }

    @Provides
    fun provideBaseFragmentAnalytics(analytics: IAnalytics): BaseFragmentAnalytics {
        return BaseFragmentAnalyticsImpl(analytics)
    }

    /**
     * The Impl receives only IAnalytics and never the Context, so the Context reaches only the
     * backends built in provideAnalytics.
     */
    @Provides
    fun provideCancelReasonPanelAnalytics(analytics: IAnalytics): CancelReasonPanelAnalytics {
        return CancelReasonPanelAnalyticsImpl(analytics)
    }

    @Provides
    fun provideChatAnalytics(analytics: IAnalytics): ChatAnalytics {
        return ChatAnalyticsImpl(analytics)
    }

    /**
     * If no IAnalytics binding were available, Dagger would reject this and every other facade
     * provider at compile time, not at runtime.
     */
    @Provides
    fun provideCitiesAnalytics(analytics: IAnalytics): CitiesAnalytics {
        return CitiesAnalyticsImpl(analytics)
    }

    @Provides
    fun provideCommonAnalytics(analytics: IAnalytics): CommonAnalytics {
        return CommonAnalyticsImpl(analytics)
    }

    /**
     * Each call runs the Impl constructor again. The only object this facade is sure to share with
     * the others is the IAnalytics passed in.
     */
    @Provides
    fun provideConfirmDriverAnalytics(analytics: IAnalytics): ConfirmDriverAnalytics {
        return ConfirmDriverAnalyticsImpl(analytics)
    }

    @Provides
    fun provideEditRideActivityAnalytics(analytics: IAnalytics): EditRideActivityAnalytics {
        return EditRideActivityAnalyticsImpl(analytics)
    }

    /**
     * Nothing here ties a facade to one screen; any class injected from this component may request
     * it.
     */
    @Provides
    fun provideExtraOptionsPanelAnalytics(analytics: IAnalytics): ExtraOptionsPanelAnalytics {
        return ExtraOptionsPanelAnalyticsImpl(analytics)
    }

    @Provides
    fun provideFavoritesAnalytics(analytics: IAnalytics): FavoritesAnalytics {
        return FavoritesAnalyticsImpl(analytics)
    }

    /**
     * Events from this facade go through the same IAnalytics as every other facade, so the handler
     * attached in provideAnalytics is applied to them too.
     */
    @Provides
    fun provideFeedBackActivityAnalytics(analytics: IAnalytics): FeedBackActivityAnalytics {
        return FeedBackActivityAnalyticsImpl(analytics)
    }

    @Provides
    fun provideFullScreenMapActivityAnalytics(analytics: IAnalytics): FullScreenMapActivityAnalytics {
        return FullScreenMapActivityAnalyticsImpl(analytics)
    }

    /**
     * Changing this return type to the concrete Impl would change the Dagger key, and consumers
     * that inject LoginActivityAnalytics would no longer resolve.
     */
    @Provides
    fun provideLoginActivityAnalytics(analytics: IAnalytics): LoginActivityAnalytics {
        return LoginActivityAnalyticsImpl(analytics)
    }

    @Provides
    fun provideMainActivityAnalytics(analytics: IAnalytics): MainActivityAnalytics {
        return MainActivityAnalyticsImpl(analytics)
    }

    /**
     * To add a facade, add an interface and Impl to the analytics package and a provider of this
     * shape. No other method in this module needs to change.
     */
    @Provides
    fun provideMeetPointAnalytics(analytics: IAnalytics): MeetPointAnalytics {
        return MeetPointAnalyticsImpl(analytics)
    }

    @Provides
    fun provideMenuAnalytics(analytics: IAnalytics): MenuAnalytics {
        return MenuAnalyticsImpl(analytics)
    }

    /**
     * Fragment and activity facades are bound the same way. How a consumer obtains the injected
     * instance is decided by that consumer, not by this module.
     */
    @Provides
    fun provideOrderFragmentAnalytics(analytics: IAnalytics): OrderFragmentAnalytics {
        return OrderFragmentAnalyticsImpl(analytics)
    }

    @Provides
    fun providePaymentsAnalytics(analytics: IAnalytics): PaymentsAnalytics {
        return PaymentsAnalyticsImpl(analytics)
    }

    /**
     * The provider takes no arguments beyond IAnalytics. Any extra dependency added to an Impl
     * constructor must also be bound in the component and added as a parameter here.
     */
    @Provides
    fun providePreferencesActivityAnalytics(analytics: IAnalytics): PreferencesActivityAnalytics {
        return PreferencesActivityAnalyticsImpl(analytics)
    }

    @Provides
    fun provideProfileAnalytics(analytics: IAnalytics): ProfileAnalytics {
        return ProfileAnalyticsImpl(analytics)
    }

    /**
     * Removing a provider compiles only if nothing in the component still injects that interface;
     * otherwise Dagger reports a missing binding.
     */
    @Provides
    fun providePromoCodeActivityAnalytics(analytics: IAnalytics): PromoCodeActivityAnalytics {
        return PromoCodeActivityAnalyticsImpl(analytics)
    }

    @Provides
    fun provideReplenishAccountAnalytics(analytics: IAnalytics): ReplenishAccountAnalytics {
        return ReplenishAccountAnalyticsImpl(analytics)
    }

    /**
     * The parameter name does not matter to Dagger; only the IAnalytics type is used to find the
     * argument.
     */
    @Provides
    fun provideSplashScreenAnalytics(analytics: IAnalytics): SplashScreenAnalytics {
        return SplashScreenAnalyticsImpl(analytics)
    }

    @Provides
    fun provideTemplateEditorAnalytics(analytics: IAnalytics): TemplateEditorAnalytics {
        return TemplateEditorAnalyticsImpl(analytics)
    }

    /**
     * This facade is provided exactly like the screen facades, so the class that injects it must
     * belong to a graph that includes this module.
     */
    @Provides
    fun provideTrackingServiceAnalytics(analytics: IAnalytics): TrackingServiceAnalytics {
        return TrackingServiceAnalyticsImpl(analytics)
    }

    /**
     * TripAnalytics and TripsAnalytics are distinct types with separate keys, so a consumer gets
     * whichever type it declares.
     */
    @Provides
    fun provideTripAnalytics(analytics: IAnalytics): TripAnalytics {
        return TripAnalyticsImpl(analytics)
    }

    /**
     * The list of facade providers ends here. Keeping them in the order of the imports makes a
     * missing or duplicated provider easier to spot.
     */
    @Provides
    fun provideTripsAnalytics(analytics: IAnalytics): TripsAnalytics {
        return TripsAnalyticsImpl(analytics)
    }

}
