/*
 * Sign-in screen that takes a typed account and password, or starts a QQ, Weixin or Weibo sign-in
 * through MemberManager. Each request reports back to activityHandler with its own message code,
 * and the handler sends the CommonResponse to loadLoginData or load3rdLogin. For Weixin, the auth
 * code arrives later by broadcast, and the receiver passes it to do3rdLogin. On success,
 * outLoginActivity runs the one-shot back callback, opens the order screen when the screen was
 * launched from a push message, and finishes. Callers enter through the static isLoginActivity,
 * which stores the listener and either opens this screen or reports an existing sign-in.
 */
package com.synenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.core.CommonResponse;
import com.synenex.core.mobapi.PlatformEnum;
import com.synenex.core.mobapi.UserAccount;
import com.synenex.helper.SharedPreferencesHelper;
import com.synenex.manager.MemberManager;
import com.synenex.mview.EditTextWithDelete;
import com.synenex.user.UserForgotPwdActivity;
import com.synenex.user.UserOrderActivity;
import com.synenex.user.UserRegistActivity;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends AbsAcitvity{
	/**
	 * Message codes. Each is passed to MemberManager as the value to report back with, and
	 * activityHandler switches on it, so the four values must stay distinct.
	 */
	private static final int LOAD_LOGIN = 1;
	private final int 	LOAD_LOGIN_QQ = 2;
	private final int 	LOAD_LOGIN_WX = 3;
	private final int 	LOAD_LOGIN_WB = 4;
	
	public static final String PAR_KEY = "PAR_KEY";
	
	private ImageView mLoginQQ;
	private ImageView mLoginWeixin;
	private ImageView mLoginWeibo;
	
	private Button mLoginBt;
	private EditTextWithDelete mUser;
	private EditTextWithDelete mPassword;
	private TextView mRegistration;
	private TextView mForgotPassword;
	private ImageView mClose;
	private BroadcastReceiver receiver;
	private MemberManager manager = new MemberManager();
	private String username;
	/**
	 * These are static, so they are set by isLoginActivity and setBackCallBack before this screen
	 * starts and are shared by every instance. backCallBack is cleared after one use, but callBack
	 * is not.
	 */
	private static OnCallBack callBack;
	private static OnBackCallBack backCallBack;
	/**
	 * Set when the screen was opened from a push message. An order screen then follows a
	 * successful sign-in, and onBackPressed clears it.
	 */
	private boolean push;
	private String orderid;
	/**
	 * Guards against opening a second screen from a double tap. onResume re-arms it when the user
	 * comes back.
	 */
	private boolean isGo = false;

	@Override
	protected void onResume() {
		super.onResume();
		isGo = false;
	}

	public void EInit() {
		super.EInit();
		push = getIntent().getBooleanExtra("push_msg", false);
		if (push) {
			String orid = getIntent().getStringExtra("order_id_key");
			if (orid != null) {
				// Only the part before the first ';' is kept, so "123;abc" gives "123". A null
				// extra leaves orderid null.
				String [] strings = orid.split(";");
				orderid = strings[0];
			}
		}
		init();
	}

	private void init() {
		// 8: swipe back from the bottom edge
		mSwipeBackLayout.setEdgeTrackingEnabled(8);
		findView();
		initOnClick();
		initEditData();
		initReceiver();
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_login;
	}
	
	public static void setBackCallBack(OnBackCallBack callBack) {
		LoginActivity.backCallBack = callBack;
	}
	
	public interface OnBackCallBack {
		void onBackCallBack();
	}
	
	public interface OnCallBack {
		void onSuccess();
		void onFailure();
		void onIsLogin();
	}
	
	private void initReceiver(){
		receiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent != null) {
					String action = intent.getAction();
					// The action is matched without regard to case, and a blank action is ignored.
					if (StringUtil.isNotBlank(action) && "AUTH_SUCCESS_FROM_WX".equalsIgnoreCase(action)) {
						String code = intent.getStringExtra("AUTH_RESPONSE_CODE");
						UserAccount userAccount = new UserAccount();
						userAccount.setCode(code);
						userAccount.setPlatform(PlatformEnum.WEIXIN);
						// The Weixin code goes out under LOAD_LOGIN_WX, so its result reaches
						// load3rdLogin like the other third-party sign-ins.
						manager.do3rdLogin(userAccount, activityHandler, LOAD_LOGIN_WX);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("AUTH_SUCCESS_FROM_WX");
		// Not exported: only this app's own broadcast (from WXEntryActivity) may hand in a code.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, getPackageName() + ".permission.WX_AUTH", null);
		}
	}
	
	private void findView() {
		mLoginBt = (Button) findViewById(R.id.login_bt);
		mUser = (EditTextWithDelete) findViewById(R.id.user_et);
		mPassword = (EditTextWithDelete) findViewById(R.id.pwd_et);
		mRegistration = (TextView) findViewById(R.id.registration);
		mForgotPassword = (TextView) findViewById(R.id.forgot_password);
		
		mLoginQQ = (ImageView) findViewById(R.id.qq_bg);
		mLoginWeixin = (ImageView) findViewById(R.id.weixin_bg);
		mLoginWeibo = (ImageView) findViewById(R.id.weibo_bg);
		
		mClose = (ImageView) findViewById(R.id.close);
	}

	private void initEditData() {
		// Only the username is remembered. loadLoginData writes it after a successful sign-in, and
		// the password field is set empty.
		String user = SharedPreferencesHelper.getString(this, "USERNAME", "");
		String password = "";
		if (StringUtil.isNotBlank(user)) {
			mUser.setText(user);
			mPassword.setText(password);
		}
	}

	private void initOnClick() {
		mLoginBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				login();
			}
		});
		mClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the DONE action hides the keyboard and signs in. Returning true consumes
				// every editor action, including the others.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(LoginActivity.INPUT_METHOD_SERVICE);
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					login();
				}
				return true;
			}
		});

		mRegistration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toUserOrderActivtiy();
			}
		});
		
		mForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tomForgotPwdActivtiy();
			}
		});

		mLoginQQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogShow(getString(R.string.instapaper_logining));
				manager.qqLogin(LoginActivity.this, activityHandler, LOAD_LOGIN_QQ);
				MobclickAgent.onEvent(LoginActivity.this, "GWSport_AppLogin", "QQ登录");
			}
		});
		
		mLoginWeixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				manager.weixinLogin(LoginActivity.this, activityHandler, LOAD_LOGIN_WX);
				MobclickAgent.onEvent(LoginActivity.this, "GWSport_AppLogin", "微信登录");
			}
		});
		
		mLoginWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogShow(getString(R.string.instapaper_logining));
				manager.weiboLogin(LoginActivity.this, activityHandler, LOAD_LOGIN_WB);
				MobclickAgent.onEvent(LoginActivity.this, "GWSport_AppLogin", "新浪微博登录");
			}
		});
		
	}

	private void toUserOrderActivtiy() {
		// While isGo is true, further taps do nothing until onResume resets it.
		if (!isGo) {
			isGo = true;
			Intent mIntent = new Intent(this, UserRegistActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_translate_in_right, 0);
		}
	}
	
	private void tomForgotPwdActivtiy() {
		if (!isGo) {
			isGo = true;
			Intent mIntent = new Intent(this, UserForgotPwdActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_translate_in_right, 0);
		}
	}


	private void login() {
		// Kept in a field because the response arrives later, and loadLoginData saves this value
		// then.
		username = mUser.getText().toString();
		String pwd = mPassword.getText().toString();
		// The username is checked first, then the password, and no request is sent while either is
		// blank.
		if (StringUtil.isBlank(username)) {
			CommonUtil.showToast(this, "请输入手机号或邮箱");
		} else if (StringUtil.isBlank(pwd)) {
			CommonUtil.showToast(this, "请输入密码");
		} else {
			dialogShow(getString(R.string.instapaper_logining));
			// The result comes back as a LOAD_LOGIN message whose obj is a CommonResponse.
			manager.login(this, username, pwd, activityHandler, LOAD_LOGIN);
			MobclickAgent.onEvent(this, "GWSport_AppLogin", "Gewara登录");
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_LOGIN:
				loadLoginData((CommonResponse) msg.obj);
				break;
			case LOAD_LOGIN_QQ:
			case LOAD_LOGIN_WX:
			// The three third-party codes share one path and then drop into default, which only
			// breaks.
			case LOAD_LOGIN_WB:
				load3rdLogin((CommonResponse) msg.obj);
			default:
				break;
			}
		}
	};

	/**第三方登录（QQ、新浪微博、微信）
	 * @param resposne
	 */
	private void load3rdLogin(CommonResponse resposne) {
		// The progress dialog is dismissed on both success and failure. The Weixin button shows no
		// dialog, so here this call may find nothing to dismiss.
		dialogDismiss();
		if (!resposne.isSuccess()) {// 登录失败
			CommonUtil.showToast(getApplicationContext(), resposne.getErrorTip());
			if (callBack != null) callBack.onFailure();
		} else {
			outLoginActivity();
			if (callBack != null) callBack.onSuccess();
		}
	}
	
	/**
	 * Gewara账号登录
	 */
	private void loadLoginData(CommonResponse resposne) {
		dialogDismiss();
		if (!resposne.isSuccess()) {// 登录失败
			CommonUtil.showToast(getApplicationContext(), resposne.getErrorTip());
		} else {// 登录成功
			// The username is saved only on success, so a mistyped account is not prefilled next
			// time.
			SharedPreferencesHelper.setString(this, "USERNAME", username);// 保存用户名
			outLoginActivity();
			if (callBack != null) callBack.onSuccess();
		}
	}

	private void outLoginActivity() {
		// The back callback runs at most once, because it is cleared right after the call.
		if (backCallBack != null) {
			backCallBack.onBackCallBack();
			backCallBack = null;
		}
		if (push) {
			Intent intentOrder = new Intent(LoginActivity.this, UserOrderActivity.class);
			intentOrder.putExtra("order_id_key", orderid);
			startActivity(intentOrder);
		}
		// finish runs on every path, with the slide-down exit animation.
		finish();
		overridePendingTransition(0, R.anim.push_translate_out_bottom);
	}

	/**
	 * Returns true only when a user is already signed in. The listener is stored in either case,
	 * and onFailure fires before the screen opens. Later successes in this screen then call
	 * onSuccess on the same listener.
	 */
	public static boolean isLoginActivity(Activity mActivity, OnCallBack listener) {
		boolean b = false;
		callBack = listener;
		if (!MemberManager.isLogin()) {
			if (callBack != null) {callBack.onFailure();}
			Intent mIntent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(mIntent);
			mActivity.overridePendingTransition(R.anim.push_translate_in_top, 0);
		} else {
			if (callBack != null) {callBack.onIsLogin();}
			b = true;
		}
		return b;
	};

	public void EDestroy() {
		super.EDestroy();
		if (receiver != null) {
			// Pairs with the registration in initReceiver, which init always runs.
			unregisterReceiver(receiver);
		}
		if (dialogBuilder != null) {
			dialogBuilder.cancel();
			dialogBuilder = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Clearing push means a back press only closes the screen and runs the back callback,
		// without opening the order screen.
		push = false;
		outLoginActivity();
	};

}
