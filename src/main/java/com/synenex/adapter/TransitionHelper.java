/*
 * Lays out up to mPhotoNum picture thumbnails in a row and computes the larger grid they grow
 * into, then interpolates between the two layouts during an animation. Calls must run in order:
 * setupContext fixes the pixel margins, the photo limit and the host activity type. Then initPics
 * fills animPics and oriPics with the row layout and binds animPics to the view. After that,
 * resizePics fills endPics with the grid layout from the view's width. PointEvaluator then moves
 * the same animPics objects toward endPics on each frame, and onClick sends thumbnail taps back to
 * the host activity.
 */
package com.synenex.adapter;

import android.animation.TypeEvaluator;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.synenex.R;
import com.synenex.activity.wala.WalaAddActivity;
import com.synenex.activitycenter.activity.BuildSportActivity;
import com.synenex.bean.common.ImageItem;
import com.synenex.bean.common.Picture;
import com.synenex.mview.TransitionPicView;
import com.synenex.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TransitionHelper implements View.OnClickListener{

	/**
	 * Static, so every instance shares it; setupContext overwrites it with 10dp in pixels, which
	 * initPics and resizePics then read.
	 */
	public static int margin = 10;// dp
	private static final int DURATION = 800;
	private static final int DURATION_FADE = 400;
	private static final int TITLE_DURATION = 300;
	public int ACTIVITY_PHOTO = 0;
	public int WALA_PHOTO = 1;
	private List<ImageItem> oriPics = new ArrayList<ImageItem>();// 原始数据
	private List<ImageItem> endPics = new ArrayList<ImageItem>();// 最后要转成的式样
	private List<ImageItem> animPics = new ArrayList<ImageItem>();// 动画用绑定到View上的值
	private List<ImageItem> targetPics = new ArrayList<ImageItem>();
	private int oriHeight = 0;
	private int bigHeight = 0;
	private int lastScrollY = 0;
	private EditText mTitle;
	private boolean animating;
	private int defaultHeight = 0;
	private boolean isPreview = false;
	private boolean isShare = false;
	private int offset;
	private int mType = 0;
	private int mPhotoNum;
	private int contentHeight;
	private int footHeight;
	private int titleHight;
	private int margin_big;
	private int margin_small;
	private Activity context;

	/**
	 * The type must equal ACTIVITY_PHOTO or WALA_PHOTO, because otherwise mPhotoNum stays 0 and
	 * initPics divides by it; the context must be the matching activity class, because onClick
	 * casts to it.
	 */
	public void setupContext(Activity context,int type){
		this.context = context;
		margin = margin_big = CommonUtil.dip2px(context, 10);
		margin_small = CommonUtil.dip2px(context, 2);
		titleHight = CommonUtil.dip2px(context, 50);
		mType = type;
		if(mType == WALA_PHOTO){
			mPhotoNum = WalaAddActivity.MAX_PHOTO_COUNT;
		}else if(mType == ACTIVITY_PHOTO){
			mPhotoNum = 4;
		}
	}

	/**
	 * Both lists are cleared first, so items from an earlier call never linger; with a null or
	 * empty list the view is emptied and oriHeight keeps its old value.
	 */
	public void initPics(List<Picture> items, TransitionPicView picView) {
		animPics.clear();
		oriPics.clear();
		if(items == null || items.size() == 0){
			picView.removeAllViews();
			return;
		}
		int width = picView.getWidth();
		// The width minus seven margins is split into mPhotoNum squares: width 1000, margin 30 and
		// 4 photos give (1000-210)/4 = 197, a view height of 257, and item 1 at x = 60 + 227 =
		// 287.
		int imgWidth = (width - margin * 7) / mPhotoNum;
		int viewHeight = imgWidth + 2 * margin;
		int total = items.size();
		for (int i = 0; i < total; i++) {
			if (i >= mPhotoNum) {
				break;
			}
			// Two separate items are built per picture: animPics is mutated by the animation,
			// while oriPics keeps the starting row geometry.
			animPics.add(items.get(i).createItem(imgWidth, imgWidth, 2 * margin + i * (margin + imgWidth), margin));
			oriPics.add(items.get(i).createItem(imgWidth, imgWidth, 2 * margin + i * (margin + imgWidth), margin));
		}
		oriHeight = viewHeight;
		picView.init(animPics, viewHeight,TransitionHelper.this);
	}

	/**
	 * Needs the view's measured width. Example grids for width 1000 and margin 30: two items
	 * become 485-pixel squares with the second at x 515. Three items with a landscape first image
	 * get a 562-pixel top image and two 485 squares, so the height is 1077. Three with a portrait
	 * first image get a 591x788 left image and two 379 squares on the right.
	 */
	public void resizePics(TransitionPicView picView) {
		if(animPics == null || animPics.size() ==0){
			bigHeight = 0;
			return;
		}
		endPics.clear();
		int width = picView.getWidth();
		int viewHeight = width;
		int total = animPics.size();
		if (total == 1) {
			viewHeight = width * 2 / 3;
			endPics.add(animPics.get(0).createItem(width, viewHeight, 0, 0));
		} else if (total == 2) {
			viewHeight = (width - margin) / 2;
			endPics.add(animPics.get(0).createItem(viewHeight, viewHeight, 0, 0));
			endPics.add(animPics.get(1).createItem(viewHeight, viewHeight, viewHeight + margin, 0));
		} else if (total == 3) {
			ImageItem item = animPics.get(0);
			if (item.getWidth() >= item.getHeight()) {
				int topHeight = (int) (width * 9 / 16f);
				int small = (width - margin) / 2;
				viewHeight = topHeight + small + margin;
				endPics.add(animPics.get(0).createItem(width, topHeight, 0, 0));
				endPics.add(animPics.get(1).createItem(small, small, 0, topHeight + margin));
				endPics.add(animPics.get(2).createItem(small, small, small + margin, topHeight + margin));
			} else {
				int topWidth = (int) ((width - margin / 2) * 3 / 5f);
				int topHeight = (int) ((width - margin / 2) * 4 / 5f);
				int small = width - margin - topWidth;
				viewHeight = topHeight;
				endPics.add(animPics.get(0).createItem(topWidth, topHeight, 0, 0));
				endPics.add(animPics.get(1).createItem(small, small, topWidth + margin, 0));
				endPics.add(animPics.get(2).createItem(small, small, topWidth + margin, small + margin));
			}
		} else {
			ImageItem item = animPics.get(0);
			if (item.getWidth() >= item.getHeight()) {
				int topHeight = (int) (width * 9 / 16f);
				int small = (width - 2 * margin) / 3;
				viewHeight = topHeight + small + margin;
				endPics.add(animPics.get(0).createItem(width, topHeight, 0, 0));
				endPics.add(animPics.get(1).createItem(small, small, 0, topHeight + margin));
				endPics.add(animPics.get(2).createItem(small, small, small + margin, topHeight + margin));
				endPics.add(animPics.get(3).createItem(small, small, 2 * small + 2 * margin, topHeight + margin));
			} else {
				int topWidth = (int) ((width - margin / 3) * 9 / 13f);
				int topHeight = (int) ((width - margin / 3) * 12 / 13f);
				int small = width - margin - topWidth;
				viewHeight = topHeight;
				endPics.add(animPics.get(0).createItem(topWidth, topHeight, 0, 0));
				endPics.add(animPics.get(1).createItem(small, small, topWidth + margin, 0));
				endPics.add(animPics.get(2).createItem(small, small, topWidth + margin, small + margin));
				endPics.add(animPics.get(3).createItem(small, small, topWidth + margin, (small + margin) * 2));
			}
		}
		bigHeight = viewHeight;
	}

	private boolean hasPics() {
		return animPics != null && animPics.size() != 0;
	}

	public boolean getIsPreview() {
		return isPreview;
	}

	public boolean getIsShare() {
		return isShare;
	}

	/**
	 * Pictures count as editable only while neither preview nor share mode is set.
	 */
	public boolean getEditable() {
		return !isPreview && !isShare;
	}
	@Override
	public void onClick(View v) {
		Integer index = (Integer) v.getTag(R.id.transition_pic_id);
		if(index != null){
			if(mType == ACTIVITY_PHOTO){
				if(-1 == index ){
					((BuildSportActivity)context).startWalaPhotosActivity(0);
				}else{
					((BuildSportActivity)context).startPreviewPhoto(index);
				}
			}else if(mType == WALA_PHOTO){
				if(-1 == index ){
					((WalaAddActivity)context).startWalaPhotosActivity(0);
				}else{
					((WalaAddActivity)context).startPreviewPhoto(index);
				}
			}
		}
	}	

	/**
	 * Holds the values that PointEvaluator interpolates linearly: translation offsets and a pair
	 * of integer text sizes.
	 */
	public class SimplePoint {
		public float headTranY;
		public float imgTranY;
		public float footerTranY;
		public float editTranY;
		public int textSizeX;
		public int textSizeY;

		public SimplePoint() {
			super();
		}

		public SimplePoint(float headtranY, float imgtranY, float footertranY, float edittranY, int textSizex,int textSizey) {
			this.headTranY = headtranY;
			this.imgTranY = imgtranY;
			this.footerTranY = footertranY;
			this.editTranY = edittranY;
			this.textSizeX = textSizex;
			this.textSizeY = textSizey;
		}
	}

	public class PointEvaluator implements TypeEvaluator<SimplePoint> {

		@Override
		public SimplePoint evaluate(float fraction, SimplePoint startValue, SimplePoint endValue) {
			try {
				for (int i = 0; i < animPics.size(); i++) {
					ImageItem cur = animPics.get(i);
					ImageItem target = endPics.get(i);
					cur.width = (int) (cur.width + (target.width - cur.width) * fraction);
					cur.height = (int) (cur.height + (target.height - cur.height) * fraction);
					cur.x = (int) (cur.x + (target.x - cur.x) * fraction);
					cur.y = (int) (cur.y + (target.y - cur.y) * fraction);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new SimplePoint(startValue.headTranY + (endValue.headTranY - startValue.headTranY) * fraction,
					startValue.imgTranY + (endValue.imgTranY - startValue.imgTranY) * fraction,
					startValue.footerTranY + (endValue.footerTranY - startValue.footerTranY) * fraction,
					startValue.editTranY + (endValue.editTranY - startValue.editTranY) * fraction,
					(int) (startValue.textSizeX + (endValue.textSizeX - startValue.textSizeX) * fraction),
					(int) (startValue.textSizeY + (endValue.textSizeY - startValue.textSizeY) * fraction));
		}
	}
}
