/*
 * Collects a contact mobile and a message and sends them as feedback through MemberManager. The
 * toolbar's "提交" text starts doFeedback. doFeedback validates both fields and sends the request,
 * whose reply comes back on activityHandler as FEEDBACK_CALLBACK. feedbackCallback then shows the
 * outcome and closes the screen.
 */
package com.synenex.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.bean.member.Member;
import com.synenex.core.CommonResponse;
import com.synenex.manager.MemberManager;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

public class UserFeedbackActivity extends AbsAcitvity implements OnClickListener {

	/**
	 * activityHandler matches this message code to route the feedback reply.
	 */
	public final static int FEEDBACK_CALLBACK = 0;

	private MemberManager memberManager = new MemberManager();

	private EditText mobileView;
	private EditText bodyView;

	@Override
	public void EInit() {
		super.EInit();
		init();
	}

	@Override
	public void EDestroy() {
		super.EDestroy();
	}

	private void init() {
		findViews();
	}

	@Override
	public void initActionBar() {
		Toolbar viewTitleBar = getToolbar();
		TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		TextView rightTV = (TextView) viewTitleBar.findViewById(R.id.right_tv);
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setText("提交");
		titleTV.setText(R.string.user_feedback);
		titleTV.setTextSize(18);

		// Submission is wired to the toolbar text view, not to the activity's onClick.
		rightTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doFeedback();

			}
		});
	}

	@Override
	public int getContentView() {
		return R.layout.user_setting_feedback;
	}

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				case FEEDBACK_CALLBACK:
					feedbackCallback((CommonResponse) msg.obj);
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
	}

	private void findViews() {
		mobileView = (EditText) findViewById(R.id.user_feedback_mobile);
		bodyView   = (EditText) findViewById(R.id.user_feedback_content) ;
		Member member = MemberManager.getLoginMember();
		// The mobile field is filled in only for a logged-in member with a non-blank mobile;
		// otherwise the user types it.
		if (member != null && StringUtil.isNotBlank(member.getMobile())) {
			mobileView.setText(member.getMobile());
		}
	}

	private void doFeedback() {
		String mobile = mobileView.getText().toString();
		String body = bodyView.getText().toString();
		// The checks run in order: empty mobile, then mobile format, then empty content. The first
		// failure shows a toast, and the request is sent only when all three pass.
		if (StringUtil.isBlank(mobile)) {
			CommonUtil.showToast(this, "请填写手机号");
		} else if (!StringUtil.checkMobile(mobile)) {
			CommonUtil.showToast(this, "手机号格式不正确");
		} else if (StringUtil.isBlank(body)) {
			CommonUtil.showToast(this, "请填写内容");
		} else {
			this.memberManager.feedback(this, mobile, body, this.activityHandler, FEEDBACK_CALLBACK);
		}
	}
	
	private void feedbackCallback(CommonResponse response) {
		if (response.isSuccess()) {
			CommonUtil.showToast(this, "操作成功");
		} else {
			CommonUtil.showToast(this, response.getErrorTip());
		}
		// The screen closes after both success and failure, so a failed submission means reopening
		// the screen to retry.
		finish();
	}
	
}
