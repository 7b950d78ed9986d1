// Stands in for the MiPush SDK's MiPushClient. The stand-in push service is local: registering
// gives this device a registration id made here, and the "register" result is broadcast to the
// app's PushMessageReceiver (PushMessageReceiver.ACTION, this package only), as the real service
// does. Nothing reaches an outside host and no message is ever pushed.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static String sRegId;

    public static void registerPush(Context context, String appId, String appKey) {
        // appId and appKey are ignored in this stub. The real client registers with the push
        // service using them.
        if (sRegId == null) {
            sRegId = UUID.randomUUID().toString();
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(sRegId), 0L));
        context.sendBroadcast(intent);
    }
}
