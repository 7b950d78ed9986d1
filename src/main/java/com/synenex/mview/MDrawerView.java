/*
 * Builds a side drawer from R.layout.drawerlayout that shows the logged-in member's avatar and
 * name above a column of menu rows. Each row click is reported to one OnButtonClick listener as
 * one of the int tags declared here. selectorButton paints the chosen row with the dark green
 * background and clears the others. An avatar click goes through LoginActivity.isLoginActivity: it
 * refreshes the header on onSuccess and reports ME on onIsLogin. setOnButtonClick must be called
 * before that avatar path runs.
 */
package com.synenex.mview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.LoginActivity;
import com.synenex.bean.member.Member;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.openapi.OpenApi;
import com.synenex.helper.DebugHelper;
import com.synenex.manager.MemberManager;
import com.synenex.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class MDrawerView extends LinearLayout{

	private LayoutInflater mInflater;
	
	private CircleNetworkImageView mHead;
	private TextView mName;
	private LinearLayout mMeButton;
	private LinearLayout mHomeButton;
	private ImageView mHomeIcon;
	private ImageView mMeIcon;
	
	private TextView mHomeTv;
	private TextView mMeTv;
	
	private ImageView mPartnerIcon;
	private TextView mPartnerTv;
	private LinearLayout mPartnerButton;
	
	private LinearLayout serverbtn;
	
	private LinearLayout mActivityButton;
	
	/**
	 * Background for the selected row, read from R.color.dark_green in init; the transparent
	 * colour below clears every unselected row.
	 */
	private int colorBg;
	private int transparent;
	
	private Context mContext;
	private final BounceInterpolator mInterpolator = new BounceInterpolator();

	
	private OnButtonClick onButtonClick;
	
    /**
     * Tags sent to OnButtonClick.onClick and accepted by selectorButton; selectorButton only has
     * branches for the first four, so MAIN leaves every background as it is.
     */
    public static final int HOME = 0;
    
    public static final int ME = 1;
    
    public static final int PARTNER = 2 ; 
    
    public static final int ACTIVITY = 3 ; 
    
    public static final int MAIN = 4 ; //主页
    
	public void setOnButtonClick(OnButtonClick onButtonClick) {
		this.onButtonClick = onButtonClick;
	}

	
	/**
	 * The context is kept because the avatar click casts it to Activity, so this view has to be
	 * inflated with an Activity context.
	 */
	public MDrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init( context);
	}
	

	public interface OnButtonClick{
		void onClick( int tag);
	}
	
	/**
	 * Inflates the layout into this view itself, then looks up the children by id; the lookups
	 * must come after the inflate or they would return null. The server row is shown only when
	 * OpenApi.DEBUG is true.
	 */
	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.drawerlayout, this);
		colorBg = this.getResources().getColor(R.color.dark_green);
		transparent = this.getResources().getColor(R.color.transparent);
		mHead = (CircleNetworkImageView) findViewById(R.id.menu_user_icon);
		mName = (TextView) findViewById(R.id.menu_user_name);
		mMeButton = (LinearLayout) findViewById(R.id.menu_me);
		mHomeButton = (LinearLayout) findViewById(R.id.menu_home);
		mPartnerButton = (LinearLayout) findViewById(R.id.menu_partner);
		mActivityButton = (LinearLayout) findViewById(R.id.menu_activity);
		serverbtn = (LinearLayout) findViewById(R.id.serverbtn);
		
		mHomeIcon = (ImageView) findViewById(R.id.menu_home_icon);
		mMeIcon = (ImageView) findViewById(R.id.menu_me_icon);
		mPartnerIcon = (ImageView) findViewById(R.id.menu_partner_icon);
		
		mHomeTv = (TextView) findViewById(R.id.menu_home_tv);
		mMeTv = (TextView) findViewById(R.id.menu_me_tv);
		mPartnerTv = (TextView) findViewById(R.id.menu_partner_tv);
		
		if( OpenApi.DEBUG)
			serverbtn.setVisibility(View.VISIBLE);
		else
			serverbtn.setVisibility(View.GONE);
		
		initOnClick();
	}

	
	/**
	 * Fills the header from MemberManager.getLoginMember(). With no member, the avatar keeps the
	 * default image and the name shows a fixed prompt; otherwise the member's nickname is shown.
	 * The default and error images are set before any URL load, so a failed load falls back to
	 * default_head.
	 */
	public void setUserInfo(){
		Member member = MemberManager.getLoginMember();
		String headulr="";
		if( member == null){
			headulr="";
		}else{
			headulr = member.getHeadpic();
		}
		mHead.setDefaultImageResId(R.drawable.default_head);
		mHead.setErrorImageResId(R.drawable.default_head);
		if (!StringUtil.isEmpty(headulr) && headulr.indexOf("http://") != -1) {
			if (mHead != null)
				mHead.setImageUrl(
						headulr,
						CommonDataLoader.getInstance(App.getInstance())
								.getmImageLoader());
		}
		String s = member==null?"点击登录":member.getNickname();
		mName.setText(s);
	}
	
	
	/**
	 * Wires every clickable row; apart from the avatar and the server row, each one only forwards
	 * its tag when a listener is set.
	 */
	private void initOnClick(){
		
		mHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext must be an Activity or this cast throws ClassCastException; onIsLogin
				// calls onButtonClick with no null check, and onFailure does nothing.
				LoginActivity.isLoginActivity((Activity)mContext,
						new LoginActivity.OnCallBack() {

							@Override
							public void onSuccess() {
								setUserInfo();
							}

							@Override
							public void onFailure() {
							}

							@Override
							public void onIsLogin() {
								onButtonClick.onClick(ME);
							}
						});
			}
		});
		
		mActivityButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( onButtonClick != null){
					onButtonClick.onClick(ACTIVITY);
				}
			}
		});
		
		mMeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( onButtonClick != null){
					onButtonClick.onClick(ME);
				}
			}
		});
		
		mHomeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( onButtonClick != null){
					onButtonClick.onClick(HOME);
				}
			}
		});
		
		mPartnerButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( onButtonClick != null){
					onButtonClick.onClick(PARTNER);
				}
				// The analytics event is sent on every partner click, whether or not a listener is
				// set.
				MobclickAgent.onEvent(mContext, "GWSport_Partner_Bt_Drawer","侧边栏G分小球童");
			}
		});
		
		serverbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DebugHelper.getInstane().serverSwitching(mContext);
			}
		});
	}
	
	/**
	 * Each branch sets all four rows, so exactly one is highlighted afterwards; any other tag
	 * leaves the previous highlight unchanged.
	 */
	public void selectorButton(int Button){
		if( Button == ME ){
			setMe( true);
			setHome( false);
			setPartner( false);
			setActivity( false);
		}else if( Button == HOME){
			setHome( true);
			setMe( false);
			setPartner( false);
			setActivity( false);
		}else if(Button ==PARTNER){
			setPartner( true);
			setActivity( false);
			setHome( false);
			setMe( false);
		}else if(Button ==ACTIVITY){
			setActivity( true);
			setPartner( false);
			setHome( false);
			setMe( false);
		}
	}
	private void setHome( boolean isSelect){
		if( isSelect){
			mHomeButton.setBackgroundColor( colorBg);
		}else{
			mHomeButton.setBackgroundColor( transparent);
		}
	}
	
	private void setMe( boolean isSelect){
		if( isSelect){
			mMeButton.setBackgroundColor( colorBg);
		}else{
			mMeButton.setBackgroundColor( transparent);
		}
	}
	
	
	private void setActivity( boolean isSelect){
		if( isSelect){
			mActivityButton.setBackgroundColor( colorBg);
		}else{
			mActivityButton.setBackgroundColor( transparent);
		}
	}
	
	private void setPartner(boolean isSelect){
		if( isSelect){
			mPartnerButton.setBackgroundColor( colorBg);
		}else{
			mPartnerButton.setBackgroundColor( transparent);
		}
	}
	
	public void showAnimation(){
	}
	
	
	/**
	 * Puts the text view's pivot at its centre (width >> 1 halves it, so 120 px gives 60) and
	 * plays four scale animators together for 1000 ms with the bounce interpolator. The icon grows
	 * to 1.25 on both axes and the text to 1.25 wide and 1.15 tall, each returning to 1.0.
	 */
	private void startEditTextAni(View icon,View tv){
		tv.setPivotX(tv.getWidth() >> 1);
		tv.setPivotY(tv.getHeight() >> 1);
		ObjectAnimator animIx = ObjectAnimator.ofFloat(icon, "scaleX", 1.0f, 1.25f, 1.0f);
		ObjectAnimator animIy = ObjectAnimator.ofFloat(icon, "scaleY", 1.0f, 1.25f, 1.0f);
		ObjectAnimator animTx = ObjectAnimator.ofFloat(tv, "scaleX", 1.0f, 1.25f, 1.0f);
		ObjectAnimator animTy = ObjectAnimator.ofFloat(tv, "scaleY", 1.0f, 1.15f, 1.0f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(1000);
		animSet.setInterpolator(mInterpolator);
		animSet.playTogether(animIx, animIy, animTx, animTy);
		animSet.start();
	}
}
