/*
 * Screen for setting the payment password with an SMS verification code. The user enters a mobile
 * number, a code and a new password, and a 60-second countdown limits repeat code requests. Clicks
 * run getDKey or signMobile, which check the input and pass memberManager the activityHandler plus
 * a request code; replies come back through that handler as CommonResponse messages. A successful
 * code request stamps DKEY_START_TIME and starts a one-second Timer whose ticks go through
 * myHander to redraw the get-code button. EDestroy cancels the timer and clears myHander.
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

public class UserChangePayPwdActivity extends AbsAcitvity {
	public static final String PAR_KEY = "PAR_KEY";

	private final static int GET_KEY = 1;
	private static final int SIGN_SUCCESS_CODE = 0;
	private MemberManager memberManager = new MemberManager();
	private Button signBtn;
	private EditText passwordEt;
	private EditText edtMobielInput;
	private TextView btnGetDkey;
	private EditText edtDkeyInput;
	private String phone;
	/**
	 * Length of the resend lockout in milliseconds; both the button countdown and getDKey compare
	 * elapsed time against it.
	 */
	public static final long DKEY_TIME = 60 * 1000;

	/**
	 * Time of the last successful code request; starting at 0 lets the first getDKey pass its
	 * check, since the elapsed time then far exceeds DKEY_TIME.
	 */
	public long DKEY_START_TIME = 0;

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is the request code handed to memberManager together with this handler, so
			// it picks the reply method; msg.obj is cast to CommonResponse.
			switch (msg.what) {
			case SIGN_SUCCESS_CODE:
				loadData((CommonResponse) msg.obj);
				break;
			case GET_KEY:
				loadKeyData((CommonResponse) msg.obj);
				break;
			}
		};
	};

	private void loadKeyData(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			// 启动倒计时
			DKEY_START_TIME = System.currentTimeMillis();
			StartThread();
			CommonUtil.showToast(this, "验证码已发送，请注意查收。");
		} else {
			CommonUtil.showToast(getApplicationContext(), resposne.getErrorTip());
		}
	}

	private void loadData(CommonResponse _resposne) {
		if (_resposne.isSuccess()) {
			CommonUtil.showToast(this, "操作成功");
			// Leaves the screen after a successful change; on failure the user stays to correct
			// the input.
			onBackPressed();
		} else {
			CommonUtil.showToast(this, _resposne.getErrorTip());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		phone = this.getIntent().getStringExtra(PAR_KEY);
		super.onCreate(savedInstanceState);
	}

	/** 当Activity 创建 初始化 **/
	@Override
	public void EInit() {
		super.EInit();
		init();
	}

	/** 当Activity 销毁 **/
	@Override
	public void EDestroy() {
		// Stops the tick thread and drops any queued tick messages so setDKeyBtnText does not run
		// after teardown.
		timer.cancel();
		myHander.removeCallbacksAndMessages(null);
		super.EDestroy();
	}

	private void init() {
		findViews();
		initOnClick();
		initData();
	};

	@Override
	public void initActionBar() {
		TextView titleTV = (TextView) getToolbar().findViewById(R.id.title);
		titleTV.setText("支付密码");
		titleTV.setTextSize(18f);
	}

	@Override
	public int getContentView() {
		return R.layout.user_change_pay_pwd;
	}

	private void findViews() {
		signBtn = (Button) findViewById(R.id.sign_up_btn);
		passwordEt = (EditText) findViewById(R.id.password);
		edtMobielInput = (EditText) findViewById(R.id.user_phone_num);
		btnGetDkey = (TextView) findViewById(R.id.btnGetKey);
		edtDkeyInput = (EditText) findViewById(R.id.edt_dkey_number_input);
		if (StringUtil.isNotBlank(phone)) {
			edtMobielInput.setText(phone);
			edtMobielInput.setSelection(phone.length());
		}
	}

	private void initOnClick() {
		signBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goSign();
			}
		});
		btnGetDkey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDKey();
			}
		});

	}

	private void initData() {

	}

	private void goSign() {
		signMobile();
	}

	/**
	 * Fields are checked in this order: mobile present, mobile format, code present, password
	 * present, password format. Only the first failure shows a toast, and memberManager is called
	 * only when every check passes.
	 */
	private void signMobile() {
		String password = passwordEt.getText().toString().trim();
		String mobile = edtMobielInput.getText().toString().trim();
		String dkey = edtDkeyInput.getText().toString().trim();
		if (StringUtil.isBlank(mobile)) {
			CommonUtil.showToast(this, R.string.check_null_mobile);
		} else if (!StringUtil.checkMobile(mobile)) {
			CommonUtil.showToast(this, R.string.tip_phone_error);
		} else if (StringUtil.isBlank(dkey)) {
			CommonUtil.showToast(this, R.string.tip_sign_code_error);
		} else if (StringUtil.isBlank(password)) {
			CommonUtil.showToast(this, R.string.tip_pwd_empty);
		} else if (!StringUtil.checkPassword(password)) {
			CommonUtil.showToast(this, R.string.check_invalid_password);
		} else {
			memberManager.changePayPassword(this, mobile, dkey, password, activityHandler, SIGN_SUCCESS_CODE);
		}
	}

	private final Timer timer = new Timer();

	private void StartThread() {
		// A code that arrives after the screen is gone starts no tick on the cancelled timer.
		if (isDestroyed()) {
			return;
		}
		// Delay 0 and period 1000 ms mean the first redraw happens at once and then once per
		// second. Ticks run on the Timer thread, so they post to myHander to touch views.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				myHander.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	Handler myHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				long TimeUsed = System.currentTimeMillis() - DKEY_START_TIME;
				setDKeyBtnText(TimeUsed);
			}
		}
	};

	private void setDKeyBtnText(long TimeUsed) {
		// 距离第一次点击获取验证码的时间，转化为秒
		int TimeSeconds = 59 - (int) TimeUsed / 1000;
		// For example, 12500 ms elapsed gives 59 - 12 = 47 and the label 重新获取47'. Once elapsed
		// time reaches 60000 ms, the else branch restores the clickable get-code button.
		if (TimeUsed < DKEY_TIME) {
			btnGetDkey.setBackgroundResource(R.drawable.bg_rounded_button_grey);
			btnGetDkey.setTextColor(getResources().getColor(R.color.white));
			btnGetDkey.setText("重新获取" + TimeSeconds + "\'");
			btnGetDkey.setClickable(false);
		} else {
			btnGetDkey.setClickable(true);
			btnGetDkey.setBackgroundResource(R.drawable.bg_rounded_button);
			btnGetDkey.setTextColor(getResources().getColor(R.color.white));
			btnGetDkey.setText(getString(R.string.getDKey));
		}
	}

	private void getDKey() {
		String mobile = edtMobielInput.getText().toString();
		if (StringUtil.isNotEmpty(mobile)) {
			if (StringUtil.checkMobile(mobile)) {
				// Clicks within DKEY_TIME of the last successful request do nothing and show no
				// message. setDKeyBtnText also makes the button unclickable during that window.
				if (System.currentTimeMillis() - DKEY_START_TIME > DKEY_TIME) {
					memberManager.sendChangePayPasswordDKey(this, mobile, activityHandler, GET_KEY);
				}
			} else {
				CommonUtil.showToast(this, R.string.check_invalid_mobile);
			}
		} else {
			CommonUtil.showToast(this, R.string.check_null_mobile);
		}
	}
}
