/*
 * Shows the payment screen with its pay_view hidden, creates its own WeChat API handle in init(),
 * and passes the launching intent, and any later one, to that handle. When the SDK calls onResp
 * with a pay response, the response's error code is broadcast as WX_PAY_RESULT under the
 * WX_PAY_BROADCAST action within this package, and the activity finishes. Responses of other types
 * and all requests are ignored, which leaves the activity open.
 */
package com.synenex.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AbsAcitvity implements IWXAPIEventHandler{
    public static final String WX_PAY_BROADCAST = "WX_PAY_BROADCAST";
    public static final String WX_PAY_RESULT = "WX_PAY_RESULT";

    public static final int WX_PAY_SUCCESS = 1001;
    public static final int WX_PAY_FAIL = 1002;
    public static final int WX_PAY_CANCEL = 1003;

    private IWXAPI wxApi;
    private View vWebView;
    private View btnBack;
    private View btnNext;

    @Override
    public void EInit(){
        super.EInit();
        init();
    }

    private void init(){
        vWebView = findViewById(R.id.pay_view);
        vWebView.setVisibility(View.GONE);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void initActionBar(){
        TextView titleTV = (TextView) getToolbar().findViewById(R.id.title);
        titleTV.setText("微信支付");
        titleTV.setTextSize(18);
    }

    @Override
    public int getContentView(){
        return R.layout.activity_pay_view;
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);

        setIntent(intent);
        // wxApi stays null until init() has run, so an intent that arrives before then is not
        // handled.
        if(this.wxApi != null){
            this.wxApi.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req){  }

    @Override
    public void onResp(BaseResp resp){
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            Intent intent = new Intent();
            intent.setAction(WX_PAY_BROADCAST);
            intent.setPackage(getPackageName());
            // errCode is passed on unchanged, so receivers compare it with the SDK's
            // BaseResp.ErrCode values, such as ERR_OK for success.
            intent.putExtra(WX_PAY_RESULT, resp.errCode);
            sendBroadcast(intent);

            finish();
        }
    }

}
