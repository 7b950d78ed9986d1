/*
 * Receives push SDK callbacks, pulls an action type (at) and payload (ap) out of each message's
 * content, and caches them with the message's metadata in instance fields. On a notification
 * click, onClicked turns those fields into an android Message sent to the app handler, and
 * HandlerPushMsg switches on the same codes to open the booking, order or wala detail screen.
 * getData must run before onClicked in the same callback, because onClicked reads only what
 * getData stored. A successful register result stores the registration id in the static mRegId and
 * reports it, with the user's push preference, to the server.
 */
package com.synenex.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.synenex.App;
import com.synenex.activity.ChooseActivity;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.wala.WalaDetailActivity;
import com.synenex.bean.member.Member;
import com.synenex.core.CommonResponse;
import com.synenex.helper.SharedPreferencesHelper;
import com.synenex.manager.MemberManager;
import com.synenex.manager.SportManager;
import com.synenex.push.bean.PushMsgParam;
import com.synenex.user.UserOrderActivity;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyneNexMessageReceiver extends PushMessageReceiver {
	
	public static final String PUSH_MSG = "push_msg";
	public static final String IS_PUSH_MSG = "is_push_msg";
	public static final String ORDER_KEY = "tradeno";
	public static final String ORDER_ID_KEY = "order_id_key";
	/**
	 * AP_KEY and AT_KEY name the payload and action-type entries inside the custom_content object
	 * of a message's content.
	 */
	public static final String AP_KEY = "ap";
	public static final String AT_KEY = "at";
	public static final String CUSTOM_CONTENT = "custom_content";
	public static final String WALA_DETAIL_KEY = "wala_detail_key";
	public static final String BOOKING_KEY = "booking";
	public static final String SOPRT_ID_KEY = "sportid";
	public static final String ITEM_ID_KEY = "itemid";
	
	/**
	 * Handler code for the device report response; 256 lies outside the action codes 0 to 2, so
	 * one handler can tell them apart.
	 */
	private static final int PUSH_DEVICE = 0x0100;
	
	public static final String COMMENT_ID_KEY = "commentid";
	
	
	/**
	 * Replaced by each message's extras in getData.
	 */
	private Map<String, String> extra = new HashMap<String, String>();
	private long mResultCode = -1;
	private String mReason;
	private String mCommand;
	private String mMessage;
	private String mTopic;
	private String mAlias;
	private String mUserAccount;
	private String mStartTime;
	private String mEndTime;
	
	private String messageId;
	private int passThrough;
	private String description;
	private String title;
	private boolean isNotified;
	private int notifyId;
	private int notifyType;
	private String category;
	private int messageType;
	private boolean isArrivedMessage;
	
	private SportManager mSportManager;

	
	/**
	 * 透传消息
	 * */
	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		super.onReceivePassThroughMessage(context, message);
		
		// Passthrough messages only refresh the cached fields; no screen is opened.
		getData(message);
	}
	
	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		super.onNotificationMessageClicked(context, message);
		
		// The order matters: onClicked reads at and the payload fields that getData has just set.
		getData(message);
		
		onClicked();
	}
	
	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message){
		super.onNotificationMessageArrived(context, message);
		
		getData(message);
	}
	
	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		super.onReceiveMessage(context, message);
		
		getData(message);
	}
	
	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message){
		super.onReceiveRegisterResult(context, message);
		
		String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Only a register command with result code 0 reports the id; a failure leaves mRegId as it
        // was.
        if ("register".equals(command) && message.getResultCode() == 0L) {
            mRegId = cmdArg1;
            pushDevice();
        }
	}
	
	/**
	 * 命令执行结果
	 * */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        
        // Each branch records its argument only when the result code is 0; accept-time keeps both
        // arguments as the start and end of the accepted window.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }
    
	private void getData(MiPushMessage message){
		// Only the first non-empty value among topic, alias and user account is recorded.
		if (!TextUtils.isEmpty(message.getTopic())) {
	        mTopic = message.getTopic();
	    } else if (!TextUtils.isEmpty(message.getAlias())) {
	        mAlias = message.getAlias();
	    } else if (!TextUtils.isEmpty(message.getUserAccount())) {
	    	mUserAccount = message.getUserAccount();
	    }
		messageId = message.getMessageId();
		passThrough = message.getPassThrough();
		description = message.getDescription();
		title = message.getTitle();
		isNotified = message.isNotified();
		notifyId = message.getNotifyId();
		notifyType = message.getNotifyType();
		category = message.getCategory();
		extra = message.getExtra();
		messageType = message.getMessageType();
		isArrivedMessage = message.isArrivedMessage();
		mMessage = message.getContent();
		try {
			// The custom_content value is turned into text and parsed again, so it may be a nested
			// object or a JSON string; a missing entry raises a NullPointerException, which the
			// catch below handles.
			ap = JSON.parseObject(JSON.parseObject(JSON.parseObject(mMessage).get(CUSTOM_CONTENT).toString()).toString()).get(AP_KEY).toString();
			at = JSON.parseObject(JSON.parseObject(JSON.parseObject(mMessage).get(CUSTOM_CONTENT).toString()).toString()).get(AT_KEY).toString();
		} catch (RuntimeException e) {
			e.printStackTrace();
			ap = null;
			at = null;
			return;
		}
		// Action 2 is a booking: ap is either a JSON object with sportid and itemid, or
		// comma-separated text whose fields 1 and 2 are used, e.g. "a,12,34" gives sportid 12 and
		// itemid 34.
		if(at.equals(String.valueOf(2))){
			try {
				if(ap.contains("{")){
				// A brace anywhere in ap selects JSON parsing; a malformed object or missing key
				// is only logged and keeps the previous message's values.
				JSONObject jsonObject = new JSONObject(ap);
				if (!jsonObject.isNull(SOPRT_ID_KEY) && !jsonObject.isNull(ITEM_ID_KEY)) {
					soprtid = jsonObject.getString(SOPRT_ID_KEY);
					itemid = jsonObject.getString(ITEM_ID_KEY);
				}}else{
					String[] values = ap.split(",");
					soprtid = values[1];
					itemid = values[2];
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Action 0 is an order: ap is either a JSON object with tradeno or the trade number
		// itself.
		if(at.equals(String.valueOf(0))){
			try {
				if(ap.contains("{")){
				JSONObject jsonObject = new JSONObject(ap);
				if (!jsonObject.isNull("tradeno")) {
					tradeno = jsonObject.getString("tradeno");
				}}else{
					tradeno = ap;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Action 1 opens a wala detail: ap carries the id under wala_detail_key or as bare text.
		if(at.equals(String.valueOf(1))){
			try {
				if(ap.contains("{")){
				JSONObject jsonObject = new JSONObject(ap);
				if (!jsonObject.isNull(WALA_DETAIL_KEY)) {
					walaid = jsonObject.getString(WALA_DETAIL_KEY);
				}}else{
					walaid = ap;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void onClicked() {
		Message msg = Message.obtain();
		if (StringUtil.isNotBlank(at)) {
			// at must be numeric text here; Integer.valueOf throws NumberFormatException
			// otherwise.
			msg.what = Integer.valueOf(at);
			switch (msg.what) {
			case 2:
				// Fields are joined with ';' and the notification description is appended, e.g.
				// sportid 12, itemid 34 and description "d" give "12;34;d".
				msg.obj = soprtid + ";" + itemid + ";" + description;
				break;
			case 0:
				msg.obj = tradeno + ";" + description;
				break;
			case 1:
				msg.obj = walaid + ";" + description;
				break;
			// An unknown code is still sent, with no obj.
			default:
				break;
			}
			App.getHandler().sendMessage(msg);
		}
	}

	private void pushDevice() {
		mSportManager = new SportManager();
		
		PushMsgParam param = new PushMsgParam();
		
		Member member = MemberManager.getLoginMember();
		// The device id is always sent; the member id is set only when someone is logged in.
		param.setUuid(App.getDeviceId_2());
		if(member != null){
			param.setUserId(member.getMemberid());
		}
		param.setPushToken(mRegId);
		// The push_on preference, true when unset, maps to "1" when on and "0" when off.
		boolean isSelected = SharedPreferencesHelper.getBoolean(App.getInstance(), "push_on", true);
		if(isSelected == true){
			param.setAcceptPush("1");
		}else{
			param.setAcceptPush("0");
		}
		// The handler and PUSH_DEVICE code go with the request; HandlerPushMsg's PUSH_DEVICE case
		// casts obj to a CommonResponse.
		mSportManager.pushDevice(App.getInstance(), param, App.getHandler(), PUSH_DEVICE);
	}

	/**
	 * Only a failed response is shown, as a toast with its error tip; success stays silent.
	 */
	private static void pushDevice(CommonResponse response) {
		if (!response.isSuccess()) {
			CommonUtil.showToast(App.getInstance(), response.getErrorTip());
		} 
	}
	
	/**
	 * Action type from the last parsed message: "0" order, "1" wala detail, "2" booking; null
	 * after a parse failure.
	 */
	private String at;
	/**
	 * Maps the what codes built by onClicked and the PUSH_DEVICE code to their actions; each
	 * intent is started from the application instance.
	 */
	public static class HandlerPushMsg extends Handler{
		private Context context;
		public HandlerPushMsg(Context context){
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				Intent intent = new Intent(App.getInstance(), ChooseActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
				// context, not from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The whole "sportid;itemid;description" string travels under the booking key.
				intent.putExtra(BOOKING_KEY, (String)msg.obj);
				intent.putExtra(IS_PUSH_MSG, true);
				App.getInstance().startActivity(intent);
				break;
			case 0:
				// Order pushes need a logged-in member; otherwise the login screen opens, carrying
				// PUSH_MSG and the order string.
				if (!MemberManager.isLogin()) {
					Intent loginIntent = new Intent(App.getInstance(), LoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					loginIntent.putExtra(PUSH_MSG, true);
					loginIntent.putExtra(ORDER_ID_KEY, (String)msg.obj);
					App.getInstance().startActivity(loginIntent);
				} else {
					Intent orderIntent = new Intent(App.getInstance(), UserOrderActivity.class);
					orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					orderIntent.putExtra(IS_PUSH_MSG, true);
					orderIntent.putExtra(ORDER_ID_KEY, (String)msg.obj);
					App.getInstance().startActivity(orderIntent);
				}
				break;
			case 1:
				Intent walaDetailIntent = new Intent(App.getInstance(), WalaDetailActivity.class);
				walaDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				walaDetailIntent.putExtra(IS_PUSH_MSG, true);
				walaDetailIntent.putExtra(WALA_DETAIL_KEY, (String)msg.obj);
				App.getInstance().startActivity(walaDetailIntent);
				break;
			case PUSH_DEVICE:
				pushDevice((CommonResponse) msg.obj);
				break;
			}
		}
	}
	
	/**
	 * Registration id from the last successful register result; being static, every receiver
	 * instance reads the same value.
	 */
	public static String mRegId;
	
	/**
	 * These payload fields carry over between messages until a later message overwrites them.
	 */
	private String itemid;
	private String soprtid;
	private String ap;
	private String tradeno;
	private String walaid;
	private String sound;
	private String badge;
	private String alert;
	private String date;
}
