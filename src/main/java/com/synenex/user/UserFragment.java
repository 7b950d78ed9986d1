/*
 * Personal-centre home screen as a fragment. It inflates the user_home layout, binds its views,
 * and wires each row to open a user screen or a call dialog. Member data is requested from
 * MemberManager in onResume and whenever the fragment is shown again. The reply reaches
 * activityHandler as LOAD_BALANCE and fills the header with balance, nickname, points and avatar.
 * Scrolling the MScrollView passes its y offset to an optional ActionBarColorHelper, set by the
 * host, which tints the action bar against the header height. The isGo flag lets only one screen
 * launch until onResume clears it.
 */
package com.synenex.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.synenex.AbsFragment;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.AdActivity;
import com.synenex.activitycenter.activity.ActiveRecordActivtiy;
import com.synenex.bean.member.Member;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.helper.ActionBarColorHelper;
import com.synenex.manager.MemberManager;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.mview.MScrollView;
import com.synenex.util.StringUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 个人模块主界面
 * 
 * @ClassName: UserFragment
 * @Description: UserFragment
 */
public class UserFragment extends AbsFragment {

	private LayoutInflater mInflater;
	private ViewGroup mRoot;

	private MScrollView scrollview;
	private RelativeLayout headerView;
	private TextView userOrder, userAccount;

	private RelativeLayout userDailyRed; // 领红包
	private TextView userActivity;

	private ImageView mImageUsetSeting;
	/**
	 * Latest vertical scroll offset. setActionBarColor reads it and scrollToTop resets it to 0.
	 */
	private int scrollY;

	/**
	 * Message code for the member-info reply, which activityHandler routes to loadedBalance.
	 */
	private final int LOAD_BALANCE = 0;
	/**
	 * Set from outside through setActionBarHelper and may stay null, so every use checks for null
	 * first.
	 */
	private ActionBarColorHelper actionBarColorHelper;
	private CircleNetworkImageView userIcon;
	private NetworkImageView headnetworicon;
	private TextView userName;
	private TextView userBalanceinfo;
	private RelativeLayout userData;
	private RelativeLayout serviceTelephone;
	private RelativeLayout userTicketCoupons;
	private TextView userGapCount;
	private TextView servicePhonenum;
	private MemberManager memberManager = new MemberManager();
	/**
	 * Member from the latest successful reply. It is null until a reply arrives, and the user-data
	 * row does nothing while it is null.
	 */
	private Member mMember;
	/**
	 * Guard against launching two screens from quick repeated taps. Each navigation method sets it
	 * before startActivity, and onResume clears it when the fragment returns to the front.
	 */
	private boolean isGo = false;

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case LOAD_BALANCE:
				loadedBalance((CommonResponse) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	public UserFragment() {
	}

	public void setActionBarHelper(ActionBarColorHelper helper) {
		this.actionBarColorHelper = helper;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init must run after mRoot is assigned, because findView looks up every view inside it.
		mInflater = getActivity().getLayoutInflater();
		mRoot = (ViewGroup) mInflater.inflate(R.layout.user_home, null);
		init();
		return mRoot;
	}

	private void init() {
		findView();
		initOnClick();
		initBalance();
	}

	private void findView() {
		scrollview = (MScrollView) mRoot.findViewById(R.id.scrollview);
		headerView = (RelativeLayout) mRoot.findViewById(R.id.user_header);

		userOrder = (TextView) mRoot.findViewById(R.id.user_order);
		userAccount = (TextView) mRoot.findViewById(R.id.user_account);
		userDailyRed = (RelativeLayout) mRoot.findViewById(R.id.user_daily_red);
		userActivity = (TextView) mRoot.findViewById(R.id.user_activity);

		userIcon = (CircleNetworkImageView) mRoot.findViewById(R.id.user_icon);
		// 0xffffffff is opaque white in ARGB, drawn as a 2-wide ring around the avatar.
		userIcon.setBorderColor(0xffffffff);
		userIcon.setBorderWidth(2);
		headnetworicon = (NetworkImageView) mRoot.findViewById(R.id.headnetwor);
		userName = (TextView) mRoot.findViewById(R.id.user_name);
		userBalanceinfo = (TextView) mRoot
				.findViewById(R.id.user_balanceinfo);
		serviceTelephone = (RelativeLayout) mRoot
				.findViewById(R.id.service_telephone);
		userData = (RelativeLayout) mRoot.findViewById(R.id.user_data);
		userTicketCoupons = (RelativeLayout) mRoot
				.findViewById(R.id.user_ticket_volumes);
		userGapCount = (TextView) mRoot.findViewById(R.id.user_gapcount);
		servicePhonenum = (TextView) mRoot
				.findViewById(R.id.service_phonenum);

		mImageUsetSeting = (ImageView) mRoot.findViewById(R.id.user_seting);
	}

	private void initOnClick() {
		// Each scroll step stores the new offset and retints the action bar right away.
		scrollview.setOnScrollListener(new MScrollView.OnScrollListener() {
			@Override
			public void onScrollChanged(MScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				scrollY = y;
				setActionBarColor();
			}
		});
		// 点击事件
		userOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toUserOrderActivtiy();
			}
		});

		userAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toUserAccountActivtiy();
			}
		});

		userDailyRed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toRedPack();
			}
		});

		serviceTelephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The number dialled is whatever the service_phonenum label shows at the moment of
				// the tap.
				showJionActivityDialog(servicePhonenum.getText().toString());
			}
		});
		userData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toUserDataActivity(mMember);
			}
		});
		userTicketCoupons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				toUserTicketCouponsActivity();
			}
		});

		userActivity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				toUserJionActivtiy();
			}
		});
		
		mImageUsetSeting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toUserSettingActivity();
			}
		});
	}

	/**
	 * Every navigation method follows the same pattern: check and set isGo, start the screen, then
	 * slide it in from the right with no exit animation.
	 */
	private void toUserJionActivtiy() {
		if (!isGo) {
			isGo = true;

			Intent mIntent = new Intent(getActivity(),
					ActiveRecordActivtiy.class);
			startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);

		}

	}

	private void toRedPack() {

		if (!isGo) {
			isGo = true;

			Intent intent = new Intent(getActivity(), AdActivity.class);
			intent.putExtra("title", "领红包");
			intent.putExtra("link", "http://m.app.example/touch/app/point/index.xhtml");
			intent.putExtra("login", true);
			intent.putExtra("share", false);
			intent.putExtra("bindphone", true);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
		}

	}

	/**
	 * Fills the nickname from the locally cached login member, so the header is not blank while
	 * the request from onResume is pending. Without a cached member the label keeps its layout
	 * text.
	 */
	private void initBalance() {
		if (headerView != null) {
			if (memberManager == null) {
				memberManager = new MemberManager();
			}
			TextView userName = (TextView) headerView
					.findViewById(R.id.user_name);
			Member member = MemberManager.getLoginMember();
			if (member != null) {
				userName.setText(member.getNickname());
			}
		}
	}

	private void loadedBalance(CommonResponse obj) {
		// A failed reply is ignored, so the header keeps what it shows and mMember keeps its
		// earlier value.
		if (obj.isSuccess()) {
			mMember = (Member) obj.getData();
			setMemBerData(mMember);

		}

	}

	private void setMemBerData(Member mMember) {
		// Example: a bank charge of 12.5 and a balance of 300 give 账号金额：12.5  |   瓦币：300.
		String str = "账号金额："
				+ mMember.getBankcharge() +"  |   瓦币："
				+ mMember.getBalance();
		TextView balanceInfo = (TextView) headerView
				.findViewById(R.id.user_balanceinfo);
		balanceInfo.setText(str);
		userName.setText(mMember.getNickname());
		// The default and error images are set before any URL, so a slow or failed avatar load
		// falls back to default_head.
		userIcon.setDefaultImageResId(R.drawable.default_head);
		userIcon.setErrorImageResId(R.drawable.default_head);

		userGapCount.setText("您已有积分" + mMember.getPointvalue() + "分");

		if (StringUtil.isNotBlank(mMember.getHeadpic())&&mMember.getHeadpic().indexOf("http://")!=-1) {
			userIcon.setImageUrl(
					mMember.getHeadpic(),CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
		} 

	}

	private void toUserOrderActivtiy() {
		if (!isGo) {
			isGo = true;
			Intent mIntent = new Intent(getActivity(), UserOrderActivity.class);
			startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
		}

	}

	private void toUserTicketCouponsActivity() {
		if (!isGo) {
			isGo = true;
			Intent mIntent = new Intent(getActivity(),
					UserTicketCouponsActivity.class);
			startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
		}

	}

	private void toUserDataActivity(Member value) {

		// Needs a loaded member, which is passed on under PAR_KEY. Before the first successful
		// reply, taps are ignored and isGo is left unchanged.
		if (null != value) {
			if (!isGo) {
				isGo = true;
				Intent mIntent = new Intent(getActivity(),
						UserDataActivity.class);
				mIntent.putExtra("PAR_KEY", value);
				startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
			}

		}

	}

	private void toUserAccountActivtiy() {
		if (!isGo) {
			isGo = true;
			Intent mIntent = new Intent(getActivity(),
					UserAccountActivity.class);
			startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
		}

	}
	
	private void toUserSettingActivity() {
		if (!isGo) {
			isGo = true;
			Intent mIntent = new Intent(getActivity(), UserSettingActivity.class);
			startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
		}

	}

	private void toUserShareSwitch() {
		if (!isGo) {
			isGo = true;
			Intent mIntent = new Intent(getActivity(),
					UserShareSwitchActivity.class);
			startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
		}

	}

	/**
	 * Fades in while sliding down from half its height above its place. -view.getHeight() >> 1
	 * computes (-h) >> 1, so h = 100 starts at -50 and h = 101 at -51. Before layout the height is
	 * 0 and only the fade shows.
	 */
	private void startTranslateDown(View view) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1);
		ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY",
				-view.getHeight() >> 1, 0);
		set.playTogether(fadeIn, slide);
		set.setDuration(900).start();
	}

	/**
	 * Same 900 ms fade, but sliding up from one full height below its place.
	 */
	private void startTranslateUp(View view) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1);
		ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY",
				view.getHeight(), 0);
		set.playTogether(fadeIn, slide);
		set.setDuration(900).start();
	}

	@Override
	public void scrollToTop() {
		if (scrollview != null) {
			scrollview.smoothScrollTo(0, 0);
			scrollY = 0;
			setActionBarColor();
			resetAni();
		}
		if (actionBarColorHelper != null) {
			actionBarColorHelper.setActionBarBackgroundDrawableAlpha(0);
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Member info is requested on every resume, so the header reflects changes made in any
		// screen opened from here. isGo is cleared last so the rows respond again.
		memberManager.getMemberInfo(getActivity(), activityHandler, LOAD_BALANCE);
		if (actionBarColorHelper != null) {
			actionBarColorHelper.setActionBarBackgroundDrawableAlpha(0);
		}
		isGo = false;
	}

	public void resetAni() {
		startTranslateDown(userIcon);
		startTranslateUp(userName);
		startTranslateUp(userBalanceinfo);
	}

	private void setActionBarColor() {
		// Skipped until a helper is set and the header exists. The helper gets the scroll offset
		// and the header height to derive the tint.
		if (actionBarColorHelper != null && headerView != null) {
			actionBarColorHelper.setActionBarBackgroundDrawable(scrollY,
					headerView.getHeight());
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment switched by show and hide does not get onResume, so data is refreshed here
		// when it becomes visible again.
		if (!hidden) {
			memberManager.getMemberInfo(getActivity(), activityHandler, LOAD_BALANCE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on result code 4093 with a true PAR_KEY flag. It prefers the cached login
		// member and fetches from the server when none is cached.
		if (resultCode == 4093 && data != null) {
			boolean is = data
					.getBooleanExtra("PAR_KEY", false);
			if (is) {
				Member member = MemberManager.getLoginMember();
				if (member != null) {
					setMemBerData(member);
				} else {
					memberManager.getMemberInfo(getActivity(),
							activityHandler, LOAD_BALANCE);
				}

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * Shows a full-width dialog pinned to the bottom of the screen; its width and gravity are set
	 * on the dialog window.
	 */
	public void showJionActivityDialog(
			 final String phoneNumber) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialoge_serivcephone, null);
		final Dialog dialog = new Dialog(getActivity(), R.style.shareDialog);
		dialog.setContentView(view);
		// 获取dialog布局属性
		// 设置dialog在底部显示
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView view1 = (TextView) view
				.findViewById(R.id.service_content);
		TextView callPhone = (TextView) view.findViewById(R.id.confrm);
		TextView cancle = (TextView) view.findViewById(R.id.cancel);
		callPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phoneNumber));
				startActivity(intentPhone);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});

	}
}
