/*
 * Handles the broadcast for dismissed notifications. It marks each stored message whose ID is in
 * the intent's ID list as inactive, then saves those messages and their IDs through the injected
 * ILocalDataSource.
 */
package com.priravik.priravik.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.data.ILocalDataSource;
import com.priravik.priravik.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

public class NotificationCancelledBroadcastReceiver extends BroadcastReceiver {

    protected ILocalDataSource messageRepository;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection must come first, because messageRepository is unset until then.
        PriravikApplication.getAppComponent().inject(this);
        ArrayList<String> messageIdList = intent.getStringArrayListExtra("EXTRA_MESSAGES_ID_LIST");
        List<MessageItem> list = messageRepository.getMessages();
        List<MessageItem> localList = new ArrayList<>();
        for (MessageItem messageItem : list) {
            if (messageIdList.contains(messageItem.getId())) {
                messageItem.setActive(false);
                localList.add(messageItem);
            }
        }
        // ids holds only the requested IDs that matched a stored message. For example, a request
        // for [a, b] with stored messages a and c gives [a].
        List<String> ids = new ArrayList<>();
        for (MessageItem messageItem : list) {
            if (messageIdList.contains(messageItem.getId())) {
                ids.add(messageItem.getId());
            }
        }
        messageRepository.saveMessages(localList);
        messageRepository.saveMessageIds(ids);
    }
}
