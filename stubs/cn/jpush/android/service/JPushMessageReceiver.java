// Stand-in for the JPush push service SDK, which can't be had here: the receiver base class. A
// broadcast with JPushInterface.ACTION_MESSAGE_RECEIVED (extras EXTRA_MSG_ID, EXTRA_TITLE,
// EXTRA_MESSAGE, EXTRA_EXTRA) is handed to onMessage as a CustomMessage, as JPush would.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Only an ACTION_MESSAGE_RECEIVED broadcast reaches a callback here. Nothing in this stub calls
 * the notification, registration, connection, command or operation-result callbacks. The JPush SDK
 * calls those when its events happen.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            CustomMessage message = new CustomMessage();
            message.messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
            message.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            message.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            message.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onMessage(context, message);
        }
    }

    public void onMessage(Context context, CustomMessage message) { }
    public void onNotifyMessageArrived(Context context, NotificationMessage message) { }
    public void onNotifyMessageOpened(Context context, NotificationMessage message) { }
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) { }
    public void onMultiActionClicked(Context context, Intent intent) { }
    public void onRegister(Context context, String registrationId) { }
    public void onConnected(Context context, boolean isConnected) { }
    public void onCommandResult(Context context, CmdMessage cmdMessage) { }
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) { }
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) { }
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) { }
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) { }
}
