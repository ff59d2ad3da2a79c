/*
 * Lets the user pick an address for one route point, either by typing or speaking a query or by
 * moving an osmdroid map whose centre is looked up as an address. Every kind of input ends in
 * requestAddresses. That method queues a background job tagged get_addresses, get_voice_addresses
 * or get_map_addresses. Results come back as EventBus events on the main thread, where they are
 * filtered against the neighbour addresses and then listed, used directly or shown in the bottom
 * panel. State such as loading, mapMoving, lastMapCenter and the chosen-place trio is shared
 * between the input handlers and the result handlers. A picked address is returned through
 * setResult, by starting MainActivityV2, or after editing in AddressEditActivity.
 */
package com.priravik.priravik.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.idrive.android.R;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.events.AddressesErrorEvent;
import com.priravik.priravik.events.AddressesEvent;
import com.priravik.priravik.events.GetNearDriversErrorEvent;
import com.priravik.priravik.events.GetNearDriversEvent;
import com.priravik.priravik.feature.analytics.AddressSearchActivityAnalytics;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.job.JobState;
import com.priravik.priravik.job.GetAddressesByLocationJob;
import com.priravik.priravik.job.NearDriversRequest;
import com.priravik.priravik.job.GetAddressesJob;
import com.priravik.priravik.struct.City;
import com.priravik.priravik.struct.LoginResponse;
import com.priravik.priravik.models.MapAddress;
import com.priravik.priravik.struct.RoutePointResponse;
import com.priravik.priravik.ui.adapters.AddressSearchAdapter;
import com.priravik.priravik.ui.helpers.ItemSpacingDecoration;
import com.priravik.priravik.ui.helpers.PriravikTileSource;
import com.priravik.priravik.ui.widgets.InconsistencyFreeLinearLayoutManager;
import com.priravik.priravik.ui.widgets.MapView;
import com.priravik.priravik.ui.widgets.TokenEditText;
import com.priravik.priravik.ui.widgets.popup.HintPopup;
import com.priravik.priravik.prefs.AppConfig;
import com.priravik.priravik.prefs.AppUtils;
import com.priravik.priravik.prefs.MarkerAnimator;
import com.priravik.priravik.prefs.Navigator;
import com.priravik.priravik.utils.animation.AnimationBuilder;
import com.priravik.priravik.utils.animation.AnimationQueue;
import com.priravik.priravik.utils.animation.MarkerLinearAnimation;
import com.priravik.priravik.utils.animation.MarkerRotateAnimation;
import com.priravik.priravik.prefs.LanguageManager;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.events.MapAdapter;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

import ru.priravik.tools.MainThreadRunner;
import ru.priravik.tools.SimpleTextWatcher;
import ru.priravik.tools.ViewUtils;
import ru.priravik.tools.location.LocationListener;
import ru.priravik.tools.location.LocationProvider;
import ru.priravik.tools.location.events.LocationEvent;

/**
 * Receives list taps through the adapter callback and location fixes through LocationListener. The
 * map itself is built only in onStart or in the permission callback, once storage permission is
 * granted.
 */
public class AddressSearchActivity extends BaseActivity implements AddressSearchAdapter.OnAddressClickListener, LocationListener {

    //region Constants

    protected static final int PERMISSIONS_REQUEST_ENABLE_MAP = 101;
    /**
     * Storage-permission request code. Granting this permission is what lets the map be created.
     */
    protected static final int PERMISSIONS_REQUEST_ENABLE_MAP_AND_WRITE_STORAGE = 102;
    /**
     * Matched in onActivityResult to pick up speech recognizer results.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 103;

    /**
     * Used both as the launching intent extra and as the saved-state key, so the flag survives
     * recreation.
     */
    private static final String NEED_SHOW_NEAR_DRIVERS_KEY = "need_show_near_drivers";

    //endregion

    //region Fields

    private Boolean addressesVisible;
    /**
     * The address currently shown in the bottom panel. useAddress replaces it, and the confirm
     * button submits it again.
     */
    private RoutePointResponse previousAddress;
    /**
     * Any result matching a neighbour address via isSameAs is dropped before display. addresses
     * holds the current results and is the list handed to the adapter.
     */
    private ArrayList<RoutePointResponse> neighbourAddresses, addresses = new ArrayList<>();
    /**
     * 0 is treated as departure and 1 as destination, and other values as an added point (see
     * showAddress). -1 is used when the extra is absent.
     */
    private int pointType;
    private String screenTitle;

    /**
     * Place (city) the search is scoped to; passed to search jobs and the adapter. A null id falls
     * back to the user's own city.
     */
    private String chosenPlaceName, chosenPlaceDescription;
    private Integer chosenPlaceId;

    /**
     * Marker for the device position. It is created disabled at (0,0) and enabled on the first
     * fix.
     */
    private Marker myLocationOverlay;

    private MapView mapView;
    private ImageView markerView;

    /**
     * True from a request until its result or error arrives. onSearchTextChanged also uses it to
     * debounce typing.
     */
    private boolean loading;
    /**
     * When true, the result is delivered by starting MainActivityV2 rather than by setResult, and
     * back also opens that activity.
     */
    private boolean openFirstAddress;
    /**
     * mainHandler debounces map-centre requests by 150 ms, pollHandler runs a 5 s watchdog, and
     * driversHandler times near-driver polling. All three are cleared in onDestroy.
     */
    private Handler mainHandler, pollHandler, driversHandler;
    /**
     * mapMoving spans a drag from start to finish, and results that arrive meanwhile are
     * discarded. mapTouchedByUser marks a tap so the finish callback does not send a second
     * request.
     */
    private boolean mapMoving, mapTouchedByUser;
    /**
     * Point of the latest map request. It is compared with result points to detect stale answers
     * and restored as the map centre.
     */
    private GeoPoint lastMapCenter;

    private AddressSearchAdapter addressAdapter;

    private ViewGroup bottomPanel;
    private TextView addressTitleView, addressPointView, addressSubtitleView;
    private TokenEditText searchBar;

    private PopupWindow hintPopup;
    private RecyclerView addressesList;
    private LinearLayout tokenContainer;
    private ViewGroup addressSearchPanel;
    private ViewGroup addressesPanel;
    private LinearLayout enableMapPanel;
    private Button enableMapButton;
    private FrameLayout mapContainer, mapPanel;
    private View pbSearching;
    private ImageButton btnVoiceSearch;
    /**
     * Near-driver positions last received; their markers are kept in mapOverlays, keyed by id.
     */
    private List<MapAddress> mapAddresses = new ArrayList<>();

    private MarkerAnimator markerAnimator;
    private AnimationQueue animationQueue;

    private View zoomControls;
    private ImageButton zoomInButton, zoomOutButton, myLocationButton;
    private FloatingActionButton selectAddressButton;

    private boolean showNearDrivers;
    /**
     * Markers currently on the map, by MapAddress id. Only addresses whose minZoom is at or below
     * zoomLevel get a marker.
     */
    private Map<Long, Marker> mapOverlays = new HashMap<>();

    /**
     * Once true, moveMap and moveToMyLocation leave the zoom alone. Any zoom event sets it.
     */
    private boolean zoomedByUser;
    /**
     * Current zoom: default 17, restored from saved state, and truncated to whole levels by the
     * zoom listener.
     */
    private double zoomLevel = 17.0;

    public AddressSearchActivityAnalytics analytics;
    //endregion

    //region Binding view

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        // component may be null; in that case analytics and the other injected fields stay unset.
        if (component != null) component.inject(this);
    }

    //endregion

    //region OnCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);

        analytics.onScreenOpened();

        // A fresh launch reads the intent extras. A recreation reads the keys written in
        // onSaveInstanceState, plus the result list, list visibility, map centre, chosen place and
        // zoom state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            openFirstAddress = intent.getBooleanExtra("address_search_open_first", false);
            pointType = intent.getIntExtra("point", -1);
            screenTitle = intent.getStringExtra("title");
            previousAddress = intent.getParcelableExtra("previous_address");
            neighbourAddresses = intent.getParcelableArrayListExtra("neighbour_addresses");
            showNearDrivers = intent.getBooleanExtra(NEED_SHOW_NEAR_DRIVERS_KEY, false);
        } else {
            openFirstAddress = savedInstanceState.getBoolean("address_search_open_first", false);
            pointType = savedInstanceState.getInt("point", -1);
            screenTitle = savedInstanceState.getString("title");
            previousAddress = savedInstanceState.getParcelable("previous_address");
            addresses = savedInstanceState.getParcelableArrayList("addresses");
            addressesVisible = savedInstanceState.getBoolean("addresses_list_visible");
            neighbourAddresses = savedInstanceState.getParcelableArrayList("neighbour_addresses");
            lastMapCenter = savedInstanceState.getParcelable("latlng_prev");

            // -1 stands for a null chosenPlaceId, matching how it is written in
            // onSaveInstanceState.
            int placeId = savedInstanceState.getInt("CHOSEN_PLACE_ID", -1);
            chosenPlaceId = placeId == -1 ? null : placeId;
            chosenPlaceName = savedInstanceState.getString("CHOSEN_PLACE_NAME");
            chosenPlaceDescription = savedInstanceState.getString("CHOSEN_PLACE_DESCRIPTION");

            zoomLevel = savedInstanceState.getDouble("current_zoom_level", 17.0);
            zoomedByUser = savedInstanceState.getBoolean("was_zoomed", false);
            showNearDrivers = savedInstanceState.getBoolean(NEED_SHOW_NEAR_DRIVERS_KEY, false);
        }

        // A previous address with a placeId and a placeType of null or 1 overrides any restored
        // chosen place with its own place.
        if (previousAddress != null && previousAddress.placeId != null
                && (previousAddress.placeType == null || previousAddress.placeType == 1)) {
            chosenPlaceId = previousAddress.placeId;
            chosenPlaceName = previousAddress.placeName;
            chosenPlaceDescription = previousAddress.placeDescription;
        }

        // A chosen place equal to the user's city is dropped, so no token is shown and searches
        // use the user's city. Example: user city 5 and previous placeId 5 give a null
        // chosenPlaceId.
        if (chosenPlaceId != null && chosenPlaceId.equals(appState.getUser().getCityId())) {
            chosenPlaceId = null;
            chosenPlaceName = null;
            chosenPlaceDescription = null;
        }

        // Has to run after the chosen place is settled, because initViews builds the adapter with
        // that place's id.
        initViews();

        mainHandler = new Handler(Looper.getMainLooper());
        pollHandler = new Handler(Looper.getMainLooper());
        // Every 5 s, while the search panel is hidden and the map is still, the watchdog asks the
        // job manager about get_map_addresses. UNKNOWN brings the search panel back and stops the
        // marker pulse; any other state keeps the marker pulsing.
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mapView != null && addressSearchPanel != null && addressSearchPanel.getVisibility() != View.VISIBLE && !mapMoving) {
                    JobState state = jobManager.getJobState("get_map_addresses", sessionToken);
                    if (state == JobState.UNKNOWN) {
                        showSearchPanel();
                        if (markerAnimator != null) markerAnimator.stop();
                    } else {
                        if (markerAnimator != null) markerAnimator.start();
                    }
                }
                // Reposts itself, so the watchdog keeps running until onDestroy removes every
                // pending callback.
                pollHandler.postDelayed(this, 5000);
            }
        }, 5000);

        // The handler that scheduleNearDrivers posts to; it is created here, before any driver
        // poll can start.
        driversHandler = new Handler(Looper.getMainLooper());
    }
    //endregion

    //region OnDestroy
    @Override
    protected void onDestroy() {
        // Stops running marker animations before the markers and the map are torn down.
        if (animationQueue != null) {
            animationQueue.cancel();
            animationQueue.release();
            animationQueue = null;
        }
        // markerAnimator is created in initViews, so it is set by the time onDestroy runs.
        markerAnimator.release();
        markerAnimator = null;
        // Dropping pending callbacks stops the self-reposting watchdog, debounced requests and
        // driver polls from running after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        pollHandler.removeCallbacksAndMessages(null);
        driversHandler.removeCallbacksAndMessages(null);
        if (mapView != null) {
            // Any failure during map teardown is printed, and destroy goes on.
            try {
                mapView.getTileProvider().clearTileCache();
                mapView.removeMapListener(mapListener);
                mapView.onDetach();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Clears the marker map so it no longer holds markers of the detached map.
        if (mapOverlays != null) {
            mapOverlays.clear();
            mapOverlays = null;
        }
        super.onDestroy();
    }

    //endregion

    //region InitView

    @Override
    protected void initViews() {
        super.initViews();

        addressSearchPanel = findViewById(R.id.address_search_panel);
        searchBar = findViewById(R.id.search_bar);
        btnVoiceSearch = findViewById(R.id.btnVoiceSearch);
        pbSearching = findViewById(R.id.pbSearching);

        tokenContainer = findViewById(R.id.token_container);
        // Tapping the chosen-place token re-centres the map on that city when the lookup gives
        // coordinates, and hides the bottom panel.
        tokenContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapView != null) {
                    City city = AppUtils.findCity(chosenPlaceId, appState.getCountries());
                    if (city != null && city.lat != null && city.lon != null) {
                        mapView.getController().animateTo(
                                new GeoPoint(city.lat, city.lon));
                        hideBottomPanel();
                    }
                }
            }
        });

        markerView = findViewById(R.id.marker);
        // Pulses the centre marker while a map request is pending. It is started and stopped by
        // the request, result and watchdog code.
        markerAnimator = new MarkerAnimator(markerView, .85f, 1.3f, 1500);

        // Runs once, after the first layout, and removes itself at once. It pushes the addresses
        // panel down by the search panel's full height.
        addressSearchPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                addressSearchPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.MarginLayoutParams addressSearchParams = (ViewGroup.MarginLayoutParams) addressSearchPanel.getLayoutParams();
                ViewGroup.MarginLayoutParams addressesParams = (ViewGroup.MarginLayoutParams) addressesPanel.getLayoutParams();

                // Height includes both margins. Example: a 56 px panel with 8 px margins adds 72
                // px. The status-bar margin added further down is included too, because it is set
                // before layout.
                int searchPanelHeight = addressSearchParams.topMargin + addressSearchParams.bottomMargin +
                        ViewCompat.getMeasuredHeightAndState(addressSearchPanel);

                // the addresses list starts below the search panel
                addressesParams.topMargin += searchPanelHeight;
                addressesPanel.setLayoutParams(addressesParams);
            }
        });

        bottomPanel = findViewById(R.id.bottom_panel);
        selectAddressButton = bottomPanel.findViewById(R.id.select_address);

        addressTitleView = bottomPanel.findViewById(R.id.address_title);
        addressPointView = bottomPanel.findViewById(R.id.address_point);
        addressSubtitleView = bottomPanel.findViewById(R.id.address_point_subtitle);

        zoomControls = findViewById(R.id.zoom_controls);
        zoomInButton = zoomControls.findViewById(R.id.zoom_in);
        zoomOutButton = zoomControls.findViewById(R.id.zoom_out);
        myLocationButton = zoomControls.findViewById(R.id.location);

        addressesPanel = findViewById(R.id.addresses_panel);
        addressesList = addressesPanel.findViewById(R.id.addresses_list);
        addressesList.addItemDecoration(new ItemSpacingDecoration(this));
        addressesList.setLayoutManager(new InconsistencyFreeLinearLayoutManager(this));
        // The list is scoped to the chosen place, or to the user's city when no place is chosen.
        addressAdapter = new AddressSearchAdapter(this, chosenPlaceId == null ? appState.getUser().getCityId() : chosenPlaceId,
                addresses,
                this);
        addressesList.setAdapter(addressAdapter);

        enableMapPanel = findViewById(R.id.enable_map_panel);
        enableMapButton = enableMapPanel.findViewById(R.id.enable_button);

        TypefaceHelper.applyToViews(new View[]{
                searchBar,

                addressTitleView, addressPointView, addressSubtitleView});

        // The toolbar's up arrow is routed to onBackPressed in onOptionsItemSelected.
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_button);
            actionBar.setHomeActionContentDescription(R.string.back);
        }

        // With a translucent status bar the content draws under it, so the search panel's top
        // margin grows by the status bar height.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            android.view.Window w = getWindow();
            w.setFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                       android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) addressSearchPanel.getLayoutParams();
            params.topMargin += AppUtils.getStatusBarHeight(this);
            addressSearchPanel.setLayoutParams(params);
        }

        // Runs last because the listeners attach to the views found above.
        initListeners();
    }

    /**
     * Called only after mapView has been created and added to mapPanel. It swaps the enable-map
     * panel for the map.
     */
    private void setupMap() {
        ViewUtils.setVisibility(enableMapPanel, View.GONE);
        ViewUtils.setVisibility(mapContainer, View.VISIBLE);

        mapView.setUseDataConnection(true);
        mapView.setDrawingCacheEnabled(false);

        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(false);

        // The tile server from the login config supplies its own zoom range. Without one, the
        // default source allows zoom 2 to 17.
        LoginResponse config = AppConfig.getConfig();
        if (config != null && config.tileServer != null) {
            mapView.setTileSource(new PriravikTileSource(config.tileServer));
            mapView.setMinZoomLevel((double) config.tileServer.minZoom);
            mapView.setMaxZoomLevel((double) config.tileServer.maxZoom);
        } else {
            mapView.setTileSource(new PriravikTileSource());
            mapView.setMinZoomLevel(2.0);
            mapView.setMaxZoomLevel(17.0);
        }

        // Places the map and decides whether the result list opens straight away.
        updateMapState(true);

        mapView.setOnUserInteractionListener(new MapView.UserInteractionListener() {
            @Override
            public void onInteractionStarted() {
                // On drag start: the pending debounced request is dropped, any fling stops, all
                // panels and the keyboard hide, and mapMoving marks the drag.
                if (markerAnimator != null)
                    markerAnimator.stop();
                mainHandler.removeCallbacksAndMessages(null);
                if (mapView != null)
                    mapView.getScroller().forceFinished(true);
                hideKeyboard();
                hideAddresses();
                hideSearchPanel();
                hideBottomPanel();
                mapMoving = true;
                mapTouchedByUser = false;
                analytics.onMapUsed(false);
            }

            // A tap animates to the point and, after 150 ms, requests the tapped point itself. The
            // flag it sets makes onInteractionFinished skip its own centre request.
            @Override
            public void onPointSelected(final IGeoPoint point) {
                mapTouchedByUser = true;
                mapView.getController().animateTo(point);
                mainHandler.removeCallbacksAndMessages(null);
                // Removing earlier callbacks first keeps only the latest delayed request pending.
                mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        requestAddresses(new GeoPoint(point.getLatitude(), point.getLongitude()), false, true, null);
                        if (markerAnimator != null)
                            markerAnimator.start(300);
                    }
                }, 150L);
            }

            @Override
            public void onInteractionFinished() {
                // After a drag that was not a tap, the current centre is requested after 150 ms.
                // mapMoving is cleared in both cases.
                if (mapTouchedByUser) {
                    mapTouchedByUser = false;
                } else {
                    mainHandler.removeCallbacksAndMessages(null);
                    mainHandler.postDelayed(new Runnable() {
                        public void run() {
                            requestAddresses(null, false, true, null);
                            if (markerAnimator != null)
                                markerAnimator.start(300);
                        }
                    }, 150L);
                }
                mapMoving = false;
            }
        });
        mapView.addMapListener(mapListener);

        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.getController().zoomIn();
            }
        });
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.getController().zoomOut();
            }
        });
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the config cache first, then re-centres with animation and requests the
                // address under the device position, if isMapSearchReady allows it.
                AppConfig.getCache().clear();
                if (isMapSearchReady()) {
                    hideAddresses();
                    hideSearchPanel();
                    hideBottomPanel();
                    moveToMyLocation(true, true);
                }
            }
        });

        zoomControls.setVisibility(View.VISIBLE);

        // The location overlay has to exist before moveToLocation positions it.
        initMyLocationOverlay();
        moveToLocation(LocationProvider.getLastLocation());
    }
    /**
     * Decides whether to open the search list and where to centre the map. moveMap is false when
     * storage permission was refused and there is no map.
     */
    private void updateMapState(boolean moveMap) {
        boolean showAddresses = false;

        // A restored visibility flag wins. Otherwise the config flag for departure or other points
        // decides, or the list opens when there is no map. Since && binds tighter than ||, these
        // are three alternatives. Example: pointType 1 with showAddressesForOther true gives true.
        boolean requestAddress = addressesVisible != null ? addressesVisible :
                (pointType == 0 && AppConfig.hasConfig() && AppConfig.getConfig().showAddressesForDeparture ||
                        pointType > 0 && AppConfig.hasConfig() && AppConfig.getConfig().showAddressesForOther
                        || !moveMap);
        if (requestAddress) {
            // Pre-fills the search bar with the previous address label, puts the caret at the end
            // and shows the chosen-place token.
            if (previousAddress != null) {
                Pair<String, String> valuePair = AppUtils.formatPointLabel(previousAddress,
                        appState.getUser().getCityId(), "", false, false, false);
                searchBar.setText(valuePair.first);
                int searchTextLength = TextUtils.isEmpty(valuePair.first) ? 0 : valuePair.first.length();
                searchBar.setSelection(searchTextLength);
                showChosenPlaceToken();
            } else {
                searchBar.setText("");
                clearChosenPlace();
            }
            // With no cached results the search field takes focus and a text search is sent whose
            // results open the list. With cached results the list is shown again.
            if (addresses == null || addresses.size() == 0) {
                searchBar.requestFocus();
                showKeyboard();
                requestAddresses(null, true, true, null);
                showAddresses = true;
            } else {
                showAddresses();
            }
        }

        // Centring priority: restored centre first, then previous address coordinates, then device
        // location.
        if (moveMap && mapView != null) {
            mapView.getController().setZoom(zoomLevel);
            if (lastMapCenter != null) {
                mapView.getController().setCenter(lastMapCenter);
                // The bottom panel shows the previous address only when the list is not being
                // opened.
                if (!requestAddress) {
                    showChosenPlaceToken();
                    showAddress(previousAddress);
                }
            } else if (previousAddress != null) {
                boolean forceAddresses = false;
                // A zero latitude or longitude counts as missing. The map then falls back to the
                // config center at zoom 12 and the text search's results open the list.
                if (previousAddress.lat == null || previousAddress.lat == 0 ||
                        previousAddress.lon == null || previousAddress.lon == 0) {
                    forceAddresses = true;
                    LoginResponse config = AppConfig.getConfig();
                    if (config != null) {
                        moveMap(config.lat, config.lon, 12.0);
                    }
                } else {
                    moveMap(previousAddress.lat, previousAddress.lon, 17.0);
                    if (!requestAddress) {
                        showChosenPlaceToken();
                        showAddress(previousAddress);
                    }
                }

                // With no cached results, a text search is sent using forceAddresses as its
                // autoSelect flag, and the result handler opens the list only when autoSelect is
                // set.
                if (addresses == null || addresses.size() == 0) {
                    requestAddresses(null, true, forceAddresses, null);
                }
            } else {
                // Falls back to the device position. Its address is requested only if the list was
                // not just opened above.
                moveToMyLocation(false, !showAddresses);
            }
        }
    }

    //endregion

    //region SetListeners

    @Override
    protected void initListeners() {

        super.initListeners();

        // Opens the app settings, where the storage permission that enables the map can be
        // granted.
        enableMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openAppSettings(AddressSearchActivity.this);
            }
        });

        // Touching the list hides the keyboard. Returning false lets the list still scroll.
        addressesList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });

        // On gaining focus, cached results reopen the list. With none, a text search starts and
        // the bottom panel hides.
        searchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                analytics.onSearchFocusChanged(hasFocus);
                if (hasFocus) {
                    if (!addresses.isEmpty())
                        showAddressList();
                    else {
                        requestAddresses(null, true, true, null);
                        hideBottomPanel();
                    }
                }
            }
        });

        searchBar.setOnImeBackListener(new TokenEditText.ImeBackListener() {
            @Override
            public void onImeBack() {
                hideKeyboard();
            }
        });
        // The watcher starts debounced searches; the key listener handles delete and enter.
        searchBar.addTextChangedListener(new SearchTextWatcher());
        searchBar.setOnKeyListener(new SearchKeyListener());

        btnVoiceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free-form recognition in the app's locale, with a prompt. A device without a
                // recognizer gets a toast.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                );
                intent.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE,
                        LanguageManager.getInstance().getLocale().toString()
                );
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        getString(R.string.address_voice_hint));
                try {
                    startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(AddressSearchActivity.this,
                            R.string.address_voice_error,
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        selectAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button submits the address shown in the bottom panel.
                onSelectCurrentAddress();
            }
        });
    }

    //endregion

    //region Options menu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow logs analytics and then follows the same path as the back key.
                analytics.onHomeClicked();
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //endregion

    //region On back pressed

    @Override
    public void onBackPressed() {
        // The first back press only closes an open list, then shows the previous address or
        // requests the one under the map centre. Only a back press with the list closed leaves the
        // screen.
        if (hideAddresses()) {
            analytics.onBack(previousAddress, appState.getUser().getCityId(), false);
            hideKeyboard();
            if (previousAddress != null) {
                showAddress(previousAddress);
            } else if (mapView != null) {
                requestAddresses(null, false, true, null);
            }
        } else {
            // Analytics receives the previous address only for the departure point.
            analytics.onBack(pointType == 0 ? previousAddress : null,
                        appState.getUser().getCityId(), true);
            // When the screen was opened as the first step, back goes to the main screen instead
            // of returning to the caller.
            if (openFirstAddress) {
                startActivity(new Intent(AddressSearchActivity.this, MainActivityV2.class));
                finish();

            } else {

                super.onBackPressed();
            }
        }
    }

    //endregion

    private void hideKeyboard() {
        // Hides the keyboard and clears focus so the focus listener and text watcher stop
        // reacting. Errors are printed and logged, not thrown.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
            searchBar.clearFocus();
        } catch (Exception exc) {
            exc.printStackTrace();
            com.crashlytics.android.Crashlytics.log("Ошибка на экране 'Поиск адреса': clearEditTextFocus");
        }
    }

    /**
     * Any earlier hint is dismissed first so at most one shows. The new hint closes itself after 3
     * s.
     */
    private void showHouseNumberHint() {
        dismissHouseNumberHint();
        hintPopup = HintPopup.show(searchBar, getString(R.string.LabelHouseNumber));
        searchBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissHouseNumberHint();
            }
        }, TimeUnit.SECONDS.toMillis(3));

    }

    private void dismissHouseNumberHint() {
        if (hintPopup != null) {
            hintPopup.dismiss();
            hintPopup = null;
        }
    }

    /**
     * Analytics logs the first typed character. Searches start only while the field has focus, so
     * programmatic setText on an unfocused bar does not trigger one.
     */
    private class SearchTextWatcher extends SimpleTextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 1) {
                analytics.onSearchStarted();
            }
            updateSearchIndicators();
            if (searchBar.hasFocus())
                onSearchTextChanged();
        }
    }

    /**
     * Delete on an empty field removes the chosen-place token. Enter hides the keyboard. Returning
     * false passes the key on to the field.
     */
    private class SearchKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && TextUtils.isEmpty(searchBar.getText().toString())
                        && chosenPlaceId != null) {
                    clearChosenPlace();
                }
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    hideSoftInput();
                }
            }
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Location updates are subscribed only when location is enabled and the map search is
        // ready.
        if (AppConfig.isLocationEnabled()) {
            if (isMapSearchReady()) {
                LocationProvider.getInstance(getApplicationContext()).addListener(this);
            }
        }

        // Registering delivers sticky result events that were posted while the screen was stopped.
        eventBus.register(this);

        mapContainer = findViewById(R.id.map_container);
        mapPanel = mapContainer.findViewById(R.id.map_panel);

        // The null check means the map is built once, even across several onStart calls. Without
        // storage permission, the enable panel replaces the map and bottom panel while permission
        // is requested.
        if (mapView == null) {
            if (hasStoragePermission()) {
                mapView = new MapView(mapPanel.getContext());
                mapPanel.addView(mapView);
                setupMap();
            } else {
                requestStoragePermission();
                ViewUtils.setVisibility(enableMapPanel, View.VISIBLE);
                ViewUtils.setVisibility(bottomPanel, View.GONE);
                ViewUtils.setVisibility(mapContainer, View.GONE);
            }
        }
    }

    @Override
    protected void onScreenStop() {
        super.onScreenStop();

        // Paired with the register call in onStart.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the listener added in onStart.
        LocationProvider.getInstance(getApplicationContext()).removeListener(this);
    }

    @Override
    protected void stopLocationUpdates() {
        super.stopLocationUpdates();

        // Besides the base behaviour, stops the shared provider's updates.
        LocationProvider.getInstance(getApplicationContext()).stopUpdates();
    }

    /**
     * The my-location button appears only when there is a fix. The fix is stored app-wide and
     * moves the overlay, but the map is not re-centred.
     */
    @Override
    public void onLocationChanged(Location location) {
        ViewUtils.setVisibility(myLocationButton, location != null ? View.VISIBLE : View.GONE);
        PriravikApplication.setLastLocation(location);
        moveToLocation(location);
    }

    @Override
    public void onLocationEvent(LocationEvent event) {
        switch (event.getType()) {
            case PERMISSION:
                // A permission event hides the my-location button and re-runs the readiness check;
                // its result is not used here.
                ViewUtils.setVisibility(myLocationButton, View.GONE);
                isMapSearchReady();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 5 comes from AddressEditActivity. The edited address gets the chosen
        // place's names and is returned as not manually selected.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    RoutePointResponse address = data.getParcelableExtra("address");
                    fillChosenPlace(address);
                    returnAddress(address, false);
                    break;
            }
        }

        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // The recognizer's candidate phrases, best first.
            ArrayList<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS
            );

            // Only the top recognition result is searched, as text and without auto-select.
            if (results.size() != 0 && results.get(0) != null) {
                analytics.onVoiceSearch();
                requestAddresses(null, true, false, results.get(0));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("address_search_open_first", openFirstAddress);
        outState.putInt("point", pointType);
        outState.putString("title", screenTitle);
        outState.putParcelable("previous_address", previousAddress);
        outState.putParcelableArrayList("addresses", addresses);
        // Stored as a plain flag; onCreate reads it back into addressesVisible.
        outState.putBoolean("addresses_list_visible", addressesPanel.getVisibility() == View.VISIBLE);
        outState.putParcelableArrayList("neighbour_addresses", neighbourAddresses);
        if (mapView != null) {
            // The centre is saved only when a map exists; it becomes lastMapCenter on restore.
            outState.putParcelable("latlng_prev", (GeoPoint) mapView.getMapCenter());
        }
        outState.putInt("CHOSEN_PLACE_ID", chosenPlaceId == null ? -1 : chosenPlaceId);
        outState.putString("CHOSEN_PLACE_NAME", chosenPlaceName);
        outState.putString("CHOSEN_PLACE_DESCRIPTION", chosenPlaceDescription);
        outState.putString("text", searchBar.getText().toString());
        outState.putDouble("current_zoom_level", zoomLevel);
        outState.putBoolean("was_zoomed", zoomedByUser);
        outState.putBoolean(NEED_SHOW_NEAR_DRIVERS_KEY, showNearDrivers);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Refreshes the spinner and mic after the restored text is back in the field.
        updateSearchIndicators();
    }

    /**
     * Created disabled at (0,0) with no info window, so nothing draws until moveToLocation enables
     * it.
     */
    private void initMyLocationOverlay() {
        myLocationOverlay = new Marker(mapView);
        myLocationOverlay.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_my_location));
        myLocationOverlay.setPosition(new GeoPoint(0.0, 0.0));
        myLocationOverlay.setEnabled(false);
        myLocationOverlay.setInfoWindow((org.osmdroid.views.overlay.infowindow.MarkerInfoWindow) null);
        mapView.getOverlayManager().add(myLocationOverlay);
    }

    /**
     * Builds a near-driver marker with the address icon. It is rotated only when the bearing is
     * above -1, so a negative bearing leaves it unrotated.
     */
    private Marker createAddressMarker(MapAddress mapAddress) {
        Marker marker = new Marker(mapView);
        marker.setIcon(ContextCompat.getDrawable(this, mapAddress.getIcon()));
        marker.setPosition(new GeoPoint(mapAddress.getLat(), mapAddress.getLon()));
        if (mapAddress.getBearing() > -1) {
            marker.setRotation((float) mapAddress.getBearing());
        }
        marker.setEnabled(true);
        marker.setInfoWindow((org.osmdroid.views.overlay.infowindow.MarkerInfoWindow) null);
        return marker;
    }

    /**
     * Moves only the location overlay; the map centre is unchanged.
     */
    private void moveToLocation(Location location) {
        if (location == null || mapView == null) return;
        myLocationOverlay.setPosition(new GeoPoint(location.getLatitude(), location.getLongitude()));
        myLocationOverlay.setEnabled(true);
        mapView.invalidate();
    }

    /**
     * Without a fix, the config centre is used as a fallback location. If the user has not zoomed,
     * a real fix sets zoom 17 and marks zoomedByUser, while the fallback sets 12 and leaves the
     * flag false. Example: first no fix gives zoom 12, and a later fix zooms in to 17.
     */
    private void moveToMyLocation(boolean moveToPoint, boolean updateAddresses) {
        Location location = LocationProvider.getLastLocation();
        boolean needAddressUpdate = false;
        if (location == null) {
            LoginResponse config = AppConfig.getConfig();
            if (config != null) {
                needAddressUpdate = true;
                location = new Location("gps");
                location.setLatitude(config.lat);
                location.setLongitude(config.lon);
            }
        }
        if (location == null) return;

        GeoPoint myLocation = new GeoPoint(location.getLatitude(), location.getLongitude());
        if (mapView != null) {
            if (!zoomedByUser) {
                zoomedByUser = !needAddressUpdate;
                mapView.getController().setZoom(zoomLevel = needAddressUpdate
                                ? 12.0
                                : 17.0);
            }
            // Animated panning is used for the button; placement during setup jumps directly.
            if (moveToPoint) {
                mapView.getController().animateTo(myLocation);
            } else {
                mapView.getController().setCenter(myLocation);
            }
        }
        if (updateAddresses) {
            requestAddresses(myLocation, false, true, null);
        }
    }

    /**
     * Zero or null coordinates count as missing and do nothing. The zoom changes only while the
     * user has not zoomed.
     */
    private void moveMap(Double lat, Double lon, Double zoomLevel) {
        if (mapView == null || lat == null || lon == null || lat == 0 || lon == 0) return;

        if (!zoomedByUser) {
            this.zoomLevel = zoomLevel;
            mapView.getController().setZoom(zoomLevel);
        }
        mapView.getController().setCenter(new GeoPoint(lat, lon));
    }

    //region OnAddressClickListener

    @Override
    public void onAddressSelected(RoutePointResponse address, boolean selectedManually) {
        // A null address logs map use and goes through back handling.
        if (address == null) {
            analytics.onMapUsed(selectedManually);
            onBackPressed();
            return;
        }

        RoutePointResponse.AddressKind addressKind = address.getKind();

        // Returned at once when objectId is 0, the address is a village, or isDirectlySelectable
        // finds it complete; that check also copies the chosen place's names onto it.
        if ((address.objectId != null && address.objectId == 0)
                || addressKind == RoutePointResponse.AddressKind.Village
                || isDirectlySelectable(address)) {
            returnAddress(address, selectedManually);
            return;
        } else if (address.placeId != null && address.placeId.equals(appState.getUser().getCityId())) {
            clearChosenPlace();
        } else if (address.placeId != null && !address.placeId.equals(chosenPlaceId)) {
            chosenPlaceId = address.placeId;
            chosenPlaceName = address.placeName;
            chosenPlaceDescription = address.placeDescription;
            showChosenPlaceToken();
        }
        // Pans to the address when it has non-zero coordinates.
        if (mapView != null && address.lat != null && address.lon != null
                && address.lat != 0 && address.lon != 0) {
            mapView.getController().animateTo(new GeoPoint(address.lat, address.lon));
            hideBottomPanel();
        }

        // A city clears the text so the next search runs inside it. With inline house input, a
        // street pre-fills "name, " with the caret at the end, and other kinds are returned.
        // Otherwise AddressEditActivity opens with request code 5.
        if (addressKind == RoutePointResponse.AddressKind.City) {
            searchBar.setText("");
        } else {
            if (AppConfig.isInlineHouseInput()) {
                if (addressKind == RoutePointResponse.AddressKind.Street) {
                    searchBar.setText(address.name + ", ");
                    searchBar.setSelection(searchBar.getText().length());
                    searchBar.requestFocus();
                    showHouseNumberHint();
                    showKeyboard();
                } else {
                    hideKeyboard();
                    returnAddress(address, selectedManually);
                }
            } else {
                Intent intent = new Intent(this, AddressEditActivity.class);
                intent.putExtra("point", pointType);
                intent.putExtra("address", address.copy());
                startActivityForResult(intent, 5);
            }
        }
    }

    /**
     * In stay-on-select mode a manual pick closes the list and shows the address on the map.
     * Otherwise the point type and address go back through setResult, or through MainActivityV2
     * when opened first, and the screen finishes.
     */
    public void returnAddress(RoutePointResponse address, boolean selectedManually) {
        hideKeyboard();

        if (selectedManually) {
            analytics.onAddressChosen(address);
        }

        boolean stay = selectedManually && AppConfig.isStayOnSelect();
        if (stay) {
            hideAddresses();
            useAddress(address);
        } else {
            Intent intent = new Intent();
            intent.putExtra("point", pointType);
            intent.putExtra("address", address);
            if (openFirstAddress) {
                intent.setClass(this, MainActivityV2.class);
                startActivity(intent);
            } else {
                setResult(Activity.RESULT_OK, intent);
            }
            analytics.onAddressReturned();
            finish();
        }
    }

    /**
     * Copies the chosen place's name and description onto the address, each only when non-empty.
     */
    private void fillChosenPlace(RoutePointResponse address) {
        if (!TextUtils.isEmpty(chosenPlaceName)) {
            address.placeName = chosenPlaceName;
        }

        if (!TextUtils.isEmpty(chosenPlaceDescription)) {
            address.placeDescription = chosenPlaceDescription;
        }
    }

    /**
     * For non-departure points, an objectId or a house is enough. For departure without an
     * objectId, a house is needed plus a detail if the config requires one. For departure with an
     * objectId, only the detail rule applies. Example: departure, house "12", detail required but
     * empty gives false.
     */
    private boolean isDirectlySelectable(RoutePointResponse address) {
        boolean result = false;
        if (pointType != 0) {
            if (address.objectId != null || !TextUtils.isEmpty(address.house)) {
                result = true;
            }
        } else if (address.objectId == null) {
            if (!TextUtils.isEmpty(address.house)
                    && (!AppConfig.isDetailRequired() || !TextUtils.isEmpty(address.detail))) {
                result = true;
            }
        } else if (!AppConfig.isDetailRequired() || !TextUtils.isEmpty(address.detail)) {
            result = true;
        }

        // A directly selectable address gets the chosen place's names copied onto it before it is
        // returned.
        if (result) fillChosenPlace(address);

        return result;
    }

    //endregion

    private void showChosenPlaceToken() {
        // Shows the token only with both an id and a name, and not for the user's own city.
        if (chosenPlaceId == null || chosenPlaceName == null) return;

        if (chosenPlaceId.equals(appState.getUser().getCityId())) return;

        TextView view = tokenContainer.findViewById(R.id.text_value);
        view.setText(chosenPlaceName);

        ViewUtils.setVisibility(tokenContainer, View.VISIBLE);
    }

    private void clearChosenPlace() {
        ViewUtils.setVisibility(tokenContainer, View.GONE);

        chosenPlaceId = null;
        chosenPlaceName = null;
        chosenPlaceDescription = null;
    }

    /**
     * Voice text queues get_voice_addresses, with autoSelect off, and hides the panels. Other text
     * requests, or any request without a map, queue get_addresses with the bar text. Otherwise the
     * given point or the map centre queues get_map_addresses, becomes lastMapCenter, and the list
     * hides while the marker pulses.
     */
    private void requestAddresses(GeoPoint point, boolean byText, boolean autoSelect, String voiceText) {
        loading = true;
        if (byText || mapView == null) {
            if (voiceText != null && !TextUtils.isEmpty(voiceText)) {
                jobManager.addJob(new GetAddressesJob(this,
                        "get_voice_addresses",
                        sessionToken,
                        pointType,
                        voiceText,
                        false,
                        chosenPlaceId,
                        true));
                hideBottomPanel();
                hideAddresses();
            } else {
                String addressText = searchBar.getText().toString();
                jobManager.addJob(new GetAddressesJob(this,
                        "get_addresses",
                        sessionToken,
                        pointType,
                        addressText,
                        autoSelect,
                        chosenPlaceId,
                        false));
            }
        } else {
            if (point == null) {
                point = (GeoPoint) mapView.getMapCenter();
            }
            jobManager.addJob(new GetAddressesByLocationJob(this,
                    "get_map_addresses",
                    sessionToken,
                    autoSelect,
                    point));
            // The result handler compares this point with the event's point to spot answers that
            // no longer match the map.
            lastMapCenter = point;
            hideAddresses();
            if (markerAnimator != null)
                markerAnimator.start(300);
        }

        updateSearchIndicators();
    }

    /**
     * While loading, the spinner shows. When idle, an empty field shows the mic button, and typed
     * text hides both.
     */
    private void updateSearchIndicators() {
        if (loading) {
            ViewUtils.setVisibility(pbSearching, View.VISIBLE);
            ViewUtils.setVisibility(btnVoiceSearch, View.GONE);
        } else {
            if (searchBar.getText().length() == 0) {
                ViewUtils.setVisibility(pbSearching, View.GONE);
                ViewUtils.setVisibility(btnVoiceSearch, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(pbSearching, View.GONE);
                ViewUtils.setVisibility(btnVoiceSearch, View.GONE);
            }
        }
    }

    /**
     * Sticky, so a result posted while unregistered still arrives. It is removed once taken so it
     * is not handled twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetAddressesEvent(AddressesEvent event) {
        if (!isEventFor(event, "get_addresses")
                && !isEventFor(event, "get_map_addresses")
                && !isEventFor(event, "get_voice_addresses")) return;

        eventBus.removeStickyEvent(event);

        // Results that arrive during a drag are dropped; the drag's finish handler sends a new
        // request.
        if (mapMoving) return;

        // the map has moved since the request: ask again for the current center
        if (event.point != null && lastMapCenter != null && !event.point.equals(lastMapCenter)) {
            // Copies the centre so the delayed runnable keeps the value from this moment.
            final GeoPoint center = new GeoPoint(lastMapCenter.getLatitude(), lastMapCenter.getLongitude());
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    requestAddresses(center, false, true, null);
                    if (markerAnimator != null)
                        markerAnimator.start(300);
                }
            }, 150L);
            return;
        }

        // Rebuilds the result list, skipping nulls and any address matching a neighbour address.
        if (event.addresses != null) {
            addresses.clear();

            for (RoutePointResponse address : event.addresses) {
                if (address == null) continue;
                if (neighbourAddresses != null) {
                    boolean inNeighbour = false;
                    for (RoutePointResponse neighbour : neighbourAddresses) {
                        if (address.isSameAs(neighbour)) {
                            inNeighbour = true;
                            break;
                        }
                    }
                    if (!inNeighbour) {
                        addresses.add(address);
                    }
                } else {
                    addresses.add(address);
                }
            }

            // For voice, a top result with a house number is used directly. Otherwise the spoken
            // query goes into the bar and the list opens.
            if (isEventFor(event, "get_voice_addresses")
                    && addresses.size() != 0) {
                RoutePointResponse topPoint = addresses.get(0);
                if (topPoint != null && !TextUtils.isEmpty(topPoint.house)) {
                    useAddress(topPoint);
                    showAddress(topPoint);
                    hideSoftInput();
                } else {
                    if (!TextUtils.isEmpty(event.query) && searchBar != null) {
                        searchBar.setText(event.query);
                        searchBar.setSelection(event.query.length());
                    }
                    showAddressList();
                }
            }

            // An empty answer to a non-empty query is logged. The list opens only for requests
            // sent with autoSelect.
            if (isEventFor(event, "get_addresses")) {
                if (addresses.isEmpty() && !TextUtils.isEmpty(event.query)) {
                    analytics.onNothingFound(event.query);
                }
                if (event.autoSelect) showAddressList();
            }

            // Map results are ignored while the search field has focus. With autoSelect, the first
            // result is used, and its place is set again afterwards because useAddress leaves the
            // chosen place cleared.
            if (isEventFor(event, "get_map_addresses")) {
                if (!searchBar.hasFocus()) {
                    if (event.autoSelect && mapView != null && addresses.size() != 0) {
                        RoutePointResponse address = addresses.get(0);
                        if (address != null) {
                            useAddress(address);
                            searchBar.setText("");
                            chosenPlaceId = address.placeId;
                            chosenPlaceName = address.placeName;
                            chosenPlaceDescription = address.placeDescription;
                            if (address.placeId != null
                                    && address.placeId != 0
                                    && !address.placeId.equals(appState.getUser().getCityId())) {
                                showChosenPlaceToken();
                            } else {
                                clearChosenPlace();
                            }
                        }
                    }

                    // No address under the map clears the bar and brings the search panel back.
                    if (addresses.size() == 0) {
                        searchBar.setText("");
                        showSearchPanel();
                    }
                }
            }

        } else {
            // A null list is treated like a failure: map requests clear the bar, and the search
            // panel returns.
            if (isEventFor(event, "get_map_addresses")) {
                searchBar.setText("");
            }
            showSearchPanel();
        }

        // Every path that handles the result reaches here, ending the loading state and the marker
        // pulse.
        loading = false;
        updateSearchIndicators();
        if (markerAnimator != null)
            markerAnimator.stop();
    }

    /**
     * Same tag filter as the success handler, but not sticky. It resets the loading state and
     * indicators the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddressesErrorEvent(AddressesErrorEvent event) {
        if (!isEventFor(event, "get_addresses")
            && !isEventFor(event, "get_map_addresses")
            && !isEventFor(event, "get_voice_addresses")) return;

        if (isEventFor(event, "get_map_addresses")) {
            searchBar.setText("");
        }

        showSearchPanel();
        loading = false;
        updateSearchIndicators();
        if (markerAnimator != null)
            markerAnimator.stop();
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetNearDriversEvent(GetNearDriversEvent event) {
        // After updating the markers, the next poll is scheduled for the same point in 10 s.
        if (!isEventFor(event, "get_near_drivers")) return;

        eventBus.removeStickyEvent(event);

        updateMapAddresses(event.getDrivers());
        scheduleNearDrivers(event.getPoint(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetNearDriversErrorEvent(GetNearDriversErrorEvent event) {
        if (!isEventFor(event, "get_near_drivers")) return;

        // Passing null removes all driver markers. No further poll is scheduled from here.
        updateMapAddresses(null);
    }

    private void scheduleNearDrivers(final IGeoPoint point, boolean immediate) {
        // Clearing pending posts keeps a single polling chain. immediate posts now; otherwise the
        // post waits 10 s.
        driversHandler.removeCallbacksAndMessages(null);
        if (immediate) {
            driversHandler.post(new NearDriversRunnable(this, point));
        } else {
            driversHandler.postDelayed(new NearDriversRunnable(this, point), 10000L);
        }
    }

    /** Once the map has its permission answer, near drivers around its centre after the delay. */
    private void scheduleNearDriversHandler(Handler handler, int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs only when a map exists, the point is departure and near drivers were
                // requested.
                if (mapView != null && pointType == 0 && showNearDrivers) scheduleNearDrivers(mapView.getMapCenter(), true);
            }
        }, delay);
    }

    /**
     * Captures the context and point, then queues a get_near_drivers job when run.
     */
    private class NearDriversRunnable implements Runnable {

        Context context;
        IGeoPoint point;

        NearDriversRunnable(Context context, IGeoPoint point) {
            this.context = context;
            this.point = point;
        }

        @Override
        public void run() {
            jobManager.addJob(new NearDriversRequest(context, point, "get_near_drivers", sessionToken));
        }
    }

    /**
     * Rebuilds every marker from mapAddresses. Used after zoom changes and for the first driver
     * list. Addresses whose minZoom is above zoomLevel stay hidden.
     */
    private void updateMapMarkers() {
        if (mapView == null) return;

        if (!mapOverlays.isEmpty()) {
            mapView.getOverlayManager().removeAll(mapOverlays.values());
            mapOverlays.clear();
        }

        for (MapAddress address : mapAddresses) {
            if (zoomLevel >= address.getMinZoom()) {
                Marker marker = createAddressMarker(address);
                mapOverlays.put(address.getId(), marker);
            }
        }
        mapView.getOverlayManager().addAll(mapOverlays.values());
        mapView.invalidate();
    }

    /**
     * With no markers yet, the new list is adopted, and null is ignored. A non-empty new list is
     * merged by id. An empty or null list removes all existing markers.
     */
    protected void updateMapAddresses(List<MapAddress> newAddresses) {
        if (mapAddresses.size() == 0) {
            if (newAddresses != null) {
                mapAddresses = newAddresses;
                updateMapMarkers();
            }
        } else if (newAddresses != null && newAddresses.size() > 0) {
            List turnAnimations = new ArrayList<>();
            List moveAnimations = new ArrayList<>();
            List finalTurnAnimations = new ArrayList<>();
            // The iterator allows deleting markers for drivers that are gone while walking the
            // map.
            for (Iterator<Map.Entry<Long, Marker>> it = mapOverlays.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Long, Marker> mark = it.next();
                boolean foundAddress = false;
                for (MapAddress newAddress : newAddresses) {
                    if (mark.getKey().equals(newAddress.getId())) {
                        Marker marker = mark.getValue();
                        // A marker is animated only when its position has changed.
                        if (!marker.getPosition().equals(new GeoPoint(newAddress.getLat(), newAddress.getLon()))) {
                            // turn towards the new position, move there, then turn to the final bearing
                            float fromRotation = marker.getRotation();
                            float toRotation = AppUtils.bearingBetween(marker.getPosition().getLatitude(), marker.getPosition().getLongitude(), newAddress.getLat(), newAddress.getLon());
                            float finalRotation = (float) newAddress.getBearing();
                            turnAnimations.add(MarkerRotateAnimation.Factory.create(marker, fromRotation, toRotation));
                            moveAnimations.add(MarkerLinearAnimation.Factory.create(marker, marker.getPosition(), new GeoPoint(newAddress.getLat(), newAddress.getLon())));
                            finalTurnAnimations.add(MarkerRotateAnimation.Factory.create(marker, toRotation, finalRotation));
                        }
                        foundAddress = true;
                    }
                }
                if (!foundAddress) {
                    mapView.getOverlayManager().remove(mark.getValue());
                    it.remove();
                }
            }

            // A running queue is cancelled before the new one starts.
            if (animationQueue != null && animationQueue.isRunning()) {
                animationQueue.cancel();
            }

            // The three phases run in order: a 1.5 s turn, a 7 s move and a 1.5 s turn.
            animationQueue = new AnimationQueue(AnimationQueue.Order.SEQUENTIALLY,
                    new AnimationBuilder<>(new MarkerRotateAnimation(mapView, turnAnimations)).setDuration(1500).build(),
                    new AnimationBuilder<>(new MarkerLinearAnimation(mapView, moveAnimations)).setDuration(7000).build(),
                    new AnimationBuilder<>(new MarkerRotateAnimation(mapView, finalTurnAnimations)).setDuration(1500).build()
            );
            animationQueue.start();

            // New drivers get a marker if the current zoom allows it.
            for (MapAddress address : newAddresses) {
                if (!mapOverlays.containsKey(address.getId()) && zoomLevel >= address.getMinZoom()) {
                    Marker marker = createAddressMarker(address);
                    mapOverlays.put(address.getId(), marker);
                    mapView.getOverlayManager().add(marker);
                }
            }
            mapView.invalidate();
            mapAddresses = newAddresses;
        } else if (!mapOverlays.isEmpty()) {
            mapView.getOverlayManager().removeAll(mapOverlays.values());
            mapView.invalidate();

            mapOverlays.clear();
            mapAddresses.clear();
        }
    }

    /**
     * Feeds the adapter with the scope city, results and query. The panel opens only when there
     * are results and the map is not moving, and the bottom panel hides in any case.
     */
    private void showAddressList() {
        addressAdapter.setData(chosenPlaceId == null ? appState.getUser().getCityId() : chosenPlaceId,
                addresses,
                searchBar.getText().toString());
        if (addresses.size() != 0 && !mapMoving) {
            showAddresses();
        }
        hideBottomPanel();
    }

    /**
     * Sets the chosen place, but clearChosenPlace then leaves all three fields null and the token
     * hidden. Callers that want the place set it again afterwards.
     */
    private void useAddress(RoutePointResponse address) {
        if (address == null)
            return;

        chosenPlaceId = address.placeId;
        chosenPlaceName = address.placeName;
        chosenPlaceDescription = address.placeDescription;

        clearChosenPlace();

        searchBar.setText("");
        if (mapView != null
                && address.lat != null
                && address.lon != null
                && address.lat != 0
                && address.lon != 0) {
            GeoPoint point = new GeoPoint(address.lat, address.lon);
            // Stores the target as lastMapCenter so later results for the old centre count as
            // stale.
            mapView.getController().animateTo(lastMapCenter = point);
        }

        showSearchPanel();

        // Becomes the address shown in the bottom panel and submitted by the confirm button.
        previousAddress = address;
        showAddress(previousAddress);
    }

    private void onSelectCurrentAddress() {
        if (previousAddress != null) {
            analytics.onCurrentAddressConfirmed(previousAddress, appState.getUser().getCityId());
            // Passes false, so stay-on-select does not apply and onAddressChosen is not logged.
            onAddressSelected(previousAddress, false);
        }
    }

    /**
     * Returns early when already visible, so repeated calls do not restart the animation.
     */
    public void showSearchPanel() {
        if (addressSearchPanel == null || addressSearchPanel.getVisibility() == View.VISIBLE)
            return;

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_down);
        animation.setDuration(getResources().getInteger(
                android.R.integer.config_shortAnimTime));
        addressSearchPanel.startAnimation(animation);

        ViewUtils.setVisibility(addressSearchPanel, View.VISIBLE);
    }

    public void hideSearchPanel() {
        if (addressSearchPanel == null || addressSearchPanel.getVisibility() == View.GONE)
            return;

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_up);
        animation.setDuration(getResources().getInteger(
                android.R.integer.config_shortAnimTime));
        addressSearchPanel.startAnimation(animation);

        ViewUtils.setVisibility(addressSearchPanel, View.GONE);
    }

    public void showAddress(RoutePointResponse address) {
        // For departure with near drivers enabled, non-zero coordinates start polling around this
        // address straight away.
        if (pointType == 0
                && showNearDrivers
                && address != null
                && address.lat != null
                && address.lon != null
                && address.lat != 0
                && address.lon != 0) {
            scheduleNearDrivers(new GeoPoint(address.lat, address.lon), true);
        }
        Pair<String, String> addressValues = AppUtils.formatPointLabel(address, appState.getUser().getCityId(), "", false, false, false);
        String title = "";
        if (!TextUtils.isEmpty(screenTitle)) {
            title = screenTitle;
        } else {
            // screenTitle wins; otherwise the title depends on the point type.
            title = getString(pointType == 0
                    ? R.string.PointOfDeparture
                    : pointType == 1
                    ? R.string.Destination
                    : R.string.AddPoint);
        }
        addressTitleView.setText(title);


        String addressValue = "";
        // A place other than the user's city is prefixed to the label, as "place, label".
        if (address != null
                && address.placeId != null
                && address.placeId != 0
                && !address.placeId.equals(appState.getUser().getCityId())
                && !TextUtils.isEmpty(address.placeName)) {
            addressValue = String.format("%1$s, %2$s", address.placeName, addressValues.first);
        } else {
            addressValue = addressValues.first;
        }
        addressPointView.setText(addressValue);

        ViewUtils.setVisibility(addressSubtitleView, TextUtils.isEmpty(addressValues.second) ? View.GONE : View.VISIBLE);
        addressSubtitleView.setText(addressValues.second);

        // Text is always refreshed, but the panel slides in only when hidden and a map exists.
        if (bottomPanel == null || bottomPanel.getVisibility() == View.VISIBLE || mapView == null)
            return;

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        animation.setDuration(getResources().getInteger(
                android.R.integer.config_shortAnimTime));
        bottomPanel.startAnimation(animation);

        ViewUtils.setVisibility(bottomPanel, View.VISIBLE);
    }

    public void hideBottomPanel() {
        if (bottomPanel == null || bottomPanel.getVisibility() == View.GONE)
            return;

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        animation.setDuration(getResources().getInteger(
                android.R.integer.config_shortAnimTime));
        bottomPanel.startAnimation(animation);

        ViewUtils.setVisibility(bottomPanel, View.GONE);
    }

    /**
     * Slides the list in and fades the centre marker out over 150 ms.
     */
    public void showAddresses() {
        if (addressesPanel.getVisibility() == View.VISIBLE) return;

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_up_without_alpha);
        animation.setDuration(getResources().getInteger(
                android.R.integer.config_shortAnimTime));
        addressesPanel.startAnimation(animation);

        ViewUtils.setVisibility(addressesPanel, View.VISIBLE);

        markerView.animate().cancel();
        markerView.animate().alpha(0f).setDuration(150L).start();
    }


    /**
     * Returns whether the list was open, which back handling relies on. The centre marker fades
     * back in over 300 ms.
     */
    public boolean hideAddresses() {
        if (addressesPanel.getVisibility() == View.GONE) return false;

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        animation.setDuration(getResources().getInteger(
                android.R.integer.config_shortAnimTime));
        addressesPanel.startAnimation(animation);

        ViewUtils.setVisibility(addressesPanel, View.GONE);

        markerView.animate().cancel();
        markerView.animate().alpha(1f).setDuration(300L).start();

        return true;
    }

    /**
     * Empty text searches at once unless a request is loading. Other text sets loading and
     * schedules one search after 1 s; later keystrokes in that second schedule nothing, and the
     * search uses the bar's text when it fires.
     */
    private void onSearchTextChanged() {
        if (searchBar.getText() != null && searchBar.getText().length() == 0) {
            loadAddresses(false);
        } else {
            if (!loading) {
                loading = true;
                MainThreadRunner.postDelayed(new SearchDelayRunnable(), 1000L);
            }
        }
    }

    /**
     * The cast truncates the zoom, so 16.7 becomes 16 and markers with minZoom 17 hide. Any zoom
     * event marks the zoom as the user's.
     */
    private MapListener mapListener = new MapAdapter() {
        @Override
        public boolean onZoom(ZoomEvent event) {
            zoomLevel = (int) event.getZoomLevel();
            zoomedByUser = true;
            updateMapMarkers();
            return super.onZoom(event);
        }
    };

    private class SearchDelayRunnable implements Runnable {

        @Override
        public void run() {
            // byText true bypasses the loading guard that the scheduling step itself set.
            loadAddresses(true);
        }
    }

    private void loadAddresses(boolean byText) {
        // Skips the request while a request is loading, unless it is the delayed text search.
        if (!loading || byText) {
            loading = true;
            requestAddresses(null, true, true, null);
        }
    }

    protected boolean hasStoragePermission() {
        // The map is shown only once this permission is granted.
        return ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE"},
                PERMISSIONS_REQUEST_ENABLE_MAP_AND_WRITE_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // An empty result array, as after a cancelled dialog, is ignored.
        if (grantResults.length == 0) return;

        // When granted, the map is built. When refused, the list opens without a map. Either way
        // the search field takes focus and a driver poll is set for 500 ms later.
        if (requestCode == PERMISSIONS_REQUEST_ENABLE_MAP_AND_WRITE_STORAGE) {
            analytics.onStoragePermissionResult(permissions, grantResults, getClass().getSimpleName());
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mapView = new MapView(this);
                mapPanel.addView(mapView);
                setupMap();
            } else {
                updateMapState(false);
            }
            searchBar.requestFocus();
            scheduleNearDriversHandler(searchBar.getHandler(), 500);
        } else if (requestCode == 0 || requestCode == PERMISSIONS_REQUEST_ENABLE_MAP) {
            analytics.onLocationPermissionResult(permissions, grantResults, getClass().getSimpleName());
            if (hasStoragePermission()) {
                scheduleNearDriversHandler(searchBar.getHandler(), 500);
            } else {
                requestStoragePermission();
            }
        }
    }

}
