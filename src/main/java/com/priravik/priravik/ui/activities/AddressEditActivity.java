package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.idrive.android.R;
import com.priravik.priravik.events.GetMeetPointsErrorEvent;
import com.priravik.priravik.events.GetMeetPointsEvent;
import com.priravik.priravik.events.ValidatePointErrorEvent;
import com.priravik.priravik.events.ValidatePointEvent;
import com.priravik.priravik.feature.analytics.AddressEditAnalytics;
import com.priravik.priravik.job.GetMeetPointsJob;
import com.priravik.priravik.struct.RoutePointResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Completes an address chosen in the search ("address" for route point "point"): its house number
 * and the meeting point, one of the address's known meeting points or typed. The address is the
 * result (request 5).
 */
public class AddressEditActivity extends BaseActivity {

    public AddressEditAnalytics analytics;

    private RoutePointResponse address;
    private EditText houseInput;
    private EditText meetPointInput;
    private ListView meetPointsView;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (component != null) component.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        address = getIntent().getParcelableExtra("address");

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(address.toString(null, null));

        houseInput = findViewById(R.id.address_house);
        houseInput.setText(address.house);
        RoutePointResponse.AddressKind kind = address.getAddressKind();
        houseInput.setVisibility(kind == RoutePointResponse.AddressKind.Street || kind == RoutePointResponse.AddressKind.FullAddress
                ? View.VISIBLE : View.GONE);
        meetPointInput = findViewById(R.id.address_meet_point);
        meetPointInput.setText(address.comment);
        meetPointsView = findViewById(R.id.address_meet_points);
        findViewById(R.id.address_done).setOnClickListener(v -> done());

        analytics.openScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);
        jobManager.addJob(new GetMeetPointsJob(address.objectId, null, address.house, "meet_points", sessionToken));
    }

    @Override
    protected void onScreenStop() {
        super.onScreenStop();
        eventBus.unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        finish();
        return true;
    }

    private void done() {
        String house = houseInput.getText().toString().trim();
        String meetPoint = meetPointInput.getText().toString().trim();
        if (!house.equals(address.house == null ? "" : address.house)) analytics.changeHouseNumber(house);
        if (!meetPoint.equals(address.comment == null ? "" : address.comment)) analytics.changeMeetPoint(meetPoint);
        address.house = house.isEmpty() ? null : house;
        address.comment = meetPoint;

        Intent data = new Intent();
        data.putExtra("point", getIntent().getIntExtra("point", 0));
        data.putExtra("address", address);
        setResult(RESULT_OK, data);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onValidatePointEvent(ValidatePointEvent event) {
        eventBus.removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValidatePointErrorEvent(ValidatePointErrorEvent event) {
    }

    /** GetMeetPointsJob posts it sticky; this screen takes it while shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMeetPointsEvent(GetMeetPointsEvent event) {
        if (!isEventFor(event, "meet_points")) return;
        eventBus.removeStickyEvent(event);
        final List<String> points = event.points;
        if (points == null) return;
        meetPointsView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, points));
        meetPointsView.setOnItemClickListener((parent, view, position, id) -> meetPointInput.setText(points.get(position)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMeetPointsErrorEvent(GetMeetPointsErrorEvent event) {
        if (!isEventFor(event, "meet_points")) return;
        eventBus.removeStickyEvent(event);
    }
}
