/*
 * A custom ViewGroup that shows up to six pictures in a layout chosen by the picture count and by
 * whether the first picture is at least as wide as it is tall. init creates six ImageViews and
 * takes their ids from a resource array. It can also add an overlay view over the first picture.
 * setPictureList or setPicBitmap stores picList and shows or hides the image views. onMeasure then
 * works out the height from picList, and onLayout places each visible child by hand using that
 * same height. Clicks on a child are passed to a PictureOnClickListener together with the
 * picture's index.
 */
package com.synenex.activity.wala;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.synenex.R;
import com.synenex.bean.common.Picture;
import com.synenex.core.CommonDataLoader;

import java.lang.ref.SoftReference;
import java.util.List;

public class WalaPictureView extends ViewGroup implements View.OnClickListener{
	
	/**
	 * Fixed number of image slots; the setters reject longer lists.
	 */
	private static final int MAX_PIC = 6;
	
	private List<Picture> picList;
	private ImageView[] imageViews;
	/**
	 * Gap in pixels between neighbouring pictures, read from the view's attributes with a default
	 * of 5.
	 */
	private int margin;
	private boolean enableFirstPicMask = false;
	private View mMaskView;
	/**
	 * Height of the overlay over the first picture; its width is set per layout in onLayout.
	 */
	private int mMaskHeight = 0;
	private PictureOnClickListener onClickListener;

	public WalaPictureView(Context context) {
		super(context);
		init(context,null);
	}

	public WalaPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public WalaPictureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}
	
	private void init(Context context,AttributeSet attrs){
		TypedArray array = getResources().obtainTypedArray(R.array.wala_pic_id);
		imageViews=new ImageView[MAX_PIC];
		for (int i = 0; i < MAX_PIC; i++) {
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each child gets its id from the wala_pic_id array at the same position; onClick uses
			// those ids to report the picture index.
			int id = array.getResourceId(i, 0);
			view.setId(id);
			addView(view);
			imageViews[i] = view;
			imageViews[i].setOnClickListener(this);
		}
		array.recycle();
		// Index 0 of the styleable holds the margin and index 1 the overlay flag.
		array = context.obtainStyledAttributes(attrs, R.styleable.WalaPictureView);
		margin=array.getDimensionPixelSize(0, 5);		
		enableFirstPicMask = array.getBoolean(1, false);
		if(enableFirstPicMask) {
			mMaskView = LayoutInflater.from(getContext()).inflate(R.layout.wala_picview_mask, null);
			mMaskHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.wala_pic_mask_height);
			// The overlay is added after the six image views, so by default it is drawn on top of
			// them.
			this.addView(mMaskView);
		}
		array.recycle();
	}
	
	/**
	 * 设置瓦拉显示图片列表
	 * 
	 * @param picList
	 */
	public void setPictureList(List<Picture> picList) {
		// Only the upper bound is checked. Slots beyond the list are set to GONE, and each shown
		// slot loads its picture URL through the shared Volley ImageLoader, with a default
		// drawable while loading and on error.
		if (picList.size() > MAX_PIC) {
			throw new IllegalArgumentException("picture number over the max numer " + MAX_PIC);
		}
		this.picList = picList;
		for (int i = 0; i < MAX_PIC; i++) {
			if (i >= picList.size()) {
				imageViews[i].setVisibility(View.GONE);
			} else {
				imageViews[i].setVisibility(View.VISIBLE);
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageViews[i],R.drawable.default_project, R.drawable.default_project);
				CommonDataLoader.getInstance(getContext().getApplicationContext())
						.getmImageLoader()
						.get(picList.get(i).getPictureUrl(), listener);
			}
		}
	}
	
	public void setPicBitmap(List<Picture> picList, List<SoftReference<Bitmap>> pictureList) {
		// Visibility follows the size of pictureList, while picList is kept only for measuring and
		// layout. A soft reference that has been cleared gives null, which leaves that ImageView
		// without a bitmap.
		if (pictureList == null || pictureList.size() > MAX_PIC) {
			throw new IllegalArgumentException("picture number over the max numer " + MAX_PIC);
		}
		this.picList = picList;
		for (int i = 0; i < MAX_PIC; i++) {
			if (i >= pictureList.size()) {
				imageViews[i].setVisibility(View.GONE);
			} else {
				imageViews[i].setVisibility(View.VISIBLE);
				imageViews[i].setImageBitmap(pictureList.get(i).get());
			}
		}
	}
	
	/**
	 * 设置imagview的tag
	 * 
	 * @param tag
	 */
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		for (int i = 0; i < MAX_PIC; i++) {
			// Stores the tag on every child under transition_pic_id, so a clicked child can be
			// linked back to the tag on this view.
			imageViews[i].setTag(R.id.transition_pic_id,tag);
		}
	}
	
	public void setChildOnClickListener(PictureOnClickListener listener){
		onClickListener=listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the height spec is replaced and the width is passed through. Integer.MIN_VALUE
		// masks to AT_MOST, so the default measurement takes the computed height.
		if (picList != null && picList.size() > 0) {
			int size = picList.size();
			Picture pic = picList.get(0);
			if (size == 1) {
				if (pic.getWidth() >= pic.getHeight()) {
					int width = MeasureSpec.getSize(widthMeasureSpec);
					// A single landscape picture uses a 16:9 box: width 1080 gives height 607. A
					// single portrait picture gets a square.
					int height = (int) (width * 0.5625F);
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.getMode(Integer.MIN_VALUE));
				} else {
					int width = MeasureSpec.getSize(widthMeasureSpec);
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(width,MeasureSpec.getMode(Integer.MIN_VALUE));
				}
			} else if (size == 2) {
				// Two pictures side by side as squares: width 1080 with margin 10 gives height
				// 535.
				int width = MeasureSpec.getSize(widthMeasureSpec) - margin;
				if (width <= 0) {
					width = 0;
				}
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(width >> 1,	MeasureSpec.getMode(Integer.MIN_VALUE));
			} else if (size == 3) {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				int height = 0;
				if (pic.getWidth() >= pic.getHeight()) {
					// A wide 16:9 picture on top with two squares below: width 1080 with margin 10
					// gives 607 + 535 + 10 = 1152. This matches the rows onLayout builds.
					int tempH = (int) (width * 9 / 16F);
					int tempW = (width - margin) / 2;
					height = tempH + tempW + margin;
				} else {
					// A portrait first picture in a left column, with two squares stacked on the
					// right. Width 1080 with margin 10 gives (1080 - 5) * 4 / 5 = 860, and
					// onLayout makes the right squares 425 + 10 + 425.
					height = (int) ((width - margin / 2) * 4 / 5F);
				}
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.getMode(Integer.MIN_VALUE));
			} else if (size == 4) {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				int height = 0;
				if (pic.getWidth() >= pic.getHeight()) {
					int tempH = (int) (width * 9 / 16F);
					int tempW = (width - margin * 2) / 3;
					height = tempH + tempW + margin;
				} else {
					height = (int) ((width - margin / 3) * 12 / 13F);
				}
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.getMode(Integer.MIN_VALUE));
			} else if (size == 5) {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				int height = 0;
				if (pic.getWidth() >= pic.getHeight()) {
					int tempH = (int) (width * 9 / 16F);
					int tempW = (width - margin * 2) / 4;
					height = tempH + tempW + margin;
				} else {
					height = (int) ((width - margin / 4) * 16 / 13F);
				}
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.getMode(Integer.MIN_VALUE));
			} else if (size == 6) {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				int height = 0;
				if (pic.getWidth() >= pic.getHeight()) {
					int tempH = (int) (width * 9 / 16F);
					int tempW = (width - margin * 2) / 5;
					height = tempH + tempW + margin;
				} else {
					// Two rows of three squares: width 1080 with margin 10 gives 353 * 2 + 10 =
					// 716.
					height = (((width - margin * 2) / 3) << 1) + margin;
				}
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.getMode(Integer.MIN_VALUE));
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Tracks the width of the area taken by the first picture, so the overlay covers only that
		// picture.
		int maskWidth = 0;
		if (picList != null && picList.size() > 0) {
			int wid = this.getWidth();
			int height = this.getHeight();
			int size = picList.size();
			Picture pic = picList.get(0);
			if (size == 1) {// 宽高比=16:9
				// 显示一张图片 直接按照布局的尺寸显示
				maskWidth = wid;
				imageViews[0].layout(0, 0, wid, height);
			} else if (size == 2) {// 宽高比=1:1
				// 显示2张图片 需要分成平均分成左右两边 注意中间的间隙为margin
				int halfWidth = wid - margin >> 1;
				int rightStart = wid + margin >> 1;
				maskWidth = halfWidth;
				imageViews[0].layout(0, 0, halfWidth, height);
				imageViews[1].layout(rightStart, 0, wid, height);
			} else if (size == 3) {
				if (pic.getWidth() >= pic.getHeight()) {// 宽高比=16:9+1:1
					// 显示3张图片
					// 注意每个图片之间的关系
					// 上面是一张大图 16:9的显示
					int topH = (int) (wid * 9 / 16F);
					// The bottom row fills the rest of the measured height, so the bottom edge
					// follows the value from onMeasure.
					int otherW = (wid - margin) / 2;
					maskWidth = wid;
					imageViews[0].layout(0, 0, wid, topH);
					imageViews[1].layout(0, topH + margin, otherW, height);
					imageViews[2].layout(otherW + margin, topH + margin, wid,height);
				} else {
					// The left column takes 3/5 of the width. rightW is both the width and the
					// height of each right-hand square, which keeps them square.
					int topW = (int) ((wid - margin / 2) * 3 / 5F);
					int rightW = wid - margin - topW;
					maskWidth = topW;
					imageViews[0].layout(0, 0, topW, height);
					imageViews[1].layout(topW + margin, 0, wid, rightW);
					imageViews[2].layout(topW + margin, rightW + margin, wid,height);
				}
			} else if (size == 4) {
				if (pic.getWidth() >= pic.getHeight()) {
					int topH = (int) (wid * 9 / 16F);
					int other = (wid - margin * 2) / 3;
					maskWidth = wid;
					imageViews[0].layout(0, 0, wid, topH);
					imageViews[1].layout(0, topH + margin, other, height);
					imageViews[2].layout(other + margin, topH + margin,(other << 1) + margin, height);
					// Three equal squares of size other, with the last one running to the right
					// edge to absorb rounding.
					imageViews[3].layout((other + margin) << 1, topH + margin, wid,	height);
				} else {
					// The same left-column scheme with three squares stacked on the right. The
					// last square ends at the measured height, which takes up any rounding
					// difference.
					int topW = (int) ((wid - margin / 3) * 9 / 13F);
					int rightW = wid - margin - topW;
					maskWidth = topW;
					imageViews[0].layout(0, 0, topW, height);
					imageViews[1].layout(topW + margin, 0, wid, rightW);
					imageViews[2].layout(topW + margin, margin + rightW, wid,	(rightW << 1) + margin);
					imageViews[3].layout(topW + margin, (rightW + margin) << 1,	wid, height);
				}
			} else if (size == 5) {
				if (pic.getWidth() >= pic.getHeight()) {
					// 显示5张图片 上面显示一张大图 下面4张小图
					int topH = (int) (wid * 9 / 16F);
					int other = (wid - margin * 2) / 4;
					maskWidth = wid;
					imageViews[0].layout(0, 0, wid, topH);
					imageViews[1].layout(0, topH + margin, other, height);
					imageViews[2].layout(other + margin, topH + margin,(other << 1) + margin, height);
					imageViews[3].layout((other + margin) << 1, topH + margin,	(other * 3) + margin, height);
					// The fifth picture starts at 3 * (other + margin) - margin and runs to the
					// right edge.
					imageViews[4].layout((other + margin) * 3 - margin, topH + margin, wid,	height);
				} else {
					int topW = (int) ((wid - margin / 4) * 9 / 13F);
					int rightW = wid - margin - topW;
					maskWidth = topW;
					imageViews[0].layout(0, 0, topW, height);
					imageViews[1].layout(topW + margin, 0, wid, rightW);
					imageViews[2].layout(topW + margin, margin + rightW, wid,	(rightW << 1) + margin);
					imageViews[3].layout(topW + margin, (rightW + margin) << 1,	wid, (rightW * 3) + margin);
					imageViews[4].layout(topW + margin, (rightW + margin) * 3,	wid, height);
				}
			} else {// size==6
				if (pic.getWidth() >= pic.getHeight()) {
					int smallItemSize = (wid - margin * 2) / 3;
					maskWidth = wid;
					imageViews[0].layout(0, 0, smallItemSize, height / 2);
					imageViews[1].layout(smallItemSize + margin, 0,
							(smallItemSize << 1) + margin, height / 2);
					imageViews[2].layout((smallItemSize + margin) << 1, 0, wid,
							height / 2);
					imageViews[3].layout(0, height / 2 + margin, smallItemSize,
							height);
					imageViews[4].layout(smallItemSize + margin, height / 2
							+ margin, (smallItemSize << 1) + margin, height);
					imageViews[5].layout((smallItemSize + margin) << 1,
							height / 2 + margin, wid, height);
				} else {
					int smallItemSize = (wid - margin * 2) / 3;
					maskWidth = wid;
					imageViews[0].layout(0, 0, smallItemSize, height / 2);
					imageViews[1].layout(smallItemSize + margin, 0,
							(smallItemSize << 1) + margin, height / 2);
					imageViews[2].layout((smallItemSize + margin) << 1, 0, wid,
							height / 2);
					imageViews[3].layout(0, height / 2 + margin, smallItemSize,
							height);
					imageViews[4].layout(smallItemSize + margin, height / 2
							+ margin, (smallItemSize << 1) + margin, height);
					imageViews[5].layout((smallItemSize + margin) << 1,
							height / 2 + margin, wid, height);
				}
			}
			// The overlay sits in the top-left corner with the width of the first picture and the
			// fixed mask height.
			if(enableFirstPicMask && mMaskView != null) {
				mMaskView.layout(0, 0, maskWidth, mMaskHeight);
			}
		}
	}
	
	
	public interface PictureOnClickListener{
		public void onClick(View v,int index);
	}

	@Override
	public void onClick(View v) {
		// The index comes only from the child's view id, so the ids loaded in init decide which
		// index each slot reports. Nothing is reported when no listener is set.
		switch(v.getId()){
		case R.id.wala_pic_fifth:
			if(onClickListener!=null){
				onClickListener.onClick(v, 4);
			}
			break;
		case R.id.wala_pic_first:
			if(onClickListener!=null){
				onClickListener.onClick(v, 0);
			}
			break;
		case R.id.wala_pic_fourth:
			if(onClickListener!=null){
				onClickListener.onClick(v, 3);
			}
			break;
		case R.id.wala_pic_second:
			if(onClickListener!=null){
				onClickListener.onClick(v, 1);
			}
			break;
		case R.id.wala_pic_sixth:
			if(onClickListener!=null){
				onClickListener.onClick(v, 5);
			}
			break;
		case R.id.wala_pic_third:
			if(onClickListener!=null){
				onClickListener.onClick(v, 2);
			}
			break;
		}
	}
	
	public ImageView getImageViewFromIndex(int index) {
		// Returns null when the index is past the array. A negative index is not checked and
		// throws.
		return (imageViews == null || imageViews.length <= index) ? null : imageViews[index];
	}
}
