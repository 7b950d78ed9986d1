/*
 * Positions up to four picture thumbnails inside a TransitionPicView and animates them between a
 * compact row and a larger collage. setupContext must run first, because it sets the margins and
 * the view that the fade and scale animations read. initPics must run after the view has a width,
 * because item positions come from getWidth. resizePics reads the items initPics built and
 * computes their end geometry. During an animation, PointEvaluator moves the shared animPics
 * geometry toward targetPics on each frame. Clicks on the thumbnails either open the photo picker
 * or preview a photo.
 */
package com.synenex.activity.wala;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.view.View;

import com.synenex.R;
import com.synenex.bean.common.ImageItem;
import com.synenex.bean.common.Picture;
import com.synenex.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TransitionHelper implements View.OnClickListener {
	
	/**
	 * Duration of the fade and scale sets built below, in milliseconds.
	 */
	private static final int DURATION = 800;

	private static final int DURATION_FADE = 400;
	
	private static final int TITLE_DURATION = 300;
	
	private WalaAddActivity context;
	
	// 图片原始位置
	private List<ImageItem> oriPics = new ArrayList<ImageItem>();
	
	// 图片结束位置
	private List<ImageItem> endPics = new ArrayList<ImageItem>();
	
	/**
	 * Live geometry: the same list is handed to the view in initPics, and PointEvaluator changes
	 * its items in place as the animation runs.
	 */
	private List<ImageItem> animPics = new ArrayList<ImageItem>();

	/**
	 * Copy of endPics that PointEvaluator reads as each item's destination.
	 */
	private List<ImageItem> targetPics = new ArrayList<ImageItem>();
	
	private int oriHeight = 0;
	
	/**
	 * Height of the enlarged layout from resizePics, and 0 when there are no pictures.
	 */
	private int bigHeight = 0;
	
	/**
	 * Static and shared with TransitionPicView.onLayout, which uses it to place the add button;
	 * setupContext replaces it with 10 dp converted to pixels.
	 */
	public static int margin = 10;
	
	private int margin_small;
	private int margin_big;

	private int contentHeight, footHeight;
	
	// title部分高度
	private int titleHight;
	
	private boolean animating;
	
	private int offset;

	private int lastScrollY = 0;
	
	private int defaultHeight = 0;

	/*******************用于预览模式和分享模式******************/
	// 预览模式
	private boolean isPreview = false;
	// 分享模式
	private boolean isShare = false;
	// 动画是否已经执行
	private boolean animed = false;
	/*******************用于预览模式和分享模式******************/

	private TransitionPicView picView;

	/**
	 * Must run before the animation builders, which read picView and the margins set here.
	 */
	public void setupContext(WalaAddActivity context) {
		this.context = context;
		picView = (TransitionPicView) context.findViewById(R.id.wala_photos);

		// margin_big and margin hold the same 10 dp pixel value; margin_small is 2 dp and
		// titleHight is 50 dp.
		margin_big = margin = CommonUtil.dip2px(context, 10);
		margin_small = CommonUtil.dip2px(context, 2);
		titleHight = CommonUtil.dip2px(context, 50);

	}

	/**
	 * The picView parameter shadows the field, so this row goes into whichever view is passed in.
	 */
	public void initPics(List<Picture> urls, TransitionPicView picView) {
		
		this.animPics.clear();
		this.oriPics.clear();
		// With no pictures the view is emptied and both lists are left empty, so resizePics later
		// sets bigHeight to 0.
		if ((urls == null) || (urls.size() == 0)) {
			picView.removeAllViews();
			return;
		}
		int totalWidth = picView.getWidth();
		// Seven margins leave room for four equal squares. For example, with width 1080 and margin
		// 30, each side is (1080-210)/4 = 217, the row height is 217+60 = 277, and the items start
		// at x = 60, 307, 554 and 801 with y = 30.
		int width = (totalWidth - margin * 7) / 4;
		int height = width + margin * 2;
		int size = urls.size();
		// Only the first four pictures are used, so animPics never holds more than four items.
		for (int i=0; i<size && i<4; i++) {
			animPics.add(urls.get(i).createItem(width, width, margin * 2 + (margin + width) * i, margin));
			oriPics.add(urls.get(i).createItem(width, width, margin * 2 + (margin + width) * i, margin));
		}
		oriHeight = height;
		picView.init(animPics, height, this);
	}
	
	public void resizePics(TransitionPicView picView) {
        if (animPics == null || animPics.size() == 0) {
        	bigHeight = 0;
            return;
        }
        endPics.clear();
        int width, height = 0;
        int totalWidth = picView.getWidth();
        int size = animPics.size();
        // A single picture fills the width at a 3:2 ratio; for example, 1080 wide gives 720 high.
        if (size == 1) {
            width = totalWidth;
            height = width * 2/3;
            endPics.add(animPics.get(0).createItem(width, height, 0, 0));
        } else if (size == 2) {
            // Two squares side by side with one margin between them; for example, (1080-30)/2 =
            // 525, and the second square starts at x = 555.
            width = (totalWidth - margin) / 2;
            height = width;
            endPics.add(animPics.get(0).createItem(width, height, 0, 0));
            endPics.add(animPics.get(1).createItem(width, height, margin + width, 0));
        } else if (size == 3) {
        	ImageItem pic1 = animPics.get(0);
        	// A portrait first picture takes a big left tile with two squares stacked on the
        	// right. With width 1080 and margin 30: big tile 639 by 852, square side 1080-30-639 =
        	// 411 at x = 669 and y = 0 and 441. The final height is 852.
        	if (pic1.getWidth() < pic1.getHeight()) {	//大图竖放的时候，大图放在左边，小图依次排在右边
        		width = (int) ((totalWidth - margin/2) * 3 / 5f);
            	height = (int) ((totalWidth - margin/2) * 4 / 5f);
            	int smallWidth = totalWidth - margin - width;
            	int smallHeight = smallWidth;
                endPics.add(animPics.get(0).createItem(width, height, 0, 0));
                endPics.add(animPics.get(1).createItem(smallWidth, smallHeight, margin + width, 0));
                endPics.add(animPics.get(2).createItem(smallWidth, smallHeight, margin + width, margin + smallHeight));
        	} else {
                // Here width actually holds the height of the full-width top tile and height holds
                // the side of each square. With 1080 and margin 30: 607, then 525, giving a total
                // of 607+525+30 = 1162. The squares sit at y = 637.
                width = (int) (totalWidth * 9 / 16f);
                height = (totalWidth - margin) / 2;
                int totalHeight = width + height + margin;
                endPics.add(animPics.get(0).createItem(totalWidth, width, 0, 0));
                endPics.add(animPics.get(1).createItem(height, height, 0, margin + width));
                endPics.add(animPics.get(2).createItem(height, height, margin + height, margin + width));
                height = totalHeight;
        	}
        } else {
        	// This branch sees four pictures, because initPics caps animPics at four.
        	ImageItem pic1 = animPics.get(0);
        	if (pic1.getWidth() >= pic1.getHeight()) {		//大图横放的时候，会把大图放在上面，所以要设置布局在大图之下的部分位置大小
                // A landscape first picture spans the width on top, with three squares below. With
                // 1080 and margin 30: top 607, side (1080-60)/3 = 340, total 607+340+30 = 977.
                width = (int) (totalWidth * 9 / 16f);
                height = (totalWidth - margin*2) / 3;
                int totalHeight = width + height + margin;
                endPics.add(animPics.get(0).createItem(totalWidth, width, 0, 0));
                endPics.add(animPics.get(1).createItem(height, height, 0, margin + width));
                endPics.add(animPics.get(2).createItem(height, height, margin + height, margin + width));
                endPics.add(animPics.get(3).createItem(height, height, (margin + height) * 2, margin + width));
                height = totalHeight;
        	} else {
	    		// A portrait first picture takes a big left tile with three stacked squares. With
	    		// 1080 and margin 30: 740 by 987, side 310, squares at y = 0, 340 and 680. The
	    		// final height is 987.
	    		width = (int) ((totalWidth - margin/3) * 9 / 13f);
	        	height = (int) ((totalWidth - margin/3) * 12 / 13f);
	        	int smallWidth = totalWidth - margin - width;
	        	int smallHeight = smallWidth;
	            endPics.add(animPics.get(0).createItem(width, height, 0, 0));
	            endPics.add(animPics.get(1).createItem(smallWidth, smallHeight, margin + width, 0));
	            endPics.add(animPics.get(2).createItem(smallWidth, smallHeight, margin + width, margin + smallHeight));
	            endPics.add(animPics.get(3).createItem(smallWidth, smallHeight, margin + width, (margin + smallHeight) * 2));
        	}
        }
        targetPics.clear();
        targetPics.addAll(endPics);
        bigHeight = height;
    }

    private boolean hasPics() {
    	return !(animPics == null || animPics.size() == 0);
    }

	private AnimatorSet fadeOutAnim() {
		AnimatorSet fadeAnim = new AnimatorSet();
		List<Animator> animators = new ArrayList<Animator>();
		// The last child counts as the add button when there are fewer than MAX_PHOTO_COUNT
		// pictures and more than one child. In that case it fades out fully while the thumbnails
		// dim to 0.8 alpha and shrink to 0.8 scale; otherwise every child dims and shrinks.
		if (!(animPics.size() >= WalaAddActivity.MAX_PHOTO_COUNT || picView.getChildCount() <= 1)) {
			View v = picView.getChildAt(picView
					.getChildCount() - 1);
			ObjectAnimator btnOutAnim = ObjectAnimator
					.ofFloat(v, "alpha", 1.0F, 0F);
			animators
					.add(btnOutAnim);
			for (int i = 0; i < picView.getChildCount() - 1; i++) {
				v = picView.getChildAt(i);
				ObjectAnimator imgAlphaOut = ObjectAnimator
						.ofFloat(v, "alpha", 1f, 0.8f);
				ObjectAnimator imgXScaleOut = ObjectAnimator
						.ofFloat(v, "scaleX", 1f, 0.8f);
				ObjectAnimator imgYScaleOut = ObjectAnimator
						.ofFloat(v, "scaleY", 1f, 0.8f);
				animators.add(imgAlphaOut);
				animators.add(imgXScaleOut);
				animators.add(imgYScaleOut);
			}
		} else {
			for (int i = 0; i < picView.getChildCount(); i++) {
				View v = picView.getChildAt(i);
				ObjectAnimator imgAlphaOut = ObjectAnimator
						.ofFloat(v, "alpha", 1f, 0.8f);
				ObjectAnimator imgXScaleOut = ObjectAnimator
						.ofFloat(v, "scaleX", 1f, 0.8f);
				ObjectAnimator imgYScaleOut = ObjectAnimator
						.ofFloat(v, "scaleY", 1f, 0.8f);
				animators.add(imgAlphaOut);
				animators.add(imgXScaleOut);
				animators.add(imgYScaleOut);
			}
		}

		fadeAnim.playTogether(animators);
		fadeAnim.setDuration(DURATION_FADE);
		return fadeAnim;
	}

	/**
	 * Reverses the alpha part of fadeOutAnim using the same add-button test; scale is restored
	 * separately by scaleInAnim.
	 */
	private AnimatorSet fadeInAnim() {
		AnimatorSet fadeAnim = new AnimatorSet();
		List<Animator> animators = new ArrayList<Animator>();
		if (animPics.size() >= WalaAddActivity.MAX_PHOTO_COUNT || picView.getChildCount() <= 1) {
			for (int i = 0; i < picView.getChildCount(); i++) {
				View v = picView.getChildAt(i);
				ObjectAnimator imgAlphaOut = ObjectAnimator
						.ofFloat(v, "alpha", 0.8f, 1f);
				animators.add(imgAlphaOut);
			}
		} else {
			View v = picView.getChildAt(picView
					.getChildCount() - 1);
			ObjectAnimator btnOutAnim = ObjectAnimator
					.ofFloat(v, "alpha", 0F, 1.0F);
			animators
					.add(btnOutAnim);
			for (int i = 0; i < picView.getChildCount() - 1; i++) {
				v = picView.getChildAt(i);
				ObjectAnimator imgAlphaOut = ObjectAnimator
						.ofFloat(v, "alpha", 0.8f, 1f);
				animators.add(imgAlphaOut);
			}
		}

		fadeAnim.playTogether(animators);
		fadeAnim.setDuration(DURATION_FADE);
		return fadeAnim;
	}
	
	private AnimatorSet scaleInAnim() {
		AnimatorSet fadeAnim = new AnimatorSet();
		List<Animator> animators = new ArrayList<Animator>();
		// Uses the same add-button test as the fade sets, so the button is left out of the
		// rescale.
		boolean isShortPics = !(animPics.size() >= WalaAddActivity.MAX_PHOTO_COUNT || picView.getChildCount() <= 1);
		for (int i = 0; i < picView.getChildCount() - (isShortPics ? 1 : 0) ; i++) {
			View v = picView.getChildAt(i);
			ObjectAnimator imgXScaleOut = ObjectAnimator
					.ofFloat(v, "scaleX", 0.8f, 1f);
			ObjectAnimator imgYScaleOut = ObjectAnimator
					.ofFloat(v, "scaleY", 0.8f, 1f);
			animators.add(imgXScaleOut);
			animators.add(imgYScaleOut);
		}

		fadeAnim.playTogether(animators);
		fadeAnim.setDuration(DURATION_FADE);
		return fadeAnim;
	}
	
    public boolean getIsPreview() {
		return isPreview;
	}
    
    public boolean getIsShare() {
		return isShare;
	}

    /**
     * Editing is allowed only when neither preview mode nor share mode is on.
     */
    public boolean getEditable() {
		return !(isPreview || isShare);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.transition_pic_id) {
			// The tags come from TransitionPicView.init: -1 marks the add button, which opens the
			// picker, and any other value is a picture index passed to the preview.
			Integer tag = (Integer) v.getTag(R.id.transition_pic_id);
			if (tag != null) {
				if (-1 == tag) {
					context.startWalaPhotosActivity(0);
				} else {
					context.startPreviewPhoto(tag);
				}
			}
		}
	}
	
    /**
     * Holds the header, image, footer and edit translations and the two text sizes that
     * PointEvaluator interpolates together.
     */
    public class SimplePoint {

        public float headTranY;
        public float imgTranY;
        
        public float footerTranY;
        public float editTranY;
        
        public int textSizeX;
        public int textSizeY;

        @SuppressWarnings("unused")
        public SimplePoint() {
        }

        public SimplePoint(float headY, float imgY, float footerY, float editY, int textX, int textY) {
            headTranY = headY;
            imgTranY = imgY;
            footerTranY = footerY;
            editTranY = editY;
            textSizeX = textX;
            textSizeY = textY;
        }
    }

	/**
	 * Each call moves every animPics item the given fraction of the way from where it is now
	 * toward its target. Because the items are updated in place, the next frame starts from the
	 * new values. For example, width 217 toward 1080 at fraction 0.5 becomes 648, and a following
	 * call at 0.6 gives 648+432*0.6 = 907. Int casts truncate.
	 */
	public class PointEvaluator implements TypeEvaluator<SimplePoint> {
        @Override
        public SimplePoint evaluate(float fraction, SimplePoint startValue, SimplePoint endValue) {
        	try {
				for (int i = 0; i < animPics.size(); i++) {
					ImageItem cur = animPics.get(i);
					ImageItem end = targetPics.get(i);
					cur.width = (int) (cur.width + (end.width - cur.width)
							* fraction);
					cur.height = (int) (cur.height + (end.height - cur.height)
							* fraction);
					cur.x = (int) (cur.x + (end.x - cur.x) * fraction);
					cur.y = (int) (cur.y + (end.y - cur.y) * fraction);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The returned point is interpolated linearly between the start and end values, unlike
			// the item geometry above.
			SimplePoint point = new SimplePoint(startValue.headTranY + (endValue.headTranY - startValue.headTranY) * fraction,
            		startValue.imgTranY + (endValue.imgTranY - startValue.imgTranY) * fraction,
            		startValue.footerTranY + (endValue.footerTranY - startValue.footerTranY) * fraction,
            		startValue.editTranY + (endValue.editTranY - startValue.editTranY) * fraction,
            		(int)(startValue.textSizeX + (endValue.textSizeX - startValue.textSizeX) * fraction),
                    (int)(startValue.textSizeY + (endValue.textSizeY - startValue.textSizeY) * fraction));
            return point;
        }
    }
}
