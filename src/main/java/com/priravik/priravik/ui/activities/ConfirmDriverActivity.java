/*
 * Shows a full-screen screen that wakes the device and appears over the lock screen for one active
 * trip, telling the rider that the driver is waiting and letting them confirm they are coming out.
 * An order id string from the intent is turned into a trip from tripStore. If that trip is missing
 * or inactive, the screen finishes; otherwise bindRideToViews fills in the driver text and photo.
 * Between onStart and onStop, a main-looper handler plays an alert, the screen follows RIDES
 * updates and bus events, and the button queues ClientGoesOutJob. The job's success event finishes
 * the screen, and its error event restores the button. When the screen finishes, an unfinished
 * trip is saved back with status WAIT_CLIENT.
 */
package com.priravik.priravik.ui.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.idrive.android.R;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.data.OrderEventListener;
import com.priravik.priravik.data.UpdateSource;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.events.ClientGoesOutErrorEvent;
import com.priravik.priravik.events.ClientGoesOutEvent;
import com.priravik.priravik.events.TrackingServiceCommandEvent;
import com.priravik.priravik.feature.analytics.ConfirmDriverAnalytics;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.job.ClientGoesOutJob;
import com.priravik.priravik.struct.status.Status;
import com.priravik.priravik.prefs.AppConfig;
import com.priravik.priravik.prefs.AppUtils;
import com.priravik.priravik.prefs.Navigator;
import com.priravik.priravik.prefs.SoundPlayer;
import com.priravik.priravik.ui.typeface.TypefaceHelper;
import com.priravik.priravik.services.tracking.events.BooleanVisitable;
import com.priravik.priravik.ui.interfaces.DebouncedClickListener;
import com.priravik.priravik.ui.interfaces.Refreshable;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.priravik.tools.ViewUtils;

public class ConfirmDriverActivity extends BaseActivity implements OrderEventListener, Refreshable {

    private static final String TAG = "ConfirmDriverActivity";
    /**
     * The trip on screen. It stays null until an intent with a valid id is handled, and it is only
     * replaced by an active trip from tripStore. The click listener and onSourceChanged read
     * ride.id without a null check.
     */
    private Status ride;

    private TextView driverInfoView;
    private ViewGroup outLayout;
    private TextView outButton;
    private View loadingView;
    private ImageView imagePlaceholder;
    private ImageView driverPhoto;

    /**
     * Carries both the one-shot sound and the repeating alert. Each
     * removeCallbacksAndMessages(null) call cancels both at once.
     */
    private Handler handler;

    public TripsInteractor tripsInteractor;

    public ConfirmDriverAnalytics analytics;

    /**
     * NEW_TASK lets a non-activity context start the screen. REORDER_TO_FRONT brings an existing
     * instance forward, and onNewIntent then handles the new id.
     */
    public static void startForOrder(Context context, String orderId) {
        Intent i = new Intent(context, ConfirmDriverActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("EXTRA_ORDER_ID", orderId);
        startActivityWithIntent(context, i);
    }

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        // With no component, injection is skipped entirely.
        if (component != null) {
            component.inject(this);
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every order shares one PendingIntent, so
     * creating it for a new order replaces the order id extra in earlier copies.
     */
    public static PendingIntent createOrderPendingIntent(Context context, String orderId) {
        Intent i = new Intent(context, ConfirmDriverActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("EXTRA_ORDER_ID", orderId);
        return PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void startActivityWithIntent(Context context, Intent intent) {
        ActivityCompat.startActivity(context, intent, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Делаем fullscreen до вызова onCreate
        Window window = getWindow();
        // The window feature and flags must be set before setContentView. Together they let the
        // screen show over the lock screen, wake the display and keep it on.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        applyFullscreenFlags();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_driver);
        hideLoadingPanel();

        handler = new Handler(Looper.getMainLooper());

        initViews();

        // May finish the activity right away if the intent has no usable active trip.
        handleIntent(getIntent());
    }

    @Override
    protected void initViews() {
        driverInfoView = findViewById(R.id.driver_info);
        outLayout = findViewById(R.id.i_am_out_layout);
        outButton = findViewById(R.id.i_am_out_button);
        loadingView = findViewById(R.id.loading);
        imagePlaceholder = findViewById(R.id.imageView);
        driverPhoto = findViewById(R.id.driver_photo);

        // The fixed tag "goes_out_job_id" is what both bus handlers match on. Queueing the job
        // also hides the button, shows the spinner and silences pending and current alerts.
        outButton.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                analytics.onGoesOutClicked();

                outLayout.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                jobManager.addJob(new ClientGoesOutJob(ride.id, "goes_out_job_id", sessionToken));

                handler.removeCallbacksAndMessages(null);
                SoundPlayer.getInstance(getApplicationContext()).stop();
            }
        });

        TypefaceHelper.applyToViews(new View[]{driverInfoView});
        TypefaceHelper.applyMedium(new TextView[]{outButton});
    }

    @Override
    public void setControlsEnabled(boolean isEnabled) {
        super.setControlsEnabled(isEnabled);

        // Cancelling first stops an earlier fade from overriding this one. Enabled fades to alpha
        // 1, disabled to 0.5, both over the platform short animation time.
        outLayout.animate().cancel();
        if (isEnabled) {
            outButton.setEnabled(true);
            outLayout.setClickable(true);
            outLayout.setFocusable(true);
            outLayout.animate().alpha(1f).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)).start();
        } else {
            outButton.setEnabled(false);
            outLayout.setClickable(false);
            outLayout.setFocusable(false);
            outLayout.animate().alpha(0.5f).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)).start();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // While the user is still logged in, the main screen is started if the reported top
        // activity name is non-empty and does not contain the app package name.
        if (!AppConfig.isLoggedOut(getApplicationContext())) {
            String topActivity = AppUtils.getTopActivityName(getApplicationContext(), true);
            if (!TextUtils.isEmpty(topActivity) && !topActivity.contains(PriravikApplication.class.getPackage().getName())) {
                startActivity(new Intent(this, MainActivityV2.class));
            }
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the full-screen flags each time focus returns, so the bars hide again after
        // anything that took focus away.
        if (hasFocus) {
            applyFullscreenFlags();
        }
    }

    @Override
    public void onBackPressed() {
        Navigator.goBack(this);
    }

    @Override
    public void finish() {
        // Every finish path reverts a not-yet-finished trip to WAIT_CLIENT and saves it. It also
        // stops the handler and the sound, so no alert outlives the screen.
        if (ride != null) {
            Status tripTo = tripStore.getTrip(ride.id);
            if (tripTo != null && !tripTo.isFinished()) {
                tripTo.status = "WAIT_CLIENT";
                tripsInteractor.saveTrips(Collections.singletonList(tripTo), true);
            }
        }

        handler.removeCallbacksAndMessages(null);
        SoundPlayer.getInstance(getApplicationContext()).stop();
        super.finish();
    }

    @Override
    public void onSourceChanged(UpdateSource source) {
        // Only RIDES updates matter. The trip is read on the calling thread, and the
        // finish-or-rebind decision runs on the UI thread, because the views are touched there.
        if (source.getType() == UpdateSource.RIDES) {
            final Status tripNow = tripStore.getTrip(ride.id);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tripNow == null || !tripNow.isActive()) {
                        finish();
                    } else {
                        ride = tripNow;
                        bindRideToViews();
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Rechecks the trip after the screen returns. If finish() is called here, isFinishing()
        // below skips the alerts and registrations.
        if (ride != null) {
            Status tripNow = tripStore.getTrip(ride.id);
            if (tripNow == null || !tripNow.isActive()) {
                finish();
            }
        }

        pictureCache.register(this);

        // Clears callbacks left from an earlier start so a restart does not run two alert loops.
        handler.removeCallbacksAndMessages(null);
        if (!isFinishing()) {
            analytics.onScreenShown();
            // One-shot sound 1000 ms after the screen is shown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.SoundType.DRIVER_WAIT);
                }
            }, 1000);

            // Повторяем сигнал каждые 5 секунд, пока экран открыт
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unlike onStart, a trip missing from the store does not finish the screen
                    // here; only a present but inactive one does.
                    if (ride != null) {
                        Status tripNow = tripStore.getTrip(ride.id);
                        if (tripNow != null && !tripNow.isActive()) {
                            finish();
                        }
                    }
                    if (!isFinishing()) {
                        // Sound and vibration both repeat only when vibration is enabled.
                        // Otherwise the loop just keeps checking the trip every 5000 ms.
                        if (AppConfig.isVibrationEnabled(getApplicationContext())) {
                            SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.SoundType.DRIVER_WAIT);
                            Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                // Read as off/on pairs: 0 ms wait, 300 ms buzz, 300 ms pause, 300
                                // ms buzz, 300 ms pause. That gives two pulses over 1200 ms, and
                                // -1 plays the pattern once.
                                long[] pattern = {0, 300, 300, 300, 300};
                                vibrator.vibrate(pattern, -1);
                            }
                        }
                        // Re-posts itself only while the activity is not finishing, so the chain
                        // ends once the activity is finishing.
                        handler.postDelayed(this, 5000);
                    }
                }
            }, 5000);

            eventBus.register(this);

            tripStore.register(this, UpdateSource.RIDES);

            // Sends a true command here, paired with the false command sent from onStop.
            eventBus.post(new TrackingServiceCommandEvent(new BooleanVisitable(true), "", sessionToken));
        }
    }

    @Override
    protected void onStop() {
        // Undoes onStart's registrations and sends the matching tracking command with false.
        pictureCache.unregister(this);

        eventBus.unregister(this);

        tripStore.unregister(this);

        eventBus.post(new TrackingServiceCommandEvent(new BooleanVisitable(false), "", sessionToken));

        super.onStop();
    }

    @Override
    protected void onLayoutReady() {
    }

    @Override
    protected void onDataReady() {
    }

    /**
     * The id arrives as a string. Empty or non-numeric input leaves orderId at -1 and finishes the
     * screen, as does an id string of "-1". For example, "42" becomes 42 and is looked up; if the
     * trip is absent or inactive, the screen finishes.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            long orderId = -1;
            if (!TextUtils.isEmpty(intent.getStringExtra("EXTRA_ORDER_ID"))) {
                try {
                    orderId = Long.valueOf(intent.getStringExtra("EXTRA_ORDER_ID"));
                } catch (NumberFormatException ignored) {
                }
            }
            if (orderId != -1) {
                Status tripTo = tripStore.getTrip(orderId);
                if (tripTo != null && tripTo.isActive()) {
                    ride = tripTo;
                    bindRideToViews();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void resetViews() {
        // Clears the old driver info and shows the placeholder right away; the posted runnable
        // fills in the new data later.
        driverInfoView.setText(null);
        ViewUtils.setVisibility(driverPhoto, View.GONE);
        ViewUtils.setVisibility(imagePlaceholder, View.VISIBLE);
    }

    private void bindRideToViews() {
        resetViews();

        if (ride == null || outLayout == null)
            return;

        // Posting to outLayout defers the binding until the view's message queue runs. The
        // runnable reads ride when it runs, so it always uses the latest trip.
        outLayout.post(new Runnable() {
            @Override
            public void run() {
                String carImageUrl;
                if (ride.driver != null) {
                    carImageUrl = ride.driver.imageUrl;
                } else {
                    // With no driver, an empty URL is passed to loadBitmap.
                    carImageUrl = "";
                }

                // refreshViews, the Refreshable hook registered with pictureCache in onStart,
                // calls back into this method, so a bitmap that was not ready here can be shown on
                // a later pass.
                driverInfoView.setText(ride.formatDriverText(ConfirmDriverActivity.this, pictureCache.loadBitmap(carImageUrl, true)), TextView.BufferType.SPANNABLE);
                driverInfoView.setContentDescription(
                        ride.formatDescription(ConfirmDriverActivity.this, null, true));

                // The real photo is shown only when its URL is non-empty and the cache returns a
                // bitmap; every other case shows the placeholder.
                if (ride.driverPhoto != null && !TextUtils.isEmpty(ride.driverPhoto.url())) {
                    Bitmap bmp = pictureCache.loadBitmap(ride.driverPhoto.url(), false);
                    if (bmp != null) {
                        driverPhoto.setImageBitmap(bmp);
                        ViewUtils.setVisibility(driverPhoto, View.VISIBLE);
                        ViewUtils.setVisibility(imagePlaceholder, View.GONE);
                    } else {
                        ViewUtils.setVisibility(driverPhoto, View.GONE);
                        ViewUtils.setVisibility(imagePlaceholder, View.VISIBLE);
                    }
                } else {
                    ViewUtils.setVisibility(driverPhoto, View.GONE);
                    ViewUtils.setVisibility(imagePlaceholder, View.VISIBLE);
                }

                // Reveals the button and hides the spinner, which also undoes the click handler's
                // state after an error.
                loadingView.setVisibility(View.INVISIBLE);
                outLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void applyFullscreenFlags() {
        if (getWindow() != null) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                // From KitKat on, IMMERSIVE_STICKY lets a swipe reveal the bars briefly before
                // they hide again. Older versions get plain full-screen flags.
                decor.setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) :
                        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN)); // hide status bar
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClientGoesOutEvent(ClientGoesOutEvent event) {
        // Events from jobs with any other tag are ignored.
        if (!isEventFor(event, "goes_out_job_id"))
            return;

        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClientGoesOutErrorEvent(ClientGoesOutErrorEvent event) {
        if (!isEventFor(event, "goes_out_job_id"))
            return;

        // Restores the button through a rebind and plays the alert once. The five-second loop
        // stays cancelled until the next onStart.
        bindRideToViews();

        handler.removeCallbacksAndMessages(null);
        SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.SoundType.DRIVER_WAIT);
    }

    @Override
    public void refreshViews() {
        bindRideToViews();
    }
}
