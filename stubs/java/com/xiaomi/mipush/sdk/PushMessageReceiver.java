// Stands in for the MiPush SDK's PushMessageReceiver: the app's receiver for what the push service
// sends (declared in the manifest for ACTION). The stand-in service sends the result of a command
// (see MiPushClient), handed to onCommandResult and, for "register", to onReceiveRegisterResult.
// Nothing is pushed from outside; a broadcast of ACTION that carries a MiPushMessage (EXTRA_MESSAGE)
// hands it to the callback that EXTRA_CALLBACK names: "arrived", "clicked", else pass-through.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "mipush_command";
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String EXTRA_CALLBACK = "mipush_callback";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage message = (MiPushCommandMessage) command;
            onCommandResult(context, message);
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
        }
        Object pushed = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (pushed instanceof MiPushMessage) {
            MiPushMessage message = (MiPushMessage) pushed;
            String callback = intent.getStringExtra(EXTRA_CALLBACK);
            if ("clicked".equals(callback)) {
                onNotificationMessageClicked(context, message);
            } else if ("arrived".equals(callback)) {
                onNotificationMessageArrived(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
