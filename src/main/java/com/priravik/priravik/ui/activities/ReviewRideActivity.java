/*
 * Collects a like or dislike review for one ride. The ride id and like flag come from the
 * launching intent, and the reason list is AppConfig's like or dislike reasons, chosen by that
 * flag. The adapter reports the chosen keys and the comment text back through onKeysChanged and
 * onCommentChanged. Pressing save queues a SaveReviewJob tagged "1" and shows the loading panel;
 * the result arrives as a sticky event bus event handled on the main thread. The ride id, like
 * flag, selected keys and comment go into the instance state, so a recreated screen restores the
 * same review.
 */
package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.idrive.android.R;
import com.priravik.priravik.events.SaveOrderReviewErrorEvent;
import com.priravik.priravik.events.SaveOrderReviewEvent;
import com.priravik.priravik.job.SaveReviewJob;
import com.priravik.priravik.struct.LoginResponse;
import com.priravik.priravik.ui.adapters.RideReviewAdapter;
import com.priravik.priravik.prefs.AppConfig;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.priravik.collections.CollectionUtils;
import ru.priravik.tools.MessageUtils;

public class ReviewRideActivity extends BaseActivity implements RideReviewAdapter.ReviewListener {

    private long rideId;
    private boolean liked;
    private View reviewContent;
    private RideReviewAdapter reviewAdapter;
    private RecyclerView reviewList;
    private EditText commentInput;
    private Button saveButton;
    /**
     * Only ever replaced as a whole by onKeysChanged. It is a HashSet so it can go into the Bundle
     * as a Serializable.
     */
    private HashSet<String> selectedKeys;
    private String comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_ride);

        // A recreated activity restores its own saved state instead of rereading the intent, so
        // selections and a typed comment survive rotation.
        if (savedInstanceState != null) {
            rideId = savedInstanceState.getLong("ride_id");
            liked = savedInstanceState.getBoolean("ride_like");
            selectedKeys = (HashSet<String>) savedInstanceState.getSerializable("KEYS");
            comment = savedInstanceState.getString("comment");
        } else {
            Intent intent = getIntent();
            rideId = intent.getLongExtra("ride_id", 0);
            liked = intent.getBooleanExtra("ride_like", false);
            // On a first launch comment stays null, and the adapter receives null as the initial
            // comment.
            selectedKeys = new HashSet<>();
        }

        // A missing ride_id extra defaults to 0, which counts as no ride: the screen closes
        // without building any views.
        if (rideId == 0) finish();
        else initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering replays any sticky save result posted while the screen was stopped, such as
        // a job that finished during rotation.
        eventBus.register(this);
    }

    @Override
    protected void onScreenStop() {
        super.onScreenStop();
        eventBus.unregister(this);
    }

    @Override
    public void onAuthData(LoginResponse loginResponse) {
        super.onAuthData(loginResponse);

        // If the reason list chosen by the like flag is empty there is nothing to pick, so an
        // error is shown and the screen closes. Listeners are attached only on this path, so
        // saving cannot start before reasons are loaded.
        if (CollectionUtils.isEmpty(liked ? AppConfig.getLikeReasons() : AppConfig.getDislikeReasons())) {
            MessageUtils.showSnackbar(reviewContent, R.string.ProgramErrorMsg, Snackbar.LENGTH_SHORT);
            finish();
        } else {
            updateViews();
            initListeners();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.back_button);
            ab.setHomeActionContentDescription(R.string.back);
            ab.setTitle(R.string.review_ride_title);
        }
        reviewContent = findViewById(R.id.review_content);
        loadingPanel = findViewById(R.id.loading_panel);
        reviewList = reviewContent.findViewById(R.id.review_list);
        reviewList.setLayoutManager(new LinearLayoutManager(this));
        commentInput = reviewContent.findViewById(R.id.review_comment);
        saveButton = reviewContent.findViewById(R.id.review_save);
        saveButton.setText(getString(R.string.review_ride).toUpperCase());
        // The adapter starts with the current reasons and the restored selection. updateViews
        // passes the same data again once auth data arrives.
        reviewAdapter = new RideReviewAdapter(this, liked ? AppConfig.getLikeReasons() : AppConfig.getDislikeReasons(), selectedKeys, comment);
        reviewList.setAdapter(reviewAdapter);
        TypefaceHelper.applyRegularViews(saveButton, commentInput, loadingPanel.findViewById(R.id.text_loading));
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        reviewAdapter.setData(liked ? AppConfig.getLikeReasons() : AppConfig.getDislikeReasons(), selectedKeys, comment);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, so this sends whatever the adapter last
                // reported.
                sendReview(liked, selectedKeys, comment);
            }
        });
    }

    private void sendReview(boolean liked, Set<String> selectedKeys, String review) {
        // No job is queued for ride 0.
        if (rideId != 0) {
            showLoadingPanel(getString(R.string.saving_review));
            jobManager.addJob(new SaveReviewJob(rideId, liked, selectedKeys, review, "1", sessionToken));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("ride_id", rideId);
        outState.putBoolean("ride_like", liked);
        outState.putSerializable("KEYS", selectedKeys);
        outState.putString("comment", comment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveOrderReviewEvent(SaveOrderReviewEvent event) {
        // Only results tagged "1", the tag sendReview passes to the job, are handled. The sticky
        // event is then removed so the next register does not deliver it again.
        if (!isEventFor(event, "1")) return;

        eventBus.removeStickyEvent(event);
        hideLoadingPanel();

        if (event.result.success) {
            // RESULT_OK tells the caller the review was stored. The server's message is shown if
            // it has one, otherwise a default thank-you string.
            setResult(RESULT_OK);
            showResultMessage(!TextUtils.isEmpty(event.result.message) ? event.result.message : getString(R.string.thank_you_for_your_feedback),
                    true);
        } else {
            showError(reviewContent, event.result.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveOrderReviewErrorEvent(SaveOrderReviewErrorEvent event) {
        if (!isEventFor(event, "1")) return;

        eventBus.removeStickyEvent(event);
        hideLoadingPanel();

        // A failure without a server result shows the generic program error text.
        showError(reviewContent, getString(R.string.ProgramErrorMsg));
    }

    @Override
    public void onKeysChanged(HashSet<String> keys) {
        // This set becomes the source for both sending and saving state.
        selectedKeys = keys;
    }

    @Override
    public void onCommentChanged(String review) {
        comment = review;
    }
}
