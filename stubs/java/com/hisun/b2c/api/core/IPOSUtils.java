// Stands in for the China Mobile (hisun) payment client IPOSUtils. There is no payment service
// here: each payment ends as cancelled, answered on the caller's handler (message what, obj the
// result XML with its RESULT_MESSAGE).
package com.hisun.b2c.api.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class IPOSUtils {

    public IPOSUtils(Activity activity) {
    }

    public void iPay(String requestXml, int what, Handler handler) throws Exception {
        String message = "支付已取消";
        Message msg = handler.obtainMessage(what,
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MESSAGE><RESULT_MESSAGE>" + message + "</RESULT_MESSAGE></MESSAGE>");
        handler.sendMessage(msg);
    }
}
