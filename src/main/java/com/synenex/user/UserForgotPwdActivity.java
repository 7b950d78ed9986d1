/*
 * Resets an account password in two steps: the user requests a verification code for a mobile
 * number, then submits the number, the code and a new password. Both requests go through
 * MemberManager together with activityHandler and a message code, and activityHandler sends each
 * reply to the matching load method by that code. A one-second Timer started from EInit posts
 * ticks to myHander. Each tick redraws the code button from the time elapsed since
 * DKEY_START_TIME, so the button stays greyed and counts down for DKEY_TIME after a successful
 * send. EDestroy stops the timer and clears any pending ticks.
 */
package com.synenex.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.core.CommonResponse;
import com.synenex.manager.MemberManager;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UserForgotPwdActivity extends AbsAcitvity {

	/**
	 * Message codes handed to MemberManager with activityHandler; the handler's switch uses them
	 * to tell a code-send reply (GET_KEY) from a password-reset reply (0).
	 */
	private static final int GET_KEY = 1;

	private static final int SIGN_SUCCESS_CODE = 0;

	private TextView btnGetDkey;
	private Button signBtn;
	private EditText passwordEt, edtMobielInput, edtDkeyInput;

	/**
	 * Cool-down after a successful code send, in milliseconds: 60 * 1000 = 60000.
	 */
	public final long DKEY_TIME = 60 * 1000;

	private MemberManager memberManager = new MemberManager();

	/**
	 * Start of the current cool-down, stamped only when a code send succeeds. While it is 0 the
	 * elapsed time is the whole epoch time, far past DKEY_TIME, so the button starts enabled and
	 * the first request is allowed.
	 */
	public long DKEY_START_TIME = 0;

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SIGN_SUCCESS_CODE:
				loadForgotPwdData((CommonResponse) msg.obj);
				break;
			case GET_KEY:
				loadKeyData((CommonResponse) msg.obj);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * On success this starts the cool-down by stamping DKEY_START_TIME, and the next timer tick
	 * greys the button. On failure the stamp is unchanged, so the user can retry at once.
	 */
	private void loadKeyData(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			DKEY_START_TIME = System.currentTimeMillis();
			CommonUtil.showToast(UserForgotPwdActivity.this,
					"验证码已发送，请注意查收。");
		} else {
			CommonUtil.showToast(getApplicationContext(),
					resposne.getErrorTip());
		}

	}

	/**
	 * Closes the screen only after the server confirms the reset. On failure the screen stays open
	 * and shows the server's error tip, so the user can correct the input.
	 */
	private void loadForgotPwdData(CommonResponse _resposne) {
		if (_resposne.isSuccess()) {
			CommonUtil.showToast(UserForgotPwdActivity.this,
					"操作成功");
			this.finish();
		} else {
			CommonUtil.showToast(this, _resposne.getErrorTip());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void EInit() {
		super.EInit();
		init();
	}

	@Override
	public void EDestroy() {
		// Cancel the timer first so no new tick is posted after the queue is cleared, then drop
		// ticks already queued so none touches the views after destruction.
		timer.cancel();
		myHander.removeMessages(0x000);
		super.EDestroy();
	}

	private void init() {
		findViews();
		initOnClick();
		initData();
	}

	@Override
	public void initActionBar() {
		TextView titleTV = (TextView) this.getToolbar().findViewById(
				R.id.title);
		titleTV.setText(R.string.login_forgot_password);
		titleTV.setTextSize(18);
	}

	@Override
	public int getContentView() {
		return R.layout.user_forgotpwd;
	}

	private void findViews() {
		signBtn = (Button) findViewById(R.id.sign_up_btn);
		passwordEt = (EditText) findViewById(R.id.password);
		edtMobielInput = (EditText) findViewById(R.id.user_phone_num);
		btnGetDkey = (TextView) findViewById(R.id.btnGetKey);
		edtDkeyInput = (EditText) findViewById(R.id.edt_dkey_number_input);
	}

	private void initOnClick() {
		signBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goSign();
			}
		});
		btnGetDkey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getDKey();
			}
		});
	}

	private void initData() {
		StartThread();

	}

	private void goSign() {
		signMobile();
	}

	/**
	 * Checks run in field order and stop at the first failure with a single toast: mobile empty,
	 * mobile format, code empty, password empty, password format. Only when every check passes is
	 * the reset sent, and its reply returns on activityHandler as SIGN_SUCCESS_CODE.
	 */
	private void signMobile() {
		String password = passwordEt.getText().toString().trim();
		String mobile = edtMobielInput.getText().toString().trim();
		String dkey = edtDkeyInput.getText().toString().trim();

		if (StringUtil.isBlank(mobile)) {
			CommonUtil.showToast(UserForgotPwdActivity.this,
					R.string.check_null_mobile);
			return;
		} else if (!StringUtil.checkMobile(mobile)) {
			CommonUtil.showToast(UserForgotPwdActivity.this,
					R.string.tip_phone_error);
			return;
		} else if (StringUtil.isBlank(dkey)) {
			CommonUtil.showToast(UserForgotPwdActivity.this,
					R.string.tip_sign_code_error);
			return;
		} else if (StringUtil.isBlank(password)) {
			CommonUtil.showToast(UserForgotPwdActivity.this,
					R.string.tip_pwd_empty);
			return;
		} else if (!StringUtil.checkPassword(password)) {
			CommonUtil.showToast(UserForgotPwdActivity.this,
					R.string.check_invalid_password);
			return;
		} else {
			memberManager.resetPassword(UserForgotPwdActivity.this, mobile, dkey,
					password, activityHandler, SIGN_SUCCESS_CODE);
		}
	}

	/**
	 * Single timer for the whole life of the screen. A java.util.Timer cannot schedule again after
	 * cancel, so StartThread must not run after EDestroy.
	 */
	private final Timer timer = new Timer();

	// Refreshes the verification-code button once per tick
	Handler myHander = new Handler() {
		public void handleMessage(Message msg) {

			// A Timer thread cannot touch views, so each tick arrives here and the elapsed time
			// since the last code send is computed on the main thread.
			if (msg.what == 0x000) {

				long TimeUsed = System.currentTimeMillis() - DKEY_START_TIME;
				setDKeyBtnText(TimeUsed);

			}
		}
	};

	private void StartThread() {
		// Delay 0 makes the first tick fire immediately, so the button is drawn at once; after
		// that a tick fires every 1000 ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				myHander.sendEmptyMessage(0x000);
			}
		}, 0, 1000);
	}

	private void setDKeyBtnText(long TimeUsed) {
		// The cast binds before the division, so TimeUsed 15000 gives 59 - 15 = 44, shown as
		// 重新获取44'. The number is shown only while TimeUsed is below DKEY_TIME, so it counts from
		// 59 down to 0.
		int TimeSeconds = 59 - (int) TimeUsed / 1000;
		if (TimeUsed < DKEY_TIME) {
			btnGetDkey.setBackgroundResource(R.drawable.bg_rounded_button_grey);
			btnGetDkey.setTextColor(getResources().getColor(R.color.white));
			btnGetDkey.setText("重新获取" + TimeSeconds + "'");
			btnGetDkey.setClickable(false);

		} else {

			btnGetDkey.setClickable(true);
			btnGetDkey
					.setBackgroundResource(R.drawable.bg_rounded_button);
			btnGetDkey.setTextColor(getResources().getColor(R.color.white));
			btnGetDkey.setText(getString(R.string.getDKey));
		}
	}

	private void getDKey() {
		String mobile = edtMobielInput.getText().toString();
		if (StringUtil.isNotEmpty(mobile)) {
			if (StringUtil.checkMobile(mobile)) {
				// Inside the cool-down a click does nothing and shows no toast. This catches taps
				// that land before the next tick has made the button unclickable.
				if (System.currentTimeMillis() - DKEY_START_TIME > DKEY_TIME) {
					memberManager.sendResetPasswordDKey(
							UserForgotPwdActivity.this, mobile,
							activityHandler, GET_KEY); // 获取验证码
				}
			} else {
				CommonUtil.showToast(UserForgotPwdActivity.this,
						R.string.check_invalid_mobile);
			}
		} else {
			CommonUtil.showToast(UserForgotPwdActivity.this,
					R.string.check_null_mobile);
		}

	}

}
