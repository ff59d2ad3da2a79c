package com.priravik.priravik.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.events.SmsReceiveEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the sign-in code from an incoming text message (its first four digits in a row) and posts
 * it as an SmsReceiveEvent, which LoginActivity puts in its code field.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    private static final Pattern CODE = Pattern.compile("\\b\\d{4}\\b");

    EventBus eventBus;

    @Override
    public void onReceive(Context context, Intent intent) {
        PriravikApplication.getAppComponent().inject(this);
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher matcher = CODE.matcher(message.getMessageBody());
            if (matcher.find()) {
                eventBus.post(new SmsReceiveEvent(matcher.group()));
                return;
            }
        }
    }
}
