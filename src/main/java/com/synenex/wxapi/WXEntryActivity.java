/*
 * Receives callbacks from the WeChat SDK: the intent the activity starts with, and any later one,
 * is passed to the shared handle from App, which calls back onReq or onResp on this activity. A
 * successful SendAuth response is rebroadcast within the app's own package as
 * AUTH_SUCCESS_FROM_WX, carrying the code, url and state; failed auth responses are dropped
 * silently. Each callback path ends with finish(), so the activity stays open only while it hands
 * the result on.
 */
package com.synenex.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.util.Log;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends AbsAcitvity implements IWXAPIEventHandler{
	private final static String TAG = WXEntryActivity.class.getSimpleName();
	
    @Override
    public int getContentView(){
        return -1;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "enter WXEntryActivity onCreate()");
		super.onCreate(savedInstanceState);
		App.getWXApi().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "enter WXEntryActivity onNewIntent()");
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent() in step with the newest intent; a reused activity would
		// otherwise still report the one it was created with.
		setIntent(intent);
		App.getWXApi().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i(TAG, "enter WXEntryActivity onReq()");
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "enter WXEntryActivity onResp()");
		if (resp == null){
			finish();
			return;
		}

		if(resp instanceof SendMessageToWX.Resp){
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
					break;
			default:
				break;
			}
		}else if (resp instanceof SendAuth.Resp){
			switch (resp.errCode){
				case BaseResp.ErrCode.ERR_OK:
					//授权成功，广播授权结果
	    				SendAuth.Resp authResp = (SendAuth.Resp) resp;
	    				Intent intent = new Intent("AUTH_SUCCESS_FROM_WX");
	    				// Setting the package limits delivery of the broadcast to receivers in
	    				// this app.
	    				intent.setPackage(getPackageName());
	    				intent.putExtra("AUTH_RESPONSE_CODE", authResp.code);
	    				intent.putExtra("AUTH_RESPONSE_URL", authResp.url);
	    				intent.putExtra("AUTH_RESPONSE_STATE", authResp.state);
	    				sendBroadcast(intent);
					break;
			}
		}else {
			Log.e(TAG, "类型错误");
		}
		
		finish();
	}
}
