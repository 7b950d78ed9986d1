/*
 * Phone-binding screen: the user enters a mobile number, requests a verification code, then
 * submits number and code. A Timer ticks every second and posts to myHander, which measures the
 * time since DKEY_START_TIME and greys out the get-code button with a countdown. The countdown
 * lasts 60 s after a code was sent successfully. Server results arrive at activityHandler keyed by
 * GET_KEY or SIGN_SUCCESS_CODE. EDestroy cancels the timer and clears myHander's queue.
 */
package com.synenex.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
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

/**
 *  绑定手机 
 *
 */
public class UserBindPhoneActivity extends AbsAcitvity  {
 
	
	private MemberManager memberManager = new MemberManager();
 
	private Button signBtn;

	private EditText  edtMobielInput; 
	private TextView btnGetDkey;
	private EditText edtDkeyInput;

	// flags of handle message
	private static final int SIGN_SUCCESS_CODE = 0;  
	private static final int GET_KEY = 1;   
	
	private void loadKeyData(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			// The cooldown starts only when the server confirms sending. A failed request leaves
			// the button usable at once.
			DKEY_START_TIME = System.currentTimeMillis();
			CommonUtil.showToast(UserBindPhoneActivity.this, "验证码已发送，请注意查收。");
		} else {
			CommonUtil.showToast(getApplicationContext(), resposne.getErrorTip());
		}
	}

	private void loadData(CommonResponse _resposne) {
		if (_resposne.isSuccess()) {
			CommonUtil.showToast(UserBindPhoneActivity.this, "操作成功");
		} else
			CommonUtil.showToast(UserBindPhoneActivity.this, _resposne.getErrorTip());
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
		// Cancel the timer first so no new ticks are posted, then drop the ticks already queued.
		timer.cancel();
		myHander.removeCallbacksAndMessages(null);
		super.EDestroy();
	}
	
	private void init() { 
		findViews();
		initOnClick();
		initData();
	}
 
	@Override
	public void initActionBar() { 
		//TitleBar
		Toolbar viewTitleBar=getToolbar();
		TextView titleTV=(TextView) viewTitleBar.findViewById(R.id.title);
		titleTV.setText("手机号");
		titleTV.setTextSize(18);
		
		viewTitleBar.findViewById(R.id.title_div).setVisibility(View.VISIBLE);
	}
	@Override
	public int getContentView() {		 
		return R.layout.user_bind_phone;
	}
	
	private void findViews(){
		this.signBtn=(Button)findViewById(R.id.sign_up_btn);
		this.edtMobielInput=(EditText)findViewById(R.id.user_phone_num); 
		this.btnGetDkey=(TextView)findViewById(R.id.btnGetKey); 
		this.edtDkeyInput=(EditText)findViewById(R.id.edt_dkey_number_input); 
	}

	private void initOnClick(){
		this.signBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goSign();
			}
		});
		this.btnGetDkey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getDKey();
			}
		});
	}
	
	private void initData(){
		//设置每秒刷新获取按钮文字
		StartThread();
	}
 
	private void goSign(){
		signMobile();

	}
  
	private void  signMobile(){
		String mobile = edtMobielInput.getText().toString().trim(); 
		String dkey = edtDkeyInput.getText().toString().trim();
		// Checks run in order (blank number, number format, blank code), and only the first
		// failure is shown. The request is sent when all pass.
		if (StringUtil.isBlank(mobile)) {
			CommonUtil.showToast(this, R.string.check_null_mobile);
		} else if (!StringUtil.checkMobile(mobile)) {
			CommonUtil.showToast(this, R.string.tip_phone_error);
		} else if (StringUtil.isBlank(dkey)) {
			CommonUtil.showToast(this, R.string.tip_sign_code_error);
		}else
			memberManager.bindMobile(this, mobile, dkey, activityHandler, SIGN_SUCCESS_CODE);
	}
	
	public static final long DKEY_TIME = 60 * 1000;
	/**
	 * Starting at 0 makes the elapsed time equal to the current epoch millis, far above DKEY_TIME,
	 * so the button starts enabled.
	 */
	public long DKEY_START_TIME = 0; 
  
    private final Timer timer = new Timer();
    private void StartThread(){
    	// The first run is immediate (delay 0) and then repeats every 1000 ms on the Timer's own
    	// thread.
    	timer.schedule(new TimerTask() {
			public void run() {  
				// The Timer thread must not touch views, so it posts to a Handler created on the
				// UI thread.
				myHander.sendEmptyMessage(0);
			}
		},0, 1000);
		
    }
  	
	Handler myHander = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				long TimeUsed = System.currentTimeMillis() - DKEY_START_TIME; 
				setDKeyBtnText(TimeUsed);
			}
		}
	}; 
	
	private void setDKeyBtnText(long TimeUsed) {
		// Remaining seconds as 59 minus whole elapsed seconds: 0 ms gives 59, 12 500 ms gives 47,
		// and 59 999 ms gives 0.
		int TimeSeconds = 60- 1 - (int) TimeUsed / 1000;
		// Inside the 60 000 ms window, the button is grey, shows the countdown and ignores clicks.
		// After it, the original look and text come back.
		if (TimeUsed < DKEY_TIME) {
			btnGetDkey.setBackgroundResource(R.drawable.bg_rounded_button_grey);
			btnGetDkey.setTextColor(getResources().getColor(R.color.white));
			btnGetDkey.setText("重新获取" + TimeSeconds + "'");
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
		// Unlike signMobile, the number is not trimmed here before the checks.
		if (StringUtil.isNotEmpty(mobile)) {
			if (StringUtil.checkMobile(mobile)) {
				// Presses during the cooldown do nothing; the button is also set unclickable then.
				if (System.currentTimeMillis() - DKEY_START_TIME > DKEY_TIME)
					memberManager.sendRegDKey(this, mobile,activityHandler, GET_KEY);
			} else {
				CommonUtil.showToast(this, R.string.check_invalid_mobile);
			}
		} else {
			CommonUtil.showToast(this, R.string.check_null_mobile);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler activityHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// There is no default branch, so any other what value is ignored.
			switch (msg.what) {
			case SIGN_SUCCESS_CODE:
				loadData((CommonResponse) msg.obj);
				break;
			case GET_KEY:
				loadKeyData((CommonResponse) msg.obj);
				break;
			}
		}
	};
}
