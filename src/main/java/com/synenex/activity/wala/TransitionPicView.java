/*
 * Lays out picture thumbnails and an optional add button at absolute positions taken from a list
 * of ImageItem geometry. init rebuilds the children: up to six rounded images, each tagged with
 * its index, plus an add button tagged -1 when the list has fewer than six items. updatePics swaps
 * in new geometry and height and asks for a layout without rebuilding the children, so animated
 * changes to the items appear on screen. When a height has been given, the view measures to
 * exactly that height.
 */
package com.synenex.activity.wala;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synenex.R;
import com.synenex.bean.common.ImageItem;
import com.synenex.core.CommonDataLoader;
import com.synenex.mview.roundimageview.RoundedImageView;
import com.synenex.util.ImageParamUtils;
import com.synenex.volley.toolbox.Scheme;

import java.util.List;

public class TransitionPicView extends ViewGroup {
	
	private List<ImageItem> picList;
	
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

	/**
	 * Every child shares one click listener, which tells them apart by the tag stored under
	 * transition_pic_id.
	 */
	public void init(List<ImageItem> list, int h, OnClickListener onclicklistener) {
		removeAllViews();
		if (list == null || list.size() == 0) {
			return;
		}
		try {
            height = h;
            picList = list;
            
            for (int i = 0; i < 6 && i < list.size(); i++) {
                RoundedImageView img = new RoundedImageView(context);
                img.setCornerRadius(getResources().getDimension(R.dimen.wala_roundimage_cornor));
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String picUrl = list.get(i).getPictureUrl();
                // HTTP URLs are rewritten by ImageParamUtils.getPicList before loading; URLs with
                // other schemes load as given.
                if (Scheme.ofUri(picUrl) == Scheme.HTTP) {
                    picUrl = ImageParamUtils.getPicList(picUrl);
                }
                CommonDataLoader.getInstance(context).startImageLoaderWithDefaultImg(img, picUrl);
                img.setOnClickListener(onclicklistener);
                img.setTag(R.id.transition_pic_id, i);
                addView(img);
            }

            // 图片不足6张时，末尾追加"添加"按钮
            if (list.size() < 6) {
                ImageView img = new ImageView(context);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setImageResource(R.drawable.add);
                img.setOnClickListener(onclicklistener);
                img.setTag(R.id.transition_pic_id, -1);
                addView(img);
            }

    		requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Only the rounded picture children change; the add button is a plain ImageView and is
	 * skipped.
	 */
	public void setImageRound(boolean isRound) {
		for (int i = 0; i < getChildCount(); i++) {
			View cur = getChildAt(i);
			if (cur instanceof RoundedImageView) {
				if (isRound) {
					((RoundedImageView) cur).setCornerRadius(getResources().getDimension(R.dimen.wala_roundimage_cornor));
				} else {
					((RoundedImageView) cur).setCornerRadius(0f);
				}
			}
		}
	}

	public void enableClickEvent(boolean isClick) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setClickable(isClick);
		}
	}
	
    /**
     * Children are not recreated, so the list must have the same size it had at init for the add
     * button to stay at index list.size().
     */
    public void updatePics(List<ImageItem> list, int h) {
    	picList = list;
    	height = h;
    	requestLayout();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// A height of 0 means none has been set, so normal measuring applies; otherwise the height
    	// is forced to exactly the given value.
    	if (height == 0) {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	} else {
    		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (picList == null || getChildCount() == 0) {
			return;
		}
		ImageItem item = null;
		for (int i = 0; i < 6 && i < picList.size(); i++) {
			item = picList.get(i);
			getChildAt(i).layout(item.x, item.y, item.x + item.width, item.y + item.height);
		}
		// The add button, at index picList.size(), takes the size of the last thumbnail and sits
		// one margin to its right. For example, a last item at x = 554 with width 217 and margin
		// 30 puts the button from x = 801 to 1018.
		if (picList.size() < 6) {
			getChildAt(picList.size()).layout(item.x + item.width + TransitionHelper.margin, item.y, item.x + item.width * 2 + TransitionHelper.margin, item.y + item.height);
		}
	}


}
