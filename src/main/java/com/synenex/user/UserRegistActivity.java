/*
 * Registers a new account with a phone number, SMS code, nickname and password, then logs in with
 * the same phone number and password. signMobile checks the agreement box and each field in turn
 * and stops with a toast at the first failure; only when every check passes does it call
 * MemberManager.reg. Replies come back through activityHandler: a successful registration starts
 * the login, and the login reply opens the main screen. A Timer posts a tick to myHander once a
 * second, and each tick redraws the code button from the time since the last successful code
 * request, keeping it disabled for a minute. EDestroy cancels that timer and removes queued ticks.
 */
package com.synenex.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.activity.AdActivity;
import com.synenex.activity.MainActivity;
import com.synenex.core.CommonResponse;
import com.synenex.manager.MemberManager;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户的注册
 */
public class UserRegistActivity extends AbsAcitvity {
    
    /**
     * 阅读协议
     */
    private CheckBox read_pact;
    
    /**
     * 查看协议
     */
    private TextView goto_read_pact;
    
    /**
     * 跳转注册
     */
    private Button signBtn;
    
    /**
     * 昵称
     */
    private EditText nicknameEt;

    /**
     * 密码
     */
    private EditText passwordEt;

    /**
     * 手机号
     */
    private EditText edtMobielInput;

    /**
     * 获取验证码按钮
     */
    private TextView btnGetDkey;
    
    /**
     * 验证码
     */
    private EditText edtDkeyInput;
    
    /**
     * manager
     */
    private MemberManager memberManager = new MemberManager();
    
    /**
     * signMobile saves the phone number and password here just before reg, so that loadRegistData
     * can log in with them once the registration reply arrives.
     */
    private String username;
    
    private String pwd;
    
    /**
     * Message codes passed to MemberManager so that each reply reaches its case in
     * activityHandler. myHander's tick also uses 0, but on a separate handler, so the two do not
     * clash.
     */
    private final int SIGN_SUCCESS_CODE = 0;

    private final int GET_KEY = 1;
    
    private final int LOAD_LOGIN = 2;
    
    /**
     * 短信验证码重新获取的间隔
     */
    public final long DKEY_TIME = 60*1000;
    
    /**
     * 设置定时器的开始时间
     */
    public long DKEY_START_TIME = 0;
    
    /**
     * Once set, both toServerActivity and toMainActivity return without acting. onResume clears it
     * when this screen is back in front.
     */
    private boolean isGo = false;
    
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler(){
		// For the two MemberManager reply codes msg.obj is cast to CommonResponse; the login
		// reply's payload is not read.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SIGN_SUCCESS_CODE:
				loadRegistData((CommonResponse) msg.obj);
				break;
			case GET_KEY:
				loadKeyData((CommonResponse) msg.obj);
				break;
			case LOAD_LOGIN:
				loadLoginData();
				break;
			default:
				break;
			}
		}
	};

    private final Timer timer = new Timer();
	
	private void loadLoginData(){
	    // Reached only from the LOAD_LOGIN reply to the login that follows a successful
	    // registration.
	    toMainActivity();
	}
	
	
	private void loadKeyData(CommonResponse response) { 
        if (response.isSuccess()) {
            // The countdown starts only on a successful send, so the button stays usable after a
            // failed request.
            DKEY_START_TIME = System.currentTimeMillis();
            CommonUtil.showToast(UserRegistActivity.this, "验证码已发送，请注意查收。");
        } else {
            CommonUtil.showToast(getApplicationContext(), response.getErrorTip());
        }
    }

    private void loadRegistData(CommonResponse response) {
	    if(response.isSuccess()){
            // The login reply arrives as LOAD_LOGIN and leads to toMainActivity; finish is called
            // as soon as the request is made.
            memberManager.login(this, username, pwd, activityHandler, LOAD_LOGIN);
            finish();
        }else{
            CommonUtil.showToast(getApplicationContext(), response.getErrorTip());
        }
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    { 
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isGo = false;
    }

    @Override
    public void EInit() {
        super.EInit();
        init();
    }

    @Override
    public void EDestroy() {
        super.EDestroy();
        // The timer thread keeps posting ticks until it is cancelled, and removeMessages(0) drops
        // any ticks already queued on myHander.
        timer.cancel();
        myHander.removeMessages(0);
    }

    private void init() {
        findViews();
        initOnClick();
        initData();
    }

    @Override
    public void initActionBar() {
        final TextView titleTV = (TextView) getToolbar().findViewById(R.id.title);
        titleTV.setText(R.string.user_regist);
        titleTV.setTextSize(18.0F);
    }

    @Override
    public int getContentView() {
        return R.layout.user_regist;
    }

    private void findViews() {
        read_pact = (CheckBox) findViewById(R.id.read_pact);
        goto_read_pact = (TextView) findViewById(R.id.goto_read_pact);
        signBtn = (Button) findViewById(R.id.sign_up_btn);
        nicknameEt = (EditText) findViewById(R.id.nick_name);
        passwordEt = (EditText) findViewById(R.id.password);
        edtMobielInput = (EditText) findViewById(R.id.user_phone_num);
        btnGetDkey = (TextView) findViewById(R.id.btnGetKey);
        edtDkeyInput = (EditText) findViewById(R.id.edt_dkey_number_input);
        
    }
    
    private void initOnClick() {
        goto_read_pact.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                toServerActivity();
            }
            
        });
        signBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                goSign();
            }
            
        });
        btnGetDkey.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                getDKey();
            }
            
        });
    }
    
    private void initData() {
        // Underlines the agreement link text. StartThread then begins the one-second ticks, the
        // first with no delay so the button is drawn at once.
        goto_read_pact.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        StartThread();
    }
    
    private void goSign() {
        signMobile();
    }
        
    private void toServerActivity(){
        if(!isGo){
            isGo = true;
            // Opens the service terms page in AdActivity with sharing turned off.
            Intent mIntent = new Intent(this,AdActivity.class);
            mIntent.putExtra("link", "http://m.sportapp.example/service.xhtml");
            mIntent.putExtra("title", "服务条款");
            mIntent.putExtra("share", false);
         startActivity(mIntent);
         overridePendingTransition(R.anim.push_translate_in_right,0);
        }
    }
    
    private void toMainActivity(){
        if(!isGo){
            isGo = true;
            Intent mIntent = new Intent(this,MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and clears the
            // activities above it, instead of stacking a new copy.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mIntent);
            finish();
            overridePendingTransition(R.anim.push_translate_in_right,0);
        }
    }
    
    private void signMobile() {
        // The checks run in this order and the first failure stops with its toast, so the user
        // sees one problem at a time. Only trimmed values are checked and sent.
        if (!read_pact.isChecked()) {
            CommonUtil.showToast(this, "请先阅读服务协议");
            return;
        }
        String nickname = nicknameEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        String mobile = edtMobielInput.getText().toString().trim();
        String dkey = edtDkeyInput.getText().toString().trim();
        
        if (StringUtil.isBlank(mobile)) {
            CommonUtil.showToast(this, R.string.check_null_mobile);
            return;
        }
        if (!StringUtil.checkMobile(mobile)) {
            CommonUtil.showToast(this, R.string.tip_phone_error);
            return;
        }
        if (StringUtil.isBlank(dkey)) {
            CommonUtil.showToast(this, R.string.tip_sign_code_error);
            return;
        }
        if(StringUtil.isBlank(nickname)){
            CommonUtil.showToast(this, R.string.tip_username_empty);
            return;
        }
        if(!StringUtil.checkNickName(nickname)){
            CommonUtil.showToast(this, R.string.check_invalid_nickname);
            return;
        }
        if(StringUtil.isBlank(password)){
            CommonUtil.showToast(this, R.string.tip_pwd_empty);
            return;
        }
        if(!StringUtil.checkPassword(password)){
            CommonUtil.showToast(this, R.string.check_invalid_password);
            return;
        }
        // The mobile number doubles as the login name for the login that follows.
        username = mobile;
        pwd = password;
        memberManager.reg(this, mobile, dkey,nickname ,password, activityHandler, SIGN_SUCCESS_CODE);
    }
    
    /**
     * 启动线程
     */
    private void StartThread(){
        // The TimerTask runs on the timer's own thread, so it only posts message 0; myHander then
        // updates the button on the thread that created it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                myHander.sendEmptyMessage(0);
            }
        }, 0,1000);
    }
    
    Handler myHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				// Before any code is sent DKEY_START_TIME is 0, so the elapsed time equals the
				// current epoch millis, far past DKEY_TIME, and the button starts enabled.
				long TimeUsed = System.currentTimeMillis() - DKEY_START_TIME;
				setDKeyBtnText(TimeUsed);
			}
		}
    };
    
    /**
     * 设置获取短信验证码上的时间UI
     * @param TimeUsed  设置当前与点击时间差
     */
    private void setDKeyBtnText(long TimeUsed){
    	// The cast applies before the division. For example, 15400 ms elapsed gives 15 whole
    	// seconds and a label of 44, and 59999 ms gives 0. The value is used only in the countdown
    	// branch.
    	int TimeSeconds = 59 - (int)TimeUsed/1000;
    	// Within 60000 ms of the last successful send the button is grey and unclickable. After
    	// that its normal background, label and clickability return.
    	if(TimeUsed < DKEY_TIME){
			btnGetDkey.setBackgroundResource(R.drawable.bg_rounded_button_grey);
            btnGetDkey.setTextColor(getResources().getColor(R.color.white));
			btnGetDkey.setText("重新获取"+TimeSeconds+"'");
			btnGetDkey.setClickable(false);
        }else{
        	btnGetDkey.setClickable(true);
        	btnGetDkey.setBackgroundResource(R.drawable.bg_rounded_button);
            btnGetDkey.setTextColor(getResources().getColor(R.color.white));
            btnGetDkey.setText(getString(R.string.getDKey));
        }
    }
    
    /**
     * 获取短信验证码
     */
    private void getDKey(){
    	String mobile = edtMobielInput.getText().toString();
    	// An empty number and a number that fails checkMobile each get their own toast before any
    	// time check.
    	if (StringUtil.isNotEmpty(mobile)) {
            if (StringUtil.checkMobile(mobile)) {
            	// This guard works alongside the button's clickable flag: a request is sent only
            	// after more than 60000 ms since the last successful send. Otherwise nothing
            	// happens and no toast is shown.
            	if(System.currentTimeMillis() - DKEY_START_TIME > DKEY_TIME){
            		memberManager.sendRegDKey(this, mobile, activityHandler, GET_KEY);
            	}
            } else {
            	CommonUtil.showToast(this, R.string.check_invalid_mobile);
            }
        } else {
        	CommonUtil.showToast(this, R.string.check_null_mobile);
        }
    	
    }
}
