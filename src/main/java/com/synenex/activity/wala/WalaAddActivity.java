/*
 * Runs the screen for writing and publishing a wala post about a merchant, made of text capped at
 * 140 characters, a score taken from a rating bar, and either a picked photo list or one bitmap.
 * Publishing passes a login check and then goes to sendWala. A post with photos goes to the bound
 * WalaSendService, or waits in pendingComment until the binding arrives. A post without photos
 * goes through WalaManager, and its reply returns to activityHandler as a WALA_ADD message handled
 * by loadedWalaAdd. The isSend flag blocks a second send until validation fails or a reply
 * arrives.
 */
package com.synenex.activity.wala;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.SportMerchantActivity;
import com.synenex.adapter.TransitionHelper;
import com.synenex.bean.common.Comment;
import com.synenex.bean.common.Picture;
import com.synenex.core.BitmapListener;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.manager.MemberManager;
import com.synenex.manager.WalaManager;
import com.synenex.mview.BigImagePreview;
import com.synenex.mview.BigImagePreview.AnimToViewRect;
import com.synenex.mview.BigImagePreview.OnPrepareOut;
import com.synenex.mview.ScoreView;
import com.synenex.mview.TransitionPicView;
import com.synenex.service.WalaSendService;
import com.synenex.util.BitmapUtils;
import com.synenex.util.CommonUtil;
import com.synenex.util.ImageParamUtils;
import com.synenex.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WalaAddActivity extends AbsAcitvity{

	public static final int IMAGE_FROM_PHOTOS = 1;
	public static final String INTENT_PHOTOINFO = "intent_photoinfo";
	public static final String INTENT_PREVIEW = "intent_preview";
	
	/**
	 * Public, static and mutable; EInit sets it back to 6 each time the screen starts.
	 */
	public static int MAX_PHOTO_COUNT = 6;
	
	/**
	 * On entry this key carries the merchant id as a long; setToResult reuses it to return the new
	 * post id as a String.
	 */
	public static final String PAR_KEY = "PAR_KEY";
	/**
	 * A value of "activity" hides the score row and hint in findViews; any non-blank value
	 * replaces the default "sport" and is sent with the post.
	 */
	public static final String TAG_KEY = "TAG_KEY";
	
	private EditText mEtMessage;
	private RatingBar mRBScore;
	private ScoreView mScore;
	private TextView mEtsizeTv;
	private TextView mTvScoreHit;
	private ImageView mIvImage;
	private Bitmap mBitmap;
	private String pict;
	private ImageView mClose;
	private BigImagePreview mImgBig;
	

	
	public final int UPLOAD_IMAGE=3;
	private final int WALA_ADD = 0;

	private final int IMAGE_FROM_PREVIEW = 2;
	private final int IMAGE_FROM_CAMERA = 4;
	/**
	 * Set at the start of sendWala and cleared on each validation failure and in loadedWalaAdd, so
	 * repeated taps on publish send only once.
	 */
	private boolean isSend = false;

	private long merchantId;

	private TransitionHelper transitionHelper;
	
	private String TAG = "sport";

	private RelativeLayout mAddPhototLayout;

	private TransitionPicView sendWalaPhotos;

	private WalaSendService mService;

	private ServiceConnection conn;

	/**
	 * Holds a photo post built while mService was still null; onServiceConnected sends it and
	 * clears it.
	 */
	private Comment pendingComment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A missing extra leaves merchantId at 0, and a blank tag keeps the default "sport".
		merchantId = getIntent().getLongExtra(PAR_KEY, 0);
		final String tag = getIntent().getStringExtra(TAG_KEY);
		if(!StringUtil.isBlank(tag))
			TAG = tag;
		photoList = new ArrayList<Picture>();
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(WalaAddActivity.this,
				WalaSendService.class);
		// The service is started as well as bound, so by Android rules it keeps running after
		// EDestroy unbinds it.
		startService(intent);
		
		conn = new ServiceConnection() {


			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = ((WalaSendService.WalaBinder) service).getService();
				// A post with photos made before the binding came is sent now.
				if (pendingComment != null) {
					mService.sendWalaTask(WalaAddActivity.this, pendingComment);
					pendingComment = null;
				}
	
				String memberId = MemberManager.checkLogin(activityHandler, 3);
				if (!TextUtils.isEmpty(memberId)) {
				}

			}
		};
		bindService(intent, conn, BIND_AUTO_CREATE);
		
	}

	/**
	 * Starts empty and is replaced wholesale by lists from the picker, the preview or onNewIntent,
	 * so it can become null when an extra is absent.
	 */
	private ArrayList<Picture> photoList;

	
	

	@Override
	public void EInit() {
		super.EInit();
		
		//滑动关闭（左、右、下边缘）
		mSwipeBackLayout.setEdgeTrackingEnabled(11);
		
		MAX_PHOTO_COUNT = 6;
		
		transitionHelper = new TransitionHelper();
		transitionHelper.setupContext(this, transitionHelper.WALA_PHOTO);
		
		findViews();
		initOnClick();
		MobclickAgent.onEvent(WalaAddActivity.this, "GWSport_Venue_Detail", "详情发哇啦");
	}
	
	@Override
	public void EDestroy() {
		super.EDestroy();
		// Pairs with bindService in onCreate.
		unbindService(conn);
	}

	
	/**
	 * Only WALA_ADD is handled, which is the code walaSend is given in sendWala; the photo path
	 * also hands this handler to the service inside the Comment.
	 */
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {

			case WALA_ADD:
				loadedWalaAdd((CommonResponse) msg.obj);
				break;
			}

		};
	};
	
	/**
	 * 发布哇啦结果
	 * 
	 * @param resposne
	 */
	private void loadedWalaAdd(CommonResponse resposne) {
		dialogDismiss();
		if (resposne.isSuccess()) {
			OpenApiSimpleResult result = (OpenApiSimpleResult) resposne.getData();
			
		
			
			String walaid = result.getResult();
			
		
				setToResult(walaid);
			 
			onBackPressed();
		
		}else{
			CommonUtil.showToast(WalaAddActivity.this, resposne.getErrorTip());
		}
		isSend = false;
	}
	
	private void findViews() {
		mEtMessage = (EditText) findViewById(R.id.wala_value);
		mRBScore = (RatingBar) findViewById(R.id.wala_add_pointbar);
		mScore = (ScoreView) findViewById(R.id.wala_add_grade);
		mScore.setText("7.0");
		mScore.setSize(21, 15);
		mScore.setBoldText(false);
		mEtsizeTv = (TextView) findViewById(R.id.et_size);
		mTvScoreHit = (TextView) findViewById(R.id.wala_add_score_hit);
		mIvImage = (ImageView) findViewById(R.id.wala_add_image);
		sendWalaPhotos = (TransitionPicView) findViewById(R.id.wala_photos);
		
		mClose = (ImageView) findViewById(R.id.wala_add_close);
		mImgBig = (BigImagePreview) findViewById(R.id.wala_photo_preview);
		
		mAddPhototLayout = (RelativeLayout) findViewById(R.id.add_photo_layout);
		
		
		// INVISIBLE rather than GONE keeps the hidden views' space in the layout.
		if(TAG.equals("activity")){
			RelativeLayout wala_add_ll_score = (RelativeLayout) findViewById(R.id.wala_add_ll_score);
			wala_add_ll_score.setVisibility(View.INVISIBLE);
			
			
			mTvScoreHit.setVisibility(View.INVISIBLE);
		}
		
		
	}

	private void initOnClick() {
		mEtMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts down from 140. Pasting up to 145 characters gives remain -5, so the text
				// is cut to its first 140 characters, the cursor moves to the end and a toast
				// appears. That setText fires this watcher again with remain 0, which updates the
				// counter.
				final int size = s.length();
				final int remain = 140 - size;
				final Editable editable =  mEtMessage.getText();
				if (remain < 0) {					
					final String newMessage = editable.toString().substring(0, 140);
					mEtMessage.setText(newMessage);
					Editable editable2 = mEtMessage.getText();
					Selection.setSelection(editable2, newMessage.length());
					CommonUtil.showToast(App.getInstance(), "最多输入140个字符！");
				} else {
					mEtsizeTv.setText("" + remain);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mRBScore.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Doubling maps the bar's half-star steps onto 0–10, so a rating of 3.5 becomes 7
				// and falls in the 6–8 band. A zero rating is raised to 1 and the bar is reset to
				// 0.5, which fires this listener again with f = 1, so the score cannot show 0.
				float f = rating * 2;
				String hit;
				if(f == 0){
					f = 1;
					mRBScore.setRating(0.5f);
				}
				if (1 <= f && f < 4) {
					hit = "很差，不推荐";
				} else if (4 <= f && f < 6) {
					hit = "凑合，可以考虑";
				} else if (6 <= f && f < 8) {
					hit = "一般，值得考虑";
				} else if (8 <= f && f < 9) {
					hit = "不错，强烈推荐";
				} else {
					// Covers f from 9 up, for example 4.5 stars gives 9.
					hit = "完美，绝对不容错过";
				}
				mTvScoreHit.setText(hit);
				mScore.setText(String.valueOf(f));
			}
		});

		mIvImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the picker on tab 0 with the current selection.
				startWalaPhotosActivity(0);
			}
		});

		mClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				  // Restores the add icon and hides the close button; pict is left as it is.
				  mBitmap = null;
				  mIvImage.setImageResource(R.drawable.add);
				  mClose.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void initActionBar() {
		Toolbar viewTitleBar = getToolbar();
		TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		TextView leftTV = (TextView) viewTitleBar.findViewById(R.id.left_tv);
		TextView rightTV = (TextView) viewTitleBar.findViewById(R.id.right_tv);
		ImageView leftImg = (ImageView) viewTitleBar.findViewById(R.id.left_btn);
		leftImg.setVisibility(View.GONE);

		titleTV.setText("哇啦");
		titleTV.setTextSize(18);

		leftTV.setText("关闭");
		leftTV.setTextSize(15);
		leftTV.setVisibility(View.VISIBLE);

		rightTV.setText("发布");
		rightTV.setTextSize(15);
		rightTV.setVisibility(View.VISIBLE);

		leftTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WalaAddActivity.this.finish();
				overridePendingTransition(0, R.anim.push_translate_out);
			}
		});

		rightTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both the already-logged-in path and a successful login lead to sendWala; a
				// failed login does nothing.
				LoginActivity.isLoginActivity(WalaAddActivity.this, new LoginActivity.OnCallBack(){
					@Override
					public void onSuccess() {
						sendWala();
					}
					@Override
					public void onFailure() {

					}
					@Override
					public void onIsLogin() {
						sendWala();
					};
				});
			}
		});

	}
	
	
	@Override
	public int getContentView() {
		return R.layout.activity_wala_add;
	}


	/**
	 * 发送哇啦
	 */
	private void sendWala() {
		if(isSend){
			return;
		}
		isSend = true;
		// Checks run in order: text, then score, then sending; each failed check clears isSend
		// before returning.
		final String body = mEtMessage.getText().toString();
		if (StringUtil.isBlank(body)) {
			CommonUtil.showToast(App.getInstance(), "内容离家出走咩");
			isSend = false;
			return;
		}
		// Same doubling as the rating listener and truncated to int, so 3.5 stars sends 7.
		final int score = (int) (mRBScore.getRating() * 2);
		if (score <= 0) {
			CommonUtil.showToast(App.getInstance(), "请先评分！");
			isSend = false;
			return;
		}
		
		final WalaManager manager = new WalaManager();
		// Shown before either branch; loadedWalaAdd dismisses it.
		dialogShow();
		// A non-empty photo list takes the service path. Otherwise pict, the hex string from
		// setBitmapData, is sent and stays null if no bitmap was ever set.
		if(photoList!=null && photoList.size()>0 ){
			Comment comment = new Comment();
			comment.body = body;
			comment.handler = activityHandler;
			comment.relatedid = merchantId;
			comment.pictureList = photoList;
			comment.score = score;
			comment.TGA = TAG;
			if(mService!=null)
				mService.sendWalaTask(WalaAddActivity.this, comment);
			else
				pendingComment = comment;
		}else{
			manager.walaSend(WalaAddActivity.this, TAG,
					merchantId, body, score, pict, activityHandler,
					WALA_ADD);
		}
	}

	
	

	private void setPicBitmap(String path) {
		// Passes the 800 and 600 bounds to BitmapUtils.scaleFile, and the other overload checks
		// the result for null.
		Bitmap bitmap = BitmapUtils.scaleFile(path, 800, 600);
		setPicBitmap(bitmap);
	}
	private void setPicBitmap(Bitmap bitmap) {
		// On a null bitmap the current image and pict are kept and only a toast is shown.
		if (bitmap == null) {
			CommonUtil.showToast(App.getInstance(), "内部错误");
			return;
		}
		mBitmap = bitmap;
		mIvImage.setImageBitmap(mBitmap);
		mClose.setVisibility(View.VISIBLE);
		setBitmapData(mBitmap);
	}


	/**
	 * 对图片进行先byte，再hex
	 * 
	 * @param bmp
	 */
	private void setBitmapData(Bitmap bmp) {
		byte[] bmData = BitmapUtils.Bitmap2Bytes(bmp);
		pict = BitmapUtils.byte2hex(bmData);
	}


	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		// Uses the same exit animation as the close button in the toolbar.
		overridePendingTransition(0, R.anim.push_translate_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Only RESULT_OK results are read.
		if (resultCode != RESULT_OK){
			return;
		}
		if (resultCode != RESULT_OK && resultCode != 10)
			return;
		switch (requestCode) {
			case IMAGE_FROM_PHOTOS:
				// 选择本地图片后
				@SuppressWarnings("unchecked")
	     		ArrayList<Picture> list = (ArrayList<Picture>) data.getSerializableExtra(INTENT_PHOTOINFO);
				// The picker returns the whole selection, which replaces the old list rather than
				// adding to it.
				photoList = list;
				addPhotos();
				break;
			case IMAGE_FROM_PREVIEW:
				@SuppressWarnings("unchecked")
		     		ArrayList<Picture> plist = (ArrayList<Picture>) data.getSerializableExtra(INTENT_PREVIEW);
					// A null list from preview empties the current list in place instead of
					// setting it to null, so addPhotos shows the add layout again.
					if (plist == null) {
						photoList.clear();
					} else {
						photoList = plist;
					}
					
				addPhotos();
	        	break;
			case IMAGE_FROM_CAMERA:
				// The camera result is read from a fixed temporary file on external storage, not
				// from the returned intent.
				String pathString = Environment.getExternalStorageDirectory().toString() + "/gewara_sport/images/camera_temp.jpg";
				 setPicBitmap(pathString);
				break;
		}

	}

	public void setToResult(String walaid){
        Intent mIntent = new Intent(this, SportMerchantActivity.class);
        mIntent.putExtra(PAR_KEY, walaid);
        // The caller receives RESULT_CANCELED together with the post id under PAR_KEY.
        setResult(RESULT_CANCELED, mIntent);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		@SuppressWarnings("unchecked")
	      	ArrayList<Picture> list = (ArrayList<Picture>) intent.getSerializableExtra(INTENT_PHOTOINFO);
		// Replaces the list as a picker result does; addPhotos treats null as empty.
		photoList = list;
		addPhotos();
		
	}

	/**
	 * Set when the picker is opened and cleared in onResume, so a second tap before the screen
	 * comes back opens nothing.
	 */
	private boolean isGo = false;
	@Override
	protected void onResume() {
		isGo = false;
		super.onResume();
	}
	
	/**
	 * Shows either the thumbnail strip or the add-photo layout; with null or an empty list the
	 * helper gets null and the add layout is shown.
	 */
	private void addPhotos(){
		if(photoList != null && photoList.size() > 0){
			sendWalaPhotos.setVisibility(View.VISIBLE);
			transitionHelper.initPics(photoList, sendWalaPhotos);
			mAddPhototLayout.setVisibility(View.GONE);
		}
		else{
			mAddPhototLayout.setVisibility(View.VISIBLE);
			transitionHelper.initPics(null, sendWalaPhotos);
		}
			
	}
	
	public void startWalaPhotosActivity(int currentPhotoTab) {
		if(isGo)
			return ;
		isGo = true;
		App.PHOTO_SELECT_FROM_USERCARD = false;
		Intent intent = new Intent(this, WalaPhotosActivity.class);
		intent.putExtra("selected_list", photoList == null ? null : photoList);
		intent.putExtra("tab_index", currentPhotoTab);
		startActivityForResult(intent, IMAGE_FROM_PHOTOS);
		overridePendingTransition(R.anim.slide_in_from_bottom, 0);
	}
	
	/**
	 * Positions past the list end are ignored. A small version of the photo is loaded first, and
	 * on load failure the preview still opens with a null bitmap.
	 */
	public void startPreviewPhoto(final int position) {
		if(photoList == null || position >= photoList.size())
			return ;
		CommonDataLoader.getInstance(getApplicationContext()).startImageRequest(100, ImageParamUtils.appendWalaSmall(photoList.get(position).getPictureUrl()), new BitmapListener() {
			
			@Override
			public void onResponse(Bitmap response) {
				smallToBig(response, position);
			}
			
			@Override
			public void onErrorResponse() {
				smallToBig(null, position);
				
			}
		});
	}
	
	/**
	 * Expands from the thumbnail at the given position into the full preview; the listener
	 * supplies each thumbnail's screen rectangle for the shrink-back animation.
	 */
	private void smallToBig(Bitmap response, final int position){
		// 小到大
		mImgBig.InitWalaSendPicList(photoList);
		mImgBig.BigWalaImgIn(sendWalaPhotos.getChildAt(position), response, photoList, position);
		mImgBig.setOutListener(new OnPrepareOut() {
			
			@Override
			public void onEndOut() {
			}
			
			@Override
			public AnimToViewRect onPrepareSmallView(int pagerPosition) {
				// Returns null for a pager page with no matching thumbnail.
				if(pagerPosition >= sendWalaPhotos.getChildCount()){
					return null;
				}
				View view = sendWalaPhotos.getChildAt(pagerPosition);
				int[] location = { 0, 0 };
				// Window coordinates place the returning image where the thumbnail is drawn on
				// screen.
				view.getLocationInWindow(location);
				AnimToViewRect animToViewRect = new AnimToViewRect();
				animToViewRect.x = location[0];
				animToViewRect.y = location[1];
				animToViewRect.width = view.getWidth();
				animToViewRect.height = view.getHeight();
				return animToViewRect;
			}

			@Override
			public void onUpdateMainView() {
					// Rebuilds the thumbnail strip from photoList.
					addPhotos();
			}
		});
	}


}
