// Stands in for the WeChat SDK's WXAPIFactory and the WeChat app behind it. By default no WeChat
// app is installed. A test can put one in with setTestWeChat; it then answers each request the way
// the real app does, by opening the app's wxapi.WXEntryActivity (sign-in) or
// wxapi.WXPayEntryActivity (pay) with the answer, which handleIntent hands to the activity. It
// signs nobody in and pays nothing (the person cancels) unless the test says otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    /** The API level the stand-in WeChat app reports: high enough to take payments. */
    private static final int SUPPORT_API = 0x22000001;
    private static final String EXTRA_TYPE = "wxapi_type";
    private static final String EXTRA_ERR_CODE = "wxapi_err_code";
    private static final String EXTRA_CODE = "wxapi_auth_code";
    private static final String EXTRA_STATE = "wxapi_auth_state";

    private static boolean sInstalled;
    private static String sAuthCode;
    private static boolean sPaid;

    /**
     * Test hook. installed: whether a WeChat app is there; authCode: the code a sign-in gives
     * (null: the person cancels); paid: whether a payment goes through (false: cancelled).
     */
    public static void setTestWeChat(boolean installed, String authCode, boolean paid) {
        sInstalled = installed;
        sAuthCode = authCode;
        sPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The appId and checkSignature arguments are ignored in this stub. The real factory builds
        // an API object bound to appId, and with checkSignature set it checks the WeChat app's
        // signature.
        return new StandInApi(context.getApplicationContext());
    }

    private static class PayResp extends BaseResp {
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_PAY_BY_WX;
        }
    }

    private static class StandInApi implements IWXAPI {
        private final Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return sInstalled;
        }

        @Override
        public boolean isWXAppInstalled() {
            return sInstalled;
        }

        @Override
        public int getWXAppSupportAPI() {
            return sInstalled ? SUPPORT_API : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!sInstalled) {
                return false;
            }
            Intent answer = new Intent();
            answer.putExtra(EXTRA_TYPE, req.getType());
            String entry = "WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                answer.putExtra(EXTRA_ERR_CODE, sAuthCode != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                answer.putExtra(EXTRA_CODE, sAuthCode);
                answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                answer.putExtra(EXTRA_ERR_CODE, sPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                entry = "WXPayEntryActivity";
            } else {
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            }
            answer.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi." + entry);
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                resp = new PayResp();
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            // In this stub only onResp is ever called. The real SDK also hands requests that come
            // from WeChat to onReq.
            handler.onResp(resp);
            return true;
        }
    }
}
