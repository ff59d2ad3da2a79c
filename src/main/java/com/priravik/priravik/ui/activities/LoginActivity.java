/*
 * Runs phone-code sign-in through LoginPresenter, which answers through the LoginView callbacks.
 * onCreate loads the send options, and showCodeTypes turns them into radio buttons with the first
 * one checked. sendCode passes the checked option, onCodeSent reveals the code field, and the
 * sign-in button sends phone and code, ending in onLogin or onLoginError. Each callback hides the
 * loading panel shown before its request. The screen listens on the event bus only between onStart
 * and onScreenStop, and the SMS handler is not sticky, so a code posted outside that window does
 * not fill the field.
 */
package com.priravik.priravik.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.idrive.android.R;
import com.priravik.priravik.di.modules.LoginActivityModule;
import com.priravik.priravik.events.SmsReceiveEvent;
import com.priravik.priravik.feature.analytics.LoginActivityAnalytics;
import com.priravik.priravik.feature.login.LoginPresenter;
import com.priravik.priravik.feature.login.LoginView;
import com.priravik.priravik.prefs.AppUtils;
import com.priravik.priravik.struct.SendCodeType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import javax.inject.Inject;

/**
 * Phone sign-in: the code goes to the phone the way chosen, the text message that brings it fills
 * the code field (SmsBroadcastReceiver), and the phone with the code signs in. Started with
 * "tried_login" the screen does not sign in by itself (the splash already tried); with "new_task"
 * it is the task's only screen and, once signed in, starts the app again (the splash routes the
 * signed-in user), else it just closes.
 */
public class LoginActivity extends BaseActivity implements LoginView {

    /**
     * Both injected through the activity's module in injectDependencies.
     */
    @Inject
    public LoginPresenter loginPresenter;
    @Inject
    public LoginActivityAnalytics loginActivityAnalytics;

    private EditText phoneInput;
    private EditText codeInput;
    private RadioGroup codeTypeGroup;
    /**
     * Kept in the same order as the radio buttons, so a button's index in the group is its type's
     * index here.
     */
    private List<? extends SendCodeType> codeTypes;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (appComponent != null) appComponent.plus(new LoginActivityModule(this)).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The automatic sign-in check stays on unless the caller set "tried_login".
        setCheckLogin(!getIntent().getBooleanExtra("tried_login", false));
        loginActivityAnalytics.screenShown();
        initViews();
        initListeners();
        // The answer arrives in showCodeTypes.
        loginPresenter.loadCodeTypes();
        // Request 102 asks to receive text messages so the code can fill in by itself. Without
        // that permission the code field can still be typed into.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 102);
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setTitle(R.string.sign_in);
        phoneInput = findViewById(R.id.login_phone);
        codeInput = findViewById(R.id.login_code);
        codeTypeGroup = findViewById(R.id.login_code_types);
        TextView privacy = findViewById(R.id.login_privacy);
        privacy.setText(AppUtils.getPrivacyPolicyText(this));
        // Makes the links in the privacy text clickable.
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.login_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.login_sign_in).setOnClickListener(v -> {
            // Phone and code are trimmed. The panel is hidden again by onLogin or onLoginError.
            showLoadingPanel(getString(R.string.loadingData));
            loginPresenter.login(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());
        });
    }

    private void sendCode() {
        // With nothing checked the id is -1, findViewById gives null and the index is -1. The type
        // is null only for index -1. The last flag is true for index -1 or 0, so for the second
        // button it is false.
        int index = codeTypeGroup.indexOfChild(findViewById(codeTypeGroup.getCheckedRadioButtonId()));
        showLoadingPanel(getString(R.string.loadingData));
        loginPresenter.sendCode(phoneInput.getText().toString().trim(), index >= 0 ? codeTypes.get(index).type : null, index <= 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    protected void onScreenStop() {
        super.onScreenStop();
        eventBus.unregister(this);
    }

    @Override
    public void showCodeTypes(List<? extends SendCodeType> types) {
        codeTypes = types;
        codeTypeGroup.removeAllViews();
        for (SendCodeType type : types) {
            RadioButton button = new RadioButton(this);
            // Each button needs a unique id, or the checked id read in sendCode could not tell
            // them apart.
            button.setId(View.generateViewId());
            button.setText(type.name);
            codeTypeGroup.addView(button);
        }
        // An empty list leaves nothing checked, so sendCode then sends a null type.
        if (!types.isEmpty()) codeTypeGroup.check(codeTypeGroup.getChildAt(0).getId());
    }

    @Override
    public void onCodeSent() {
        hideLoadingPanel();
        // The code panel appears only after a code was sent.
        findViewById(R.id.login_code_panel).setVisibility(View.VISIBLE);
        codeInput.requestFocus();
    }

    @Override
    public void onLogin() {
        hideLoadingPanel();
        // The launch intent is the app's launcher entry, so the app starts again from its first
        // screen.
        if (getIntent().getBooleanExtra("new_task", false))
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        finish();
    }

    @Override
    public void onLoginError(String message) {
        hideLoadingPanel();
        // A null message falls back to the generic error text, shown against the phone field.
        showError(phoneInput, message != null ? message : getString(R.string.ProgramErrorMsg));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmsReceiveEvent(SmsReceiveEvent event) {
        // Only fills the field; signing in still waits for the button.
        codeInput.setText(event.code);
    }
}
