/*
 * Builds and hands out the app's object graph by hand. Builder collects ApplicationModule,
 * AnalyticsModule and an optional NetworkModule. The constructor stores them, and initialize
 * assigns one Provider field per binding, each calling a module method or factory and pulling its
 * inputs from other providers. No object is built while initialize runs; each is built on the
 * first get of its provider, in the order its dependents ask for it. The inject methods copy these
 * instances into fields of objects built elsewhere, and each plus method returns an inner class
 * that reads the outer providers directly.
 */
package com.priravik.priravik.di.components;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.Api;
import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.PingInterceptor;
import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.api.hosts.CommonApi;
import com.priravik.priravik.api.hosts.HostManager;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.cache.UserPreferencesCache;
import com.priravik.priravik.cache.memory.MemoryCache;
import com.priravik.priravik.data.AuthDataRepository;
import com.priravik.priravik.data.FavoritesRepository;
import com.priravik.priravik.data.ILocalDataSource;
import com.priravik.priravik.data.OrderRepository;
import com.priravik.priravik.data.TripsRepository;
import com.priravik.priravik.di.modules.AboutActivityModule;
import com.priravik.priravik.di.modules.ActivityModule;
import com.priravik.priravik.di.modules.AnalyticsModule;
import com.priravik.priravik.di.modules.ProfileRepositoryFactory;
import com.priravik.priravik.di.modules.ProfileActivityModule;
import com.priravik.priravik.di.modules.ApplicationModule;
import com.priravik.priravik.di.modules.AuthViewFactory;
import com.priravik.priravik.di.modules.AuthPresenterFactory;
import com.priravik.priravik.di.modules.BottomSheetModule;
import com.priravik.priravik.di.modules.CitiesActivityModule;
import com.priravik.priravik.di.modules.FavoriteActivityModule;
import com.priravik.priravik.di.modules.FavoritesFragmentModule;
import com.priravik.priravik.di.modules.FeedBackActivityModule;
import com.priravik.priravik.di.modules.FragmentModule;
import com.priravik.priravik.di.modules.LoginActivityModule;
import com.priravik.priravik.di.modules.MainActivityV2Module;
import com.priravik.priravik.di.modules.MeetPointActivityModule;
import com.priravik.priravik.di.modules.MenuFragmentModule;
import com.priravik.priravik.di.modules.NetworkModule;
import com.priravik.priravik.di.modules.PaymentsActivityModule;
import com.priravik.priravik.di.modules.ProfileViewFactory;
import com.priravik.priravik.di.modules.ProfilePresenterFactory;
import com.priravik.priravik.di.modules.ProvideWebSocketServiceFactory;
import com.priravik.priravik.di.modules.ProvideMemoryCacheFactory;
import com.priravik.priravik.di.modules.ProvidePriravikApplicationFactory;
import com.priravik.priravik.di.modules.ProvidePrefsFactory;
import com.priravik.priravik.di.modules.ProvideCitiesViewFactory;
import com.priravik.priravik.di.modules.ProvideCitiesPresenterFactory;
import com.priravik.priravik.di.modules.ProvideTripsRepositoryFactory;
import com.priravik.priravik.di.modules.ProvideFavoriteViewFactory;
import com.priravik.priravik.di.modules.ProvideFavoritePresenterFactory;
import com.priravik.priravik.di.modules.ProvideOrderRepositoryFactory;
import com.priravik.priravik.di.modules.ProvideOrderInteractorFactory;
import com.priravik.priravik.di.modules.ProvideTripsInteractorFactory;
import com.priravik.priravik.di.modules.ProvidePictureCacheFactory;
import com.priravik.priravik.di.modules.ProvideNavigateInteractorFactory;
import com.priravik.priravik.di.modules.ProvideNotificationCenterFactory;
import com.priravik.priravik.di.modules.ProvidePaymentsInteractorFactory;
import com.priravik.priravik.di.modules.ProvideConnectivityObserverFactory;
import com.priravik.priravik.di.modules.ProvideWebSocketInteractorFactory;
import com.priravik.priravik.di.modules.ProvideSettingsInteractorFactory;
import com.priravik.priravik.di.modules.ServiceModule;
import com.priravik.priravik.di.modules.TariffsActivityModule;
import com.priravik.priravik.di.modules.TariffsViewFactory;
import com.priravik.priravik.di.modules.TariffsPresenterFactory;
import com.priravik.priravik.di.modules.TicketActivityModule;
import com.priravik.priravik.di.modules.TicketViewFactory;
import com.priravik.priravik.di.modules.TicketPresenterFactory;
import com.priravik.priravik.di.modules.TicketTypesViewFactory;
import com.priravik.priravik.di.modules.TicketTypesModule;
import com.priravik.priravik.di.modules.TicketTypesPresenterFactory;
import com.priravik.priravik.di.modules.TrackingServiceViewFactory;
import com.priravik.priravik.di.modules.TrackingServicePresenterFactory;
import com.priravik.priravik.di.modules.TrackingServiceModule;
import com.priravik.priravik.di.modules.TripsFragmentModule;
import com.priravik.priravik.di.modules.TripsPresenterFactory;
import com.priravik.priravik.di.modules.ViewRideActivityModule;
import com.priravik.priravik.domain.interactor.AnalyticsInteractor;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.CityInteractor;
import com.priravik.priravik.domain.interactor.FavoritesInteractor;
import com.priravik.priravik.domain.interactor.FeedbackInteractor;
import com.priravik.priravik.domain.interactor.NavigateInteractor;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.domain.interactor.SettingsInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.domain.interactor.WebSocketInteractor;
import com.priravik.priravik.feature.about.AboutActivity;
import com.priravik.priravik.feature.analytics.core.IAnalytics;
import com.priravik.priravik.feature.analytics.core.IEventHandler;
import com.priravik.priravik.feature.auth.AuthPresenter;
import com.priravik.priravik.feature.cities.CitiesActivity;
import com.priravik.priravik.feature.cities.CitiesPresenter;
import com.priravik.priravik.feature.feedback.FeedBackActivity;
import com.priravik.priravik.feature.feedback.FeedBackPresenter;
import com.priravik.priravik.feature.login.LoginPresenter;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.feature.main.MainActivityV2Injector;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.feature.main.favorites.FavoritesFragment;
import com.priravik.priravik.feature.main.favorites.FavoritesFragmentInjector;
import com.priravik.priravik.feature.main.favorites.FavoritesPresenter;
import com.priravik.priravik.feature.main.menu.MenuFragment;
import com.priravik.priravik.feature.main.order.OrderFragment;
import com.priravik.priravik.feature.main.trips.TripsFragment;
import com.priravik.priravik.feature.main.trips.TripsPresenter;
import com.priravik.priravik.feature.other.meetpoint.MeetPointActivity;
import com.priravik.priravik.feature.payments.PaymentsActivity;
import com.priravik.priravik.feature.presenter.BaseService;
import com.priravik.priravik.feature.profile.ProfileActivity;
import com.priravik.priravik.feature.profile.ProfilePresenter;
import com.priravik.priravik.feature.tariffs.TariffsPresenter;
import com.priravik.priravik.feature.template.FavoritePresenter;
import com.priravik.priravik.feature.ticket.TicketActivity;
import com.priravik.priravik.feature.ticket.TicketPresenter;
import com.priravik.priravik.feature.tickettypes.TicketTypesFragment;
import com.priravik.priravik.feature.tickettypes.TicketTypesPresenter;
import com.priravik.priravik.job.JobManager;
import com.priravik.priravik.job.JobManagerInjector;
import com.priravik.priravik.job.NetworkJob;
import com.priravik.priravik.job.NetworkJobInjector;
import com.priravik.priravik.prefs2.Prefs;
import com.priravik.priravik.receivers.ConnectivityObserver;
import com.priravik.priravik.receivers.NotificationCancelledBroadcastReceiver;
import com.priravik.priravik.receivers.NotificationCancelledReceiverInjector;
import com.priravik.priravik.receivers.SmsBroadcastReceiver;
import com.priravik.priravik.receivers.SmsBroadcastReceiverInjector;
import com.priravik.priravik.services.PushService;
import com.priravik.priravik.services.PushServiceInjector;
import com.priravik.priravik.services.tracking.TrackingService;
import com.priravik.priravik.services.tracking.TrackingServiceInjector;
import com.priravik.priravik.services.tracking.TrackingServicePresenter;
import com.priravik.priravik.ui.activities.AddAddressActivity;
import com.priravik.priravik.ui.activities.AddOrEditTemplateActivity;
import com.priravik.priravik.ui.activities.AddOrEditTemplateInjector;
import com.priravik.priravik.ui.activities.AddressEditActivity;
import com.priravik.priravik.ui.activities.AddressSearchActivity;
import com.priravik.priravik.ui.activities.BaseActivity;
import com.priravik.priravik.ui.activities.BaseTariffsActivity;
import com.priravik.priravik.ui.activities.ConfirmDriverActivity;
import com.priravik.priravik.ui.activities.LoginActivity;
import com.priravik.priravik.ui.activities.PaymentAccountActivity;
import com.priravik.priravik.ui.activities.PaymentAccountInjector;
import com.priravik.priravik.ui.activities.PreferencesActivity;
import com.priravik.priravik.ui.activities.PreferencesInjector;
import com.priravik.priravik.ui.activities.PromoCodeActivity;
import com.priravik.priravik.ui.activities.PromoCodeInjector;
import com.priravik.priravik.ui.activities.SplashScreen;
import com.priravik.priravik.ui.activities.SplashScreenInjector;
import com.priravik.priravik.ui.activities.ViewRideActivity;
import com.priravik.priravik.ui.activities.ViewRideInjector;
import com.priravik.priravik.ui.adapters.RoutePointAdapter;
import com.priravik.priravik.ui.adapters.RoutePointAdapterInjector;
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;
import com.priravik.priravik.ui.fragments.BaseFragment;
import com.priravik.priravik.ui.fragments.ExtraOptionsPanel;
import com.priravik.priravik.utils.NotificationCenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * The application component, written as Dagger would generate it from ApplicationModule,
 * AnalyticsModule and NetworkModule. The modules scope nothing; the objects the app shares (caches,
 * repositories, interactors, the analytics, the job queue, the client) are held here once each
 * (DoubleCheck), the @PerActivity bindings once per subcomponent.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Read only by initialize, through the local copy app that its lambdas capture.
   */
  private final ApplicationModule applicationModule;

  /**
   * Called directly from every inject that sets an analytics field, so each such inject calls the
   * provide method again with the one IAnalytics; nothing here caches that result.
   */
  private final AnalyticsModule analyticsModule;

  /**
   * Read only by initialize; Builder.build fills it with a default NetworkModule when none was
   * given.
   */
  private final NetworkModule networkModule;

  /**
   * Holds the factory itself without single, so each get asks the module again; the user
   * preferences cache and the params provider read it.
   */
  private Provider<PriravikApplication> applicationProvider;

  private Provider<NotificationCenter> notificationCenterProvider;

  private Provider<ILocalDataSource> localDataSourceProvider;

  /**
   * A single connectivity observer reaches the event handler, the job manager, BaseActivity and
   * BaseService.
   */
  private Provider<ConnectivityObserver> connectivityObserverProvider;

  private Provider<WebSocketService> webSocketServiceProvider;

  private Provider<PictureCache> pictureCacheProvider;

  private Provider<MemoryCache> memoryCacheProvider;

  private Provider<Prefs> prefsProvider;

  private Provider<UserPreferencesCache> userPreferencesCacheProvider;

  /**
   * One interceptor object goes into both the OkHttpClient and the HostManager, since both read
   * this single-wrapped provider.
   */
  private Provider<PingInterceptor> pingInterceptorProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<CommonApi> commonApiProvider;

  private Provider<HostManager> hostManagerProvider;

  private Provider<ParamsProvider> paramsProvider;

  private Provider<PriravikApi> priravikApiProvider;

  /**
   * Not wrapped in single: each get calls provideApi again over the one PriravikApi. The auth data
   * repository, the analytics, feedback, auth, city, favorites and address interactors and the
   * login presenter each receive the result of a separate call.
   */
  private Provider<Api> apiProvider;

  /**
   * Unscoped like apiProvider; only NetworkJob injection reads it, so provideApiService runs once
   * per injected job.
   */
  private Provider<ApiService> apiServiceProvider;

  private Provider<AuthDataRepository> authDataRepositoryProvider;

  private Provider<AnalyticsInteractor> analyticsInteractorProvider;

  private Provider<TripsRepository> tripsRepositoryProvider;

  private Provider<FeedbackInteractor> feedbackInteractorProvider;

  private Provider<SettingsInteractor> settingsInteractorProvider;

  private Provider<AuthInteractor> authInteractorProvider;

  private Provider<NavigateInteractor> navigateInteractorProvider;

  private Provider<CityInteractor> cityInteractorProvider;

  private Provider<FavoritesRepository> favoritesRepositoryProvider;

  private Provider<FavoritesInteractor> favoritesInteractorProvider;

  private Provider<WebSocketInteractor> webSocketInteractorProvider;

  private Provider<TripsInteractor> tripsInteractorProvider;

  /**
   * Held once for the app, so the order interactor and everything that reaches the order through
   * it share one order.
   */
  private Provider<OrderRepository> orderRepositoryProvider;

  private Provider<OrderInteractor> orderInteractorProvider;

  private Provider<AddressInteractor> addressInteractorProvider;

  /**
   * The payments interactor is read by many screens and, on a cold graph, its first get also
   * builds the order interactor it depends on.
   */
  private Provider<PaymentsInteractor> paymentsInteractorProvider;

  private Provider<IEventHandler> eventHandlerProvider;

  private Provider<IAnalytics> analyticsProvider;

  /**
   * Built by the no-argument constructor. The provider never calls inject(JobManager), so the
   * analytics and connectivity fields of the shared JobManager stay unset until someone passes it
   * to that method.
   */
  private Provider<JobManager> jobManagerProvider;

  /**
   * Private: only Builder.build calls it, after the required modules are checked.
   */
  private DaggerAppComponent(
      ApplicationModule applicationModule, AnalyticsModule analyticsModule, NetworkModule networkModule) {
    this.applicationModule = applicationModule;
    this.analyticsModule = analyticsModule;
    this.networkModule = networkModule;
    // Runs after the module fields are set, because initialize copies them into the locals that
    // its lambdas capture.
    initialize();
  }

  public static Builder builder() {
    // Modules are supplied through the returned Builder; build() checks the required ones.
    return new Builder();
  }

  /** One instance for whoever asks: the delegate runs once. */
  private static <T> Provider<T> single(Provider<T> delegate) {
    // DoubleCheck synchronizes the first get, so two threads asking at once still share one
    // instance; a provider that is already a DoubleCheck is returned as it is.
    return DoubleCheck.provider(delegate);
  }

  /**
   * Lambdas here read other provider fields only when they run, but each Factory.create call
   * receives provider objects at once. Any provider passed to a factory must therefore be assigned
   * earlier in this method; moving it below its factory would hand that factory a null.
   */
  private void initialize() {
    final ApplicationModule app = applicationModule;
    final NetworkModule net = networkModule;
    // Used as it is, without single, unlike every other module-backed binding in this method.
    this.applicationProvider = ProvidePriravikApplicationFactory.create(app);
    this.notificationCenterProvider = single(ProvideNotificationCenterFactory.create(app));
    // Lambda form: the module method is first called on the first get, and single keeps that one
    // result.
    this.localDataSourceProvider = single(() -> app.provideILocalDataSource());
    this.connectivityObserverProvider = single(ProvideConnectivityObserverFactory.create(app));
    this.webSocketServiceProvider = single(ProvideWebSocketServiceFactory.create(app));
    this.pictureCacheProvider = single(ProvidePictureCacheFactory.create(app));
    this.memoryCacheProvider = single(ProvideMemoryCacheFactory.create(app));
    this.prefsProvider = single(ProvidePrefsFactory.create(app));
    // Built directly from the application, not through a module method.
    this.userPreferencesCacheProvider = single(() -> new UserPreferencesCache(applicationProvider.get()));
    this.pingInterceptorProvider = single(() -> net.providePingInterceptor());
    // The client and the host manager below both read this single-held interceptor, so they hold
    // one and the same object.
    this.okHttpClientProvider = single(() -> net.provideOkHttpClient(pingInterceptorProvider.get()));
    this.commonApiProvider = single(() -> net.provideCommonApi(okHttpClientProvider.get()));
    // CommonApi is built on the same OkHttpClient that PriravikApi uses, so the host manager's
    // calls and the main API share one client.
    this.hostManagerProvider = single(() -> net.provideHostManager(
        commonApiProvider.get(), pingInterceptorProvider.get(), prefsProvider.get()));
    this.paramsProvider = single(() -> net.provideParamsProvider(applicationProvider.get()));
    this.priravikApiProvider = single(() -> net.providePriravikApi(
        okHttpClientProvider.get(), hostManagerProvider.get(), paramsProvider.get()));
    // Cold-graph trace: a first AuthInteractor get evaluates its arguments left to right. It calls
    // provideApi once for itself, once inside the auth data repository and once inside the
    // feedback interactor. provideApi therefore runs three times for that single get, while
    // PriravikApi is built once.
    this.apiProvider = () -> net.provideApi(priravikApiProvider.get());
    this.apiServiceProvider = () -> net.provideApiService(priravikApiProvider.get());
    this.authDataRepositoryProvider = single(() -> app.provideAuthDataRepository(
        apiProvider.get(), localDataSourceProvider.get(), memoryCacheProvider.get(),
        userPreferencesCacheProvider.get()));
    this.analyticsInteractorProvider = single(() -> app.provideAnalyticsInteractor(apiProvider.get()));
    // Passes localDataSourceProvider itself, which is assigned earlier in this method.
    this.tripsRepositoryProvider = single(ProvideTripsRepositoryFactory.create(app, localDataSourceProvider));
    this.feedbackInteractorProvider = single(() -> app.provideFeedBackInteractor(apiProvider.get()));
    // Captures priravikApiProvider and prefsProvider as objects; both are assigned above.
    this.settingsInteractorProvider =
        single(ProvideSettingsInteractorFactory.create(app, priravikApiProvider, prefsProvider));
    // The widest binding, with eight inputs. Any screen that asks for AuthInteractor on a cold
    // graph also triggers the trips repository, the auth data repository, the feedback interactor
    // and the settings interactor.
    this.authInteractorProvider = single(() -> app.provideAuthInteractor(
        apiProvider.get(), tripsRepositoryProvider.get(), authDataRepositoryProvider.get(),
        webSocketServiceProvider.get(), prefsProvider.get(), pictureCacheProvider.get(),
        feedbackInteractorProvider.get(), settingsInteractorProvider.get()));
    this.navigateInteractorProvider = single(ProvideNavigateInteractorFactory.create(app));
    // Depends on AuthInteractor, so the first get of the city interactor builds AuthInteractor too
    // if it is not built yet.
    this.cityInteractorProvider = single(() -> app.provideCityInteractor(
        authDataRepositoryProvider.get(), authInteractorProvider.get(), apiProvider.get()));
    this.favoritesRepositoryProvider =
        single(() -> app.provideFavoritesRepository(localDataSourceProvider.get()));
    this.favoritesInteractorProvider = single(() -> app.provideFavoritesInteractor(
        apiProvider.get(), favoritesRepositoryProvider.get()));
    // Must stay above the trips interactor line, which passes this provider to a factory.
    this.webSocketInteractorProvider = single(ProvideWebSocketInteractorFactory.create(app));
    // Captures four providers as objects, all assigned above.
    this.tripsInteractorProvider = single(ProvideTripsInteractorFactory.create(app,
        priravikApiProvider, webSocketInteractorProvider, authDataRepositoryProvider,
        tripsRepositoryProvider));
    this.orderRepositoryProvider = single(ProvideOrderRepositoryFactory.create(app));
    // Captures the order repository, trips repository, favorites repository, auth data repository
    // and PriravikApi providers; all are assigned above.
    this.orderInteractorProvider = single(ProvideOrderInteractorFactory.create(app,
        orderRepositoryProvider, tripsRepositoryProvider, favoritesRepositoryProvider,
        authDataRepositoryProvider, priravikApiProvider));
    this.addressInteractorProvider = single(() -> app.provideAddressInteractor(apiProvider.get()));
    // Takes orderInteractorProvider, so this line has to follow the order interactor's assignment.
    this.paymentsInteractorProvider = single(ProvidePaymentsInteractorFactory.create(app,
        priravikApiProvider, orderInteractorProvider, authDataRepositoryProvider));
    // Reads the analyticsModule field rather than a local; the handler takes the connectivity
    // observer, the local data source and the auth data repository.
    this.eventHandlerProvider = single(() -> analyticsModule.provideGlobalAttrHandler(
        connectivityObserverProvider.get(), localDataSourceProvider.get(), authDataRepositoryProvider.get()));
    // Every analytics object that the inject methods hand out is built from this one IAnalytics.
    this.analyticsProvider = single(() -> analyticsModule.provideAnalytics(eventHandlerProvider.get()));
    // A constructor reference serves as the delegate; no module is involved.
    this.jobManagerProvider = single(JobManager::new);
  }

  private IAnalytics analytics() {
    // On the first call this also builds the event handler and, through it, the connectivity
    // observer, local data source and auth data repository.
    return analyticsProvider.get();
  }

  @Override
  public void inject(NetworkJob job) {
    // The job gets a fresh provideApiService result and the shared ParamsProvider as its headers
    // provider.
    NetworkJobInjector.injectApiClient(job, apiServiceProvider.get());
    NetworkJobInjector.injectHeadersProvider(job, paramsProvider.get());
  }

  @Override
  public void inject(NotificationCancelledBroadcastReceiver receiver) {
    // The local data source is set as the receiver's message repository.
    NotificationCancelledReceiverInjector.injectMessageRepository(receiver, localDataSourceProvider.get());
  }

  @Override
  public void inject(ExtraOptionsPanel panel) {
    // Assigned straight to the field instead of through an injector class.
    panel.eopAnalytics = analyticsModule.provideExtraOptionsPanelAnalytics(analytics());
  }

  @Override
  public void inject(RoutePointAdapter adapter) {
    // Only the shared AuthInteractor is set on the adapter.
    RoutePointAdapterInjector.injectAuthInteractor(adapter, authInteractorProvider.get());
  }

  @Override
  public void inject(JobManager jobManager) {
    // Fills the two fields that JobManager::new leaves unset; it is meant for the graph's
    // JobManager instance.
    JobManagerInjector.injectAnalytics(jobManager, analytics());
    JobManagerInjector.injectConnectivity(jobManager, connectivityObserverProvider.get());
  }

  @Override
  public void inject(SmsBroadcastReceiver receiver) {
    // Uses greenrobot's process-wide default bus, not an object from this graph.
    SmsBroadcastReceiverInjector.injectEventBus(receiver, EventBus.getDefault());
  }

  @Override
  public void inject(PushService service) {
    // The service shares the JobManager, notification center, local data source and prefs with
    // every other consumer. Its API service is the PriravikApi itself, not the unscoped ApiService
    // binding.
    PushServiceInjector.injectJobManager(service, jobManagerProvider.get());
    PushServiceInjector.injectNotificationCenter(service, notificationCenterProvider.get());
    PushServiceInjector.injectMessageRepository(service, localDataSourceProvider.get());
    PushServiceInjector.injectApiService(service, priravikApiProvider.get());
    PushServiceInjector.injectPreferences(service, prefsProvider.get());
    PushServiceInjector.injectSettingsInteractor(service, settingsInteractorProvider.get());
  }

  @Override
  public ActivityComponent plus(ActivityModule module) {
    // Each call builds a new subcomponent with its own single-held AuthPresenter; a null module
    // throws NullPointerException before anything is built.
    return new ActivityComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public FragmentComponent plus(FragmentModule module) {
    // Same pattern for fragments: a fresh subcomponent, and so a fresh AuthPresenter, per call.
    return new FragmentComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public LoginActivityComponent plus(LoginActivityModule module) {
    // These plus methods build subcomponents that hold only presenters specific to their module;
    // every other input comes from the outer providers.
    return new LoginActivityComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public AboutActivityComponent plus(AboutActivityModule module) {
    return new AboutActivityComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public ProfileActivityComponent plus(ProfileActivityModule module) {
    return new ProfileActivityComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public PaymentsActivityComponent plus(PaymentsActivityModule module) {
    return new PaymentsActivityComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public CitiesActivityComponent plus(CitiesActivityModule module) {
    return new CitiesActivityComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public TariffsActivityComponent plus(TariffsActivityModule module) {
    return new TariffsActivityComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public MenuFragmentComponent plus(MenuFragmentModule module) {
    return new MenuFragmentComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public TicketActivityComponent plus(TicketActivityModule module) {
    return new TicketActivityComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public MeetPointComponent plus(MeetPointActivityModule module) {
    return new MeetPointComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public ServiceComponent plus(ServiceModule module) {
    return new ServiceComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public BottomSheetComponent plus(BottomSheetModule module) {
    return new BottomSheetComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public MainActivityV2Component plusMainActivityComponent(MainActivityV2Module module) {
    return new MainActivityV2ComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public FavoritesFragmentComponent plus(FavoritesFragmentModule module) {
    return new FavoritesFragmentComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public FavoriteActivityComponent plus(FavoriteActivityModule module) {
    return new FavoriteActivityComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public TripsFragmentComponent plus(TripsFragmentModule module) {
    return new TripsFragmentComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public ViewRideActivityComponent plus(ViewRideActivityModule module) {
    return new ViewRideActivityComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public FeedBackActivityComponent plus(FeedBackActivityModule module) {
    return new FeedBackActivityComponentImpl(Preconditions.checkNotNull(module));
  }

  @Override
  public OrderFragmentComponent plusOrderFragmentComponent(FragmentModule module) {
    Preconditions.checkNotNull(module);
    // The returned component reads only the outer order, payments and trips interactors, so every
    // fragment it injects shares them with the rest of the app.
    return new OrderFragmentComponentImpl();
  }

  /**
   * Collects the modules; each setter rejects null when it is called, not at build.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private AnalyticsModule analyticsModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException naming the module class when the application or analytics
      // module was never set.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      Preconditions.checkBuilderRequirement(analyticsModule, AnalyticsModule.class);
      // Only the network module has a default, built with its no-argument constructor.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerAppComponent(applicationModule, analyticsModule, networkModule);
    }
  }

  /**
   * The AuthPresenter is single-held per subcomponent instance: activities injected through one
   * ActivityComponent share a presenter, and a new plus call gives a new one.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private final Provider<AuthPresenter> authPresenterProvider;

    private ActivityComponentImpl(ActivityModule module) {
      // provideAuthView is called inside the lambda, so the view is taken from the module only on
      // the first get.
      this.authPresenterProvider = single(() -> module.provideAuthPresenter(authInteractorProvider.get(),
          tripsInteractorProvider.get(), orderInteractorProvider.get(), cityInteractorProvider.get(),
          navigateInteractorProvider.get(), paymentsInteractorProvider.get(), addressInteractorProvider.get(),
          module.provideAuthView()));
    }

    @Override
    public void inject(BaseActivity activity) {
      // These BaseActivity fields are written from another package, so they have to stay public.
      // Only the presenter is per subcomponent; the other six are app-wide instances.
      activity.authPresenter = authPresenterProvider.get();
      activity.jobManager = jobManagerProvider.get();
      activity.networkState = connectivityObserverProvider.get();
      activity.pictureCache = pictureCacheProvider.get();
      activity.hostsManager = hostManagerProvider.get();
      activity.appState = authDataRepositoryProvider.get();
      activity.tripStore = tripsRepositoryProvider.get();
    }

    @Override
    public void inject(PromoCodeActivity activity) {
      // Subclass overloads set only their own fields, so a PromoCodeActivity needs
      // inject(BaseActivity) as well to get the presenter and shared objects.
      PromoCodeInjector.injectAnalytics(activity, analyticsModule.providePromoCodeActivityAnalytics(analytics()));
    }

    @Override
    public void inject(PreferencesActivity activity) {
      PreferencesInjector.injectAnalytics(activity, analyticsModule.providePreferencesActivityAnalytics(analytics()));
    }

    @Override
    public void inject(PaymentAccountActivity activity) {
      // On a cold graph, the shared payments interactor also builds the order interactor it
      // depends on.
      PaymentAccountInjector.injectPaymentsInteractor(activity, paymentsInteractorProvider.get());
      PaymentAccountInjector.injectAnalytics(activity, analyticsModule.provideReplenishAccountAnalytics(analytics()));
    }

    @Override
    public void inject(AddressEditActivity activity) {
      activity.analytics = analyticsModule.provideAddressEditAnalytics(analytics());
    }

    @Override
    public void inject(SplashScreen activity) {
      SplashScreenInjector.injectAnalytics(activity, analyticsModule.provideSplashScreenAnalytics(analytics()));
    }

    @Override
    public void inject(AddressSearchActivity activity) {
      activity.analytics = analyticsModule.provideAddressSearchActivityAnalytics(analytics());
    }

    @Override
    public void inject(ConfirmDriverActivity activity) {
      // The interactor and the analytics object are the only fields set for this activity.
      activity.tripsInteractor = tripsInteractorProvider.get();
      activity.analytics = analyticsModule.provideConfirmDriverAnalytics(analytics());
    }
  }

  private final class FragmentComponentImpl implements FragmentComponent {
    private final Provider<AuthPresenter> authPresenterProvider;

    private FragmentComponentImpl(FragmentModule module) {
      // Built the same way as the activity component's presenter, but with the fragment module's
      // view.
      this.authPresenterProvider = single(() -> module.provideAuthPresenter(authInteractorProvider.get(),
          tripsInteractorProvider.get(), orderInteractorProvider.get(), cityInteractorProvider.get(),
          navigateInteractorProvider.get(), paymentsInteractorProvider.get(), addressInteractorProvider.get(),
          module.provideAuthView()));
    }

    @Override
    public void inject(BaseFragment fragment) {
      // Fragments get only the presenter here; unlike BaseActivity, they receive no shared app
      // objects.
      fragment.authPresenter = authPresenterProvider.get();
    }
  }

  private final class OrderFragmentComponentImpl implements OrderFragmentComponent {
    @Override
    public void inject(OrderFragment fragment) {
      // All three are app-wide, so the order fragment and the main presenter work on the same
      // order interactor.
      fragment.orderInteractor = orderInteractorProvider.get();
      fragment.paymentsInteractor = paymentsInteractorProvider.get();
      fragment.tripsInteractor = tripsInteractorProvider.get();
    }
  }

  private final class ServiceComponentImpl implements ServiceComponent {
    private final Provider<AuthPresenter> authPresenterProvider;

    private ServiceComponentImpl(ServiceModule module) {
      // Uses the factory directly with no single wrapper, unlike the activity and fragment
      // components.
      this.authPresenterProvider = AuthPresenterFactory.create(module, authInteractorProvider,
          tripsInteractorProvider, orderInteractorProvider, cityInteractorProvider, navigateInteractorProvider,
          paymentsInteractorProvider, addressInteractorProvider, AuthViewFactory.create(module));
    }

    @Override
    public TrackingServiceComponent plus(TrackingServiceModule module) {
      // The tracking service component is opened from a service component, not from the app
      // component.
      return new TrackingServiceComponentImpl(Preconditions.checkNotNull(module));
    }

    @Override
    public void inject(BaseService service) {
      // Of the six fields, all but the presenter are shared app-wide.
      service.authPresenter = authPresenterProvider.get();
      service.jobManager = jobManagerProvider.get();
      service.tripsRepository = tripsRepositoryProvider.get();
      service.notificationHelper = notificationCenterProvider.get();
      service.connectivityObserver = connectivityObserverProvider.get();
      service.imageCache = pictureCacheProvider.get();
    }
  }

  private final class TrackingServiceComponentImpl implements TrackingServiceComponent {
    private final Provider<TrackingServicePresenter> presenterProvider;

    private TrackingServiceComponentImpl(TrackingServiceModule module) {
      // The factory is again used without single; the view comes from TrackingServiceViewFactory
      // over the same module.
      this.presenterProvider = TrackingServicePresenterFactory.create(module, authInteractorProvider, tripsInteractorProvider,
          navigateInteractorProvider, paymentsInteractorProvider, TrackingServiceViewFactory.create(module));
    }

    @Override
    public void inject(TrackingService service) {
      TrackingServiceInjector.injectPresenter(service, presenterProvider.get());
      TrackingServiceInjector.injectAnalytics(service, analyticsModule.provideTrackingServiceAnalytics(analytics()));
    }
  }

  private final class BottomSheetComponentImpl implements BottomSheetComponent {
    private BottomSheetComponentImpl(BottomSheetModule module) {
    }

    @Override
    public TicketTypesComponent plus(TicketTypesModule module) {
      // Ticket types components are opened from a bottom-sheet component.
      return new TicketTypesComponentImpl(Preconditions.checkNotNull(module));
    }

    @Override
    public void inject(BaseBottomSheetDialogFragment fragment) {
    }
  }

  private final class TicketTypesComponentImpl implements TicketTypesComponent {
    private final Provider<TicketTypesPresenter> presenterProvider;

    private TicketTypesComponentImpl(TicketTypesModule module) {
      // The presenter needs only the feedback interactor and the module's view.
      this.presenterProvider = TicketTypesPresenterFactory.create(module, feedbackInteractorProvider,
          TicketTypesViewFactory.create(module));
    }

    @Override
    public void inject(TicketTypesFragment fragment) {
      fragment.ticketTypesPresenter = presenterProvider.get();
    }
  }

  private final class LoginActivityComponentImpl implements LoginActivityComponent {
    private final Provider<LoginPresenter> loginPresenterProvider;

    private LoginActivityComponentImpl(LoginActivityModule module) {
      // Single per login subcomponent; the login view is taken from the module on the first get.
      this.loginPresenterProvider = single(() -> module.provideLoginPresenter(
          apiProvider.get(), authInteractorProvider.get(), module.provideLoginView()));
    }

    @Override
    public void inject(LoginActivity activity) {
      activity.loginPresenter = loginPresenterProvider.get();
      activity.loginActivityAnalytics = analyticsModule.provideLoginActivityAnalytics(analytics());
    }
  }

  private final class AboutActivityComponentImpl implements AboutActivityComponent {
    /**
     * Keeps the module because the presenter is built inside inject, once per call.
     */
    private final AboutActivityModule module;

    private AboutActivityComponentImpl(AboutActivityModule module) {
      this.module = module;
    }

    @Override
    public void inject(AboutActivity activity) {
      // Each inject calls provideAboutPresenter again, over the shared AuthInteractor.
      activity.aboutPresenter = module.provideAboutPresenter(authInteractorProvider.get());
    }
  }

  private final class ProfileActivityComponentImpl implements ProfileActivityComponent {
    private final Provider<ProfilePresenter> presenterProvider;

    private ProfileActivityComponentImpl(ProfileActivityModule module) {
      // The profile repository factory wraps the auth data repository provider and is passed, not
      // yet evaluated, into the presenter factory.
      this.presenterProvider = ProfilePresenterFactory.create(module,
          ProfileRepositoryFactory.create(module, authDataRepositoryProvider), authInteractorProvider,
          orderInteractorProvider, ProfileViewFactory.create(module));
    }

    @Override
    public void inject(ProfileActivity activity) {
      activity.profilePresenter = presenterProvider.get();
    }
  }

  private final class PaymentsActivityComponentImpl implements PaymentsActivityComponent {
    private final PaymentsActivityModule module;

    private PaymentsActivityComponentImpl(PaymentsActivityModule module) {
      this.module = module;
    }

    @Override
    public void inject(PaymentsActivity activity) {
      // Each inject call takes both the presenter and its view from the module.
      activity.paymentsPresenter =
          module.providePaymentsPresenter(paymentsInteractorProvider.get(), module.providePaymentsView());
    }
  }

  private final class CitiesActivityComponentImpl implements CitiesActivityComponent {
    private final Provider<CitiesPresenter> presenterProvider;

    private CitiesActivityComponentImpl(CitiesActivityModule module) {
      // Calls DoubleCheck.provider directly, which has the same effect as single: one
      // CitiesPresenter per subcomponent.
      this.presenterProvider = DoubleCheck.provider(ProvideCitiesPresenterFactory.create(module,
          cityInteractorProvider, ProvideCitiesViewFactory.create(module)));
    }

    @Override
    public void inject(CitiesActivity activity) {
      activity.citiesPresenter = presenterProvider.get();
      activity.citiesAnalytics = analyticsModule.provideCitiesAnalytics(analytics());
    }
  }

  private final class TariffsActivityComponentImpl implements TariffsActivityComponent {
    private final Provider<TariffsPresenter> presenterProvider;

    private TariffsActivityComponentImpl(TariffsActivityModule module) {
      // The tariffs presenter reads the auth data repository; no interactor is involved.
      this.presenterProvider =
          TariffsPresenterFactory.create(module, authDataRepositoryProvider, TariffsViewFactory.create(module));
    }

    @Override
    public void inject(BaseTariffsActivity activity) {
      // Takes BaseTariffsActivity, so any subclass can be passed.
      activity.tariffsPresenter = presenterProvider.get();
    }
  }

  private final class MenuFragmentComponentImpl implements MenuFragmentComponent {
    private final MenuFragmentModule module;

    private MenuFragmentComponentImpl(MenuFragmentModule module) {
      this.module = module;
    }

    @Override
    public void inject(MenuFragment fragment) {
      // Builds a new presenter per inject, sharing AuthInteractor and the app-wide MemoryCache.
      fragment.menuPresenter = module.provideMenuPresenter(
          authInteractorProvider.get(), memoryCacheProvider.get(), module.provideMenuView());
    }
  }

  private final class TicketActivityComponentImpl implements TicketActivityComponent {
    private final Provider<TicketPresenter> presenterProvider;

    private TicketActivityComponentImpl(TicketActivityModule module) {
      // Besides interactors, the ticket presenter gets the PriravikApi provider directly.
      this.presenterProvider = TicketPresenterFactory.create(module, priravikApiProvider,
          authInteractorProvider, tripsInteractorProvider, TicketViewFactory.create(module));
    }

    @Override
    public void inject(TicketActivity activity) {
      activity.ticketPresenter = presenterProvider.get();
    }
  }

  private final class MeetPointComponentImpl implements MeetPointComponent {
    private final MeetPointActivityModule module;

    private MeetPointComponentImpl(MeetPointActivityModule module) {
      this.module = module;
    }

    @Override
    public void inject(MeetPointActivity activity) {
      // Built per inject from the shared address interactor and the module's view.
      activity.meetPointPresenter =
          module.provideMeetPointPresenter(addressInteractorProvider.get(), module.provideMeetPointView());
    }
  }

  private final class MainActivityV2ComponentImpl implements MainActivityV2Component {
    private final MainActivityV2Module module;

    private MainActivityV2ComponentImpl(MainActivityV2Module module) {
      this.module = module;
    }

    @Override
    public void inject(MainActivityV2 activity) {
      // Built per inject from seven app-wide interactors; this is the only place in the graph that
      // reads AnalyticsInteractor.
      MainActivityV2Injector.injectMainPresenter(activity, module.provideMainPresenter(
          authInteractorProvider.get(), analyticsInteractorProvider.get(), orderInteractorProvider.get(),
          cityInteractorProvider.get(), tripsInteractorProvider.get(), navigateInteractorProvider.get(),
          paymentsInteractorProvider.get()));
      MainActivityV2Injector.injectMainActivityAnalytics(activity, analyticsModule.provideMainActivityAnalytics(analytics()));
    }
  }

  private final class FavoritesFragmentComponentImpl implements FavoritesFragmentComponent {
    private final Provider<FavoritesPresenter> presenterProvider;

    private FavoritesFragmentComponentImpl(FavoritesFragmentModule module) {
      // Single per subcomponent; the view is taken from the module on the first get.
      this.presenterProvider = single(() -> module.provideFavoritesPresenter(favoritesInteractorProvider.get(),
          authInteractorProvider.get(), orderInteractorProvider.get(), module.provideFavoritesView()));
    }

    @Override
    public void inject(FavoritesFragment fragment) {
      FavoritesFragmentInjector.injectFavoritesPresenter(fragment, presenterProvider.get());
      FavoritesFragmentInjector.injectFavoritesAnalytics(fragment, analyticsModule.provideFavoritesAnalytics(analytics()));
    }
  }

  private final class FavoriteActivityComponentImpl implements FavoriteActivityComponent {
    private final Provider<FavoritePresenter> presenterProvider;

    private FavoriteActivityComponentImpl(FavoriteActivityModule module) {
      // One presenter per subcomponent, handed to both AddAddressActivity and
      // AddOrEditTemplateActivity when both are injected through the same component.
      this.presenterProvider = DoubleCheck.provider(ProvideFavoritePresenterFactory.create(module,
          favoritesRepositoryProvider, paymentsInteractorProvider, ProvideFavoriteViewFactory.create(module)));
    }

    @Override
    public void inject(AddAddressActivity activity) {
      // This activity gets the presenter and analytics, but no payments interactor.
      activity.templateLoader = presenterProvider.get();
      activity.analytics = analyticsModule.provideTemplateEditorAnalytics(analytics());
    }

    @Override
    public void inject(AddOrEditTemplateActivity activity) {
      AddOrEditTemplateInjector.injectTemplateLoader(activity, presenterProvider.get());
      AddOrEditTemplateInjector.injectAnalytics(activity, analyticsModule.provideTemplateEditorAnalytics(analytics()));
      // Only the template editor also receives the payments interactor.
      activity.paymentsInteractor = paymentsInteractorProvider.get();
    }
  }

  private final class TripsFragmentComponentImpl implements TripsFragmentComponent {
    private final Provider<TripsPresenter> presenterProvider;

    private TripsFragmentComponentImpl(TripsFragmentModule module) {
      // module::provideTripsView serves as the view provider, so the module method runs whenever
      // the factory asks for the view.
      this.presenterProvider = TripsPresenterFactory.create(module, authInteractorProvider,
          tripsInteractorProvider, paymentsInteractorProvider, orderInteractorProvider, module::provideTripsView);
    }

    @Override
    public void inject(TripsFragment fragment) {
      fragment.tripsPresenter = presenterProvider.get();
      fragment.tripsAnalytics = analyticsModule.provideTripsAnalytics(analytics());
    }
  }

  private final class ViewRideActivityComponentImpl implements ViewRideActivityComponent {
    private final ViewRideActivityModule module;

    private ViewRideActivityComponentImpl(ViewRideActivityModule module) {
      this.module = module;
    }

    @Override
    public void inject(ViewRideActivity activity) {
      // Built on every inject; among the presenters in this graph, only this one receives the
      // WebSocketService.
      ViewRideInjector.injectTripPresenter(activity, module.provideTripPresenter(tripsInteractorProvider.get(),
          navigateInteractorProvider.get(), webSocketServiceProvider.get(), authInteractorProvider.get(),
          feedbackInteractorProvider.get(), module.provideTripView()));
      ViewRideInjector.injectAnalytics(activity, analyticsModule.provideTripAnalytics(analytics()));
    }
  }

  private final class FeedBackActivityComponentImpl implements FeedBackActivityComponent {
    private final Provider<FeedBackPresenter> presenterProvider;

    private FeedBackActivityComponentImpl(FeedBackActivityModule module) {
      // Single per subcomponent, built from the feedback interactor and the module's view.
      this.presenterProvider = single(() -> module.provideFeedBackPresenter(
          feedbackInteractorProvider.get(), module.provideFeedBackView()));
    }

    @Override
    public void inject(FeedBackActivity activity) {
      activity.feedBackPresenter = presenterProvider.get();
    }
  }
}
