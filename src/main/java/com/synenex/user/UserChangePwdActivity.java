/*
 * Screen for changing the login password using the old password, a new one and its confirmation.
 * The modify button runs modify, which checks the three fields. On success it passes the old and
 * new passwords to memberManager with activityHandler. The reply returns as a CommonResponse
 * message to loadData, which closes the screen on success or shows the error tip.
 */
package com.synenex.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.core.CommonResponse;
import com.synenex.manager.MemberManager;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

/**
 * 【登录密码修改页】 密码=旧密码+new密码+confirm密码
 * 
 */
public class UserChangePwdActivity extends AbsAcitvity {

	private static final int SIGN_SUCCESS_CODE = 0;

	private MemberManager memberManager = new MemberManager();

	private EditText mEtPwdOld;
	private EditText mEtPwdNew;
	private EditText mEtPwdConfirm;
	private Animation shakeAnimation;
	private Button mBtModify;

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The what value matches the request code given to changeLoginPassword, which is the
			// only case handled here.
			switch (msg.what) {
			case SIGN_SUCCESS_CODE:
				loadData((CommonResponse) msg.obj);
				break;
			}
		};
	};

	private void loadData(CommonResponse response) {
		if (response.isSuccess()) {
			CommonUtil.showToast(this, "操作成功");
			onBackPressed();
		} else {
			CommonUtil.showToast(this, response.getErrorTip());
		}
	}

	@Override
	public void EInit() {
		super.EInit();
		initfindView();
	}

	@Override
	public void EDestroy() {
		super.EDestroy();
	}

	@Override
	public void initActionBar() {
		TextView titleTV = (TextView) getToolbar().findViewById(R.id.title);
		titleTV.setText("登录密码");
		titleTV.setTextSize(18f);
	}

	@Override
	public int getContentView() {
		return R.layout.user_member_change_pwd;
	}

	private void initfindView() {
		// The shake animation is loaded once and reused to mark whichever field fails validation.
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		mEtPwdOld = (EditText) findViewById(R.id.password_old);
		mEtPwdNew = (EditText) findViewById(R.id.password_new);
		mEtPwdConfirm = (EditText) findViewById(R.id.password_confirm);
		mBtModify = (Button) findViewById(R.id.modify);
		mBtModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modify();
			}
		});
	}

	/**
	 * Each field goes through checkPassword in the order old, new, confirm. The first invalid one
	 * shakes and shows the same invalid-password toast. The new/confirm mismatch is checked only
	 * after all three pass the format rule.
	 */
	private void modify() {
		String pwdOld = mEtPwdOld.getText().toString().trim();
		String pwdNew = mEtPwdNew.getText().toString().trim();
		String pwdConfirm = mEtPwdConfirm.getText().toString().trim();
		if (!StringUtil.checkPassword(pwdOld)) {
			mEtPwdOld.startAnimation(shakeAnimation);
			CommonUtil.showToast(this, R.string.user_login_check_invalid_password);
		} else if (!StringUtil.checkPassword(pwdNew)) {
			mEtPwdNew.startAnimation(shakeAnimation);
			CommonUtil.showToast(this, R.string.user_login_check_invalid_password);
		} else if (!StringUtil.checkPassword(pwdConfirm)) {
			mEtPwdConfirm.startAnimation(shakeAnimation);
			CommonUtil.showToast(this, R.string.user_login_check_invalid_password);
		} else if (!pwdNew.equals(pwdConfirm)) {
			CommonUtil.showToast(this, R.string.user_register_check_password_confirm);
		} else {
			// pwdConfirm is sent as the new password; the previous branch guarantees it equals
			// pwdNew here.
			memberManager.changeLoginPassword(this, pwdOld, pwdConfirm, activityHandler, SIGN_SUCCESS_CODE);
		}
	}
}
