/*
 * Each switch starts from its stored AppConfig value, and a toggle is written to AppConfig right
 * away, so closing the screen needs no save step.
 */
package com.priravik.priravik.ui.activities;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.idrive.android.R;
import com.priravik.priravik.feature.analytics.PreferencesActivityAnalytics;
import com.priravik.priravik.prefs.AppConfig;

/** The user's settings that AppConfig reads: the location and the vibration. A change gives RESULT_OK. */
public class PreferencesActivity extends BaseActivity {

    PreferencesActivityAnalytics analytics;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (component != null) component.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setTitle(R.string.preferences_title);
        analytics.screenShown();

        CompoundButton location = findViewById(R.id.preferences_location);
        // The state is set before the listener is attached, so loading the stored value does not
        // count as a change.
        location.setChecked(AppConfig.isLocationEnabled());
        location.setOnCheckedChangeListener((button, checked) -> {
            AppConfig.setLocationEnabled(checked);
            // Switching back to the starting value still leaves RESULT_OK, so the caller learns
            // only that a switch was touched.
            setResult(RESULT_OK);
        });
        CompoundButton vibration = findViewById(R.id.preferences_vibration);
        vibration.setChecked(AppConfig.isVibrationEnabled(this));
        vibration.setOnCheckedChangeListener((button, checked) -> {
            AppConfig.setVibrationEnabled(checked);
            setResult(RESULT_OK);
        });
    }
}
