/*
 * Lets a signed-in user post a short review for a merchant, with up to 140 characters of text, a
 * rating turned into a 1–10 score and an optional photo. The merchant id comes from the launching
 * intent. Camera or gallery results pass through setPicBitmap, which stores the image in mBitmap
 * and its hex-encoded bytes in pict. Publishing first goes through the login check, then sendWala
 * validates the input and hands it to WalaManager. The reply comes back through activityHandler as
 * a WALA_ADD message, which returns the new id to the caller and closes the screen.
 */
package com.synenex.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.manager.WalaManager;
import com.synenex.mview.BottomView;
import com.synenex.mview.ScoreView;
import com.synenex.util.BitmapUtils;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class WalaAddActivity extends AbsAcitvity {
	/**
	 * Intent extra key used twice: onCreate reads the merchant id under it, and setToResult
	 * returns the new review id under it.
	 */
	public static final String PAR_KEY = "PAR_KEY";
	/**
	 * Message code passed to walaSend and matched in activityHandler, which routes the reply to
	 * loadedWalaAdd.
	 */
	private static final int WALA_ADD = 0x00;
	private EditText mEtMessage;
	private RatingBar mRBScore;
	private ScoreView mScore;
	private TextView mTvScoreHit;
	/**
	 * Stays 0 when the launching intent carries no PAR_KEY extra.
	 */
	private long merchantId;
	private BottomView mBottomView;
	/**
	 * Request codes that let onActivityResult tell which image source is answering.
	 */
	private static final int IMAGE_FROM_CAMERA = 1;
	private static final int IMAGE_FROM_PHOTOS = 2;

	private ImageView mIvImage;
	private TextView mEtsizeTv;
	private ImageView mClose;
	/**
	 * A non-null mBitmap means a photo is attached; the image click listener uses it to choose
	 * between picking a photo and previewing it.
	 */
	private Bitmap mBitmap;
	/**
	 * Hex text of the attached image, assigned in setBitmapData and passed unchanged to walaSend.
	 */
	private String pict;

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case WALA_ADD:
					loadedWalaAdd((CommonResponse) msg.obj);
					break;

			}
		}
	};

	private void loadedWalaAdd(CommonResponse resposne) {
		// Dismisses the progress dialog opened in sendWala before the success check, so it closes
		// on failure as well.
		dialogDismiss();
		if (resposne.isSuccess()) {
			// On success the data is cast to OpenApiSimpleResult, and its result string is taken
			// as the new review's id.
			OpenApiSimpleResult result = (OpenApiSimpleResult) resposne.getData();
			String walaid = result.getResult();
			setToResult(walaid);
			onBackPressed();
		} else {
			CommonUtil.showToast(this, resposne.getErrorTip());
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Falls back to 0 when the extra is absent.
		merchantId = getIntent().getLongExtra(PAR_KEY, 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void EInit() {
		super.EInit();

		//设置滑动出栈
		mSwipeBackLayout.setEdgeTrackingEnabled(11);
		findViews();
		initOnClick();
		MobclickAgent.onEvent(this, "GWSport_Venue_Detail", "详情发哇啦");
	}

	@Override
	public void EDestroy() {
		super.EDestroy();
	}


	private void findViews() {
		mEtMessage = (EditText) findViewById(R.id.wala_value);
		mRBScore = (RatingBar) findViewById(R.id.wala_add_pointbar);
		mScore = (ScoreView) findViewById(R.id.wala_add_grade);
		// The score view shows 7.0 until the rating bar first reports a change.
		mScore.setText("7.0");
		mScore.setSize(21, 15);
		mScore.setBoldText(false);
		mEtsizeTv = (TextView) findViewById(R.id.et_size);
		mTvScoreHit = (TextView) findViewById(R.id.wala_add_score_hit);
		mIvImage = (ImageView) findViewById(R.id.wala_add_image);
		mClose = (ImageView) findViewById(R.id.wala_add_close);
	}


	private void initOnClick() {
		mEtMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts down from 140. Pasting up to 150 characters gives remain -10, so the text
				// is cut to its first 140 characters. setText then calls this watcher again with
				// length 140, and that second pass sets the counter to 0.
				int size = s.length();
				int remain = 140 - size;
				Editable editable = mEtMessage.getText();
				if (remain < 0) {
					String newMessage = editable.toString().substring(0, 140);
					mEtMessage.setText(newMessage);
					// setText replaces the content, so the editable is fetched again before the
					// cursor is moved to the end.
					editable = mEtMessage.getText();
					Selection.setSelection(editable, newMessage.length());
					CommonUtil.showToast(App.getInstance(), "最多输入140个字符！");
				} else {
					mEtsizeTv.setText(remain + "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mRBScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				String hit;
				// Star rating doubled into a score: 3.5 stars gives 7.0, which falls in the 6–8
				// band. A zero rating is pushed back to half a star, so setRating fires this
				// listener again with 0.5 and the score settles at 1.
				float f = rating * 2;
				if (f == 0) {
					f = 1;
					mRBScore.setRating(0.5f);
				}
				// Bands are 1–4, 4–6, 6–8 and 8–9, each excluding its upper end; 9 and above falls
				// to the final case.
				if (1 <= f && f < 4)
					hit = "很差，不推荐";
				else if (4 <= f && f < 6)
					hit = "凑合，可以考虑";
				else if (6 <= f && f < 8)
					hit = "一般，值得考虑";
				else if (8 <= f && f < 9)
					hit = "不错，强烈推荐";
				else
					hit = "完美，绝对不容错过";
				mTvScoreHit.setText(hit);
				mScore.setText(String.valueOf(f));

			}
		});

		mIvImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first tap opens the source picker; once a photo is set, a tap opens the
				// enlarged preview instead.
				if (mBitmap == null) {
					addPict();
				} else {
					ShowSmoothImageView(arg0, mBitmap);
				}
			}
		});

		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removes the photo and restores the placeholder, so the next tap on the image
				// opens the picker again.
				mBitmap = null;
				mIvImage.setImageResource(R.drawable.add);
				mClose.setVisibility(View.GONE);
			}
		});
	}

	private void addPict() {
		// Bottom sheet offering camera, gallery and cancel; all three share one listener that
		// dispatches on the clicked view's id.
		mBottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
		mBottomView.setAnimation(R.style.BottomToTopAnim);
		mBottomView.showBottomView(true);
		TextView takePicture = (TextView) mBottomView.getView().findViewById(R.id.bottom_tv_1);
		TextView fromGallery = (TextView) mBottomView.getView().findViewById(R.id.bottom_tv_2);
		TextView cancel = (TextView) mBottomView.getView().findViewById(R.id.bottom_tv_cancel);
		HeadButtonOnClickListener listener = new HeadButtonOnClickListener();
		takePicture.setOnClickListener(listener);
		fromGallery.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}

	class HeadButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bottom_tv_1:// 拍照
					// The camera writes its output to external storage, so it only opens when that
					// storage is mounted.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						getFromCamera();
					} else {
						CommonUtil.showToast(App.getInstance(), "没有发现存储卡,打开相机失败。");
					}
					// The sheet closes whether or not the camera could be started.
					mBottomView.dismissBottomView();
					break;
				case R.id.bottom_tv_2:// 相册
					getFromGallery();
					mBottomView.dismissBottomView();
					break;
				case R.id.bottom_tv_cancel:// 取消
					mBottomView.dismissBottomView();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void initActionBar() {
		Toolbar viewTitleBar = getToolbar();
		TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		TextView leftTV = (TextView) viewTitleBar.findViewById(R.id.left_tv);
		TextView rightTV = (TextView) viewTitleBar.findViewById(R.id.right_tv);
		ImageView left_btn = (ImageView) viewTitleBar.findViewById(R.id.left_btn);
		left_btn.setVisibility(View.GONE);

		titleTV.setText("哇啦");
		titleTV.setTextSize(18);

		leftTV.setText("关闭");
		leftTV.setTextSize(15);
		leftTV.setVisibility(View.VISIBLE);

		rightTV.setText("发布");
		rightTV.setTextSize(15);
		rightTV.setVisibility(View.VISIBLE);

		leftTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(0, R.anim.push_translate_out);
			}
		});

		rightTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 发送哇啦
				LoginActivity.isLoginActivity(WalaAddActivity.this, new LoginActivity.OnCallBack() {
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
					}
				});
			}

		});
	}

	@Override
	public int getContentView() {
		return R.layout.activity_wala_add;
	}

	private void sendWala() {
		String body = mEtMessage.getText().toString();
		if (StringUtil.isBlank(body)) {
			CommonUtil.showToast(App.getInstance(), "内容离家出走咩");
			return;
		}
		// Same doubling as the rating listener; zero stars give score 0, which stops the send.
		int score = (int) (mRBScore.getRating() * 2);
		if (score <= 0) {
			CommonUtil.showToast(App.getInstance(), "请先评分！");
			return;
		}
		WalaManager manager = new WalaManager();
		// The dialog opened here stays up until loadedWalaAdd receives the reply.
		dialogShow();
		manager.walaSend(this, merchantId, body, score, pict, activityHandler, WALA_ADD);

	}

	private void getFromCamera() {
		try {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");

			// The camera writes the full image to this fixed file, and onActivityResult rebuilds
			// the same path to read it back. Each capture overwrites the previous file.
			File out = new File(Environment.getExternalStorageDirectory().toString() + "/gewara_sport/images/camera_temp.jpg");
			if (!out.getParentFile().exists()) {
				out.getParentFile().mkdirs();
			}
			Uri uri = Uri.fromFile(out);
			getImageByCamera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					uri);
			startActivityForResult(getImageByCamera, IMAGE_FROM_CAMERA);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	private void getFromGallery() {
		// Asks any app that can hand back an openable image.
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent, IMAGE_FROM_PHOTOS);
	}

	private void setPicBitmap(String path) {
		final int WIDTH = 800;
		final int HEIGHT = 600;
		// BitmapUtils scales the file against 800 by 600 bounds; a null result is reported by the
		// Bitmap overload.
		Bitmap bitmap = BitmapUtils.scaleFile(path, WIDTH, HEIGHT);
		setPicBitmap(bitmap);
	}

	private void setPicBitmap(Bitmap bitmap) {
		// A failed decode leaves any previously attached photo in place.
		if (bitmap == null) {
			CommonUtil.showToast(App.getInstance(), "内部错误");
			return;
		}
		mBitmap = bitmap;
		mIvImage.setImageBitmap(mBitmap);
		mClose.setVisibility(View.VISIBLE);
		setBitmapData(bitmap);
	}

	private void ShowSmoothImageView(View view, Bitmap bitmap) {
		Intent intent = new Intent(this, SpaceImageDetailActivity.class);

		int[] location = new int[2];
		// The thumbnail's screen position and size go with the intent, so the detail screen can
		// animate from where the image sits; overridePendingTransition(0, 0) turns off the default
		// transition.
		view.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);

		intent.putExtra("width", view.getWidth());
		intent.putExtra("height", view.getHeight());
		intent.putExtra("bitmap", bitmap);

		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	private void setBitmapData(Bitmap bmp) {
		// The image is compressed to bytes, stored as hex in pict, and also written to the fixed
		// temp file.
		byte[] bmData = BitmapUtils.Bitmap2Bytes(bmp);
		pict = BitmapUtils.byte2hex(bmData);
		BitmapUtils.bitmapToFile(bmp, "/sdcard/gewara_sport/images/camera_temp.jpg");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.push_translate_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful picks are handled; a cancelled camera or gallery leaves the current
		// photo unchanged.
		if (resultCode == RESULT_OK) {
			if (resultCode == RESULT_OK || resultCode == 10)
			{
				switch (requestCode) {
					case IMAGE_FROM_CAMERA:
						String pathString = Environment.getExternalStorageDirectory().toString() + "/gewara_sport/images/camera_temp.jpg";
						setPicBitmap(pathString);
						break;
					case IMAGE_FROM_PHOTOS:
						try {
							// On Lollipop and above, the bitmap is decoded through the content
							// resolver and resized. On older releases, the file path is looked up
							// in the DATA column and decoded from disk, and a null path is
							// reported as an invalid image.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								ContentResolver resolver = getContentResolver();
								Uri originalUri = data.getData(); // get the uri
								Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri); // get bitmap
								Bitmap zoomPhoto = BitmapUtils.resizeBitmap(photo, 800, 600);
								setPicBitmap(zoomPhoto);
							} else {
								String[] proj = {MediaStore.Images.Media.DATA};
								Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
								int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								String path = cursor.getString(column_index);
								if (path == null) {
									CommonUtil.showToast(App.getInstance(), "选择的图片无效");
									break;
								}
								setPicBitmap(path);
							}
						} catch (Exception e) {
							CommonUtil.showToast(App.getInstance(), "选择的图片无效");
						}
						break;
					default:
						break;
				}

			}
		}
	}

	public void setToResult(String walaid) {
		// Carries the new review id under PAR_KEY. loadedWalaAdd sets this result before calling
		// onBackPressed, so it is in place when the activity finishes.
		Intent mIntent = new Intent(this, SportMerchantActivity.class);
		mIntent.putExtra(PAR_KEY, walaid);
		setResult(0, mIntent);
	}

}
