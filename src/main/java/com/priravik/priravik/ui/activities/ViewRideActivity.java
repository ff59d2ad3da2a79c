/*
 * Shows one stored trip and runs its actions as background jobs. showRide reads the trip from
 * tripStore on each start and whenever the store reports a change, and closes the screen once the
 * trip is gone. Actions that need confirmation go through dialogs whose ids come back to
 * onPositive or onNegative, which queue a job. Each job's answer arrives as an event tagged with
 * the job's name, is removed from the sticky store and is shown by showResult or showJobError.
 * Tickets, back navigation and progress go through TripPresenter, which answers through the
 * TripView callbacks.
 */
package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.idrive.android.R;
import com.priravik.priravik.data.OrderEventListener;
import com.priravik.priravik.data.UpdateSource;
import com.priravik.priravik.di.modules.ViewRideActivityModule;
import com.priravik.priravik.events.AddWaitTimeErrorEvent;
import com.priravik.priravik.events.AddWaitTimeEvent;
import com.priravik.priravik.events.CallToDriverErrorEvent;
import com.priravik.priravik.events.CallToDriverEvent;
import com.priravik.priravik.events.CancelOrderErrorEvent;
import com.priravik.priravik.events.CancelOrderEvent;
import com.priravik.priravik.events.HistoryDeleteErrorEvent;
import com.priravik.priravik.events.HistoryDeleteEvent;
import com.priravik.priravik.events.KeyValueItemEvent;
import com.priravik.priravik.events.PayCommandSelectedEvent;
import com.priravik.priravik.events.RideStatusErrorEvent;
import com.priravik.priravik.events.RideStatusEvent;
import com.priravik.priravik.events.SaveOrderReviewErrorEvent;
import com.priravik.priravik.events.SaveOrderReviewEvent;
import com.priravik.priravik.events.SendReceiptErrorEvent;
import com.priravik.priravik.events.SendReceiptEvent;
import com.priravik.priravik.events.ServicesDialogEvent;
import com.priravik.priravik.events.SetServicesErrorEvent;
import com.priravik.priravik.events.SetServicesEvent;
import com.priravik.priravik.events.TrackOrderErrorEvent;
import com.priravik.priravik.events.TrackOrderEvent;
import com.priravik.priravik.feature.analytics.TripAnalytics;
import com.priravik.priravik.feature.feedback.FeedBackActivity;
import com.priravik.priravik.feature.ticket.TicketActivity;
import com.priravik.priravik.feature.tickettypes.TicketTypesFragment;
import com.priravik.priravik.feature.trip.TripPresenter;
import com.priravik.priravik.feature.trip.TripView;
import com.priravik.priravik.job.AddWaitTimeJob;
import com.priravik.priravik.job.CallToDriverJob;
import com.priravik.priravik.job.DeleteHistoryJob;
import com.priravik.priravik.job.CancelOrderJob;
import com.priravik.priravik.services.tracking.TrackingService;
import com.priravik.priravik.struct.KeyValue;
import com.priravik.priravik.struct.RoutePointResponse;
import com.priravik.priravik.struct.SuccessMessageResponse;
import com.priravik.priravik.struct.Ticket;
import com.priravik.priravik.struct.status.Status;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One trip ("ride_id"): its status and route, and what can be done with it: cancel it, extend the
 * search, ask the driver to call, review it, open its feedback tickets, delete it from the history,
 * or hand it back to the main screen to order it again (result 200) or the way back (201).
 */
public class ViewRideActivity extends BaseActivity implements TripView, OrderEventListener {

    /**
     * Dialog ids passed to showDialog; the same id comes back to onPositive or onNegative.
     */
    private static final int DIALOG_CANCEL = 1;
    private static final int DIALOG_EXTEND_WAIT = 2;
    private static final int DIALOG_CALL_DRIVER = 3;
    private static final int DIALOG_DELETE = 4;
    /**
     * Request code for the review screen, checked in onActivityResult.
     */
    private static final int REQUEST_REVIEW = 9;
    /**
     * Key passed to tripPresenter.notify when the extend dialog appears and to removeNotifyEvent
     * once extra wait is granted.
     */
    private static final String EXTEND_WAIT_FLAG = "ExtendWaitTime_dialog_showed";

    TripPresenter tripPresenter;
    TripAnalytics analytics;

    private long rideId;
    /**
     * The store's current copy, replaced on every showRide. It is null before the first showRide
     * or once the trip is gone.
     */
    private Status ride;
    private View content;
    private TextView titleView;
    private TextView subtitleView;
    private TextView routeView;
    private View cancelButton;
    private View callButton;
    private View reviewPanel;
    private View deleteButton;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (appComponent != null) appComponent.plus(new ViewRideActivityModule(this)).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_ride);
        rideId = getIntent().getLongExtra("ride_id", -1);
        initViews();
        initListeners();
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.Ride);

        content = findViewById(R.id.ride_content);
        titleView = findViewById(R.id.ride_title);
        subtitleView = findViewById(R.id.ride_subtitle);
        routeView = findViewById(R.id.ride_route);
        cancelButton = findViewById(R.id.ride_cancel);
        callButton = findViewById(R.id.ride_call);
        reviewPanel = findViewById(R.id.ride_review);
        deleteButton = findViewById(R.id.ride_delete);
    }

    @Override
    protected void initListeners() {
        cancelButton.setOnClickListener(v -> showDialog(0, R.string.cancel_order_question, true, R.string.Yes, R.string.No, 0, DIALOG_CANCEL));
        callButton.setOnClickListener(v -> showCallDialog());
        findViewById(R.id.ride_like).setOnClickListener(v -> review(true));
        findViewById(R.id.ride_dislike).setOnClickListener(v -> review(false));
        // The presenter answers through showNoTickets, showTickets or showTicket.
        findViewById(R.id.ride_tickets).setOnClickListener(v -> tripPresenter.createTicketOrOpenExists(rideId));
        // Both results carry the ride id only.
        findViewById(R.id.ride_repeat).setOnClickListener(v -> returnRide(200));
        findViewById(R.id.ride_return).setOnClickListener(v -> returnRide(201));
        deleteButton.setOnClickListener(v -> showDialog(0, R.string.delete_ride_question, true, R.string.Yes, R.string.No, 0, DIALOG_DELETE));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here delivers any sticky job answers posted while the screen was stopped.
        eventBus.register(this);
        // Store changes for RIDES reach onSourceChanged.
        tripStore.register(this, UpdateSource.RIDES);
        showRide();
        // showRide has already closed the screen when the trip is missing.
        if (ride == null) return;

        // Opened from the tracking notification with an action for the trip.
        Bundle extras = tripPresenter.getNavigateExtras();
        // Only extras for this trip are used. They are removed before acting, so a later start
        // does not repeat the actions.
        if (extras != null && extras.getLong("ride_id", -1) == rideId) {
            tripPresenter.removeNavigateExtras();
            if (extras.getBoolean("open_call_to_driver_dialog_extra")) showCallDialog();
            if (extras.getBoolean("open_edit_order_extra")) tripPresenter.editTrip(ride);
        }
        // An active trip is kept up to date by the tracking service.
        if (ride.isActive() && !tripPresenter.tripsUpdating()) TrackingService.start(this, true);
    }

    @Override
    protected void onScreenStop() {
        super.onScreenStop();
        eventBus.unregister(this);
        tripStore.unregister(this);
    }

    @Override
    public void onSourceChanged(UpdateSource source) {
        // The views are touched only on the main thread, whatever thread the store calls from.
        runOnUiThread(this::showRide);
    }

    /** The trip as kept on the device; the screen closes when there is none. */
    private void showRide() {
        // Read again on every call, so each store change is reflected.
        ride = tripStore.getTrip(rideId);
        if (ride == null) {
            finish();
            return;
        }
        // The status title is preferred. In it, #plate# becomes the plate, or nothing when there
        // is none: "Car #plate# is here" with plate A123 reads "Car A123 is here". The text is
        // then parsed as HTML.
        String title = ride.getStatusTitle() != null ? ride.getStatusTitle() : ride.getTitle();
        titleView.setText(title != null ? Html.fromHtml(title.replace("#plate#", ride.plate != null ? ride.plate : "")) : null);
        subtitleView.setText(ride.subtitle);
        routeView.setText(routeText(ride));

        cancelButton.setVisibility(ride.isActive() ? View.VISIBLE : View.GONE);
        callButton.setVisibility(ride.isActive() && ride.hasDriver() ? View.VISIBLE : View.GONE);
        // A trip cancelled here gets status CLOSED_CANCEL in onCancelOrderEvent, which hides the
        // review panel on the next showRide.
        reviewPanel.setVisibility(ride.isFinished() && !"CLOSED_CANCEL".equals(ride.status) ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(ride.isFinished() ? View.VISIBLE : View.GONE);

        // The isDialogShown check keeps repeated store updates from stacking a second copy of the
        // dialog. Continue extends the wait; the other button cancels the order through
        // onNegative.
        if (ride.isSearchExpired() && !isDialogShown(DIALOG_EXTEND_WAIT)) {
            showDialog(R.string.driver_not_found, R.string.extend_wait_question, false, R.string.continue_btn, R.string.cancel_order, 0, DIALOG_EXTEND_WAIT);
            tripPresenter.notify(rideId, EXTEND_WAIT_FLAG);
        }
    }

    private String routeText(Status trip) {
        // Without points the trip's routeSubtitle is used.
        if (trip.routePoints == null) return trip.routeSubtitle;
        StringBuilder text = new StringBuilder();
        for (RoutePointResponse point : trip.routePoints) {
            // Null points and points without an address are skipped. ["Home", null, "Work"] gives
            // "Home → Work", and a list with no usable point gives an empty string.
            String label = point != null ? point.formatAddress(null, trip.cityId) : null;
            if (label == null) continue;
            if (text.length() > 0) text.append(" → ");
            text.append(label);
        }
        return text.toString();
    }

    private void showCallDialog() {
        showDialog(0, R.string.call_to_driver_question, true, R.string.Call, R.string.Cancel, 0, DIALOG_CALL_DRIVER);
    }

    private void review(boolean liked) {
        Intent intent = new Intent(this, ReviewRideActivity.class);
        intent.putExtra("ride_id", rideId);
        intent.putExtra("ride_like", liked);
        // An OK result from the review screen hides the review panel in onActivityResult.
        startActivityForResult(intent, REQUEST_REVIEW);
    }

    private void returnRide(int resultCode) {
        setResult(resultCode, new Intent().putExtra("ride_id", rideId));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REVIEW && resultCode == RESULT_OK) reviewPanel.setVisibility(View.GONE);
    }

    @Override
    public void onPositive(int listenerId) {
        // Each case shows the loading panel and queues a job whose tag is the one its result
        // handlers check.
        switch (listenerId) {
            case DIALOG_CANCEL:
                showLoadingPanel(null);
                jobManager.addJob(new CancelOrderJob(rideId, new KeyValue("80", ""), "cancel_order", sessionToken));
                break;
            case DIALOG_EXTEND_WAIT:
                showLoadingPanel(null);
                jobManager.addJob(new AddWaitTimeJob("add_wait_time", sessionToken, rideId));
                break;
            case DIALOG_CALL_DRIVER:
                showLoadingPanel(null);
                jobManager.addJob(new CallToDriverJob(rideId, "call_to_driver", sessionToken));
                break;
            case DIALOG_DELETE:
                showLoadingPanel(null);
                jobManager.addJob(new DeleteHistoryJob(ride, "history_delete", sessionToken));
                break;
        }
    }

    /** The search ran out and the rider does not go on with it: the order is cancelled. */
    @Override
    public void onNegative(int listenerId) {
        if (listenerId == DIALOG_EXTEND_WAIT) onPositive(DIALOG_CANCEL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back, so it also goes through the city switch.
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        onBackPressed();
        return true;
    }

    /** Leaving the trip switches back to the city the screen was opened in. */
    @Override
    public void onBackPressed() {
        // The screen stays open until the presenter answers through setBackToCity. Without a trip
        // the normal back runs.
        if (ride != null) tripPresenter.backToCity(ride);
        else super.onBackPressed();
    }

    @Override
    public void setBackToCity(boolean back) {
        // false keeps the screen open.
        if (back) finish();
    }

    @Override
    public void setProgress(boolean visible) {
        // Maps the presenter's progress onto the shared loading panel.
        if (visible) showLoadingPanel(null);
        else hideLoadingPanel();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onError(Exception e) {
        // The exception is not shown; every presenter error gives the generic message.
        showError(content, getString(R.string.ProgramErrorMsg));
    }

    @Override
    public void showNoTickets() {
        // Its tag matches the one onKeyValueItemClickEvent checks.
        TicketTypesFragment.Companion.newInstance().show(getSupportFragmentManager(), "ticket_types");
    }

    @Override
    public void showTickets() {
        startActivity(new Intent(this, FeedBackActivity.class).putExtra("ride_id", rideId));
    }

    @Override
    public void showTicket(Ticket ticket) {
        TicketActivity.start(this, ticket, null, rideId);
    }

    /** A job's answer: its message, or the error text. */
    private void showResult(SuccessMessageResponse response) {
        hideLoadingPanel();
        // A success with an empty message shows nothing. A failure shows its message as an error.
        if (response.success) {
            if (!TextUtils.isEmpty(response.message)) showResultMessage(response.message, false);
        } else {
            showError(content, response.message);
        }
    }

    private void showJobError() {
        hideLoadingPanel();
        showError(content, getString(R.string.ProgramErrorMsg));
    }

    /**
     * Answers this screen does not use are only removed, so later registrations do not receive
     * them again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onServicesDialogEvent(ServicesDialogEvent event) {
        eventBus.removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHistoryDeleteEvent(HistoryDeleteEvent event) {
        // Only answers tagged "history_delete" are handled; others stay for their own subscribers.
        if (!isEventFor(event, "history_delete")) return;
        eventBus.removeStickyEvent(event);
        showResult(event.response);
        if (event.response.success) {
            // The trip leaves the store only after a successful answer.
            tripStore.deleteTrip(rideId);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHistoryDeleteErrorEvent(HistoryDeleteErrorEvent event) {
        if (!isEventFor(event, "history_delete")) return;
        eventBus.removeStickyEvent(event);
        showJobError();
    }

    /** The ticket type chosen in TicketTypesFragment: a new ticket about the trip. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyValueItemClickEvent(KeyValueItemEvent event) {
        // Starts a ticket screen with no existing ticket and the chosen item's value.
        if ("ticket_types".equals(event.tag)) TicketActivity.start(this, null, event.item.value, rideId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCancelOrderEvent(CancelOrderEvent event) {
        if (!isEventFor(event, "cancel_order")) return;
        eventBus.removeStickyEvent(event);
        showResult(event.response);
        // The local copy is marked cancelled and saved at once, then the presenter is asked to
        // refresh the trip. A trip already gone is skipped.
        if (event.response.success && ride != null) {
            ride.setStatus("CLOSED_CANCEL");
            tripPresenter.save(ride);
            tripPresenter.refresh(rideId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCancelOrderErrorEvent(CancelOrderErrorEvent event) {
        if (!isEventFor(event, "cancel_order")) return;
        eventBus.removeStickyEvent(event);
        showJobError();
    }

    /** A review sent after its screen was left comes back here. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveOrderReviewEvent(SaveOrderReviewEvent event) {
        // No tag is checked, so any review answer is taken.
        eventBus.removeStickyEvent(event);
        showResult(event.result);
        if (event.result.success) reviewPanel.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveOrderReviewErrorEvent(SaveOrderReviewErrorEvent event) {
        eventBus.removeStickyEvent(event);
        showJobError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendReceiptEvent(SendReceiptEvent event) {
        eventBus.removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendReceiptErrorEvent(SendReceiptErrorEvent event) {
        eventBus.removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAddWaitTimeEvent(AddWaitTimeEvent event) {
        if (!isEventFor(event, "add_wait_time")) return;
        eventBus.removeStickyEvent(event);
        showResult(event.response);
        if (event.response.success && ride != null) {
            // waitTime is reset and the flag set when the dialog appeared is removed, then the
            // trip is saved.
            ride.waitTime = 0;
            tripPresenter.removeNotifyEvent(rideId, EXTEND_WAIT_FLAG);
            tripPresenter.save(ride);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAddWaitTimeErrorEvent(AddWaitTimeErrorEvent event) {
        if (!isEventFor(event, "add_wait_time")) return;
        eventBus.removeStickyEvent(event);
        showJobError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRideStatusEvent(RideStatusEvent event) {
        eventBus.removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRideStatusErrorEvent(RideStatusErrorEvent event) {
        eventBus.removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTrackOrderEvent(TrackOrderEvent event) {
        eventBus.removeStickyEvent(event);
    }

    /**
     * Not sticky and empty, so these errors are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackOrderErrorEvent(TrackOrderErrorEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSetServicesEvent(SetServicesEvent event) {
        eventBus.removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetServicesErrorEvent(SetServicesErrorEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayCommandSelectedEvent(PayCommandSelectedEvent event) {
    }

    /** CallToDriverJob posts it sticky; this screen takes it while shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallToDriverEvent(CallToDriverEvent event) {
        // Only the answer tagged "call_to_driver" is taken.
        if (!isEventFor(event, "call_to_driver")) return;
        eventBus.removeStickyEvent(event);
        showResult(event.response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallToDriverErrorEvent(CallToDriverErrorEvent event) {
        if (!isEventFor(event, "call_to_driver")) return;
        eventBus.removeStickyEvent(event);
        showJobError();
    }
}
