/*
 * Startup screen that waits for permissions and, when allowed, a location fix, then logs in
 * through authPresenter and routes to the login, address search or main screen based on the
 * LoginResponse. Control runs onStart, then the permission check, then checkPermissionsAndLocate,
 * then the location callbacks, then scheduleLogin, whose single runnable on handler calls
 * authPresenter.login. Its outcome comes back through onAuth and onError into processLoginResult.
 * Failed attempts retry every two seconds, five times, before a dialog appears, and dialog buttons
 * come back through onPositive, onNeutral and onCancel keyed by request code. While any of those
 * dialogs is shown, hasCriticalState blocks new scheduling, and finishOnResume closes this screen
 * after the next one starts.
 */
package com.priravik.priravik.ui.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.idrive.android.R;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.exceptions.AuthException;
import com.priravik.priravik.feature.analytics.SplashScreenAnalytics;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.struct.LoginResponse;
import com.priravik.priravik.ui.fragments.MessageDialogFragment;
import com.priravik.priravik.ui.helpers.BitmapUtils;
import com.priravik.priravik.ui.widgets.CustomProgressBar;
import com.priravik.priravik.prefs.AppConfig;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import ru.priravik.tools.DeviceUtils;
import ru.priravik.tools.location.LocationListener;
import ru.priravik.tools.location.LocationProvider;
import ru.priravik.tools.location.events.LocationEvent;

public class SplashScreen extends BaseActivity implements MessageDialogFragment.Callbacks, LocationListener {

    private Handler handler;
    public SplashScreenAnalytics analytics;
    /**
     * Set when the network is reported lost, including when the retry limit is reached while
     * offline. The next connected report clears it and triggers one retry.
     */
    private boolean waitingForNetwork;
    /**
     * Set right after the next screen is started; onResume and onStop then finish this activity.
     */
    private boolean finishOnResume;
    private Runnable showStatusRunnable;
    private Runnable showProgressRunnable;
    private Runnable loginRunnable;
    /**
     * Consecutive failed login attempts since the last reset; onConnectionFailed reads and updates
     * it.
     */
    private int retryCount;
    private TextView statusText;
    private CustomProgressBar progressBar;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (component != null) component.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setCheckLogin(false);
        setCheckNetwork(false);
        setShowNetworkState(false);

        analytics.onScreenCreated();
        applyBackground();
        statusText = findViewById(R.id.status_text);
        progressBar = findViewById(R.id.status_circular_progress);
        TypefaceHelper.applyRegularViews(statusText);
        ViewCompat.setBackground(findViewById(R.id.splash_main_layout), new ColorDrawable(Color.TRANSPARENT));

        // All delayed work, both loaders and login, is posted to this handler so onDestroy can
        // cancel it with one call.
        handler = new Handler();
        retryCount = 0;
        waitingForNetwork = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);

        // An existing status text is kept when onStart runs again; otherwise it starts as
        // Connecting.
        if (TextUtils.isEmpty(getStatusText())) setStatusText(getString(R.string.Connecting));
        // Loaders appear only if startup is slow: the status text after 5 s and the progress bar
        // after 5.5 s. A shown dialog suppresses both.
        if (!hasCriticalState()) {
            showProgress(5500);
            showStatusText(5000);
        }
        // Below Android P the phone state permission counts as granted without a check.
        boolean hasReadPhoneStatePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        if (!hasLocationPermission || !hasReadPhoneStatePermission) {
            // Only missing permissions get real names; a granted one is passed as an empty string
            // in its slot. Startup continues in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{
                    !hasReadPhoneStatePermission ? Manifest.permission.READ_PHONE_STATE : "",
                    !hasLocationPermission ? Manifest.permission.ACCESS_FINE_LOCATION : ""
            }, 0);
        } else {
            // With both permissions present, the device id is stored on the application before
            // login.
            String uniqueId = DeviceUtils.getDeviceId(getApplicationContext());
            if (!TextUtils.isEmpty(uniqueId)) {
                Application application = getApplication();
                if (application instanceof PriravikApplication) ((PriravikApplication) application).setDeviceId(uniqueId);
            }
            checkPermissionsAndLocate();
        }
    }

    @Override
    protected void onScreenStop() {
        super.onScreenStop();
        eventBus.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // finishOnResume is only set after startActivity, so finishing here or in onStop closes
        // the splash once the next screen has been launched.
        if (finishOnResume) finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (finishOnResume) finish();
    }

    @Override
    protected void onDestroy() {
        // Stops location callbacks and cancels any pending login and loader runnables, so none of
        // them runs after destruction.
        LocationProvider.getInstance(getApplicationContext()).removeListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        analytics.onBackPressed();
        super.onBackPressed();
    }

    /**
     * Left empty: this screen tracks network loss through waitingForNetwork and its own dialogs.
     */
    @Override
    protected void showNetworkError() {}

    @Override
    protected void hideNetworkError() {}

    @Override
    public void onPositive(int id) {
        super.onPositive(id);

        // Codes match showErrorDialog and onConnectionFailed: 30 and -14 retry, 40 opens the main
        // flow, and 50 and 60 open the login screen.
        switch (id) {
            case -14:
            case 30:
                retryConnection();
                break;
            case 40:
                openMainScreen(AppConfig.getLoginResponse() != null && AppConfig.getLoginResponse().needAddressSearch);
                break;
            case 50:
            case 60:
                openLoginScreen();
                break;
        }
    }

    @Override
    public void onNeutral(int id) {
        super.onNeutral(id);

        switch (id) {
            case 30:
            case 40:
            case 50:
                retryConnection();
                break;
            case 60:
                // For code 60 the neutral button is the update link. If the link fails to open,
                // the login screen opens; if there is no link, or the link opened, login is
                // retried.
                LoginResponse loginResponse = AppConfig.getLoginResponse();
                if (loginResponse != null && !TextUtils.isEmpty(loginResponse.updateUrl)
                        && !openUrl(loginResponse.updateUrl)) {
                    openLoginScreen();
                } else retryConnection();
                break;
        }
    }

    @Override
    public void onNegative(int id) {
        super.onNegative(id);
    }

    @Override
    public void onCancel(int id) {
        super.onCancel(id);

        // Cancelling the -14 dialog retries, the same as its positive button.
        if (id == -14) retryConnection();
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        super.onNetworkStateChanged(connected);

        // A retry happens only after an earlier call had set waitingForNetwork, and the flag is
        // cleared first. Repeated true reports therefore start at most one retry.
        if (connected) {
            if (waitingForNetwork) {
                waitingForNetwork = false;
                retryConnection();
            }
        } else {
            waitingForNetwork = true;
        }
    }

    private void showErrorDialog(String error, String updateLink, boolean authorized) {
        if (!TextUtils.isEmpty(error)) {
            boolean hasUpdateLink = !TextUtils.isEmpty(updateLink);
            // Not authorized with a link gives 60, not authorized without a link gives 50, and
            // authorized gives 40. In the case of 40 a link still shows as the neutral button.
            int requestCode = !authorized && hasUpdateLink ? 60 : !authorized ? 50 : 40;
            showDialog(null, error, false, getString(R.string.Ok), null,
                    hasUpdateLink ? getString(R.string.open_update_link) : null, requestCode);
        } else showDialog(0, R.string.LoginConnectionErrorMsg, false, R.string.try_again, 0, 0, 30);
    }

    private void openLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("tried_login", true);
        intent.putExtra("new_task", true);
        startActivity(intent);
        // Marks the splash to close once this new screen covers it.
        finishOnResume = true;
    }

    private void openMainScreen(boolean needAddress) {
        // The main screen is forced when the launch carries a ride id or a start id, or when the
        // login response reports a current ride. Only otherwise can needAddress send the user to
        // address search first.
        Intent intent = new Intent();
        boolean forceMainScreen = false;

        if (!TextUtils.isEmpty(mRideId)) {
            intent.putExtra("ride_id_extra", mRideId);
            forceMainScreen = true;
        }
        if (startId != null) {
            authPresenter.setStartId(startId);
            forceMainScreen = true;
        }
        boolean hasCurrentRide = AppConfig.getLoginResponse() != null && AppConfig.getLoginResponse().hasCurrentRide();
        if (hasCurrentRide) forceMainScreen = true;

        if (!forceMainScreen && needAddress) {
            intent.setClass(this, AddressSearchActivity.class);
            // Address search opens on point 0 with nearby drivers shown, plus the previous address
            // from the login response when there is one.
            intent.putExtra("address_search_open_first", true);
            intent.putExtra("point", 0);
            intent.putExtra("need_show_near_drivers", true);
            if (AppConfig.getLoginResponse() != null && AppConfig.getLoginResponse().previousAddress != null) {
                intent.putExtra("previous_address", AppConfig.getLoginResponse().previousAddress);
            }
            startActivity(intent);
            finishOnResume = true;
            return;
        }

        intent.setClass(this, MainActivityV2.class);
        // The launching intent's data, action and extras are forwarded so whatever started the app
        // reaches MainActivityV2 unchanged.
        Uri uri = getIntent().getData();
        if (uri != null) intent.setData(uri);
        if (!TextUtils.isEmpty(getIntent().getAction())) intent.setAction(getIntent().getAction());
        intent.putExtras(getIntent());
        intent.putExtra("EXTRA_OVERRIDE_ANIMATION", true);

        startActivity(intent);
        finishOnResume = true;
    }

    private void requestLocation() {
        // Guards against registering twice when both onStart and a permission result reach this
        // point.
        if (!LocationProvider.getInstance(getApplicationContext()).hasListener(this))
            LocationProvider.getInstance(getApplicationContext()).addListener(this, true);
    }

    @Override
    public void onLocationChanged(Location location) {
        PriravikApplication.setLastLocation(location);
        // A null location still leads to login, but after 4 s; a real fix logs in at once. Nothing
        // is scheduled while a dialog is up.
        if (!hasCriticalState()) scheduleLogin(location == null ? 4000L : 0);
    }

    @Override
    public void onLocationEvent(LocationEvent event) {
        // A location event ends the wait: the listener is dropped and login is scheduled with no
        // delay.
        LocationProvider.getInstance(getApplicationContext()).removeListener(this);
        if (!hasCriticalState()) scheduleLogin(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Android delivers empty arrays when a permission request is cancelled; startup does not
        // continue from here in that case.
        if (grantResults.length == 0) return;

        for (int i = 0; i < permissions.length; ++i) {
            analytics.onPermissionResult(permissions[i], grantResults[i], getClass().getSimpleName());
            if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                // The device id is refreshed only on Android O and later, and only when phone
                // state was granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                        grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    String uniqueId = DeviceUtils.getDeviceId(getApplicationContext());
                    if (!TextUtils.isEmpty(uniqueId)) {
                        Application application = getApplication();
                        if (application instanceof PriravikApplication) {
                            ((PriravikApplication) application).setDeviceId(uniqueId);
                        }
                    }
                }
            }
        }
        // Startup continues whether or not permissions were granted; without location,
        // checkPermissionsAndLocate falls back to an immediate login.
        checkPermissionsAndLocate();
    }

    private void scheduleLogin(long delay) {
        // One runnable is reused for every login. Removing it before posting keeps at most one
        // login pending, so a later call replaces an earlier delay: a 4000 ms wait followed by
        // scheduleLogin(0) logs in at once.
        if (loginRunnable == null) loginRunnable = new Runnable() {
            @Override
            public void run() {
                // Location listening stops when login starts, so later fixes cannot schedule
                // another login.
                LocationProvider.getInstance(getApplicationContext()).removeListener(SplashScreen.this);
                // A launch marked with restart_application passes "locale" as the second login
                // argument; otherwise null is passed.
                boolean restart = getIntent().hasExtra("restart_application");
                authPresenter.login(authPresenter.getCredentials(), restart ? "locale" : null);
            }
        };
        handler.removeCallbacks(loginRunnable);
        handler.postDelayed(loginRunnable, delay);
    }

    @Override
    public void onAuth() {
        super.onAuth();
        processLoginResult(AppConfig.getLoginResponse());
    }

    @Override
    public void onError(Exception ex) {
        super.onError(ex);

        if (ex instanceof AuthException) {
            // The screen closes once the login result opens the next screen; a dialog or a retry
            // keeps it open.
            AuthException exception = (AuthException) ex;
            if (exception.getLoginResponse() != null) processLoginResult(exception.getLoginResponse());
            else processLoginResult(null);
        } else onConnectionFailed();
    }

    private void processLoginResult(LoginResponse loginResponse) {
        // With a message, an authorized response that has an update URL skips the message and
        // opens the main flow, and any other message goes to a dialog. Without a message,
        // authorized goes to the main flow and unauthorized to login. A null response counts as a
        // connection failure.
        if (loginResponse != null) {
            hideLoaders();
            resetRetryCount();
            if (!TextUtils.isEmpty(loginResponse.message)) {
                if (!TextUtils.isEmpty(loginResponse.updateUrl) && loginResponse.authorized) openMainScreen(loginResponse.needAddressSearch);
                else showErrorDialog(loginResponse.message, loginResponse.updateUrl, loginResponse.authorized);
            } else if (loginResponse.authorized) openMainScreen(loginResponse.needAddressSearch);
            else openLoginScreen();
        } else onConnectionFailed();
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    private void retryConnection() {
        // A retry starts a fresh count and shows the loaders at once, unlike the delayed loaders
        // in onStart.
        resetRetryCount();
        showProgress(0);
        showStatusText(0);
        setStatusText(getString(R.string.Connecting));
        scheduleLogin(0);
    }

    private void onConnectionFailed() {
        // Failure 1 shows Connecting and later failures show Reconnecting. Failures 1 to 5 retry
        // after 2 s. The sixth resets the count, then shows the connection error dialog (code 30)
        // if online, or sets waitingForNetwork if offline so the next reconnect retries.
        retryCount++;
        if (retryCount == 1) setStatusText(getString(R.string.Connecting));
        else setStatusText(getString(R.string.Reconnecting));
        if (retryCount < 6) {
            showProgress(0);
            showStatusText(0);
            scheduleLogin(2000L);
        } else {
            retryCount = 0;
            hideLoaders();
            if (networkState.isConnected()) showErrorDialog("", null, false);
            else onNetworkStateChanged(false);
        }
    }

    private void setStatusText(String text) {
        statusText.setText(text);
    }

    private void hideLoaders() {
        hideProgress();
        hideStatusText();
    }

    private String getStatusText() {
        return statusText.getText().toString();
    }

    // true while one of this screen's dialogs is shown
    private boolean hasCriticalState() {
        return isDialogShown(30) || isDialogShown(40) ||
               isDialogShown(50) || isDialogShown(60) || isDialogShown(-14);
    }

    private void showStatusText(final long delay) {
        // At most one show is pending at a time, and an already visible text is left alone. With a
        // delay the text grows from 0.8 scale while fading in; without one it only fades in.
        if (statusText.getVisibility() != View.VISIBLE && showStatusRunnable == null) {
            showStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setAlpha(0f);
                    statusText.setScaleX(delay > 0 ? .8f : 1);
                    statusText.setScaleY(delay > 0 ? .8f : 1);
                    statusText.animate().alpha(1).scaleX(1).scaleY(1).setInterpolator(new LinearInterpolator())
                            .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    statusText.setVisibility(View.VISIBLE);
                                }
                            }).start();
                    // Cleared after running so a later hide followed by a show can schedule again.
                    showStatusRunnable = null;
                }
            };
            handler.postDelayed(showStatusRunnable, delay);
        }
    }

    private void hideStatusText() {
        // Cancels a show that has not run yet, then fades and shrinks the text. INVISIBLE keeps
        // its layout space.
        handler.removeCallbacks(showStatusRunnable);
        showStatusRunnable = null;

        if (statusText.getVisibility() == View.VISIBLE) {
            statusText.setAlpha(1f);
            statusText.setScaleX(1);
            statusText.setScaleY(1);
            statusText.animate().alpha(0).scaleX(.8f).scaleY(.8f).setInterpolator(new LinearInterpolator())
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            statusText.setVisibility(View.INVISIBLE);
                        }
                    }).start();
        }
    }

    private void showProgress(final long delay) {
        // Same gating as showStatusText, but the bar always scales up from zero over the medium
        // animation time.
        if (progressBar.getVisibility() != View.VISIBLE && showProgressRunnable == null) {
            showProgressRunnable = new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setAlpha(0f);
                    progressBar.setScaleX(0f);
                    progressBar.setScaleY(0f);
                    progressBar.animate().alpha(1).scaleX(1).scaleY(1).setInterpolator(new LinearInterpolator())
                            .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }).start();
                    showProgressRunnable = null;
                }
            };
            handler.postDelayed(showProgressRunnable, delay);
        }
    }

    private void hideProgress() {
        // Mirrors hideStatusText, shrinking the bar to zero scale.
        handler.removeCallbacks(showProgressRunnable);
        showProgressRunnable = null;

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setAlpha(1f);
            progressBar.setScaleX(1);
            progressBar.setScaleY(1);
            progressBar.animate().alpha(0).scaleX(0f).scaleY(0f).setInterpolator(new LinearInterpolator())
                    .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }).start();
        }
    }

    private void checkPermissionsAndLocate() {
        // Location is used only when the config allows it and fine location is granted. Otherwise
        // login is scheduled at once unless a dialog is up.
        if (AppConfig.isLocationEnabled() && (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            requestLocation();
        } else if (!hasCriticalState()) scheduleLogin(0);
    }

    private void applyBackground() {
        // The window background comes from the picture cache; onCreate makes the main layout
        // transparent so it shows through.
        getWindow().setBackgroundDrawable(BitmapUtils.createSplashBackground(
                this, pictureCache));
    }

}
