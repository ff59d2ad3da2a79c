package com.priravik.priravik.ui.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.google.android.material.snackbar.Snackbar;
import com.idrive.android.R;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.hosts.HostManager;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.data.AuthDataRepository;
import com.priravik.priravik.data.TripsRepository;
import com.priravik.priravik.di.components.ActivityComponent;
import com.priravik.priravik.di.components.AppComponent;
import com.priravik.priravik.di.modules.ActivityModule;
import com.priravik.priravik.events.BaseJobEvent;
import com.priravik.priravik.events.OpenBrowserEvent;
import com.priravik.priravik.feature.presenter.BaseViewActivity;
import com.priravik.priravik.job.JobManager;
import com.priravik.priravik.prefs.AppConfig;
import com.priravik.priravik.receivers.ConnectivityObserver;
import com.priravik.priravik.struct.LoginResponse;
import com.priravik.priravik.ui.fragments.MessageDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.UUID;

import ru.priravik.tools.MessageUtils;

/**
 * The app's screens: injected through the activity component, signed in while started (unless a
 * screen turns it off), told of the connection, with the dialogs, messages, loading panel and
 * keyboard they share. Jobs a screen starts carry its sessionToken; their events come back on the
 * default EventBus.
 */
public abstract class BaseActivity extends BaseViewActivity
        implements MessageDialogFragment.Callbacks, ConnectivityObserver.ConnectivityListener {

    protected AppComponent appComponent;
    protected ActivityComponent component;
    protected final EventBus eventBus = EventBus.getDefault();
    protected final String sessionToken = UUID.randomUUID().toString();

    public JobManager jobManager;
    public ConnectivityObserver networkState;
    public PictureCache pictureCache;
    public HostManager hostsManager;
    public AuthDataRepository appState;
    public TripsRepository tripStore;

    protected Toolbar toolbar;
    protected View loadingPanel;
    /** The "ride_id_extra" the screen was started with. */
    protected String mRideId;
    /** The trip ("ride_id") the screen was started with, null without one. */
    protected Long startId;

    private boolean checkLogin = true;
    private boolean checkNetwork = true;
    private boolean showNetworkState = true;
    private Snackbar networkError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        injectDependencies();
        super.onCreate(savedInstanceState);
        readExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readExtras(intent);
    }

    private void readExtras(Intent intent) {
        mRideId = intent.getStringExtra("ride_id_extra");
        startId = intent.hasExtra("ride_id") ? intent.getLongExtra("ride_id", 0) : null;
    }

    public void injectDependencies() {
        appComponent = PriravikApplication.getAppComponent();
        if (appComponent != null) {
            component = appComponent.plus(new ActivityModule(this));
            component.inject(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
        networkState.addListener(this);
        signInIfNeeded();
    }

    @Override
    protected void onStop() {
        onScreenStop();
        if (isFinishing()) stopLocationUpdates();
        networkState.removeListener(this);
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    /** The screen stops: the place to leave the event bus. */
    protected void onScreenStop() {
    }

    protected void stopLocationUpdates() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void updateViews() {
    }

    /** The content view is set. */
    protected void onLayoutReady() {
    }

    /** A login answer came. */
    protected void onDataReady() {
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        onLayoutReady();
    }

    @Override
    public void onAuthData(LoginResponse loginResponse) {
        onDataReady();
    }

    /** The screen's controls are off while there is no connection. */
    public void setControlsEnabled(boolean enabled) {
    }

    /** Off, the screen does not sign in by itself while there is no login. */
    public void setCheckLogin(boolean checkLogin) {
        this.checkLogin = checkLogin;
    }

    /** Off, a returning connection does not retry the sign-in. */
    public void setCheckNetwork(boolean checkNetwork) {
        this.checkNetwork = checkNetwork;
    }

    /** Off, a lost connection is not shown. */
    public void setShowNetworkState(boolean showNetworkState) {
        this.showNetworkState = showNetworkState;
    }

    private void signInIfNeeded() {
        if (checkLogin && AppConfig.getLoginResponse() == null) authPresenter.login(authPresenter.getCredentials(), null);
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        onNetworkStateChanged(connected);
    }

    public void onNetworkStateChanged(boolean connected) {
        setControlsEnabled(connected);
        if (showNetworkState) {
            if (connected) hideNetworkError();
            else showNetworkError();
        }
        if (connected && checkNetwork) signInIfNeeded();
    }

    protected void showNetworkError() {
        networkError = Snackbar.make(findViewById(android.R.id.content), R.string.no_network_connection, Snackbar.LENGTH_INDEFINITE);
        networkError.show();
    }

    protected void hideNetworkError() {
        if (networkError != null) networkError.dismiss();
    }

    /** Signs in again in the city; onAuth or onError follows. */
    public void changeCity(int newCity) {
        showLoadingPanel(getString(R.string.SelectingCity));
        authPresenter.changeCity(newCity);
    }

    /** True for the events of this screen's jobs with the tag. */
    protected boolean isEventFor(BaseJobEvent event, String tag) {
        return tag.equals(event.jobId) && sessionToken.equals(event.sessionId);
    }

    /** Null texts leave the title or a button out; the answer comes to onPositive... with the id. */
    public void showDialog(String title, String message, boolean cancelable, String positive,
                           String negative, String neutral, int listenerId) {
        MessageDialogFragment.newInstance(title, message, cancelable, positive, negative, neutral, listenerId)
                .show(getSupportFragmentManager(), "message_dialog" + listenerId);
    }

    /** As above with string resources, 0 for none. */
    public void showDialog(int titleRes, int messageRes, boolean cancelable, int positiveRes,
                           int negativeRes, int neutralRes, int listenerId) {
        showDialog(text(titleRes), text(messageRes), cancelable, text(positiveRes), text(negativeRes),
                text(neutralRes), listenerId);
    }

    private String text(int res) {
        return res != 0 ? getString(res) : null;
    }

    public boolean isDialogShown(int listenerId) {
        return getSupportFragmentManager().findFragmentByTag("message_dialog" + listenerId) != null;
    }

    @Override
    public void onPositive(int listenerId) {
    }

    @Override
    public void onNegative(int listenerId) {
    }

    @Override
    public void onNeutral(int listenerId) {
    }

    @Override
    public void onCancel(int listenerId) {
    }

    public void showError(View view, String message) {
        MessageUtils.showSnackbar(view, message, Snackbar.LENGTH_LONG);
    }

    public void showSnackBar(View view, String message, MessageUtils action) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).setAction(action.getActionText(), action.getListener()).show();
    }

    /** A toast, so it outlasts the screen when finish closes it. */
    public void showResultMessage(String message, boolean finish) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        if (finish) finish();
    }

    /** A null text keeps the panel's text. */
    public void showLoadingPanel(String text) {
        View panel = findLoadingPanel();
        if (panel == null) return;
        TextView label = panel.findViewById(R.id.text_loading);
        if (text != null && label != null) label.setText(text);
        panel.setVisibility(View.VISIBLE);
    }

    public void hideLoadingPanel() {
        View panel = findLoadingPanel();
        if (panel != null) panel.setVisibility(View.GONE);
    }

    /** The panel may be asked for before a screen has looked it up. */
    private View findLoadingPanel() {
        return loadingPanel != null ? loadingPanel : findViewById(R.id.loading_panel);
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) inputMethodManager().hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void showKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) inputMethodManager().showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /** True with the location permission; without it, asks for it (request 101) and returns false. */
    protected boolean isMapSearchReady() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
        return false;
    }

    /** False when no app can open the link. */
    public boolean openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onOpenBrowserEvent(OpenBrowserEvent event) {
        eventBus.removeStickyEvent(event);
        openUrl(event.url);
    }
}
