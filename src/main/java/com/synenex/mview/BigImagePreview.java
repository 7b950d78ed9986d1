/*
 * Shows a full-screen, swipeable preview of a list of images that grows out of a tapped thumbnail
 * and shrinks back into it when closed. Init supplies the root view and activity that the open and
 * close animations measure against, and it must run before any BigIn or BigWalaImgIn call. The
 * open methods build an ImagePagerAdapter over the image URLs, and animOn blocks touches and
 * repeated calls until each animation ends. BigImgOut asks the OnPrepareOut listener for the
 * rectangle to shrink into and picks the close path that matches how the preview was opened. In
 * picker mode the header button selects or unselects photos through the activity's event manager;
 * in send mode it deletes the current photo.
 */
package com.synenex.mview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.wala.WalaAddActivity;
import com.synenex.activity.wala.WalaPhotosActivity;
import com.synenex.bean.common.Picture;
import com.synenex.core.BitmapListener;
import com.synenex.core.CommonDataLoader;
import com.synenex.util.AnimationUtil;
import com.synenex.util.CommonUtil;
import com.synenex.util.EventManager;
import com.synenex.util.ImageParamUtils;
import com.synenex.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;
import ru.truba.touchgallery.TouchView.TouchImageView;
import ru.truba.touchgallery.TouchView.UrlTouchImageView;

public class BigImagePreview extends RelativeLayout implements View.OnClickListener {
	private ImageView mWalaImgBig;
	private GalleryViewPager mImgBig;
	private View mMask;
	private View mHeader;
	private TextView photoCount;
	private TextView selectFinish;
	private ImageButton photoBtn;
	/**
	 * Optional listener; animOut is called at the start of every close request that gets past the
	 * animOn check.
	 */
	private IAnimOutListener mAnimOutListener;
	/**
	 * These animations are rebuilt on each open and close from the current sizes; only alphaIn and
	 * alphaOut are created once and then reused.
	 */
	private Animation sclAmIn, sclAmOut;
	private Animation tranAmIn, tranAmOut;
	private Animation alphaIn, alphaOut;
	private View bottomBtnLayout;
	private ImageView shareBtn;
	private ImageView saveBtn;
	
	
	/**
	 * Target rectangle for the shrink animation. x is used as given, while y is in the same frame
	 * as getLocationOnScreen, because the root's screen top is subtracted from it.
	 */
	public static class AnimToViewRect{
		public int x;
		public int y;
		public int width;
		public int height;
	}
	
	/**
	 * Callbacks from the preview to the screen that opened it: the thumbnail rectangle for a page
	 * index before closing, a refresh after a photo is deleted in send mode, and a signal once the
	 * preview is hidden.
	 */
	public static interface OnPrepareOut{
		public AnimToViewRect onPrepareSmallView(int index);
		public void onUpdateMainView();
		public void onEndOut();
	}
	
	
	/**
	 * Length in milliseconds of the grow and shrink animations and of the Handler delays that end
	 * them.
	 */
	private final int ANIM_DELAY = 300;
	private ImageButton previewCancel;

	/**
	 * True while an open or close animation runs. It makes both touch hooks swallow events and
	 * makes the open and close methods return early.
	 */
	private boolean animOn = false;

	/**
	 * Marker URL: a page whose URL equals it, ignoring case, keeps whatever it already shows and
	 * starts no load.
	 */
	public final static String DEFAULT_LOAD_URL = "deafult_load_url";

	private View mRoot;
	
	/**
	 * Pictures from the last BigWalaImgIn call; BigWalaOut reads the current page's width and
	 * height from this list.
	 */
	private List<Picture> piclist;

	public static interface IAnimOutListener {
		public void animOut();
	}

	/**
	 * Taking every event while animOn is set keeps the pager and the buttons from reacting in the
	 * middle of an animation.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (animOn)
			return true;

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (animOn)
			return true;

		return super.onTouchEvent(event);
	}

	public boolean isShowBigImg() {
		return isShowBigImg;
	}

	/**
	 * Activity that owns the preview. Its options menu is invalidated whenever the preview opens
	 * or closes, and picker mode casts it to WalaPhotosActivity.
	 */
	private Activity baseActivity;

	private BadgeView badgeView;

	/**
	 * Convenience overload that sets no close listener.
	 */
	public void Init(View root, Activity activity) {
		Init(root, activity, null);
	}

	public void Init(View root, Activity activity, IAnimOutListener animListener) {
		mRoot = root;
		baseActivity = activity;
		mAnimOutListener = animListener;
	}

	public void setCancelVisible(boolean isVisible){
		previewCancel.setVisibility(isVisible?View.VISIBLE:View.GONE);
	}
	
	@SuppressWarnings("deprecation")
	public BigImagePreview(Context context, AttributeSet attrs) {
		// Inflation happens in the constructor, so every view field is set before any public
		// method can be called.
		super(context, attrs);
		findView();
	}

	private void findView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_bigimage_preview, this);

		bottomBtnLayout = findViewById(R.id.preview_bottom_funtion);
		saveBtn = (ImageView) findViewById(R.id.preview_save);
		shareBtn = (ImageView) findViewById(R.id.preview_share);
		
		mMask = findViewById(R.id.big_iamge_mask);
		mImgBig = (GalleryViewPager) findViewById(R.id.big_image_viewpager);
		mWalaImgBig = (ImageView) findViewById(R.id.big_image_img);
		mHeader = findViewById(R.id.preview_photo_header);
		photoCount = (TextView) findViewById(R.id.preview_photo_count);
		previewCancel = (ImageButton) findViewById(R.id.preview_photo_cancel);
		photoBtn = (ImageButton) findViewById(R.id.preview_photo_btn);
		selectFinish = (TextView) findViewById(R.id.preview_photo_finish);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeader.getLayoutParams();
		// The header and the cancel button are pushed down by the status bar height, which is zero
		// before API 19.
		params.topMargin = getStatusBarHeight();
		RelativeLayout.LayoutParams rLp = (RelativeLayout.LayoutParams) previewCancel.getLayoutParams();
		rLp.topMargin = getStatusBarHeight();
		previewCancel.setOnClickListener(this);
		photoBtn.setOnClickListener(this);
		selectFinish.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		
	}
	
	public int getStatusBarHeight() { 
		Resources res = getResources();
	    int result = 0;
	    // Below API 19 no offset is applied. Otherwise the platform's status_bar_height dimension
	    // is looked up by name, and 0 is kept when it is not found.
	    if (Build.VERSION.SDK_INT < 19){
	    	return 0;
	    }
	    int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        result = res.getDimensionPixelSize(resourceId);
	    }
	    return result;
	}

	private boolean isFromWalaSend = false;
	/**
	 * Send mode: the header button shows a delete icon and removes the current photo instead of
	 * toggling selection. This page listener only keeps the counter current, and it replaces any
	 * listener set by InitPhotoList because the pager holds a single listener set this way.
	 */
	public void InitWalaSendPicList(List<Picture> piclist) {
		this.isFromWalaSend = true;
		this.photoList = piclist;
		mHeader.setVisibility(View.VISIBLE);
		photoBtn.setImageResource(R.drawable.icon_walapicdelete);
		mImgBig.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				if(photoList != null){
					photoCount.setText((arg0 + 1) + "/" + photoList.size());
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private List<Picture> photoList;
	private int WalaFromType = 0;
	private ArrayList<Picture> selectedList;

	/**
	 * Picker mode: the selected list comes from the activity when it is a WalaPhotosActivity;
	 * otherwise it stays null, which the badge counts as zero. fromType is passed on as the event
	 * type in firePhotoEvent.
	 */
	public void InitPhotoList(ArrayList<Picture> photoList, int fromType) {
		this.isFromWalaSend = false;
		this.WalaFromType = fromType;
		this.photoList = photoList;
		if(baseActivity instanceof WalaPhotosActivity){
			selectedList = (ArrayList<Picture>) ((WalaPhotosActivity) baseActivity).getImageList();
		}
		
		mHeader.setVisibility(View.VISIBLE);
		
		selectFinish.setVisibility(View.VISIBLE);// 完成键
		// The badge on the finish button shows how many photos are selected; it is refreshed after
		// each select or unselect click.
		badgeView = new BadgeView(getContext());
		badgeView.setBadgeCount(selectedList == null ? 0 : selectedList.size());
		badgeView.setBadgeGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		badgeView.setTargetView(selectFinish);
		badgeView.setBadgeMargin(0, 0, 25, 0);
		mImgBig.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				if(BigImagePreview.this.photoList != null){
					photoCount.setText((arg0 + 1) + "/" + BigImagePreview.this.photoList.size());
					// Each time a page is shown, the header button copies that page's isSelected
					// flag, so it stays in step while the user swipes.
					if(BigImagePreview.this.photoList.get(arg0).isSelected()){
						photoBtn.setImageResource(R.drawable.icon_walaselected);
						photoBtn.setSelected(true);
					}else{
						photoBtn.setImageResource(R.drawable.icon_walaselect);
						photoBtn.setSelected(false);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Displayed size of the big image, recomputed on each open and close from the screen width and
	 * the thumbnail's aspect ratio.
	 */
	private int mBigW = 0, mBigH = 0;
	private boolean isShowBigImg = false;
	/**
	 * Set by BigWalaImgIn and cleared on close, so BigImgOut chooses BigWalaOut over BigOut.
	 */
	private boolean bigFromWala = false;

	/**
	 * Returns null until a BigIn or BigWalaImgIn call has created the adapter.
	 */
	public String getCurrentUrl() {
		if (bigImgAdapter != null) {
			return bigImgAdapter.getCurrentUrl();
		}
		return null;
	}

	/**
	 * Soft references to the bitmap shown on each page, keyed by page position. Pages add an entry
	 * when an image arrives and destroyItem drops it, so the map only holds pages the pager keeps
	 * alive.
	 */
	private HashMap<Integer, SoftReference<Bitmap>> bitmapReference = new HashMap<Integer, SoftReference<Bitmap>>();

	/**
	 * Returns null when the current page has no entry yet or when the garbage collector has
	 * already cleared its soft reference.
	 */
	public Bitmap getBitmap() {
		Bitmap originBitmap = null;
		if (bitmapReference != null) {
			int currentPos = mImgBig.getCurrentItem();
			if (bitmapReference.containsKey(currentPos)) {
				originBitmap = bitmapReference.get(currentPos).get();
			}
		}
		return originBitmap;
	}

	/**
	 * Does nothing while an animation runs. toRect is fetched for the current page before either
	 * close path, because both return early while it is null; without an OnPrepareOut the preview
	 * cannot close unless toRect was set earlier.
	 */
	public void BigImgOut(){
		if (!animOn) {
			if (mAnimOutListener != null)
				mAnimOutListener.animOut();
			if (bigFromWala) {
				if(prepareOut != null) toRect = prepareOut.onPrepareSmallView(mImgBig.getCurrentItem());
				bigFromWala = false;
				BigWalaOut();
			} else {
				if(prepareOut != null) toRect = prepareOut.onPrepareSmallView(mImgBig.getCurrentItem());
				BigOut();
			}
		}
	} 

	public void savePic() {
		if (bigImgAdapter != null) {
			bigImgAdapter.savePicture();
		}
	}

	/**
	 * Drops every cached soft reference; pages still on screen keep showing their own bitmaps.
	 */
	public void clean() {
		bitmapReference.clear();
	}

	/**
	 * 大图 放大
	 * 
	 * @param smalW
	 *            小图宽度
	 */
	public void BigIn(View from, int smalW, int smalH,
			Bitmap smallBitmap, List<String> picurls, int bigInex) {
		// Grows the pager from the given thumbnail size to full screen width. The page at bigInex
		// shows smallBitmap at once while its full image loads, and pager touch stays off until
		// the animation set ends.
		if (animOn)
			return;
		animOn = true;
		bottomBtnLayout.setVisibility(View.VISIBLE);
		Animation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(300);
		bottomBtnLayout.startAnimation(alpha);
		setVisibility(View.VISIBLE);
		
		bigImgAdapter = new ImagePagerAdapter(getContext(), picurls,
				smallBitmap);
		bigImgAdapter.setOriginItem(bigInex);
		mImgBig.setAdapter(bigImgAdapter);
		mImgBig.setCurrentItem(bigInex, false);
		mImgBig.setCanTouch(false);

		isShowBigImg = true;
		mBigW = App.getScreenWidth();
		mBigH = (int) (((float) smalH / smalW) * mBigW);
		
		// Example: a 200x150 thumbnail on a 1080 wide screen gives mBigH = 0.75 * 1080 = 810, and
		// both factors are 1080000 / 200 / 1000 = 5.4, so the factors passed are 1/5.4 at the
		// start and 1 at the end.
		float scaleSmallToBigX = (float) (Math.round((mBigW * 1000) / smalW) / 1000.0);
		float scaleSmallToBigY = (float) (Math.round((mBigH * 1000) / smalH) / 1000.0);

		sclAmIn = AnimationUtil.getScaleAnimation(true, ANIM_DELAY,1/scaleSmallToBigX,1,1/scaleSmallToBigY,1,0.5f,0.5f);
		
		int[] fromLoc = new int[2];
		from.getLocationInWindow(fromLoc);
		int fromTopY = fromLoc[1];
		int fromMiddleX = fromLoc[0];
		
		
		// fromLoc is reused for the root's screen position, so fromLoc[1] below is the root's top,
		// not the thumbnail's.
		mRoot.getLocationOnScreen(fromLoc);
		int moveToX = 0,moveToY = 0;
		
		// Vertical offset that centres the big image inside the root view.
		moveToY = (mRoot.getHeight() - mBigH)/2;
		
		// rl1 and rl2 are start offsets that place the scaled pager over the thumbnail; the
		// translation then runs to zero, so the pager ends at its laid-out place.
		float orl1 = mRoot.getWidth()/2 - smalW/2;
		float rcoord1 = mRoot.getWidth() - fromMiddleX - from.getWidth()/2 - smalW;
		float rl1 = orl1 - rcoord1;
		
		float orl2 = from.getHeight()/2 + fromTopY - fromLoc[1] - moveToY;
		float rcoord2 = mBigH/2 - smalH/2;
		float rl2 = - rcoord2 + orl2;
		
		tranAmIn = AnimationUtil.getTranslateAnimation(true, ANIM_DELAY, Animation.ABSOLUTE, rl1, Animation.ABSOLUTE, moveToX, Animation.ABSOLUTE, rl2, Animation.ABSOLUTE, 0);
		
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(sclAmIn);
		set.addAnimation(tranAmIn);
		
		set.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only now does the pager get touch back, and only now are further open or close
				// calls allowed.
				animOn = false;
				mImgBig.setCanTouch(true);
			}
		});
		mImgBig.setVisibility(View.VISIBLE);
		mImgBig.startAnimation(set);
		if (alphaIn == null) {
			alphaIn = new AlphaAnimation(0, 1);
			alphaIn.setDuration(ANIM_DELAY);
		}
		mMask.setVisibility(View.VISIBLE);
		mMask.startAnimation(alphaIn);

		// Lets the activity rebuild its options menu for the preview state.
		baseActivity.invalidateOptionsMenu();
	}
	
	public void BigIn(View from,
			Bitmap smallBitmap, List<String> picurls, int fromInex) {
		// Same as the overload above, but it measures the thumbnail from the view itself. When a
		// photo list is set, it first syncs the counter and selection button with the page at
		// fromInex. The view must already be laid out with a non-zero size, because its width and
		// height divide the scale.
		if (animOn)
			return;
		animOn = true;
		bottomBtnLayout.setVisibility(View.VISIBLE);
		Animation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(300);
		bottomBtnLayout.startAnimation(alpha);
		setVisibility(View.VISIBLE);
		
		if(photoList != null){
			photoCount.setText((fromInex + 1) + "/" + photoList.size());
			if(photoList.get(fromInex).isSelected()) {
				photoBtn.setImageResource(R.drawable.icon_walaselected);
				photoBtn.setSelected(true);
			}else{
				photoBtn.setImageResource(R.drawable.icon_walaselect);
				photoBtn.setSelected(false);
			}
		}
		
		bigImgAdapter = new ImagePagerAdapter(getContext(), picurls,
				smallBitmap);
		bigImgAdapter.setOriginItem(fromInex);
		mImgBig.setAdapter(bigImgAdapter);
		mImgBig.setCurrentItem(fromInex, false);
		mImgBig.setCanTouch(false);

		isShowBigImg = true;
		mBigW = App.getScreenWidth();
		mBigH = (int) (((float) from.getHeight() / from.getWidth()) * mBigW);
		
		float scaleSmallToBigX = (float) (Math.round((mBigW * 1000) / from.getWidth()) / 1000.0);
		float scaleSmallToBigY = (float) (Math.round((mBigH * 1000) / from.getHeight()) / 1000.0);

		sclAmIn = AnimationUtil.getScaleAnimation(true, ANIM_DELAY,1/scaleSmallToBigX,1,1/scaleSmallToBigY,1,0.5f,0.5f);
		
		int[] fromLoc = new int[2];
		from.getLocationInWindow(fromLoc);
		int fromTopY = fromLoc[1];
		int fromMiddleX = fromLoc[0];
		
		mRoot.getLocationOnScreen(fromLoc);
		
		int moveToX = 0,moveToY = 0;
		moveToY = (mRoot.getHeight() - mBigH)/2;
		
		float orl1 = mRoot.getWidth()/2 - from.getWidth()/2;
		// Unlike the first overload, these offsets use the thumbnail's own width and top edge
		// rather than its centre.
		float rcoord1 = mRoot.getWidth() - fromMiddleX - from.getWidth();
		float rl1 = orl1 - rcoord1;
		
		float orl2 = fromTopY - fromLoc[1] - moveToY;
		float rcoord2 = mBigH/2 - from.getHeight()/2;
		float rl2 = - rcoord2 + orl2;
		
		tranAmIn = AnimationUtil.getTranslateAnimation(true, ANIM_DELAY, Animation.ABSOLUTE, rl1, Animation.ABSOLUTE, moveToX, Animation.ABSOLUTE, rl2, Animation.ABSOLUTE, 0);
		
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(sclAmIn);
		set.addAnimation(tranAmIn);
		
		set.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animOn = false;
				mImgBig.setCanTouch(true);
			}
		});
		mImgBig.setVisibility(View.VISIBLE);
		mImgBig.startAnimation(set);
		if (alphaIn == null) {
			alphaIn = new AlphaAnimation(0, 1);
			alphaIn.setDuration(ANIM_DELAY);
		}
		mMask.setVisibility(View.VISIBLE);
		mMask.startAnimation(alphaIn);

		baseActivity.invalidateOptionsMenu();
	}
	
	/**
	 * Shrink target, set by BigImgOut from OnPrepareOut.onPrepareSmallView.
	 */
	AnimToViewRect toRect;
	/**
	 * 大图 缩小
	 */
	private void BigOut() {
		// Shrinks the pager from full width onto toRect with the reverse of the grow animation and
		// fades the mask and bottom bar. Everything stays visible until the set ends; then the end
		// listener hides the pager, the mask and the preview and calls onEndOut.
		if (animOn || toRect == null)
			return;

		animOn = true;
		
		mImgBig.setCanTouch(false);
		isShowBigImg = false;
		// Any pinch zoom on the current page is reset first, so the shrink starts from the
		// unzoomed image.
		TouchImageView imageView = mImgBig.getCurrentImageView();
		if (imageView != null) {
			if (imageView.isScaled())
				imageView.resetScale();
		}
	
		mBigW = App.getScreenWidth();
		mBigH = (int)(((float) toRect.height / toRect.width) * mBigW);
		
		// Same arithmetic as BigIn, run backwards, with factors from 1 to 1/scale. Example: a
		// 270x180 target on a 1080 wide screen gives mBigH 720 and a scale of 4 on both axes, so
		// the pager ends at a quarter of its size.
		float scaleSmallToBigX = (float) (Math.round((mBigW * 1000) / toRect.width) / 1000.0);
		float scaleSmallToBigY = (float) (Math.round((mBigH * 1000) / toRect.height) / 1000.0);

		sclAmOut = AnimationUtil.getScaleAnimation(true, ANIM_DELAY,1,1/scaleSmallToBigX,1,1/scaleSmallToBigY,0.5f,0.5f);
		
		int[] fromLoc = new int[2];
		mRoot.getLocationOnScreen(fromLoc);
		int moveToY = (mRoot.getHeight() - mBigH)/2;
		
		// rl1 and rl2 are end offsets that bring the pager's centre over toRect; toRect.y is made
		// relative to the root by subtracting the root's screen top.
		float orl2 = - mBigH/2 + toRect.height/2;
		float rcoord2 = toRect.y - fromLoc[1] - moveToY;
		float rl2 = orl2 + rcoord2;
		
		float orl1 = mRoot.getWidth()/2 - toRect.width/2;
		float rcoord1 = mRoot.getWidth() - toRect.width - toRect.x;
		float rl1 = orl1 - rcoord1;
	
		tranAmOut = AnimationUtil.getTranslateAnimation(true, ANIM_DELAY, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, rl1, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, rl2);
		
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(sclAmOut);
		set.addAnimation(tranAmOut);
		
		set.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mImgBig.setVisibility(View.GONE);
				mMask.setVisibility(View.GONE);
				baseActivity.invalidateOptionsMenu();
				setVisibility(View.GONE);
				animOn = false;
				mImgBig.setCanTouch(true);
				if(prepareOut != null){
					prepareOut.onEndOut();
				}
			}
		});
		mImgBig.startAnimation(set);
		if (alphaOut == null) {
			alphaOut = new AlphaAnimation(1, 0);
			// When created here, the fade lasts 100 ms longer than the shrink. The instance is
			// cached, so if BigWalaOut builds it first, its shorter duration is kept.
			alphaOut.setDuration(ANIM_DELAY+100);
		}
		mMask.startAnimation(alphaOut);
		
		Animation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(300);
		bottomBtnLayout.startAnimation(alpha);
	}

	/**
	 * Opens from a grid thumbnail by animating a plain overlay ImageView, mWalaImgBig, instead of
	 * the pager. The overlay's layout size and position move from the thumbnail's rectangle to one
	 * fitted to the picture's aspect ratio, and after ANIM_DELAY a Handler swaps in the pager.
	 * Returns at once if a preview is already shown.
	 */
	public void BigWalaImgIn(View from, Bitmap smallBitmap, List<Picture> imageUrlList, int fromIndex) {
		if (animOn || isShowBigImg)
			return;
		animOn = true;
		bottomBtnLayout.setVisibility(View.INVISIBLE);
		setVisibility(View.VISIBLE);
		float scale = 0;

		this.piclist = imageUrlList;
		if(photoList != null){
			photoCount.setText((fromIndex + 1) + "/" + photoList.size());
			// In send mode the button keeps its delete icon, so only picker mode syncs the
			// selection state.
			if(!isFromWalaSend){
				if(photoList.get(fromIndex).isSelected()) {
					photoBtn.setImageResource(R.drawable.icon_walaselected);
					photoBtn.setSelected(true);
				}else{
					photoBtn.setImageResource(R.drawable.icon_walaselect);
					photoBtn.setSelected(false);
				}
			}
		}
		
		// The adapter takes plain URL strings, so the URLs are copied into a new list, while the
		// pictures stay in piclist for their sizes.
		List<String> imageUrl = new ArrayList<String>();
		for (int i = 0; i < imageUrlList.size(); i++) {
			imageUrl.add(imageUrlList.get(i).getPictureUrl());
		}
		
		bigImgAdapter = new ImagePagerAdapter(getContext(), imageUrl, smallBitmap);
		bigImgAdapter.setOriginItem(fromIndex);
		mImgBig.setAdapter(bigImgAdapter);
		mImgBig.setCurrentItem(fromIndex, false);

		// Marks the preview as opened from a grid, so closing goes through BigWalaOut.
		bigFromWala = true;
		Picture picture = imageUrlList.get(fromIndex);
		isShowBigImg = true;
		// scale is the tapped picture's height divided by its width; it stays 0 when the width is
		// 0.
		if (picture.getWidth() != 0)
			scale = (float) imageUrlList.get(fromIndex).getHeight()
					/ imageUrlList.get(fromIndex).getWidth();

		// no usable size: plain fade-in instead of the grow animation
		if (!(scale >= 0.001f)) {
			if (alphaIn == null) {
				alphaIn = new AlphaAnimation(0, 1);
				alphaIn.setDuration(ANIM_DELAY);
			}
			mImgBig.setVisibility(View.VISIBLE);
			mImgBig.startAnimation(alphaIn);

			mMask.setVisibility(View.VISIBLE);
			mMask.startAnimation(alphaIn);
			// This path has no pending animation, so animOn is cleared at once; pager touch was
			// never turned off here.
			animOn = false;
			baseActivity.invalidateOptionsMenu();
			return;
		}

		// Without a bitmap, the thumbnail view's drawing cache is used, so the overlay still shows
		// the tapped image while it grows.
		if (smallBitmap == null) {
			from.setDrawingCacheEnabled(true);
			smallBitmap = from.getDrawingCache();
		}
		mWalaImgBig.setVisibility(View.VISIBLE);
		mWalaImgBig.setImageBitmap(smallBitmap);

		mImgBig.setCanTouch(false);

		int orignLocation[] = new int[2];
		orignLocation[0] = orignLocation[1] = 0;

		from.getLocationInWindow(orignLocation);

		int mroot[] = new int[2];
		mroot[0] = mroot[1] = 0;
		// If Init never set a root, the thumbnail view becomes the root from here on.
		if (mRoot == null && from != null) {
			mRoot = from;
		}
		mRoot.getLocationOnScreen(mroot);

		final float toScale = scale;
		final int fromWidth = from.getWidth();
		final int fromHeight = from.getHeight();
		final int fromX = orignLocation[0];
		// Only Y is made relative to the root's screen top; X is taken from the window location as
		// it is.
		final int fromY = orignLocation[1] - mroot[1];
		int animToW = App.getScreenWidth();
		int animToH = mRoot.getHeight();
		// Fits the picture to the screen width, capped at the root height. Example: screen 1080,
		// root 1700 and a 1000x2000 picture give scale 2 and height 2160, capped to 1700, so width
		// is 850 and the target is 850x1700 at x 115, y 0.
		if (toScale > 0.001f) {
			animToH = (int) (animToW * toScale);
			if (animToH > mRoot.getHeight()) {
				animToH = mRoot.getHeight();
			}
			animToW = (int) (((float) animToH) / toScale);
		}
		final int toWidth = animToW;
		final int toHeight = animToH;
		final int toX = (App.getScreenWidth() - toWidth) / 2;
		final int toY = (mRoot.getHeight() - toHeight) / 2;

		final ValueAnimator anim = ValueAnimator.ofFloat(0, 1).setDuration(
				ANIM_DELAY);
		// On each frame, size and position are interpolated linearly by the animated fraction and
		// applied to the overlay's layout params and X/Y.
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();
				int currentWidth = (int) (fromWidth + ((float) toWidth
						- fromWidth)
						* cVal);
				int currentHeight = (int) (fromHeight + ((float) toHeight - fromHeight)
						* cVal);
				int currentX = (int) (fromX + (toX - fromX) * cVal);
				int currentY = (int) (fromY + (toY - fromY) * cVal);
				RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mWalaImgBig
						.getLayoutParams();
				lp.width = currentWidth;
				lp.height = currentHeight;
				mWalaImgBig.setLayoutParams(lp);
				mWalaImgBig.setX(currentX);
				mWalaImgBig.setY(currentY);
			}
		});
		anim.start();
		// The Handler ends the open after ANIM_DELAY whether or not the animator has finished,
		// cancelling it if it is still running, and then hands the screen to the pager.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (anim.isRunning())
					anim.cancel();

				mImgBig.setVisibility(View.VISIBLE);
				mWalaImgBig.setVisibility(View.GONE);

				animOn = false;
				mImgBig.setCanTouch(true);
			}
		}, ANIM_DELAY);
		if (alphaIn == null) {
			alphaIn = new AlphaAnimation(0, 1);
			alphaIn.setDuration(ANIM_DELAY);
		}
		mMask.setVisibility(View.VISIBLE);
		mMask.startAnimation(alphaIn);
		
		if(baseActivity != null){
			baseActivity.invalidateOptionsMenu();
		}
	}

	/**
	 * Needs an adapter from an earlier open call; bigImgAdapter is null before that.
	 */
	public void updatePicList(List<String> picurls){
		bigImgAdapter.setResources(picurls);
	}
	
	private void BigWalaOut() {
		// Reverse of BigWalaImgIn: the overlay shrinks from the fitted full-screen rectangle of
		// the current picture onto toRect, then a Handler hides everything and calls onEndOut.
		if (animOn || toRect == null)
			return;
		animOn = true;
		
		// With no pictures there is nothing to measure, so the preview is hidden at once, with no
		// animation and no onEndOut.
		if(piclist == null || piclist.size() == 0 ){
			animOn = false;
			isShowBigImg = false;
			mImgBig.setCanTouch(true);
			mWalaImgBig.setVisibility(View.GONE);
			setVisibility(View.GONE);
			return;
		}
		
		isShowBigImg = false;
		float scale = 0;
		// Uses the page shown now, which may differ from the page first opened.
		int index = mImgBig.getCurrentItem();
		if(piclist.get(index).getWidth() != 0)
			scale = (float) piclist.get(index).getHeight()/ piclist.get(index).getWidth();

		// No usable size: the pager and the mask fade out together, and the views are hidden
		// ANIM_DELAY + 100 ms later.
		if (!(scale >= 0.001f)) {
			if (alphaOut == null) {
				alphaOut = new AlphaAnimation(1, 0);
				alphaOut.setDuration(ANIM_DELAY + 100);
			}
			mImgBig.startAnimation(alphaOut);
			mMask.startAnimation(alphaOut);
			mMask.setVisibility(View.VISIBLE);
			baseActivity.invalidateOptionsMenu();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					animOn = false;
					mWalaImgBig.setVisibility(View.GONE);
					mImgBig.setVisibility(View.GONE);
					mMask.setVisibility(View.GONE);
					setVisibility(View.GONE);
					if(prepareOut != null){
						prepareOut.onEndOut();
					}
				}
			}, ANIM_DELAY + 100);

		} else {
			
			// The overlay still holds the bitmap from opening. When the user swiped away or a
			// photo was deleted, the current page's drawable is copied into it, so the shrink
			// shows the picture being closed.
			if(bigImgAdapter.isPagerChanged()){
				TouchImageView imageView = mImgBig.getCurrentImageView();
				if(imageView != null){			
					mWalaImgBig.setImageDrawable(imageView.getDrawable());
				}
			}
			
			mImgBig.setCanTouch(false);
			mWalaImgBig.setVisibility(View.VISIBLE);
			mImgBig.setVisibility(View.GONE);

			int toLoc[] = new int[2];
			toLoc[0] = toLoc[1] = 0;
			mRoot.getLocationOnScreen(toLoc);
			final int toWidth = toRect.width;
			final int toHeight = toRect.height;
			final int toX = toRect.x;
			// toRect.y is taken relative to the root's screen top, the same frame the open
			// animation used.
			final int toY = toRect.y - toLoc[1];

			// Same fitting as in BigWalaImgIn, giving the starting rectangle centred in the root.
			int animFromW = App.getScreenWidth();
			int animFromH = mRoot.getHeight();
			if (scale != 0) {
				animFromH = (int) (animFromW * scale);
				if (animFromH > mRoot.getHeight()) {
					animFromH = mRoot.getHeight();
				}
				animFromW = (int) (((float) animFromH) / scale);
			}
			final int fromWidth = animFromW;
			final int fromHeight = animFromH;
			final int fromX = (App.getScreenWidth() - fromWidth) / 2;
			final int fromY = (mRoot.getHeight() - fromHeight) / 2;
			final ValueAnimator anim = ValueAnimator.ofFloat(0, 1).setDuration(
					ANIM_DELAY);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float cVal = (Float) animation.getAnimatedValue();
					int currentWidth = (int) (fromWidth + ((float) toWidth - fromWidth )
							* cVal);
					int currentHeight = (int) (fromHeight + ((float) toHeight - fromHeight ) * cVal);
					int currentX = (int) (fromX + (toX - fromX) * cVal);
					int currentY = (int) (fromY + (toY - fromY) * cVal);
					RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mWalaImgBig
							.getLayoutParams();
					lp.width = currentWidth;
					lp.height = currentHeight;
					mWalaImgBig.setLayoutParams(lp);
					mWalaImgBig.setX(currentX);
					mWalaImgBig.setY(currentY);
				}
			});
			anim.start();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (anim.isRunning())
						anim.cancel();
					mWalaImgBig.setVisibility(View.GONE);
					mImgBig.setVisibility(View.GONE);
					mMask.setVisibility(View.GONE);
					setVisibility(View.GONE);
					if(baseActivity != null){
						baseActivity.invalidateOptionsMenu();
					}
					animOn = false;
					mImgBig.setCanTouch(true);
					if(prepareOut != null){
						prepareOut.onEndOut();
					}
				}
			}, ANIM_DELAY);
			if (alphaOut == null) {
				alphaOut = new AlphaAnimation(1, 0);
				alphaOut.setDuration(ANIM_DELAY);
			}
			mMask.startAnimation(alphaOut);
		}

	}

	private void savePic(String url){
		// Saves the image at url as a PNG named after the current time in milliseconds. The folder
		// is prepared first; the image is then fetched through CommonDataLoader and written in the
		// response callback, and each outcome shows a toast.
		try{
			final File bitmapFile = new File("/sdcard/gewara_sport/save/"
					+ System.currentTimeMillis() + ".png");
			if (!bitmapFile.getParentFile().exists()) {
				bitmapFile.getParentFile().mkdirs();
				bitmapFile.createNewFile();
			}
			CommonDataLoader.getInstance(getContext()).startImageRequest(ImageParamUtils.getGalleryPicArg(url), new BitmapListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUtil.showToast(getContext(), "保存失败");
				}

				@Override
				public void onResponse(Bitmap response) {
					// A null bitmap gets a different message from a failed write.
					if (response != null) {
						try{
							FileOutputStream bitmapWtriter = new FileOutputStream(
									bitmapFile);
							response.compress(Bitmap.CompressFormat.PNG, 100, bitmapWtriter);
							bitmapWtriter.close();
							CommonUtil.showToast(getContext(), "图片已保存至/sdcard/gewara_sport/save文件夹中");
						}catch (Exception e) {
							e.printStackTrace();
							CommonUtil.showToast(getContext(), "保存失败");
						} catch (OutOfMemoryError err) {
							CommonUtil.showToast(getContext(), "保存失败");
						}
					}else{
						CommonUtil.showToast(getContext(), "图片加载失败");
					}
				}

				@Override
				public void onStart() {
					CommonUtil.showToast(getContext(), "正在保存到sd卡");
				}
				
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToast(getContext(), "保存失败");
		} catch (OutOfMemoryError err) {
			CommonUtil.showToast(getContext(), "保存失败");
		}
	}

	private ImagePagerAdapter bigImgAdapter = null;

	private Handler handler = new Handler();

	/**
	 * Pager page: a touch image view and, unless the page already has a bitmap, a black loading
	 * view over it.
	 */
	class GewaraUrlTouchImageView extends UrlTouchImageView {
		protected CommonLoadView loadView;
		public GewaraUrlTouchImageView(Context context) {
			super(context);
		}

		public GewaraUrlTouchImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		/**
		 * loaded is true only for the page that already shows the thumbnail bitmap. Every other
		 * page gets a CommonLoadView that setUrl's callbacks start, fail or hide.
		 */
		public GewaraUrlTouchImageView(Context context,boolean loaded) {
			super(context);
			if (!loaded){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				loadView = new CommonLoadView(mContext);
				loadView.setBackgroundColor(Color.BLACK);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				loadView.setLayoutParams(params);
				addView(loadView);
			}
		}
		
		/**
		 * Replaces the superclass's image view with a TouchImageView that fills the page.
		 */
		@Override
		protected void init() {
			mImageView = new TouchImageView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mImageView.setLayoutParams(params);
			addView(mImageView);
		}

		/**
		 * Loads the full image for one page. position keys the soft reference cache, so it must be
		 * the page's pager position.
		 */
		public void setUrl(final int position, String imageUrl) {
			CommonDataLoader.getInstance(mContext).startImageRequest(ImageParamUtils.getGalleryPicArg(imageUrl), new BitmapListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					// Only a successful response sets the loaded tag, so the failure state is
					// shown only on pages that never got an image.
					Object object = mImageView.getTag(R.id.galleryview_tag_loaded);
					boolean loaded = false;
					if (object != null && object instanceof Boolean){
						loaded = (Boolean)object;
					}
					if (!loaded && loadView != null)
						loadView.loadFail();
				}

				@Override
				public void onResponse(Bitmap response) {
					if (response != null) {
						// A bitmap is shown with MATRIX scaling and recorded in the cache; a null
						// one is replaced by the no_photo drawable, centred.
						mImageView.setScaleType(ImageView.ScaleType.MATRIX);
						mImageView.setImageBitmap(response);
						mImageView.setTag(R.id.galleryview_tag_loaded, true);
						if (bitmapReference != null) {
							bitmapReference.put(position, new SoftReference<Bitmap>(response));
						}
					}else {
						mImageView.setScaleType(ImageView.ScaleType.CENTER);
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_photo);
						mImageView.setImageBitmap(bitmap);
					}
					if (loadView != null)
						loadView.setVisibility(View.GONE);
				}

				@Override
				public void onStart() {
					if (loadView != null)
						loadView.startLoad();
				}
				
			}, true);
		}
	}

	/**
	 * Adapter behind the pager. The page at originIndex shows the given bitmap at once, and every
	 * page still requests its full URL unless it is the marker URL.
	 */
	class ImagePagerAdapter extends UrlPagerAdapter {
		private Bitmap originBitmap;
		private int originIndex = 0;
		private boolean isChanged = false;

		public ImagePagerAdapter(Context context, List<String> resources) {
			super(context, resources);
		}

		public ImagePagerAdapter(Context context, List<String> resources,
				Bitmap bitmap) {
			super(context, resources);
			originBitmap = bitmap;
		}

		public void setOriginItem(int index) {
			originIndex = index;
		}
		
		/**
		 * Once the current page has differed from originIndex, this stays true, even after swiping
		 * back. Deletion in send mode also sets it through setIsChanged.
		 */
		public Boolean isPagerChanged() {
			if(isChanged == false){
				isChanged = !(originIndex == mImgBig.getCurrentItem());
			}
			return isChanged;
		}
		
		public void setIsChanged(boolean isChanged) {
			this.isChanged = isChanged;
		}
		
		/**
		 * Stores the current page's image view in the pager's mCurrentView field, so it follows
		 * the page being shown.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container,int position,Object object){
			super.setPrimaryItem(container, position, object);
			((GalleryViewPager)container).mCurrentView = ((GewaraUrlTouchImageView)object).getImageView();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			boolean load = false;
			// Only the opening page gets the thumbnail bitmap and skips the loading view. The
			// bitmap is also cached, so getBitmap works before the full image arrives.
			if (position == originIndex && originBitmap != null)
				load = true;
			GewaraUrlTouchImageView iv = new GewaraUrlTouchImageView(mContext,load);
			if (load) {
				if(originBitmap != null) {
					iv.getImageView().setImageBitmap(originBitmap);
					if (bitmapReference != null) {
						bitmapReference.put(position, new SoftReference<Bitmap>(
								originBitmap));
					}
				}
			}

			String url = mResources.get(position);
			if (!DEFAULT_LOAD_URL.equalsIgnoreCase(url)) {
				iv.setUrl(position, url);
			}

			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Tapping any page closes the preview.
			iv.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					BigImgOut();
				}
			});
			collection.addView(iv, 0);

			return iv;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// The position's cache entry goes with the page; a later instantiateItem for that
			// position fills it again.
			super.destroyItem(collection, position, view);
			if (bitmapReference != null) {
				bitmapReference.remove(position);
			}
		}

		/**
		 * POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged, which is how
		 * deletions and setResources show up.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Saves the page currently shown, by its URL.
		 */
		public void savePicture() {
			int position = mImgBig.getCurrentItem();
			String url = mResources.get(position);
			savePic(url);
		}

		public String getCurrentUrl() {
			int position = mImgBig.getCurrentItem();
			return mResources.get(position);
		}

		public List<String> getResources() {
			return mResources;
		}

		public void setResources(List<String> resources) {
			mResources = resources;
			notifyDataSetChanged();
		}
	}
	private OnPrepareOut prepareOut;

	/**
	 * Tells the picker grid (the WalaFromType listeners) that the current photo was unselected (1)
	 * or selected (2); the grid keeps the selected list, the count and its cells.
	 */
	private void firePhotoEvent(int event) {
		// Only valid while baseActivity is a WalaPhotosActivity; the cast fails otherwise.
		EventManager eventManager = ((WalaPhotosActivity) baseActivity).eventManager;
		eventManager.setChanged();
		eventManager.event(WalaFromType, event, mImgBig.getCurrentItem());
	}

	/**
	 * Needed for closing to animate, because both close paths require the rectangle this listener
	 * supplies.
	 */
	public void setOutListener(OnPrepareOut prepareOut){
		this.prepareOut = prepareOut;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_photo_btn:
			
			//如果从晒单过来编辑个照片
			if(isFromWalaSend){
				if(photoList != null){
					// Deleting counts as a page change, so BigWalaOut later copies the current
					// page's drawable into the overlay instead of the opening bitmap.
					bigImgAdapter.setIsChanged(true);
					// The photo is removed from photoList first and the owner is told to refresh.
					// When none remain, the preview closes at once with no animation.
					photoList.remove(mImgBig.getCurrentItem());
					
					if(prepareOut != null){
						prepareOut.onUpdateMainView();
					}
					
					if(photoList == null || photoList.size() == 0){
						mWalaImgBig.setVisibility(View.GONE);
						mImgBig.setVisibility(View.GONE);
						mMask.setVisibility(View.GONE);
						setVisibility(View.GONE);
						isShowBigImg = false;
						if(prepareOut != null){
							prepareOut.onEndOut();
						}
						return;
					}
					
					// The same index is then removed from the adapter's URL list, and the pager
					// rebuilds its pages before the counter is reread.
					bigImgAdapter.getResources().remove(mImgBig.getCurrentItem());
					bigImgAdapter.notifyDataSetChanged();
					if(photoList != null){
						photoCount.setText((mImgBig.getCurrentItem() + 1) + "/" + photoList.size());
					}
				}
			}else{
				// Unselect: clears the picture's flag, removes the entry with the same URL from
				// selectedList and fires event 1. The badge is refreshed afterwards.
				if(photoBtn.isSelected()) {
					photoBtn.setImageResource(R.drawable.icon_walaselect);
					photoBtn.setSelected(false);
					Picture image = photoList.get(mImgBig.getCurrentItem());
					image.setSelected(false);
		
					for(Picture item : selectedList){
						if(item.getPictureUrl().equals(image.getPictureUrl())){
							selectedList.remove(item);
							break;
						}
					}
					firePhotoEvent(1);
					badgeView.setBadgeCount(selectedList != null ? selectedList.size() : 0);
				}else{
					// Select: refused with a toast once MAX_PHOTO_COUNT photos are chosen.
					// Otherwise event 2 is fired, and the badge is read after firing so it counts
					// the new selection.
					int selectCount = selectedList == null ? 0 : selectedList.size();
					if(selectCount == WalaAddActivity.MAX_PHOTO_COUNT){
						Toast.makeText(getContext(), "最多" + WalaAddActivity.MAX_PHOTO_COUNT + "张", Toast.LENGTH_SHORT).show();
						return;
					}
					photoBtn.setImageResource(R.drawable.icon_walaselected);
					photoBtn.setSelected(true);
					firePhotoEvent(2);
					badgeView.setBadgeCount(selectedList != null ? selectedList.size() : 0);
				}
			}
			// Reaching the maximum in either branch closes the picker activity at once.
			if(selectedList != null && selectedList.size() == WalaAddActivity.MAX_PHOTO_COUNT){
				((WalaPhotosActivity) baseActivity).finishActivity();
			}

			break;
		case R.id.preview_photo_cancel:
			BigImgOut();
			break;
		// Does nothing before an open call has created the adapter.
		case R.id.preview_save:
			savePic();
			break;
		case R.id.preview_photo_finish:
			if (baseActivity instanceof WalaPhotosActivity) {
				// If the shown photo is not selected and the maximum has not been reached,
				// finishing selects it first, so it counts as chosen before the activity finishes.
				if(!photoBtn.isSelected() && (selectedList == null ? 0 : selectedList.size()) < WalaAddActivity.MAX_PHOTO_COUNT){
					photoBtn.setImageResource(R.drawable.icon_walaselected);
					photoBtn.setSelected(true);
					Picture image = photoList.get(mImgBig.getCurrentItem());
					image.setSelected(true);
					firePhotoEvent(2);
					badgeView.setBadgeCount(selectedList != null ? selectedList.size() : 0);
				}
				
				((WalaPhotosActivity) baseActivity).finishActivity();
			}
			
			break;
		default:
			break;
		}
	}
}
