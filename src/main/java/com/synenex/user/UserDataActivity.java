/*
 * Shows the member passed in under PAR_KEY and lets the user edit the nickname, gender and avatar,
 * or open the phone, password and payment-password screens. Edits update the visible label at once
 * and go to MemberManager. Nickname and avatar replies come back on activityHandler, where only
 * failures produce a toast. Nickname and avatar edits set isRefresh, and setToResult turns that
 * flag into a RECODE result on back press or a swipe-back. isGo lets only one child screen start
 * until onResume clears it, and both dialogs share one dialogBuilder.
 */
package com.synenex.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.MainActivity;
import com.synenex.activity.wala.WalaAddActivity;
import com.synenex.activity.wala.WalaPhotosActivity;
import com.synenex.bean.common.Picture;
import com.synenex.bean.member.Member;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.manager.MemberManager;
import com.synenex.mview.BottomView;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.mview.EditTextWithDelete;
import com.synenex.util.BitmapUtils;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.io.File;
import java.util.ArrayList;

import me.imid.swipebacklayout.SwipeBackLayout;

public class UserDataActivity extends AbsAcitvity implements OnClickListener {

	/**
	 * The same key is used three ways: to read the incoming Member, to pass a phone number to
	 * child screens, and to carry a true flag in the result intent.
	 */
	public static final String PAR_KEY = "PAR_KEY";
	public static final String NAME = "NAME";
	public static final String BITMAP = "BITMAP";
	/**
	 * This result code is given to setResult only when the profile changed, so the caller sees it
	 * instead of RESULT_OK.
	 */
	public static final int RECODE = 4093;
	public static final String INTENT_PREVIEW = "intent_preview";

	private NiftyDialogBuilder dialogBuilder;

	private Member mMember;

	/**
	 * IMAGE_FROM_CAMERA and IMAGE_FROM_PHOTOS are request codes matched in onActivityResult.
	 * CHANGE_NAME and CHANGE_ICON below are message codes for activityHandler. The two sets are
	 * checked in separate places, so sharing the value 1 does not collide.
	 */
	private final int IMAGE_FROM_CAMERA = 1;
	private final int IMAGE_FROM_PHOTOS = 2;
	private final int CHANGE_NAME = 0;
	private final int CHANGE_ICON = 1;

	private LayoutInflater mInflater;

	private RelativeLayout userIconLy ;
	private RelativeLayout userNameLy ;
	private RelativeLayout userSexLy ;
	private RelativeLayout userPhoneLy ;
	private RelativeLayout userPwdLy ;
	private RelativeLayout userPlayPwdLy ;
	
	private CircleNetworkImageView userIcon ;
	private TextView userName ;
	private TextView userSex ;
	private TextView userPhone ;
	private TextView userPayPwd ;

	private BottomView mBottomViewPict;
	private BottomView mBottomViewGender;
	
	private MemberManager mMemberManager = new MemberManager() ;
	
	/**
	 * Set when the nickname or avatar is edited, and consumed and cleared by setToResult.
	 */
	private boolean isRefresh = false ;
	private boolean isGo = false; //防重复点击的标记，等待界面刷新时点击调到下一界面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData reads mMember without a null check, so every caller must put a Member under
		// PAR_KEY. It is read before super.onCreate runs.
		mMember = (Member) getIntent().getSerializableExtra(PAR_KEY);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void EInit() {
		super.EInit();
		init();
	}
	@Override
  protected void onResume() {
	  super.onResume();
	  // Returning from a child screen clears the guard, so the rows can open a screen again.
	  isGo = false;
  }
	@Override
	public void EDestroy() {
		super.EDestroy();		
		// The shared dialog is cancelled and dropped so it does not outlive the activity.
		if (null != dialogBuilder) {
			dialogBuilder.cancel();
			dialogBuilder = null ;
		}
	}
	private void init() {
		
		mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
			@Override
			public void onScrollStateChange(int state, float scrollPercent) {
				// A swipe listener report of state 2 goes through setToResult, the same path
				// onBackPressed uses, so closing by swipe also reports changes.
				if (state == 2) {
					setToResult() ;
				}
			}
			@Override
			public void onEdgeTouch(int edgeFlag) { }
			@Override
			public void onScrollOverThreshold() { }
		});
		// dialogShow and PromptShow both inflate their dialog content with this inflater.
		mInflater = LayoutInflater.from(this) ;
		// Order matters: views must be found before initData fills them and before initOnClick
		// attaches listeners.
		findViews();
		initData();
		initOnClick();
	}
	
	@Override
	public void initActionBar() {
		Toolbar viewTitleBar = getToolbar();		
		TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		titleTV.setText(R.string.user_personal_data);
		titleTV.setTextSize(18);
		viewTitleBar.findViewById(R.id.title_div).setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public int getContentView() {
		return R.layout.user_data ;
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both codes go to loadData. On success there is nothing to do, because the label was
			// already changed before the request was sent.
			switch (msg.what) {
				case CHANGE_NAME:
					loadData((CommonResponse) msg.obj);
					break;
				case CHANGE_ICON:
					loadData((CommonResponse) msg.obj);
					break;
			}
		}
	};
	
	private void loadData(CommonResponse response) {
		if (!response.isSuccess()) {
			CommonUtil.showToast(this, response.getErrorTip()) ;
		}
	}
	
	private void findViews() {
		userIconLy = (RelativeLayout) findViewById(R.id.user_icon_ly);
		userNameLy	= (RelativeLayout) findViewById(R.id.user_name_ly);
		userSexLy	= (RelativeLayout) findViewById(R.id.user_sex_ly);
		userPhoneLy	= (RelativeLayout) findViewById(R.id.user_phone_ly);
		userPwdLy	= (RelativeLayout) findViewById(R.id.user_pwd_ly);
		userPlayPwdLy = (RelativeLayout) findViewById(R.id.user_play_pwd_ly);
		
		userIcon	= (CircleNetworkImageView) findViewById(R.id.user_icon);
		userName	= (TextView) findViewById(R.id.user_name);
		userSex		= (TextView) findViewById(R.id.user_sex);
		userPhone	= (TextView) findViewById(R.id.user_phone);
		userPayPwd	= (TextView) findViewById(R.id.user_play_pwd);
	}
	private void initData() {
		userIcon.setDefaultImageResId(R.drawable.default_head);
		userIcon.setErrorImageResId(R.drawable.default_head);
		// The avatar loads from the member's headpic URL through the shared image loader, and
		// default_head is shown while it loads or if it fails.
		userIcon.setImageUrl(mMember.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
		userName.setText(mMember.getNickname());
		userSex.setText(mMember.getSex());
		userPhone.setText(StringUtil.changePhone(mMember.getMobile()));
		
		// The payment-password row shows "修改" only when the formatted mobile is non-empty;
		// otherwise the text from the layout stays.
		if(StringUtil.isNotEmpty(StringUtil.changePhone(mMember.getMobile())))
		{
			userPayPwd.setText("修改");
		} 
	}
	private void initOnClick() {
		userIconLy.setOnClickListener(this);
		userNameLy.setOnClickListener(this);
		userSexLy.setOnClickListener(this);
		userPhoneLy.setOnClickListener(this);
		userPwdLy.setOnClickListener(this);
		userPlayPwdLy.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_icon_ly:
				selectPict() ;
				break;
			case R.id.user_name_ly:
				dialogShow() ;
				break;
			case R.id.user_sex_ly:
				selectGender() ;
				break;
			case R.id.user_phone_ly:
			
				// With a non-blank mobile the phone row opens the phone screen with that number;
				// otherwise it opens the bind-phone screen.
				String phone = mMember.getMobile() ;
				if(StringUtil.isNotBlank(phone))
				{
					toUserPhoneActivity(phone) ;
				} else {
					toUserBindPhoneActivity() ;
				}
				break;
			case R.id.user_pwd_ly:
				toUserChangePwdActivity() ;
				break;
			case R.id.user_play_pwd_ly:
				
				// Changing the payment password needs a bound mobile. Without one, a prompt
				// appears whose button leads to binding a phone.
				String mobile = mMember.getMobile() ;
				if(StringUtil.isNotBlank(mobile))
				{
					toUserChangePlayPwdActivity(mobile) ;
				} else {
				  PromptShow() ;
				}
				break;
			default:
				break;
		}
	}
	/**
	 * 转到用户修改密码界面
	 */
	private void toUserChangePwdActivity() {
	  // Repeated taps before the new screen covers this one start only one activity, because isGo
	  // stays true until onResume.
	  if(!isGo)
	  {
	    isGo = true;
		Intent mIntent = new Intent(this, UserChangePwdActivity.class) ;
		startActivity(mIntent) ;
		overridePendingTransition(R.anim.push_translate_in_right, 0) ;
	  }
	}
	/**
	 * 转到用户修改支付密码界面
	 */
	private void toUserChangePlayPwdActivity(String phone) {
	  if(!isGo)
	  {
	    isGo = true;
		Intent mIntent = new Intent(this, UserChangePayPwdActivity.class) ;
		mIntent.putExtra(PAR_KEY, phone);
		startActivity(mIntent) ;
		overridePendingTransition(R.anim.push_translate_in_right, 0) ;
	  }
	}
	/**
	 * 转到用户手机界面
	 * @param phone 
	 */
	private void toUserPhoneActivity(String phone) {
	  // This guard also needs a non-null phone; with null nothing starts and isGo is left
	  // unchanged.
	  if(phone!=null&&!isGo)
	  {
	    isGo = true;
		Intent mIntent = new Intent(this, UserPhoneActivity.class) ;
		mIntent.putExtra(PAR_KEY, phone);
		startActivity(mIntent) ;
		overridePendingTransition(R.anim.push_translate_in_right, 0) ;
    }
	}
	/**
   * 转到用户绑定手机界面
   */
  private void toUserBindPhoneActivity() {
    if(!isGo)
    {
      isGo = true;
    Intent mIntent = new Intent(this, UserBindPhoneActivity.class) ;
    startActivity(mIntent) ;
    overridePendingTransition(R.anim.push_translate_in_right, 0) ;
    }
  }

	/**
	 * 修改昵称点击对话框
	 */
	@Override
	public void dialogShow() {

		// Each call builds a new content view, which replaces the previous one inside the reused
		// dialogBuilder.
		LinearLayout linearLayout = new LinearLayout(this);
		mInflater.inflate(R.layout.prompt_edt_view, linearLayout);
		((TextView)linearLayout.findViewById(R.id.title)).setText("修改昵称");
		TextView okBT = (TextView)linearLayout.findViewById(R.id.closeLeft);
		TextView closeBT = (TextView)linearLayout.findViewById(R.id.closeRigth);
		final EditTextWithDelete nameEt = (EditTextWithDelete)linearLayout.findViewById(R.id.content_et);
		nameEt.setInputType(InputType.TYPE_CLASS_TEXT);
		String name = mMember.getNickname() ;
		nameEt.setText(name);
		// The cursor goes to the end of the current nickname. Because its length is read here,
		// getNickname must not return null.
		nameEt.setSelection(name.length());
		
		okBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String lname = nameEt.getText().toString();
				// Only text that setName accepts is sent. The label and isRefresh change right
				// away, before the server replies; a failed reply only shows a toast.
				if(setName(lname))
				{
					mMemberManager.updateNickname(UserDataActivity.this, lname, activityHandler, CHANGE_NAME) ;
					isRefresh = true ;
					userName.setText(lname);
					dialogBuilder.dismiss();
				}
			}
		});
		
		closeBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogBuilder.dismiss();
			}
		});
		
		// One builder is created lazily and shared with PromptShow, and each show sets its own
		// custom view and options.
		if (null == dialogBuilder) 
			dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
		
		// Unlike PromptShow, this dialog cannot be dismissed by touching outside it, so the user
		// has to press a button.
		dialogBuilder
				.withDuration(700) 
				.isCancelableOnTouchOutside(false)
				.withEffect(Effectstype.Fadein)
				.setCustomView(linearLayout, this) 
				.show();
	}

	public void PromptShow() {

		LinearLayout linearLayout = new LinearLayout(this);
		mInflater.inflate(R.layout.prompt_view, linearLayout);
		
		TextView closeTv = (TextView)linearLayout.findViewById(R.id.closeLeft);
		closeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The bind-phone screen is still subject to the isGo guard, and the dialog closes
				// either way.
				toUserBindPhoneActivity();
				dialogBuilder.dismiss();
			}
		});
		
		if (null == dialogBuilder) 
			dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
		
		dialogBuilder
				.withDuration(700) 
				.isCancelableOnTouchOutside(true)
				.withEffect(Effectstype.Fadein)
				.setCustomView(linearLayout, this) 
				.show();
	}
	
	/** 对昵称的校验  */
	private boolean setName(String nickname) {
		// A blank nickname shows the empty-name toast, and a nickname failing checkNickName shows
		// the invalid toast; only other input returns true. Nothing is stored here.
		boolean flag = false ;
		if (StringUtil.isBlank(nickname)) {
			CommonUtil.showToast(this, R.string.tip_username_empty) ;
		} else if (!StringUtil.checkNickName(nickname)) {
			CommonUtil.showToast(this, R.string.check_invalid_nickname) ;
		} else {
			flag = true ;
		}
		return flag ;
	}
	/** 进入选择性别界面 */
	private void selectGender() {
		// The gender sheet reuses the generic bottom_view layout; its first two entries are
		// relabelled with the two gender values and its cancel entry keeps its role.
		mBottomViewGender = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bottom_view); 
		mBottomViewGender.setAnimation(R.style.BottomToTopAnim);
		mBottomViewGender.showBottomView(true);
		TextView takePicture = (TextView) mBottomViewGender.getView().findViewById(R.id.bottom_tv_1);
		TextView fromGallery = (TextView) mBottomViewGender.getView().findViewById(R.id.bottom_tv_2);
		TextView cancel = (TextView) mBottomViewGender.getView().findViewById(R.id.bottom_tv_cancel);
		takePicture.setText("男");
		fromGallery.setText("女");
		
		//性别显示颜色不同
		takePicture.setTextColor(0xff1274c7);
		fromGallery.setTextColor(0xfff958d7);
		
		GenderButtonOnClickListener listener = new GenderButtonOnClickListener();
		takePicture.setOnClickListener(listener);
		fromGallery.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}
	/** 进入头像选择界面 */
	private void selectPict() {
		// In the avatar sheet, entry 1 opens the camera and entry 2 opens the photo picker, and
		// PictButtonOnClickListener handles the taps.
		mBottomViewPict = new BottomView(this, R.style.BottomViewTheme_Defalut,
				R.layout.bottom_view);
		mBottomViewPict.setAnimation(R.style.BottomToTopAnim);
		mBottomViewPict.showBottomView(true);
		TextView takePicture = (TextView) mBottomViewPict.getView().findViewById(R.id.bottom_tv_1);
		TextView fromGallery = (TextView) mBottomViewPict.getView().findViewById(R.id.bottom_tv_2);
		TextView cancel = (TextView) mBottomViewPict.getView().findViewById(R.id.bottom_tv_cancel);
		
		PictButtonOnClickListener listener = new PictButtonOnClickListener();
		takePicture.setOnClickListener(listener);
		fromGallery.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}

	/** 在从相册选取照片时，记录所选图片，以便第二次打开照片选取界面之恢复初始保存选中图片。 */
	ArrayList<Picture> photoList = new ArrayList<Picture>();
	/** 转入相片选择 */
	public void startWalaPhotosActivity() {
		// This static flag is cleared before the picker opens, along with the one-photo limit set
		// by the caller.
		App.PHOTO_SELECT_FROM_USERCARD = false;
		Intent intent = new Intent(this, WalaPhotosActivity.class);
		/** 照片已选列表，便于恢复保存过的选中相片。 */
		intent.putExtra("selected_list", photoList == null ? null : photoList);
		/** 标记选择的是哪个tab */
		intent.putExtra("tab_index", 0);
		/** 开始转入选择界面 */
		startActivityForResult(intent, IMAGE_FROM_PHOTOS);
		// The picker result returns under IMAGE_FROM_PHOTOS and is read from the
		// "intent_photoinfo" extra.
		overridePendingTransition(R.anim.slide_in_from_bottom, 0);
	}
	/** 进入相机拍照 */
	private void getFromCamera() {
		try {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// The camera writes to a fixed file under external storage. onActivityResult rebuilds
			// the same path string, so the two must stay identical.
			String path = Environment.getExternalStorageDirectory().toString()
					+ "/gewara_sport/images/camera_temp.jpg";
			final File out = (new File(path));

			// The parent folders are created first so the camera app has a folder to write into.
			if (!out.getParentFile().exists()) {
				out.getParentFile().mkdirs();
			}

			Uri uri = Uri.fromFile(out);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, IMAGE_FROM_CAMERA);
		} catch (Exception e) {
			// If any step throws, the stack trace is printed and no camera starts, so no result
			// arrives.
			e.printStackTrace();
		}
	}
	/** 进入相册选取照片*/
	private void getFromGallery() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);

		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		i.putExtra("crop", "true");
		i.putExtra("aspectX", 1);
		i.putExtra("aspectY", 1);
		i.putExtra("outputX", 100);
		i.putExtra("outputY", 100);
		i.putExtra("return-data", true);
		i.putExtra("noFaceDetection", true);
		startActivityForResult(i, IMAGE_FROM_PHOTOS);

	}
	/** 显示照片 */
	public void setPicBitmap(String url) {
		if (url != null && url.contains("file://")) {
			url = url.replace("file://", "");
		}

		Bitmap bmp = BitmapUtils.scaleFile(url, 600, 400);

		// If no bitmap can be decoded, a toast is shown and nothing is uploaded.
		if (bmp == null) {
			CommonUtil.showToast(this, "内部错误");
			return;
		}
		
		setBitmapData(bmp);
	}
	/** 设置可识别的图片数据 */
	private void setBitmapData(Bitmap bmp) {

		if (bmp == null) {
			CommonUtil.showToast(App.getInstance(), "获取照片失败！");
			
		} else {
			// The new picture is shown before the upload. After that, a failed reply only brings a
			// toast.
			userIcon.setImageBitmap(bmp);
			isRefresh = true ;
			// The bitmap is turned into bytes and then into a hex string, which is the form
			// updateHead receives.
			byte[] bmData = BitmapUtils.Bitmap2Bytes(bmp);
			String pict = BitmapUtils.byte2hex(bmData);
			mMemberManager.updateHead(this, pict, activityHandler, CHANGE_ICON) ;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed camera or picker result is ignored here.
		if (resultCode != RESULT_OK)
			return;
		if (!(resultCode == RESULT_OK || resultCode == 10))
			return;

		switch (requestCode) {
			// The camera returns no image in data, so the picture is read back from the fixed temp
			// path written in getFromCamera.
			case IMAGE_FROM_CAMERA:
				String path = Environment.getExternalStorageDirectory().toString()
						+ "/gewara_sport/images/camera_temp.jpg";

				setPicBitmap(path);
				break;
			case IMAGE_FROM_PHOTOS:
				ArrayList<Picture> list = (ArrayList<Picture>) data
						.getSerializableExtra("intent_photoinfo");
				// The list is kept so the next picker launch starts with these photos selected.
				// Only the first photo is used, since the caller limits selection to one.
				photoList = list;
				if (photoList == null || photoList.size() == 0) {
					CommonUtil.showToast("选择的图片无效");
					return;
				}
				String strPath = photoList.get(0).getPictureUrl();
				setPicBitmap(strPath);
				break;
		}
	}
	/** 性别选择的按钮监听 */
	class GenderButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String sex ;
			switch (v.getId()) {
				case R.id.bottom_tv_1:
					sex = "男" ;
					// No handler is given, so the reply to the gender update is never handled. The
					// label changes right away, and isRefresh is not set.
					mMemberManager.updateSex(UserDataActivity.this, sex, null, 0) ;
					mBottomViewGender.dismissBottomView() ;
					userSex.setText(sex);
					break;
				case R.id.bottom_tv_2:
					sex = "女" ;
					mMemberManager.updateSex(UserDataActivity.this, sex, null, 0) ;
					mBottomViewGender.dismissBottomView() ;
					userSex.setText(sex);
					break;
				case R.id.bottom_tv_cancel:
					mBottomViewGender.dismissBottomView();
					break;
				default:
					break;
			}
		}
	}
	/** 照片选择的按钮监听 */
	class PictButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bottom_tv_1:
					// The camera is offered only when external storage is mounted, because its
					// output file lives there. The sheet closes in both cases.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						getFromCamera();
					} else {
						CommonUtil.showToast(App.getInstance(), "没有发现存储卡,打开相机失败。");
					}
					mBottomViewPict.dismissBottomView() ;
					break;
				case R.id.bottom_tv_2:
					// This static limit is set to one before the picker opens, because only one
					// avatar is needed.
					WalaAddActivity.MAX_PHOTO_COUNT = 1;
					startWalaPhotosActivity();
					mBottomViewPict.dismissBottomView() ;
					break;
				case R.id.bottom_tv_cancel:
					mBottomViewPict.dismissBottomView() ;
					break;
				default:
					break;
			}
		}

	}

  @Override
  public void onBackPressed() {
    // The result is set before super.onBackPressed finishes the activity, so the caller receives
    // it.
    setToResult() ;
    super.onBackPressed();
  }
  /** 设置返回的结果 */
  public void setToResult() {
    // Example: after a nickname edit, the first call sends RECODE with PAR_KEY true and clears the
    // flag. A later swipe or back call then does nothing.
    if (isRefresh) {
      isRefresh = false ;
      Intent mIntent = new Intent(this, MainActivity.class) ;
      mIntent.putExtra(PAR_KEY, true) ;
      setResult(RECODE, mIntent);
    }
  }

}
