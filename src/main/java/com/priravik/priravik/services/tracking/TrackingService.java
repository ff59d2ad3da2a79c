/*
 * Runs a foreground service that keeps one ongoing notification in step with the user's active
 * orders for as long as any exist. Trip lists come from the repository, from presenter callbacks
 * and from event-bus job results, and every path leads into processTrips. That method filters the
 * active trips, queues sound cues and the offline driver check on a private HandlerThread, builds
 * a TrackingRequest and passes it to updateNotification. Notification buttons are PendingIntents
 * back to this service carrying EXTRA_ACTION codes, which handleIntent turns into jobs or screens,
 * while pendingActions hides a button as long as its work is running. The service stops itself
 * when no active trips remain, when the user is logged out, on the exit or dispatcher action, or
 * after repeated load errors.
 */
package com.priravik.priravik.services.tracking;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.idrive.android.R;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.data.DataHelper;
import com.priravik.priravik.di.components.ServiceComponent;
import com.priravik.priravik.di.modules.TrackingServiceModule;
import com.priravik.priravik.events.AddWaitTimeErrorEvent;
import com.priravik.priravik.events.AddWaitTimeEvent;
import com.priravik.priravik.events.BaseJobEvent;
import com.priravik.priravik.events.CancelOrderErrorEvent;
import com.priravik.priravik.events.CancelOrderEvent;
import com.priravik.priravik.events.ClientGoesOutErrorEvent;
import com.priravik.priravik.events.ClientGoesOutEvent;
import com.priravik.priravik.events.GetRidesErrorEvent;
import com.priravik.priravik.events.GetRidesEvent;
import com.priravik.priravik.events.TrackingServiceCommandEvent;
import com.priravik.priravik.feature.analytics.TrackingServiceAnalytics;
import com.priravik.priravik.feature.presenter.BaseService;
import com.priravik.priravik.job.AddWaitTimeJob;
import com.priravik.priravik.job.ClientGoesOutJob;
import com.priravik.priravik.job.CancelOrderJob;
import com.priravik.priravik.struct.KeyValue;
import com.priravik.priravik.struct.LoginResponse;
import com.priravik.priravik.models.plates.PlateInfo;
import com.priravik.priravik.struct.status.Status;
import com.priravik.priravik.prefs.AppConfig;
import com.priravik.priravik.prefs.LanguageManager;
import com.priravik.priravik.prefs.SoundPlayer;
import com.priravik.priravik.receivers.ConnectivityObserver;
import com.priravik.priravik.services.tracking.models.TrackingAlarm;
import com.priravik.priravik.services.tracking.models.TrackingRequest;
import com.priravik.priravik.services.tracking.events.Visitable;
import com.priravik.priravik.ui.activities.ConfirmDriverActivity;
import com.priravik.priravik.ui.helpers.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.priravik.tools.LocaleContextWrapper;
import ru.priravik.tools.TextFormatter;
import ru.priravik.tools.location.LocationListener;
import ru.priravik.tools.location.LocationProvider;
import ru.priravik.tools.location.events.LocationEvent;

/**
 * Serves as its own listener for connectivity, location, presenter and event-bus callbacks. Those
 * callbacks arrive on the main thread, on the handler thread and on event-bus background threads,
 * which is why the shared collections below are synchronized or concurrent and processTrips is
 * synchronized.
 */
public class TrackingService extends BaseService implements ConnectivityObserver.ConnectivityListener, TrackingListener, TrackingServiceView, LocationListener {

    /**
     * Also used to name the HandlerThread created in onStartCommand.
     */
    private static final String TAG = "TrackingService";

    /**
     * Both fields are filled by the component's inject call in onCreate and are used only after
     * it.
     */
    public TrackingServicePresenter presenter;
    public TrackingServiceAnalytics analytics;

    /**
     * Maps a task tag to the wrapper runnable that postTask queued on the handler, so posting
     * again under the same tag cancels the earlier one. The wrapper removes its own entry just
     * before it runs.
     */
    private Map<String, Runnable> pendingTasks;
    /**
     * Maps an order id, as a string, to whether presenter.onOrdersUpdated has been called since
     * that order was first seen. Only updateOrderStatuses reads or writes it.
     */
    private Map<String, Boolean> orderNotified;
    /**
     * Records which of the fixed runnables are currently queued on the handler, so code can check
     * before posting one again. driverWaitRunnable, extendWaitRunnable and refreshRunnable each
     * remove themselves from this set when they run. driverCheckRunnable is never added to it.
     */
    private Set<Runnable> scheduledRunnables;
    /**
     * Holds the action codes whose job or screen is in progress. While a code is present,
     * processTrips leaves the matching button off the notification and handleIntent ignores
     * repeated taps. The job result handlers remove the codes again.
     */
    private List<Integer> pendingActions;

    private HandlerThread handlerThread;
    private volatile boolean updateScheduled;

    private Handler handler;
    private int errorCount;
    private volatile int interval;
    /**
     * Wall-clock milliseconds at which connectivity was lost, or 0 while connected or after a
     * reset. driverCheckRunnable uses it to wait at least 60 seconds before raising the offline
     * alert.
     */
    private long disconnectedAt;
    /**
     * Random for each service instance and passed to every job this service queues. isCurrentJob
     * drops results whose session does not match, including results of jobs queued by an earlier
     * instance.
     */
    private String sessionId;
    /**
     * The delay in milliseconds that driverCheckRunnable was last posted with. processTrips
     * reposts the check only when calculateDelay returns a different value. Resetting it to 0
     * forces a repost, because calculateDelay never returns 0.
     */
    private long lastCheckDelay;
    /**
     * Counts the driver checks that have run since the last connect or stop. Once it is positive,
     * calculateDelay shortens its default from 600 seconds to 60.
     */
    private int tickCount;

    /**
     * True between the first handled onStartCommand and stopTracking. It guards both the one-time
     * creation of the HandlerThread and the teardown, so neither happens twice.
     */
    private boolean started;

    /**
     * Refresh step of the polling loop. processTrips ends by calling scheduleUpdate(10, false),
     * which posts this runnable again, so the trips in tripsRepository are re-processed about
     * every 10 seconds while any are active and the device is online.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Must leave the set before processing, otherwise the scheduleUpdate call at the end
            // of processTrips would see the runnable as still queued and the loop would end.
            scheduledRunnables.remove(refreshRunnable);
            processTrips(tripsRepository.getTrips());
        }
    };

    /**
     * Plays the driver-arrival sound once. processTrips posts it when some active trip is in a
     * driver-wait status, and the OK action cancels it.
     */
    private Runnable driverWaitRunnable = new Runnable() {

        @Override
        public void run() {
            scheduledRunnables.remove(driverWaitRunnable);
            // Воспроизводим звуковой сигнал прибытия водителя
            SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.SoundType.DRIVER_WAIT);
        }
    };

    /**
     * Plays the prompt to extend waiting once. processTrips posts it 1.5 seconds after it finds an
     * ENTERED trip whose search has expired.
     */
    private Runnable extendWaitRunnable = new Runnable() {

        @Override
        public void run() {
            scheduledRunnables.remove(extendWaitRunnable);
            // Воспроизводим звуковой сигнал продления ожидания
            SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.SoundType.NEED_EXTEND_WAITING);
        }
    };

    /**
     * Offline alert check, posted by processTrips with the delay from calculateDelay. When online
     * it only resets lastCheckDelay and counts a tick. When offline, it warns that a driver may
     * have been found or may be waiting, because the polling loop cannot see status changes.
     */
    private Runnable driverCheckRunnable = new Runnable() {

        @Override
        public void run() {

            // Если потеряно соединение
            if (!isConnected()) {
                // If disconnectedAt is 0, no loss time was recorded and the check goes on without
                // the grace period.
                if (disconnectedAt > 0) {
                    // Ждём не меньше минуты с момента потери связи
                    long elapsed = (System.currentTimeMillis() - disconnectedAt) / 1000;
                    // Reposts itself for the remaining grace time instead of alerting. For
                    // example, a loss 20 seconds ago gives elapsed 20 and a repost after (60 − 20)
                    // × 1000 = 40 000 ms. The return skips the tick bookkeeping at the end, so
                    // lastCheckDelay keeps its value for this pending check.
                    if (elapsed < 60) {
                        handler.postDelayed(this, (60 - elapsed) * 1000);
                        return;
                    }
                }

                notificationHelper.hideAlert();
                notificationHelper.hideStatusAlert();

                // The offline alert offers only the exit and call-dispatcher buttons, since order
                // actions need the network.
                List<TrackingAlarm> alarms = new ArrayList<>();
                alarms.add(exitAction());
                alarms.add(callDispatcherAction());

                List<Status> trips = DataHelper.getActiveTrips(tripsRepository.getTrips());

                boolean possibleWait = false;
                boolean possibleCall = false;

                // A trip with a driver makes a found driver possible. A trip without a driver that
                // is not finished, not yet in driver-wait and has an arrival time makes a waiting
                // driver possible. If any trip sets possibleWait, the awaits text is shown, even
                // when other trips set possibleCall.
                for (Status t : trips) {
                    if (t.hasDriver()) {
                        possibleCall = true;

                    } else if (!(t.isFinished() || t.isDriverWaiting() || TextUtils.isEmpty(t.arrivalTime))) {
                        possibleWait = true;
                    }
                }

                if (!trips.isEmpty() && (possibleCall || possibleWait)) {

                    // Analytics are counted only when the alert first appears, not on each
                    // repeated check while the alert is still up.
                    if (!notificationHelper.isAlertShown()) {
                        // Аналитика: показ уведомления об отсутствии связи
                        analytics.trackNoConnectionAlert();
                    }

                    // The alert goes on channel "2" with the message sound, category "call",
                    // auto-cancel and vibrationPattern. Its full-screen intent is the same main
                    // intent as its tap action.
                    notificationHelper.showAlert(buildNotification(
                            getString(R.string.no_network_connection),
                            getString(possibleWait ? R.string.possible_driver_awaits : R.string.possible_driver_found),
                            null, null, createMainIntent(), createMainIntent(), alarms, "2",
                            SoundPlayer.getSoundUri(getApplicationContext(), SoundPlayer.SoundType.MESSAGE),
                            false, "call", true, vibrationPattern), true, SoundPlayer.SoundType.STATUS_CHANGE);

                } else {
                    notificationHelper.hideAlert();
                    notificationHelper.hideStatusAlert();
                }
            }

            // Reset so the next processTrips pass reposts the check, and the tick makes later
            // default checks run every 60 seconds instead of 600.
            lastCheckDelay = 0;
            ++tickCount;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients receive a TrackingBinder wrapping this instance.
        return new TrackingBinder(this);
    }

    // Состояние сервиса
    private static int serviceState = 2;

    /**
     * Starts without a forced refresh.
     */
    public static synchronized void start(Context context) {
        start(context, false);
    }

    /**
     * With forceUpdate, the intent carries action 10, which handleIntent turns into an immediate
     * forced refresh. startForegroundService obliges the service to call startForeground soon
     * after, which onCreate does.
     */
    public static synchronized void start(Context context, boolean forceUpdate) {
        // Запускаем сервис, только если он ещё не запущен
        if (context != null && !isRunning(context)) {
            serviceState = 0;
            Intent tracking = new Intent(context, TrackingService.class);
            if (forceUpdate) {
                tracking.putExtra("EXTRA_ACTION", 10);
            }
            ContextCompat.startForegroundService(context, tracking);
        }
    }

    /**
     * Sets the state before stopService so isRunning reports false at once. onDestroy then runs
     * stopTracking and sets the state to 2 again.
     */
    public static synchronized void stop(Context context) {
        // Останавливаем, только если сервис запущен
        if (context != null && isRunning(context)) {
            serviceState = 2;
            context.stopService(new Intent(context, TrackingService.class));
        }
    }

    /**
     * Both the static state and the system's list of running services must agree, so a stale state
     * value after the process was killed does not count as running.
     */
    public static synchronized boolean isRunning(Context context) {
        // Сервис запущен и числится среди работающих
        return serviceState == 1 && AppConfig.isServiceRunning(context, TrackingService.class);
    }

    /**
     * Injects dependencies, posts a placeholder foreground notification and resets all
     * per-instance state. The HandlerThread and the connectivity listener are created later, in
     * onStartCommand. If no event bus was injected, the instance is marked invalid and
     * onStartCommand skips all work.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        ServiceComponent component = getServiceComponent();
        if (component != null) {
            component
                    .plus(new TrackingServiceModule(this))
                    .inject(this);
        }

        // Called first because the service was started with startForegroundService. Id 42 is the
        // same one updateNotification uses, so later notifications replace this placeholder, which
        // shows an indeterminate progress bar on channel "0".
        startForeground(42, buildNotification(getString(R.string.preparation_elps), "",
                null, null, createMainIntent(), null, new ArrayList<TrackingAlarm>(),
                "0", null, true, null, null, null));

        sessionId = UUID.randomUUID().toString();
        errorCount = 0;
        started = false;
        updateScheduled = false;
        interval = isNetworkAvailable() ? 0 : 1;
        // A Vector and a synchronized set, because the main thread, the handler thread and
        // event-bus threads all add to and remove from them.
        pendingActions = new Vector<>();
        scheduledRunnables = Collections.synchronizedSet(new HashSet<Runnable>());
        presenter.attach();
        if (eventBus != null) {
            eventBus.register(this);

        } else {
            invalid = true;
        }

        // Concurrent maps for the same reason, since they are touched from several threads.
        orderNotified = new ConcurrentHashMap<>();
        pendingTasks = new ConcurrentHashMap<>();

        lastCheckDelay = 0;
        tickCount = 0;
        disconnectedAt = 0;

        // Set last, so isRunning reports running only after setup has finished.
        serviceState = 1;
    }

    @Override
    public boolean isValid() {
        // The handler and handlerThread exist only after the first onStartCommand, so the instance
        // is not valid before that, after the looper quits, or once the state is 2.
        return super.isValid()
                && handler != null
                && serviceState != 2
                && handlerThread != null
                && handlerThread.isAlive()
                && !invalid;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All work is skipped when onCreate found no event bus.
        if (!invalid) {
            // The thread, handler and connectivity listener are created once per instance. Later
            // start commands, such as notification button taps, reuse them.
            if (!started) {
                started = true;

                handlerThread = new HandlerThread(TAG + "_HT");
                handlerThread.start();

                handler = new Handler(handlerThread.getLooper());
                connectivityObserver.addListener(this);
            }

            // A recognised EXTRA_ACTION is handled alone. Without one, the service redraws from
            // the cached trips when online, or shows the offline notification when not.
            if (!handleIntent(intent)) {

                if (isConnected()) {
                    processTrips(tripsRepository.getTrips());

                } else {
                    onConnectivityChanged(isConnected());
                }
            }
        }

        // If the system kills the process, the service is not recreated, so it runs again only
        // after another start() call.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Tears down the handler, listeners and notifications if this has not already happened.
        stopTracking(false);
        serviceState = 2;

        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the context with the language chosen in LanguageManager so that getString
            // returns text in that language. On any failure, the unwrapped context is used
            // instead.
            super.attachBaseContext(LocaleContextWrapper.wrap(newBase, LanguageManager.Companion.getInstance().getLanguage()));

        } catch (Exception e) {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // Any alert about the previous state is dropped before the new state is shown.
        notificationHelper.hideAlert();
        notificationHelper.hideStatusAlert();

        if (connected) {
            // On reconnect, the offline markers and check counters are reset. The driver check
            // queued while offline is removed, and a refresh is requested after 5 seconds. That
            // request does nothing if a refresh is already queued.
            connectivityObserver.update(true);

            disconnectedAt = 0;

            lastCheckDelay = 0;
            tickCount = 0;

            // Снимаем проверку водителя, запланированную на время отсутствия связи
            handler.removeCallbacks(driverCheckRunnable);
            scheduleUpdate(5, false);

        } else {

            // Keeping the current request's status means statusChanged stays false in
            // updateNotification, so losing the network changes the text without firing the
            // driver-set status alert.
            disconnectedAt = System.currentTimeMillis();
            TrackingRequest request = new TrackingRequest(getString(R.string.no_network_connection), getString(R.string.error_connection_message),
                    null, null, createMainIntent(), createMainIntent(),
                    currentRequest != null ? currentRequest.getStatus() : "no_connection", new ArrayList<TrackingAlarm>());

            updateNotification(request);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix for the rest of the app. The listener is added in scheduleUpdate for
        // delayed refreshes and removed in stopTracking.
        PriravikApplication.setLocation(location);
    }

    @Override
    public void onTrips(List<? extends Status> trips) {
        // Ignored until onStartCommand has created the handler, because processTrips posts work to
        // it.
        if (handler == null) {
            return;
        }

        // A successful delivery resets the error count that onError uses to decide when to give
        // up.
        errorCount = 0;
        processTrips((List<Status>) trips);
    }

    public boolean isNetworkAvailable() {
        return connectivityObserver.isConnected();
    }

    @Override
    public void onIntervalChanged(int interval) {
        this.interval = interval;
    }

    @Override
    public void onActiveChanged(final boolean active) {
        // Debounced: calls made within 500 ms replace each other under one tag, and the work runs
        // on the handler thread. Becoming active redraws at once, and becoming inactive forces an
        // immediate refresh post. Both do nothing while offline.
        postTask("FORCE_UPDATE_TASK", new Runnable() {

            @Override
            public void run() {
                if (isConnected()) {
                    if (active) {
                        processTrips(tripsRepository.getTrips());

                    } else {
                        scheduleUpdate(0, true);
                    }
                }
            }
        }, 500);
    }

    /**
     * Returns true for the codes 1 to 10 and false for a null intent, a missing code (read as -1)
     * or an unknown code. On false, onStartCommand falls back to its default processing. The codes
     * match the EXTRA_ACTION values set by the PendingIntent builders below.
     */
    private boolean handleIntent(Intent intent) {
        if (intent != null) {
            int id = intent.getIntExtra("EXTRA_ACTION", -1);
            long orderId = intent.getLongExtra("EXTRA_ORDER_ID", -1);

            switch (id) {
                // The order id is -1 when the main intent was built while more than one trip was
                // active. openOrder then finds no trip and opens the screen without an id.
                case 1: {
                    analytics.trackOpenOrder();
                    openOrder(orderId);
                    break;
                }
                case 2: {
                    analytics.trackCancelOrder();
                    // Adds both 2 and 9, so the cancel and continue buttons both disappear while
                    // the request runs. The redraw happens before the job is queued, so the
                    // buttons go at once. The cancel result handlers remove both codes.
                    if (!pendingActions.contains(2) && orderId != -1) {
                        pendingActions.add(2);
                        pendingActions.add(9);
                        processTrips(tripsRepository.getTrips());

                        jobManager.addJob(new CancelOrderJob(orderId,
                                new KeyValue("80", ""),
                                "cancel_order_job_id", sessionId));
                    }

                    break;
                }
                case 3: {
                    analytics.trackEditOrder();
                    // openEditOrder removes code 3 again as soon as the screen has been opened, so
                    // this only blocks taps that repeat during that call.
                    if (!pendingActions.contains(3) && orderId != -1) {
                        pendingActions.add(3);
                        openEditOrder(DataHelper.findTrip(DataHelper.getActiveTrips(tripsRepository.getTrips()), orderId));
                    }

                    break;
                }
                case 4: {
                    analytics.trackOk();
                    // Hides the OK button until onClientGoesOutEvent or its error event removes
                    // code 4.
                    if (!pendingActions.contains(4) && orderId != -1) {

                        // Во время воспроизведения звука нажали ОК, удаляем задачи из очереди
                        handler.removeCallbacks(driverWaitRunnable);
                        scheduledRunnables.remove(driverWaitRunnable);

                        pendingActions.add(4);
                        processTrips(tripsRepository.getTrips());

                        jobManager.addJob(new ClientGoesOutJob(orderId, "client_goes_out_job_id", sessionId));

                        // После нажатия "Ок" останавливаем текущий звук
                        SoundPlayer.getInstance(getApplicationContext()).stop();
                    }

                    break;
                }
                case 5: {
                    analytics.trackCall();
                    // callDriver opens the order with the call dialog. No pending code is set, so
                    // repeated taps each open it.
                    callDriver(orderId);
                    break;
                }
                case 6: {
                    analytics.trackShare();
                    // The notification shade is closed first so the share chooser is not hidden
                    // behind it.
                    collapseSystemDialogs();
                    shareTrip(orderId);
                    break;
                }
                case 7: {
                    analytics.trackExit();
                    stopTracking(true);
                    break;
                }
                case 8: {
                    analytics.trackCallDispatcher();
                    // Opens the dialer pre-filled with the dispatcher number from the login
                    // response. ACTION_DIAL does not place the call itself. The new-task flag is
                    // needed to start an activity from a service context. Tracking then stops
                    // whether or not the dialer opened.
                    try {
                        LoginResponse response = AppConfig.getLoginResponse();
                        if (response != null) {
                            Intent tryCall = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", response.phone)));
                            tryCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getApplicationContext().startActivity(tryCall);
                        }

                    } catch (Exception ignored) {
                        // Ошибку запуска набора номера игнорируем
                    }

                    stopTracking(true);
                    break;
                }
                case 9: {
                    analytics.trackContinue();
                    // The guard checks only code 9, but both codes are added, as in cancel, so
                    // neither expiry button is shown while the wait-time job runs. The wait-time
                    // result handlers clear both.
                    if (!pendingActions.contains(9) && orderId != -1) {
                        pendingActions.add(2);
                        pendingActions.add(9);
                        processTrips(tripsRepository.getTrips());
                        jobManager.addJob(new AddWaitTimeJob("add_wait_time_job_id", sessionId, orderId));
                    }

                    break;
                }
                case 10:
                    // Сразу запускаем задачу на обновление заказов
                    scheduleUpdate(0, true);
                    break;
                default:
                    // Unknown codes fall through to the caller's default handling instead of being
                    // treated as handled.
                    return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Every call detaches the presenter and the connectivity listener, but the full teardown runs
     * only once, while started is true. In order, it unregisters from the event bus so no more job
     * results arrive, clears all handler work, resets the offline counters, stops location
     * updates, hides alerts, quits the looper, removes the foreground notification and stops
     * itself. The needStop argument is not read.
     */
    private void stopTracking(boolean needStop) {
        presenter.detach();
        connectivityObserver.removeListener(this);
        if (started) {
            started = false;

            eventBus.unregister(this);

            // Перед обнулением всех задач в очереди, удаляем задачи Runnable из очереди
            handler.removeCallbacks(driverWaitRunnable);
            handler.removeCallbacks(extendWaitRunnable);
            handler.removeCallbacks(refreshRunnable);
            handler.removeCallbacks(driverCheckRunnable);
            // Обнуляем все задачи в очереди
            handler.removeCallbacksAndMessages(null);
            scheduledRunnables.clear();

            lastCheckDelay = 0;
            tickCount = 0;
            disconnectedAt = 0;

            LocationProvider.getInstance(getApplicationContext()).removeListener(this);

            notificationHelper.hideAlert();
            notificationHelper.hideStatusAlert();

            if (handlerThread != null) {
                handlerThread.interrupt();
                // After quit, the looper stops taking messages, so posts that arrive later from
                // callbacks are not run.
                handlerThread.quit();
            }

            stopForeground(true);
            stopSelf();
        }

        // Also clears the static state. stop() calls stopService only if isRunning still reports
        // true.
        stop(getApplicationContext());
    }

    /**
     * seconds == 0 runs a refresh now, replacing any queued one. A positive value posts a delayed
     * refresh only if none is queued, so the many processTrips calls that end with
     * scheduleUpdate(10) do not stack up. For example, with a refresh due in 4 seconds, an
     * event-driven pass adds nothing, and the loop keeps its timing. While offline nothing is
     * scheduled, and the loop resumes from onConnectivityChanged.
     */
    private void scheduleUpdate(int seconds, boolean force) {
        if (!isConnected()) {
            return;
        }

        // Location updates are needed only while the delayed polling loop runs, and the listener
        // is added at most once.
        if (seconds != 0 && !LocationProvider.getInstance(getApplicationContext()).hasListener(this)) {
            LocationProvider.getInstance(getApplicationContext()).addListener(this);
        }

        if (updateScheduled && !force) {
            return;
        }

        if (authPresenter.isUserAuthorized()) {
            if (seconds != 0) {
                if (!scheduledRunnables.contains(refreshRunnable)) {
                    scheduledRunnables.add(refreshRunnable);
                    handler.postDelayed(refreshRunnable, seconds * 1000);
                }

            } else {
                // Removing first and posting again makes the refresh run as soon as possible, even
                // when a delayed one was already waiting.
                handler.removeCallbacks(refreshRunnable);
                if (!scheduledRunnables.contains(refreshRunnable)) {
                    scheduledRunnables.add(refreshRunnable);
                }
                handler.post(refreshRunnable);
            }

        } else {
            if (authPresenter.isUserAuthorized()) {
                stopTracking(true);
                return;
            }

            onSessionMissing();
        }
    }

    private void visit(Visitable visitable) {
        // The visitable's accept decides which method of this service to call.
        visitable.accept(this);
    }

    /**
     * Synchronized because the main thread, the handler thread and event-bus threads all call it.
     * It reads the trips passed in, not the repository, apart from the recheck in the
     * confirm-screen task.
     */
    private synchronized void processTrips(List<Status> initTrips) {
        List<Status> trips = DataHelper.getActiveTrips(initTrips);
        // Runs before the empty check, so orders that disappeared are still dropped from
        // orderNotified and reported.
        updateOrderStatuses(trips);

        if (trips.isEmpty()) {
            // No active trips left means tracking is over, and the service stops itself.
            stopTracking(true);

        } else {

            // Проверяем, приехал ли один из водителей
            List<Status> driverWaitTrips = DataHelper.filterByStatus(trips, new String[] { "DRIVER_WAIT", "DRIVER_WAIT_ARE" }, false);

            if (!driverWaitTrips.isEmpty()) {

                // Ставим воспроизведение сигнала прибытия водителя
                if (!scheduledRunnables.contains(driverWaitRunnable)) {

                    // Снимаем прежний запуск и ставим новый в очередь
                    handler.removeCallbacks(driverWaitRunnable);

                    scheduledRunnables.add(driverWaitRunnable);
                    handler.post(driverWaitRunnable);
                }

                // The confirm screen opens directly when several trips are active, the screen is
                // on or the app is in the foreground. For a single trip with the screen off and
                // the app in the background, the driver-arrived branch below supplies a
                // full-screen intent instead.
                if (trips.size() > 1 || AppConfig.isScreenOn(getApplicationContext()) || AppConfig.isAppInForeground(getApplicationContext())) {
                    // С задержкой открываем экран подтверждения водителя

                    final long firstTripId = driverWaitTrips.get(0).id;
                    // Waits 500 ms and then rechecks the trip from the repository, so a status
                    // that changed in the meantime does not open the screen. The tag makes
                    // repeated passes within that time open it only once.
                    postTask("START_CDA_TASK", new Runnable() {

                        @Override
                        public void run() {
                            Status trip = tripsRepository.getTrip(firstTripId);
                            if (trip != null && trip.isDriverArrived() &&
                                    (trips.size() > 1 || AppConfig.isScreenOn(getApplicationContext()) || AppConfig.isAppInForeground(getApplicationContext()))) {
                                ConfirmDriverActivity.startForOrder(getApplicationContext(), String.valueOf(firstTripId));
                            }
                        }
                    }, 500);
                }

            } else {

                // Приехавших водителей нет, снимаем звуковой сигнал
                handler.removeCallbacks(driverWaitRunnable);
                scheduledRunnables.remove(driverWaitRunnable);

                // Only the arrival sound is stopped here, so a different sound that is playing
                // keeps playing.
                if (SoundPlayer.getInstance(getApplicationContext()).getPlayingSound() == SoundPlayer.SoundType.DRIVER_WAIT) {
                    SoundPlayer.getInstance(getApplicationContext()).stop();
                }
            }

            boolean isWaitTimeExtend = false;
            for (Status trip : trips) {
                // Only the first ENTERED trip with an expired search is considered.
                // isWaitTimeExtend keeps a prompt that is already queued from being cancelled
                // below.
                if (trip.status.equals("ENTERED") && trip.isSearchExpired()) {
                    if (!scheduledRunnables.contains(driverWaitRunnable)
                            && !scheduledRunnables.contains(extendWaitRunnable)) {

                        handler.removeCallbacks(extendWaitRunnable);

                        // Если запланировано воспроизведение сигнала прибытия или продления ожидания, сигнал мы пропускаем
                        scheduledRunnables.add(extendWaitRunnable);
                        // Небольшая задержка в 1.5 секунды
                        handler.postDelayed(extendWaitRunnable, 1500L);
                    }

                    isWaitTimeExtend = true;
                    break;
                }
            }

            if (!isWaitTimeExtend) {
                handler.removeCallbacks(extendWaitRunnable);
                scheduledRunnables.remove(extendWaitRunnable);
            }

            // Reposts the check only when the computed delay changes. For example, a trip with
            // arrivalTime "5" gives 360 000 ms; while that stays the same, later passes leave the
            // running timer alone instead of restarting it every 10 seconds.
            if (isConnected() && lastCheckDelay != calculateDelay()) {
                lastCheckDelay = calculateDelay();
                handler.removeCallbacks(driverCheckRunnable);
                handler.postDelayed(driverCheckRunnable, lastCheckDelay);
            }

            TrackingRequest request = null;
            // A single trip gets a status-specific notification, and several trips get one
            // summary.
            if (trips.size() == 1) {
                Status trip = trips.get(0);
                if (trip.status.equals("ENTERED")) {

                    List<TrackingAlarm> alarms = new ArrayList<>();

                    boolean searchExpired = trip.isSearchExpired();
                    if (searchExpired) {
                        // Records in the presenter that the extend-wait dialog was shown for this
                        // order. onAddWaitTimeEvent clears the flag after a successful extension.
                        presenter.setFlag(trip.id, "ExtendWaitTime_dialog_showed");

                        if (!pendingActions.contains(2)) {
                            alarms.add(cancelOrderAction(trip.id));
                        }

                        if (!pendingActions.contains(9)) {
                            alarms.add(continueAction(trip.id));
                        }

                    } else if (!pendingActions.contains(3)) {
                        alarms.add(editOrderAction(trip.id));
                    }

                    // The "#plate#" marker in the title is replaced by the plate text only when
                    // there is a plate but no plateInfo. With plateInfo it is removed, because
                    // fillViews draws the plate as an image. When the search has expired, the
                    // alert pair makes updateNotification move the buttons into a separate alert
                    // with a full-screen intent.
                    request = new TrackingRequest(
                            stripHtml(trip.getTitle().replace("#plate#", (trip.plateInfo != null || trip.plate == null) ? "" : trip.plate)),
                            getString(R.string.tos_active_default_subtitle),
                            trip.plate, trip.plateInfo, createMainIntent(), searchExpired ? createMainIntent() : null,
                            trip.status, alarms, searchExpired ? Pair.create(stripHtml(trip.getTitle()), getString(R.string.driver_not_found)) : null);

                } else if (trip.status.equals("DRIVER_SET")) {

                    List<TrackingAlarm> alarms = new ArrayList<>();

                    if (!pendingActions.contains(5)) {
                        alarms.add(callAction(trip.id));
                    }

                    request = new TrackingRequest(trip.getStatusTitle(), trip.subtitle,
                            trip.plate, trip.plateInfo, createMainIntent(), null, trip.status, alarms);

                } else if (trip.isDriverArrived()) {

                    List<TrackingAlarm> alarms = new ArrayList<>();

                    // The OK button is offered only while the app is in the background.
                    if (!AppConfig.isAppInForeground(getApplicationContext()) && !pendingActions.contains(4)) {
                        alarms.add(okAction(trip.id));
                    }

                    // A full-screen confirm intent and an alert are used only when the app is in
                    // the background and the screen is off, which is the case the direct activity
                    // start above skips.
                    boolean showConfirmDriver = !AppConfig.isAppInForeground(getApplicationContext()) && !AppConfig.isScreenOn(getApplicationContext());
                    request = new TrackingRequest(trip.getStatusTitle(), trip.subtitle, trip.plate, trip.plateInfo,
                            createMainIntent(), showConfirmDriver ? ConfirmDriverActivity.createOrderPendingIntent(getApplicationContext(), String.valueOf(trip.id)) : null,
                            trip.status, alarms, showConfirmDriver ? Pair.create(trip.getStatusTitle(), trip.subtitle) : null);

                } else if (trip.status.equals("WAIT_CLIENT") || trip.status.equals("WAIT_CLIENT_A") || trip.status.equals("WAIT_CLIENT_RE")) {
                    request = new TrackingRequest(trip.getStatusTitle(), trip.subtitle, trip.plate, trip.plateInfo, createMainIntent(), null,
                            trip.status, new ArrayList<TrackingAlarm>());

                } else if (trip.status.equals("DOING")) {
                    // While the trip is in progress, the route subtitle and a share button are
                    // shown.
                    request = new TrackingRequest(trip.getStatusTitle(), trip.routeSubtitle, trip.plate, trip.plateInfo, createMainIntent(), null,
                            trip.status, Collections.singletonList(shareAction(trip.id)));

                } else {
                    request = new TrackingRequest(getString(R.string.tos_active_default_order_title),
                            getString(R.string.tos_active_default_subtitle),
                            trip.plate, trip.plateInfo, createMainIntent(), null, trip.status, new ArrayList<TrackingAlarm>());
                }

            } else {
                // The empty status string never counts as driver-set, so moving to several trips
                // never fires the status alert, though a driver-set single trip changing to
                // several trips does not either.
                request = new TrackingRequest(String.format(getString(R.string.tos_active_orders_title), trips.size()),
                        getString(R.string.tos_active_default_subtitle),
                        null, null, createMainIntent(), null, "", new ArrayList<TrackingAlarm>());
            }

            updateNotification(request);
            // Keeps the polling loop alive. scheduleUpdate ignores this call if a refresh is
            // already queued.
            scheduleUpdate(10, false);
        }
    }

    /**
     * In Android's on/off format: start at once, vibrate 300 ms, pause 300 ms, vibrate 300 ms,
     * then pause 300 ms.
     */
    private static final long[] vibrationPattern = new long[]{0, 300, 300, 300, 300};

    /**
     * Uses plain text when the login response asks for simple notifications, and custom layouts
     * otherwise. A null Boolean, Uri, category or pattern leaves that builder setting at its
     * default.
     */
    private Notification buildNotification(String title, String content, String number, PlateInfo info, PendingIntent intent,
                                           PendingIntent full, List<TrackingAlarm> alarms, String channel, Uri sound,
                                           Boolean progress, String category, Boolean autoCancel, long[] vibrate) {
        LoginResponse response = AppConfig.getLoginResponse();
        if (response != null && response.simpleNotifications) {
            return buildSimpleNotification(title, content, intent, full, alarms, channel, sound,
                    progress, category, autoCancel, vibrate);
        }

        return buildDefaultNotification(title, content, number, info, intent, full, alarms, channel, sound,
                progress, category, autoCancel, vibrate);
    }

    /**
     * Standard layout with the full text in BigTextStyle. A true progress value adds an
     * indeterminate bar, and each alarm becomes an action button. The category is set only when it
     * is not empty.
     */
    private Notification buildSimpleNotification(String title, String content, PendingIntent intent,
                                                 PendingIntent full, List<TrackingAlarm> alarms, String channel, Uri sound,
                                                 Boolean progress, String category, Boolean autoCancel, long[] vibrate) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel);

        builder.setContentTitle(title);
        builder.setContentText(content);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.Accent));
        builder.setSmallIcon(R.drawable.icon_white);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));

        builder.setContentIntent(intent);

        // A null Boolean counts as false here, so only an explicit true adds the progress bar.
        if (progress != null && progress) {
            builder.setProgress(0, 0, true);
        }

        if (!TextUtils.isEmpty(category)) {
            builder.setCategory(category);
        }

        if (autoCancel != null) {
            builder.setAutoCancel(autoCancel);
        }

        if (vibrate != null) {
            builder.setVibrate(vibrate);
        }

        if (full != null) {
            // The true argument marks this as a high-priority heads-up intent rather than one that
            // only opens on tap.
            builder.setFullScreenIntent(full, true);
        }

        if (sound != null) {
            builder.setSound(sound);
        }

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        if (!alarms.isEmpty()) {
            for (TrackingAlarm alarm : alarms) {
                builder.addAction(alarm.getIcon(), alarm.getTitle(), alarm.getIntent());
            }
        }

        return builder.build();
    }

    /**
     * Custom layout: the collapsed, expanded and heads-up RemoteViews are each filled with the
     * same title, text and plate image. DecoratedCustomViewStyle keeps the system header and
     * action buttons around them. The progress argument has no effect in this layout.
     */
    private Notification buildDefaultNotification(String title, String content, String number, PlateInfo info, PendingIntent intent,
                                                  PendingIntent full, List<TrackingAlarm> alarms, String channel, Uri sound,
                                                  Boolean progress, String category, Boolean autoCancel, long[] vibrate) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel);

        builder.setSmallIcon(R.drawable.icon_white);
        builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.Accent));
        builder.setContentIntent(intent);
        // The if/else below overrides this value: below Android N colorized is off and the large
        // icon is set, otherwise colorized is on.
        builder.setColorized(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setColorized(false);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));

        } else {
            builder.setColorized(true);
        }

        if (!TextUtils.isEmpty(category)) {
            builder.setCategory(category);
        }

        if (autoCancel != null) {
            builder.setAutoCancel(autoCancel);
        }

        if (vibrate != null) {
            builder.setVibrate(vibrate);
        }

        if (full != null) {
            builder.setFullScreenIntent(full, true);
        }

        if (sound != null) {
            builder.setSound(sound);
        }

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        RemoteViews viewsCollapsed = fillViews(new RemoteViews(getPackageName(), R.layout.noti_default_collapsed),
                title, content, number, info);
        RemoteViews viewsExpanded = fillViews(new RemoteViews(getPackageName(), R.layout.noti_default_expanded),
                title, content, number, info);
        RemoteViews viewsHeadUp = fillViews(new RemoteViews(getPackageName(), R.layout.noti_default_headsup),
                title, content, number, info);

        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

        if (!alarms.isEmpty()) {
            for (TrackingAlarm alarm : alarms) {
                builder.addAction(alarm.getIcon(), alarm.getTitle(), alarm.getIntent());
            }
        }

        builder.setCustomContentView(viewsCollapsed);
        builder.setCustomBigContentView(viewsExpanded);
        builder.setCustomHeadsUpContentView(viewsHeadUp);

        return builder.build();
    }

    /**
     * Hides the title or the text when it is empty. The plate image is built from the cached
     * bitmap at plateInfo's imageUrl, with labels from plateInfo drawn on it, and the plate number
     * is set as its content description. A missing bitmap or any throwable while drawing hides the
     * image, so the notification is still built.
     */
    private RemoteViews fillViews(RemoteViews views, String title, String content, String number, PlateInfo info) {
        if (!TextUtils.isEmpty(title)) {
            views.setTextViewText(R.id.title, TextFormatter.format(title));
            views.setViewVisibility(R.id.title, View.VISIBLE);

        } else {
            views.setViewVisibility(R.id.title, View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            views.setTextViewText(R.id.content, TextFormatter.format(content));
            views.setViewVisibility(R.id.content, View.VISIBLE);

        } else {
            views.setViewVisibility(R.id.content, View.GONE);
        }

        if (info != null) {
            Bitmap bitmap = imageCache.loadBitmap(info.imageUrl, true);
            if (bitmap != null) {
                try {
                    views.setImageViewBitmap(R.id.car_number, BitmapUtils.addLabelsWithOffset(
                            getApplicationContext(), bitmap, 0, info));
                    views.setContentDescription(R.id.car_number, number);
                    views.setViewVisibility(R.id.car_number, View.VISIBLE);

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    views.setViewVisibility(R.id.car_number, View.GONE);
                }

            } else {
                views.setViewVisibility(R.id.car_number, View.GONE);
            }

        } else {
            views.setViewVisibility(R.id.car_number, View.GONE);
        }

        return views;
    }

    /**
     * The last request shown. It is a separate object from the caller's, so the markAlerted call
     * in updateNotification does not act on it.
     */
    private TrackingRequest currentRequest;

    private void updateNotification(TrackingRequest request) {
        // Equal requests are skipped, so the 10-second loop does not re-post the notification or
        // replay alerts when nothing has changed.
        if (!request.equals(currentRequest)) {
            // Both flags are false on the first request, so the first notification never fires the
            // status alert.
            boolean statusChanged = currentRequest != null && !request.getStatus().equals(currentRequest.getStatus());
            // Example: a previous DRIVER_SET followed by ENTERED sets driverEntered. A previous
            // ENTERED, or DRIVER_SET_PRE, followed by DRIVER_SET makes statusChanged and
            // isDriverSet true. Either case shows the status alert below.
            boolean driverEntered = currentRequest != null && isDriverSet(currentRequest.getStatus()) && "ENTERED".equals(request.getStatus());
            currentRequest = new TrackingRequest(request);

            // The ongoing notification is silent and uses channel "0". When an alert is shown, its
            // buttons go on the alert only, so they do not appear twice.
            Notification notification = buildNotification(
                    request.getTitle(), request.getContent(), request.getNumber(), request.getPlateInfo(), request.getContentIntent(),
                    null, request.hasAlert() ? new ArrayList<TrackingAlarm>() : request.getAlarms(), "0", null, null, null, null, null);
            // The user cannot swipe away the ongoing notification, and it stays marked as the
            // foreground notification.
            notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;
            // Reuses id 42, so it replaces the placeholder from onCreate and the previous status.
            startForeground(42, notification);

            if (request.hasAlert()) {
                // Показываем отдельное оповещение
                Pair<String, String> pair = request.getAlertText();
                // Empty strings stand in for a missing alert text or a missing part of it. The
                // alert uses channel "2" with category "call", auto-cancel and vibration.
                notificationHelper.showAlert(buildNotification(
                        pair != null && pair.first != null ? pair.first : "",
                        pair != null && pair.second != null ? pair.second : "",
                        request.getNumber(), request.getPlateInfo(), request.getContentIntent(), request.getFullScreenIntent(),
                        request.getAlarms(), "2", null, null, "call", true, vibrationPattern));

            } else {
                notificationHelper.hideAlert();
                // The status alert uses channel "1" with the message sound and category "alarm",
                // and it is not auto-cancelled.
                if (driverEntered || (statusChanged && isDriverSet(request.getStatus()))) {
                    request.markAlerted();
                    notificationHelper.showStatusAlert(buildNotification(request.getTitle(), request.getContent(), request.getNumber(),
                            request.getPlateInfo(), request.getContentIntent(), request.getFullScreenIntent(), request.getAlarms(), "1",
                            SoundPlayer.getSoundUri(getApplicationContext(), SoundPlayer.SoundType.MESSAGE),
                            null, "alarm", false, vibrationPattern));

                } else {
                    notificationHelper.hideStatusAlert();
                }
            }
        }
    }

    private boolean isDriverSet(String status) {
        // Both driver-set variants count; empty or null means not set.
        return !TextUtils.isEmpty(status) &&
                ("DRIVER_SET".equals(status) || "DRIVER_SET_PRE".equals(status));
    }

    // Сформировать alarm на отмену заказа
    private TrackingAlarm cancelOrderAction(long id) {
        Intent intent = new Intent(TrackingService.this, TrackingService.class);
        intent.putExtra("EXTRA_ACTION", 2);
        intent.putExtra("EXTRA_ORDER_ID", id);
        // Each button builder uses its action code as the PendingIntent request code. Intents that
        // differ only in extras would otherwise map to one PendingIntent, and FLAG_UPDATE_CURRENT
        // updates the order id of an existing one with the same code.
        PendingIntent pIntent = PendingIntent.getService(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new TrackingAlarm(R.drawable.ic_chevron_right_white_24dp, getString(R.string.cancel_order), pIntent);
    }

    private TrackingAlarm continueAction(long id) {
        Intent intent = new Intent(this, TrackingService.class);
        intent.putExtra("EXTRA_ACTION", 9);
        intent.putExtra("EXTRA_ORDER_ID", id);

        // Code 9 is the continue-waiting action; handleIntent adds both 2 and 9 when it runs.
        PendingIntent pIntent = PendingIntent.getService(this, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new TrackingAlarm(R.drawable.ic_chevron_right_white_24dp, getString(R.string.continue_btn), pIntent);
    }

    private TrackingAlarm editOrderAction(long id) {
        Intent intent = new Intent(this, TrackingService.class);
        intent.putExtra("EXTRA_ACTION", 3);
        intent.putExtra("EXTRA_ORDER_ID", id);

        PendingIntent pIntent = PendingIntent.getService(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new TrackingAlarm(R.drawable.ic_chevron_right_white_24dp, getString(R.string.EditOrder), pIntent);
    }

    private TrackingAlarm okAction(long id) {
        Intent intent = new Intent(this, TrackingService.class);
        intent.putExtra("EXTRA_ACTION", 4);
        intent.putExtra("EXTRA_ORDER_ID", id);

        // Code 4; handleIntent's OK case also cancels the queued arrival sound and stops playback.
        PendingIntent pIntent = PendingIntent.getService(this, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new TrackingAlarm(R.drawable.ic_chevron_right_white_24dp, getString(R.string.Ok), pIntent);
    }

    private TrackingAlarm callAction(long id) {
        Intent intent = new Intent(this, TrackingService.class);
        intent.putExtra("EXTRA_ACTION", 5);
        intent.putExtra("EXTRA_ORDER_ID", id);

        PendingIntent pIntent = PendingIntent.getService(this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new TrackingAlarm(R.drawable.ic_chevron_right_white_24dp, getString(R.string.Call), pIntent);
    }

    private TrackingAlarm shareAction(long id) {
        Intent intent = new Intent(this, TrackingService.class);
        intent.putExtra("EXTRA_ACTION", 6);
        intent.putExtra("EXTRA_ORDER_ID", id);

        PendingIntent pIntent = PendingIntent.getService(this, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new TrackingAlarm(R.drawable.ic_chevron_right_white_24dp, getString(R.string.Share), pIntent);
    }

    private TrackingAlarm exitAction() {
        Intent intent = new Intent(this, TrackingService.class);
        // No order id is put: the exit action does not depend on any order. Its label reuses the
        // Ok string.
        intent.putExtra("EXTRA_ACTION", 7);

        PendingIntent pIntent = PendingIntent.getService(this, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new TrackingAlarm(R.drawable.ic_chevron_right_white_24dp, getString(R.string.Ok), pIntent);
    }

    private TrackingAlarm callDispatcherAction() {
        Intent intent = new Intent(this, TrackingService.class);
        // Opens the dialer for the login response's phone number and then stops tracking, as
        // handled in case 8.
        intent.putExtra("EXTRA_ACTION", 8);

        PendingIntent pIntent = PendingIntent.getService(this, 8, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new TrackingAlarm(R.drawable.ic_chevron_right_white_24dp, getString(R.string.Call), pIntent);
    }

    private void openEditOrder(Status trip) {
        // A trip that is no longer active only clears the pending code, without opening anything.
        if (trip != null) {
            collapseSystemDialogs();
            presenter.openOrder(trip.id, "open_edit_order_extra");
        }

        // Removing code 3 and redrawing brings the Edit button back right away, since no job
        // follows.
        pendingActions.remove(Integer.valueOf(3));
        processTrips(tripsRepository.getTrips());
    }

    private void callDriver(long id) {
        collapseSystemDialogs();
        Status trip = DataHelper.findTrip(DataHelper.getActiveTrips(tripsRepository.getTrips()), id);
        // If the trip is gone, the order screen is opened with a null id and no call-dialog extra.
        presenter.openOrder(trip != null ? Long.valueOf(trip.id) : null, trip != null ? "open_call_to_driver_dialog_extra" : null);
    }

    private void shareTrip(long id) {
        Status trip = DataHelper.findTrip(DataHelper.getActiveTrips(tripsRepository.getTrips()), id);
        // Shares only when the trip has a tracking URL. The chooser needs the new-task flag
        // because it is started from a service.
        if (trip != null && !TextUtils.isEmpty(trip.trackUrl)) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_long));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_track), trip.trackUrl));
            Intent chooser = Intent.createChooser(sharingIntent, null);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(chooser);
        }
    }

    private void openOrder(long id) {
        Status trip = DataHelper.findTrip(DataHelper.getActiveTrips(tripsRepository.getTrips()), id);
        // Passes a null id when the order is not among the active trips, including the -1 id from
        // a multi-trip main intent.
        presenter.openOrder(trip != null ? Long.valueOf(trip.id) : null, null);
    }

    private void collapseSystemDialogs() {
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * presenter.onOrdersUpdated is called when a non-ENTERED order is seen for the first time,
     * when a known order has left the list, or when AppConfig reports changed orders. Example:
     * order 7 arrives as DRIVER_SET, so it is stored as false, the callback runs and all entries
     * become true. The next identical pass does nothing. When order 7 leaves the list, its entry
     * is removed and the callback runs again.
     */
    private void updateOrderStatuses(List<Status> trips) {
        // Запоминаем все заказы, кроме заказов в статусе ENTERED
        for (Status trip : trips) {
            if (!trip.status.equals("ENTERED")) {
                String orderId = String.valueOf(trip.id);
                if (!orderNotified.containsKey(orderId)) {
                    orderNotified.put(orderId, false);
                }
            }
        }

        // Есть ли заказы, о которых ещё не сообщили
        boolean save = false;
        // A pass that finds new orders skips the removal step, so orders that left the list are
        // dropped on the next pass.
        for (Map.Entry<String, Boolean> entry : orderNotified.entrySet()) {
            if (!entry.getValue()) {
                save = true;
                break;
            }
        }

        if (!save) {
            // Убираем заказы, которых больше нет в списке
            for (Iterator<Map.Entry<String, Boolean>> iterator = orderNotified.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, Boolean> entry = iterator.next();
                boolean exist = false;
                // Any active trip counts, so an order that has returned to ENTERED stays in the
                // map.
                for (Status trip : trips) {
                    if (entry.getKey().equals(String.valueOf(trip.id))) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    iterator.remove();
                    save = true;
                }
            }
        }

        if (save || AppConfig.hasOrdersChanged()) {
            for (Map.Entry<String, Boolean> entry : orderNotified.entrySet()) {
                entry.setValue(true);
            }

            presenter.onOrdersUpdated();
        }
    }

    /**
     * Returns milliseconds until the next driver check. It uses the smallest arrival time that is
     * below 600 seconds plus a minute, or 600 seconds (60 once a check has run) when none
     * qualifies. Examples: arrivalTime "4" gives 240 + 60 = 300 s, that is 300 000 ms. "10" gives
     * 600, which is not below 600, so the default applies. "x" or "-3" gives 0 after the clamp, so
     * 60 000 ms. The result is never below 60 000.
     */
    private long calculateDelay() {
        long delay = 600;
        List<Status> trips = DataHelper.getActiveTrips(tripsRepository.getTrips());
        for (Status trip : trips) {
            if (trip == null || trip.isFinished() || trip.isDriverWaiting() || TextUtils.isEmpty(trip.arrivalTime)) {
                continue;
            }

            int wait = 0;
            try {
                // arrivalTime is multiplied by 60 to give seconds. Values over 600 seconds are
                // ignored.
                wait = Integer.valueOf(trip.arrivalTime) * 60;
            } catch (NumberFormatException e) {
                // Некорректное значение считаем нулём
            }

            if (wait <= 600 && wait < delay) {
                delay = wait;
            }
        }

        if (delay < 0) {
            delay = 0;
        }

        if (delay != 600) {
            delay += 60;

        } else if (tickCount > 0) {
            delay = 60;
        }

        return delay * 1000;
    }

    private boolean isConnected() {
        return connectivityObserver.isConnected();
    }

    private String stripHtml(String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The legacy mode matches the older overload below.
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY).toString();

        } else {
            // Used by the ENTERED branch to turn the HTML in trip titles into plain text for the
            // notification.
            return Html.fromHtml(source).toString();
        }
    }

    /**
     * Cancels any task queued under the same tag before posting, so each tag has at most one
     * pending run.
     */
    private void postTask(final String tag, final Runnable runnable, long delay) {
        // Отменяем задачу с тем же тегом, если она уже в очереди
        cancelTask(tag);

        final Runnable task = new Runnable() {

            @Override
            public void run() {
                // The entry is removed before the task runs, so the task can post again under its
                // own tag without cancelling itself.
                pendingTasks.remove(tag);
                runnable.run();
            }
        };

        pendingTasks.put(tag, task);
        handler.postDelayed(task, delay);
    }

    private void cancelTask(String tag) {
        if (pendingTasks.containsKey(tag)) {
            handler.removeCallbacks(pendingTasks.get(tag));
            pendingTasks.remove(tag);
        }
    }

    /**
     * Request code 0, shared by every main intent, so FLAG_UPDATE_CURRENT makes each existing one
     * carry the latest extras. The order id is set only when exactly one trip is active; otherwise
     * handleIntent reads -1.
     */
    private PendingIntent createMainIntent() {
        Intent intent = new Intent(this, TrackingService.class);
        intent.putExtra("EXTRA_ACTION", 1);

        List<Status> trips = DataHelper.getActiveTrips(tripsRepository.getTrips());
        if (trips.size() == 1) {
            intent.putExtra("EXTRA_ORDER_ID", trips.get(0).id);
        }

        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onAuth() {
        LoginResponse response = AppConfig.getLoginResponse();
        // A missing or unauthorized login response ends tracking. Otherwise a refresh is requested
        // now, without replacing one that is already queued.
        if (response == null || !response.authorized) {
            stopTracking(true);

        } else {
            scheduleUpdate(0, false);
        }
    }

    @Override
    public void onAuthData(LoginResponse loginResponse) {
        onAuth();
    }

    @Override
    public void onError(Exception exception) {
        // Errors are counted only while online. Offline failures reset the count, so a connection
        // loss alone never stops the service. Example: the fourth consecutive online error makes
        // errorCount 4, which is above 3, so tracking stops; up to three errors retry in 10
        // seconds. Successful trip deliveries reset the count.
        if (isConnected()) {
            errorCount++;
            updateNotification(new TrackingRequest(getString(R.string.tos_get_orders_error_title),
                    String.format(getString(R.string.tos_get_orders_error_subtitle), errorCount),
                    null, null, createMainIntent(), null, "", new ArrayList<TrackingAlarm>()));

        } else {
            errorCount = 0;
        }

        if (errorCount <= 3) {
            scheduleUpdate(10, false);

        } else {
            stopTracking(false);
        }
    }

    private boolean isCurrentJob(BaseJobEvent e, String tag) {
        // The job id tag and the session must both match, so results of other job types or of
        // earlier service instances are ignored.
        return e.jobId.equals(tag) && sessionId.equals(e.sessionId);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGetRidesEvent(GetRidesEvent e) {
        if (!isCurrentJob(e, "get_rides_job_id")) {
            return;
        }

        errorCount = 0;
        // The trips are saved first and then read back through the presenter, so processTrips sees
        // what the presenter stores.
        presenter.saveTrips(e.trips);
        processTrips(presenter.getTrips());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGetRidesErrorEvent(GetRidesErrorEvent error) {
        if (!isCurrentJob(error, "get_rides_job_id")) {
            return;
        }

        // Same counting and give-up rule as onError: online failures count, offline resets, and
        // more than three stops tracking.
        if (isConnected()) {
            errorCount++;
            updateNotification(new TrackingRequest(getString(R.string.tos_get_orders_error_title),
                    String.format(getString(R.string.tos_get_orders_error_subtitle), errorCount),
                    null, null, createMainIntent(), null, "", new ArrayList<TrackingAlarm>()));

        } else {
            errorCount = 0;
        }

        if (errorCount <= 3) {
            scheduleUpdate(10, false);

        } else {
            stopTracking(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onClientGoesOutEvent(ClientGoesOutEvent e) {
        if (!isCurrentJob(e, "client_goes_out_job_id")) {
            return;
        }

        // Clears the OK code. The trip is marked WAIT_CLIENT locally without calling processTrips,
        // so the new status shows on the next pass.
        pendingActions.remove(Integer.valueOf(4));

        if (e.orderId != null && e.orderId > 0) {
            Status trip = tripsRepository.getTrip(e.orderId);
            if (trip != null) {
                trip.status = "WAIT_CLIENT";
                presenter.saveTrips(Collections.singletonList(trip));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onClientGoesOutErrorEvent(ClientGoesOutErrorEvent e) {
        if (!isCurrentJob(e, "client_goes_out_job_id")) {
            return;
        }

        // On failure, the OK button comes back at the next redraw, which is forced here.
        pendingActions.remove(Integer.valueOf(4));
        processTrips(tripsRepository.getTrips());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onCancelOrderEvent(CancelOrderEvent e) {
        if (!isCurrentJob(e, "cancel_order_job_id")) {
            return;
        }

        // These handlers are sticky, so a result posted while the service was not registered is
        // delivered when it registers. Removing it stops the same result from being delivered
        // again after a later registration.
        eventBus.removeStickyEvent(e);
        pendingActions.remove(Integer.valueOf(2));
        pendingActions.remove(Integer.valueOf(9));

        // A successful cancel marks the trip CLOSED_CANCEL before the redraw. The service stops if
        // processTrips then finds no active trips.
        if (e.response.success) {
            Status trip = tripsRepository.getTrip(e.orderId);
            if (trip != null) {
                trip.setStatus("CLOSED_CANCEL");
                presenter.saveTrips(Collections.singletonList(trip));
            }
        }

        processTrips(tripsRepository.getTrips());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onCancelOrderErrorEvent(CancelOrderErrorEvent e) {
        if (!isCurrentJob(e, "cancel_order_job_id")) {
            return;
        }

        eventBus.removeStickyEvent(e);
        pendingActions.remove(Integer.valueOf(2));
        pendingActions.remove(Integer.valueOf(9));
        processTrips(tripsRepository.getTrips());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onAddWaitTimeEvent(AddWaitTimeEvent e) {
        if (!isCurrentJob(e, "add_wait_time_job_id")) {
            return;
        }

        eventBus.removeStickyEvent(e);
        pendingActions.remove(Integer.valueOf(2));
        pendingActions.remove(Integer.valueOf(9));

        // A successful extension resets waitTime to 0 and clears the dialog flag set in the
        // ENTERED branch, and the redraw then rebuilds the ENTERED notification.
        if (e.response != null && e.response.success) {
            Status trip = tripsRepository.getTrip(e.orderId);
            if (trip != null) {
                trip.waitTime = 0;
                presenter.clearFlag(trip.id, "ExtendWaitTime_dialog_showed");
                presenter.saveTrips(Collections.singletonList(trip));
            }
        }

        processTrips(tripsRepository.getTrips());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onAddWaitTimeErrorEvent(AddWaitTimeErrorEvent e) {
        if (!isCurrentJob(e, "add_wait_time_job_id")) {
            return;
        }

        // Clears both codes so the cancel and continue buttons return, then redraws.
        eventBus.removeStickyEvent(e);
        pendingActions.remove(Integer.valueOf(2));
        pendingActions.remove(Integer.valueOf(9));
        processTrips(tripsRepository.getTrips());
    }

    @Override
    public void onLocationEvent(LocationEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onTrackingServiceCommandEvent(TrackingServiceCommandEvent event) {
        // Runs the command carried by the event through the visitable's accept call.
        visit(event.getVisitable());
    }
}
