/*
 * A ViewGroup that shows picture items at absolute positions carried by each ImageItem, followed
 * by an add button while the list is shorter than WalaAddActivity.MAX_PHOTO_COUNT. init rebuilds
 * the children: one rounded image per item up to that cap, then the add button. onLayout places
 * each child i using the coordinates of item i, so picList and the child order must stay in step
 * across init, updatePics and onLayout. A nonzero height field forces an exact measured height.
 */
package com.synenex.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.synenex.R;
import com.synenex.activity.wala.WalaAddActivity;
import com.synenex.bean.common.ImageItem;
import com.synenex.core.CommonDataLoader;
import com.synenex.mview.roundimageview.RoundedImageView;
import com.synenex.volley.toolbox.Scheme;

import java.util.List;

public class TransitionPicView extends ViewGroup{
	/**
	 * Source of the per-child positions; onLayout reads x, y, width and height from it by child
	 * index.
	 */
	private List<ImageItem> picList;
	/**
	 * Zero means measure normally; any other value becomes an exact height in onMeasure.
	 */
	private int height = 0;
	private Context context;
	public TransitionPicView(Context context) {
		super(context);
		this.context = context;
	}
	public TransitionPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public TransitionPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	public void init(List<ImageItem> picList, int height, OnClickListener listener){
	    // Old children are removed even when the new list is null or empty. That early return
	    // keeps the previous picList and height, and onLayout then stops at the zero child count.
	    removeAllViews();
		if(picList == null || picList.size() == 0){
			return;
		}
		try{
			this.height = height;
			this.picList = picList;
			// Capped at MAX_PHOTO_COUNT, so items past the cap get no view.
			for(int i = 0; i < WalaAddActivity.MAX_PHOTO_COUNT && i < picList.size(); i++){
			    String imgUrl = picList.get(i).getPictureUrl();
			    RoundedImageView imageView;
				imageView = new RoundedImageView(context);
				imageView.setCornerRadius(getResources().getDimension(R.dimen.default_circle_indicator_radius));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// HTTP URLs load through the shared Volley ImageLoader, with
				// R.drawable.default_project as both placeholder and error image, and get no click
				// listener or tag. Other schemes load through startImageLoaderWithDefaultImg and
				// are clickable, tagged with index i under R.id.transition_pic_id.
				if(Scheme.ofUri(imgUrl) == Scheme.HTTP){
				    ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView, R.drawable.default_project, R.drawable.default_project);
				    CommonDataLoader.getInstance(getContext()).getmImageLoader().get(imgUrl, imageListener);
				}else{
				    CommonDataLoader.getInstance(context).startImageLoaderWithDefaultImg(imageView, imgUrl);
				    imageView.setOnClickListener(listener);
				    imageView.setTag(R.id.transition_pic_id, i);
				}
				addView(imageView);
			}
			// The add button is appended after the images, so its child index equals
			// picList.size(). Its tag of -1 lets the shared click listener tell it apart from a
			// picture.
			if(picList.size() < WalaAddActivity.MAX_PHOTO_COUNT){
    			ImageView imageView = new ImageView(context);
    			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    			imageView.setImageResource(R.drawable.add);
                imageView.setOnClickListener(listener);
                imageView.setTag(R.id.transition_pic_id, -1);
    			addView(imageView);
			}
			requestLayout();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Only RoundedImageView children change, so the add button keeps its look.
	 */
	public void setImageRound(boolean isRound){
	    for(int i = 0;i<getChildCount();i++){
	        View view = getChildAt(i);
	        if(view instanceof RoundedImageView){
	            if(isRound){
	                ((RoundedImageView)view).setCornerRadius(getResources().getDimension(R.dimen.wala_roundimage_cornor));
	            }else{
	                ((RoundedImageView)view).setCornerRadius(0f);
	            }
	        }
	    }
	}
	
	/**
	 * 是否拥有点击事件
	 * @param clickable
	 */
	public void enableClickEvent(boolean clickable){
		for(int i = 0; i < getChildCount(); i ++){
			View child = getChildAt(i);
			child.setClickable(clickable);
		}
	}
	
	/**
	 * Replaces positions and height and requests layout without adding or removing children.
	 * onLayout then pairs the new items with the views init created, by index.
	 */
	public void updatePics(List<ImageItem> picList, int height){
	    this.picList = picList;
	    this.height = height;
	    requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    if(height == 0){
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }else{
	        // For example, height 300 gives an EXACTLY 300 spec, while the width spec passes
	        // through unchanged.
	        int expandSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, expandSpec);
	    }
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(picList == null || getChildCount() == 0){
			return;
		}
		ImageItem pic = null;
		// Each view gets its item's rectangle. For example, x 0, y 0, width 100 and height 100
		// place child i at (0,0)-(100,100).
		for(int i = 0; i < WalaAddActivity.MAX_PHOTO_COUNT && i < picList.size(); i++){
			pic = picList.get(i);
			View imageView = getChildAt(i);
			imageView.layout(pic.x, pic.y, pic.width + pic.x, pic.height + pic.y);
		}
		// The add button takes the last item's size and top and sits 10 pixels to its right. With
		// the example above it spans (110,0)-(210,100).
		if(picList.size() < WalaAddActivity.MAX_PHOTO_COUNT){
			View imageView = getChildAt(picList.size());
			imageView.layout(pic.x + pic.width + 10, pic.y, pic.width * 2 + pic.x + 10, pic.height + pic.y);
		}
	}
}
