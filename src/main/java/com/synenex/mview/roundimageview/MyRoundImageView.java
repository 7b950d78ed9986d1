/*
 * Draws an image whose bottom is cut away along a circular arc, with a green circle sitting on the
 * arc's lowest point that shows one icon of a list. A horizontal swipe steps through the icons in
 * a loop. onDraw renders the image into an offscreen bitmap, clears the area under the arc, then
 * paints the circle, a progress arc and the sliding icons on the view canvas. Touch moves set
 * mTranX and sweepAngle, which every drawing method reads together with mPosition. On release
 * doWidthAnimation runs the sweep to a full turn or back to zero and, past a fifth of the width,
 * changes mPosition and notifies the listener.
 */
package com.synenex.mview.roundimageview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synenex.R;
import com.handmark.pulltorefresh.PullAllRefreshListView;

import java.util.List;

public class MyRoundImageView extends ImageView{

	/**
	 * Shared by drawRoundEdge1 for both the CLEAR fill and the border stroke, so its xfermode,
	 * style and stroke width carry over between calls.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	
	/**
	 * Public, static and not final, so a change affects every instance. Multiplied by
	 * round_view_height in drawRoundEdge1, it gives a, how far the arc rises from its lowest point
	 * to its ends.
	 */
	public static float A_RATIO = 0.1f;// a is the distance from the Rectangle top to right or left screen;   
	
	/**
	 * Multiplied by round_view_height, it gives b, the height of the band under the arc's lowest
	 * point; a height of 200 px gives 90 px.
	 */
	public static float B_RATION = 0.45f;// b is the distance from the Rectangle bottom to down screen;

	private List<Drawable> mIcons;// all icons
	
	private float mLastX;

	/**
	 * Horizontal drag in pixels since ACTION_DOWN. A negative value means a left swipe, which
	 * makes drawIcon show the next icon rather than the previous one; its size decides on release
	 * whether the position changes.
	 */
	private float mTranX;

	/**
	 * Start angle of the progress arc in drawCircle; -90 degrees is the top of the circle in
	 * Canvas angles.
	 */
	private int startSweep = -90;
	
	/**
	 * Degrees of the current swipe, set from mTranX while dragging and from the animator
	 * afterwards. Drawing uses it modulo 360, so 360 and -360 look the same as 0.
	 */
	private int sweepAngle = 0;
	
	private float mCurrentX;// currentx position
	
	/**
	 * Index into mIcons of the icon shown in the circle; the animation end wraps it back into
	 * 0..size-1.
	 */
	private int mPosition;// the position index of the icon
	
	private Context mContext;
	
	/**
	 * Offscreen bitmap with alpha. It is made on the first draw at the measured size and reused on
	 * later draws.
	 */
	public Bitmap map = null;

	public MyRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (map == null) {
			map = Bitmap.createBitmap(getMeasuredWidth(),
					getMeasuredHeight(),
					Bitmap.Config.ARGB_4444);
		}
		// The image and the cut go into the bitmap first, so the CLEAR pass only affects this
		// bitmap and not what lies beneath the view.
		Canvas c = new Canvas(map);
		super.onDraw(c);
		drawRoundEdge1(c);
		canvas.drawBitmap(map, 0, 0, new Paint());
		
		// The circle and icons are drawn on the view canvas after the bitmap, so the cut does not
		// remove them and they can reach into the cleared band.
		if (null != mIcons && mIcons.size() > 0) {
			drawCircle(canvas);
			int saveCount = canvas.save();
			clipCircle(canvas);
			drawIcon(canvas);
			
			// This restore undoes the clip set in clipCircle and its saves; drawCircle and
			// drawIcon restore their own saves.
			canvas.restoreToCount(saveCount);
		}
	}
	
	/**
	 * get the current position icon
	 * 
	 * @return
	 */
	private Drawable getCurrentIcon() {
		// A null list, or an index set out of range by setSelection, yields null; drawCircle and
		// drawIcon then draw nothing.
		if (null != mIcons && mPosition < mIcons.size() && mPosition >= 0) {
			return mIcons.get(mPosition);
		}
		
		return null;
	}
	
	/**
	 * get the Next position icon
	 * 
	 * @return
	 */
	private Drawable getNextIcon() {
		// Wraps around: with 3 icons, position 2 gives index 0. Fewer than two icons gives null,
		// so no neighbour is drawn.
		if (null != mIcons && mIcons.size() >= 2) {
			if (mPosition == mIcons.size() -1) {
				return mIcons.get(0);
			} else {
				return mIcons.get(mPosition + 1);
			}
		}
		
		return null;
	}
	

	/**
	 * get the Last position icon
	 * 
	 * @return
	 */
	private Drawable getLastIcon() {
		if (null != mIcons && mIcons.size() >= 2) {
			// Position 0 wraps to the last index, such as 2 of 3 icons.
			if (mPosition == 0) {
				return mIcons.get(mIcons.size() -1);
			} else {
				return mIcons.get(mPosition - 1);
			}
		}
		
		return null;
	}

	/**
	 * draw icon
	 * 
	 * @param canvas
	 */
	private void drawIcon(Canvas canvas) {
		Drawable mIcon = getCurrentIcon();
		if (null != mIcon) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			int rectWidth = mIcon.getIntrinsicWidth();
			int rectHeight = mIcon.getIntrinsicHeight();
			// Every icon is scaled to a square of sport_item_size pixels, whatever its intrinsic
			// size.
			int rectSize = getResources().getDimensionPixelOffset(R.dimen.sport_item_size);
			mIcon.setBounds(0, 0, rectSize, rectSize);
			int startPointX = (w - rectSize ) /2;
			// Centres the icon vertically on the arc's lowest point, which drawRoundEdge1 places
			// cutB() above the bottom.
			int startPointY = (int) (h - cutB() - (rectSize / 2));
			canvas.save();
			
			// ratio lies in (-1, 1) and follows the drag. On a view 1000 px wide, a 250 px left
			// drag makes sweepAngle -108 and ratio -0.3.
			float ratio = sweepAngle % 360 / 360f;
			
			// Fades the current icon as it moves; ratio -0.3 gives 255 - 76 = 179.
			int alExcursion = 255 - Math.abs((int) (255 * ratio));
			
			canvas.translate(startPointX, startPointY);
			if (mIcons.size() > 1) {
				if (Math.abs(ratio) ==  1f) {
					
				}
				// Slides the current icon by a fraction of its own width; ratio -0.3 and a 100 px
				// icon shift it 30 px left.
				canvas.translate(rectSize * ratio, 0);
				mIcon.setAlpha(alExcursion);
			} else {
				mIcon.setAlpha(255);
			}
			mIcon.draw(canvas);
			canvas.restore();
			
			//draw icon img
			if (mTranX < 0) {
				// A left swipe brings in the next icon, matching the forward step in
				// doWidthAnimation; any other swipe shows the previous one.
				drawNext(canvas);
			} else {
				drawLast(canvas);
			}
			
		}
	}
	
	/**
	 * draw last icon
	 * 
	 * @param canvas
	 */
	private void drawLast(Canvas canvas) {
		Drawable mIcon = getLastIcon();
		if (null != mIcon) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			int rectWidth = mIcon.getIntrinsicWidth();
			int rectHeight = mIcon.getIntrinsicHeight();
			int rectSize = getResources().getDimensionPixelOffset(R.dimen.sport_item_size); 
			mIcon.setBounds(0, 0, rectSize, rectSize);
			int startPointX = (w - rectSize ) /2;
			int startPointY = (int) (h - cutB() - (rectSize / 2));
			canvas.save();

			float ratio = sweepAngle % 360 / 360f;
			
			int alExcursion = 255 - Math.abs((int)(255 * ratio));
			alExcursion = 255;
			
			canvas.translate(startPointX, startPointY);
			// Places the previous icon one slot left of the current one: ratio 0.3 and a 100 px
			// icon give -70 px, so it follows the current icon as that moves right.
			canvas.translate((ratio - 1) * rectSize, 0);
			mIcon.setAlpha(alExcursion);
			mIcon.draw(canvas);
			canvas.restore();
		}
	}
	
	
	/**
	 * draw next icon
	 * 
	 * @param canvas
	 */
	private void drawNext(Canvas canvas) {
		Drawable mIcon = getNextIcon();
		if (null != mIcon) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			int rectWidth = mIcon.getIntrinsicWidth();
			int rectHeight = mIcon.getIntrinsicHeight();
			int rectSize = getResources().getDimensionPixelOffset(R.dimen.sport_item_size);
			mIcon.setBounds(0, 0, rectSize, rectSize);
			int startPointX = (w - rectSize) / 2;
			int startPointY = (int) (h - cutB() - (rectSize / 2));
			canvas.save();

			float ratio = sweepAngle % 360 / 360f;
			
			int alExcursion = 255 - Math.abs((int)(255 * ratio));
			alExcursion = 255;
			
			canvas.translate(startPointX, startPointY);
			// Places the next icon one slot to the right: ratio -0.3 and a 100 px icon give +70
			// px. As ratio nears -1, the next icon nears the centre.
			canvas.translate(ratio * rectSize + rectSize, 0);
			mIcon.setAlpha(alExcursion);
			mIcon.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * clip circle
	 * 
	 * @param canvas
	 */
	private void clipCircle(Canvas canvas) {
		// With a single icon nothing slides, so no clip is set.
		if (null == mIcons || mIcons.size() < 2) {
			return;
		}
		Drawable mIcon = getCurrentIcon();
		if (null != mIcon) {
			canvas.save();
			
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			int rectWidth = mIcon.getIntrinsicWidth();
			int rectHeight = mIcon.getIntrinsicHeight();
			int rectSize = getResources().getDimensionPixelOffset(R.dimen.sport_item_size); 
			
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(getResources().getDimension(R.dimen.sport_item_border_size));
			p.setStrokeCap(Paint.Cap.ROUND);
			
			canvas.save();
			
			int startPointX = (w - rectSize ) /2;
			int startPointY = (int) (h - cutB() - (rectSize / 2));
			
			// Integer division: a 101 px item gives r = 50.
			float r = Math.max(rectSize, rectSize) / 2;
			Path path = new Path();
			float strokeWidth = getResources().getDimension(R.dimen.sport_item_border_size) / 2;
			// The clip reaches one pixel past the icon square's half side, so the sliding icons
			// are cut off at the circle's edge.
			path.addCircle(rectSize / 2 + startPointX, rectSize / 2 + startPointY, (int)(r + 1), Path.Direction.CCW);
		    canvas.clipPath(path);
		}
		
	}

	/**
	 * draw circle
	 * 
	 * @param canvas
	 */
	private void drawCircle(Canvas canvas) {
		
		if (null == mIcons) {			
			return;
		}
		
		Drawable mIcon = getCurrentIcon();
		if (null != mIcon) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			int rectWidth = mIcon.getIntrinsicWidth();
			int rectHeight = mIcon.getIntrinsicHeight();
			int rectSize = getResources().getDimensionPixelOffset(R.dimen.sport_item_size); 
			
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			p.setStyle(Paint.Style.STROKE);
			float strokeWidth = getResources().getDimension(R.dimen.sport_item_border_size1);
			p.setStrokeWidth(strokeWidth);
			p.setStrokeCap(Paint.Cap.ROUND);
			
			canvas.save();
			
			int startPointX = (w - rectSize ) /2;
			int startPointY = (int) (h - cutB() - (rectSize / 2));
			
			// Moves the origin to the icon centre so that the circle and arc are drawn around (0,
			// 0).
			canvas.translate(rectSize / 2 + startPointX, rectSize / 2 + startPointY);
			
			// The radius reaches half the border width past the icon, so the fill shows as a ring
			// around it.
			float r = Math.max(rectSize, rectSize) / 2 + strokeWidth / 2;
			
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.parseColor("#3aad72"));
		    canvas.drawCircle(0, 0, r, p);
		    
		    if (mIcons.size() > 1) {
		    	p.setStyle(Paint.Style.STROKE);
			    p.setShader(new LinearGradient(-r, -r, r, r, getResources().getColor(R.color.bg_green),
		    						 getResources().getColor(R.color.bg_green), Shader.TileMode.MIRROR));
			    // Draws the swipe progress from the top. A positive sweepAngle runs clockwise: a
			    // right drag of half the width gives 216 degrees, and a left drag runs
			    // counter-clockwise.
			    canvas.drawArc(new RectF(-r, -r, r, r), startSweep, sweepAngle % 360, false, p);
		    }
		    
		    
		    canvas.restore();
			
		}
		
	}

	/**
	 * Same cut as drawRoundEdge1, but with a and b scaled by the view's own height and with no
	 * border arc; it leaves mPaint in CLEAR mode.
	 */
	private void drawRoundEdge(Canvas canvas) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		float b = h * B_RATION;
		float a = h * A_RATIO;
		float r = (w * w / (8 * a)) + (a / 2);
		
		float centerX = w/2;
		float centerY = h - b - r;
		
		float left = centerX - r ;
		float top = centerY - r;
		float right = centerX + r ;
		float bottom = h - b;

		RectF rect = new RectF(left, top, right, bottom);
		mPaint.setColor(Color.parseColor("#00ff00"));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		Path path = new Path();
		path.lineTo(0.0f, h);
		path.lineTo(0.0f, h - b - a);
		float cos = (float) (Math.atan(w / (2 * (r - a))) * 180f);	
		path.addArc(rect, -270 + cos, -2 * cos);
		
		path.lineTo(w, h - b - a);
		path.lineTo(w, h);
		path.lineTo(0.0f, h);
		path.lineTo(0.0f, h - b - a);
		canvas.drawPath(path, mPaint);
	}
	
	
	/** The cut below the arc's lowest point, B_RATION of round_view_height; the icons sit on it. */
	private float cutB() {
		return B_RATION * mContext.getResources().getDimensionPixelOffset(R.dimen.round_view_height);
	}

	private void drawRoundEdge1(Canvas canvas) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		int realH = mContext.getResources().getDimensionPixelOffset(R.dimen.round_view_height);
		float val = h / (float)realH;
		// val cancels h, so b = B_RATION * round_view_height = cutB(). With h 300 and a 200 px
		// dimension, val is 1.5 and b = 300 * 0.45 / 1.5 = 90.
		float b = h * (B_RATION / val);
		// Likewise a = A_RATIO * round_view_height, which is 20 px for 200.
		float a = h * (A_RATIO / val);
		// Radius of the circle whose chord across the width w rises a above its lowest point: w
		// 1000 and a 20 give 1000000 / 160 + 10 = 6260.
		float r = (w * w / (8 * a)) + (a / 2);
		
		float centerX = w/2;
		// Placing the centre r above h - b puts the circle's lowest point, and the rect's bottom,
		// at h - b.
		float centerY = h - b - r;
		
		float left = centerX - r ;
		float top = centerY - r;
		float right = centerX + r ;
		float bottom = h - b;

		RectF rect = new RectF(left, top, right, bottom);
		mPaint.setColor(Color.parseColor("#00ff00"));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		Path path = new Path();
		path.lineTo(0.0f, h);
		
		path.lineTo(0.0f, h - b - a);
		Log.d("123", "height:" + h + ",bottomLeft:" + (h - b - a));
		float cos = (float) (Math.atan(w / (2 * (r - a))) * 180f);	
		// Starting at -270 + cos and sweeping -2 * cos ends at 90 - cos, so the arc is symmetric
		// about 90 degrees, the bottom of the circle in y-down Canvas angles.
		path.addArc(rect, -270 + cos, -2 * cos);
		
		path.lineTo(w, h - b - a);
		path.lineTo(w, h);
		path.lineTo(0.0f, h);
		path.lineTo(0.0f, h - b - a);
		// CLEAR turns the path's pixels in the bitmap transparent, cutting the image away under
		// the arc.
		canvas.drawPath(path, mPaint);
		
		// Needed before stroking; otherwise the border arc would erase pixels instead of painting
		// them.
		mPaint.setXfermode(null);
		//draw new arc
		canvas.save();
		float strokeW = getResources().getDimension(R.dimen.sport_item_border_size1);
		// Lifting by half the stroke width keeps the stroke's lower edge at the arc's lowest point
		// instead of reaching into the cleared band.
		canvas.translate(0, -strokeW / 2);
		mPaint.setStrokeWidth(strokeW);
		mPaint.setColor(Color.parseColor("#5ee19e"));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		float cos1 = (float) (Math.atan(w / (2 * (r - a))) * 180f);	
		canvas.drawArc(rect, -270 + cos1, -2 * cos1, false, mPaint);
		canvas.restore();
		
	}

	public void setIcon(List<Drawable> drawable) {
		// Keeps the given list itself and restarts at the first icon.
		mIcons = drawable;
		mPosition = 0;
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		mCurrentX = event.getX();
		boolean result = false;
		if (action == MotionEvent.ACTION_DOWN) {
			mLastX = mCurrentX;
			mTranX = 0f;
			// Keeps parents from taking over the horizontal drag; released again on UP and CANCEL.
			getParent().requestDisallowInterceptTouchEvent(true);
			sweepAngle = 0;
			result = true;
			
		} else if(action == MotionEvent.ACTION_MOVE) {
			mTranX += (mCurrentX - mLastX);
			mLastX = mCurrentX;
			
			float val = mTranX / getWidth();
			val = val * 1.2f;
			
			// Maps the drag to degrees with a 1.2 gain. A full turn needs width / 1.2 pixels,
			// about 833 px on a 1000 px view, and longer drags wrap when drawn modulo 360.
			sweepAngle = (int) (360 * val );
			invalidate();
			result = true;
			
		}else if (action == MotionEvent.ACTION_UP) {
			getParent().requestDisallowInterceptTouchEvent(false);
			result = true;
			
			boolean flag = false;// true when swiping to the left
			boolean overScope = false;
			
			if (mTranX < 0) {
				flag = true;
			}
			
			// The threshold is a fifth of the width, 200 px on a 1000 px view; shorter swipes
			// animate back to 0.
			float overX = getMeasuredWidth() * 0.2f;
			
			if (Math.abs(mTranX) / 1f > overX) {
				overScope = true;
			} 
			
			//执行动画帮助运动完
			if (overScope) {
				// A left swipe ends at -360 and steps to the next icon; a right swipe ends at 360
				// and steps to the previous one.
				doWidthAnimation(sweepAngle, flag ? -360 : 360, overScope, flag);
			} else {
				//没有滑倒一下个视觉差时，就弹回原始位置
				doWidthAnimation(sweepAngle, 0, overScope, flag);

			}
			invalidate();
			
		} else if (action == MotionEvent.ACTION_CANCEL){
			getParent().requestDisallowInterceptTouchEvent(false);
			mTranX = 0;
			// 360 draws like 0, so the icon returns to the centre; no animation or position change
			// follows.
			sweepAngle = 360;
			result = super.onTouchEvent(event);
		} else {
			result = super.onTouchEvent(event);
		}
		
		return result;
	}
	
	public void forceDisallowParentInterceptTouchEvent(boolean b) {
		ViewGroup v = (ViewGroup) this.getParent();
		// The loop ends only at a PullAllRefreshListView.PullPathListView ancestor, so one must
		// exist above this view.
		while (!(v instanceof PullAllRefreshListView.PullPathListView)){
			v = (ViewGroup) v.getParent();
		}
		Log.d("111", "forceDisallowParentInterceptTouchEvent:" + b);
		ViewGroup parent = v;
		if (parent != null && parent instanceof PullAllRefreshListView.PullPathListView) {
			PullAllRefreshListView.PullPathListView pullAllRefreshListView = (PullAllRefreshListView.PullPathListView)parent;
			pullAllRefreshListView.requestPreDisallowInterceptTouchEvent(b);
		}
	}
	
	public void setSelection(int position) {
		// No range check and no invalidate: the new icon shows on the next redraw, and an index
		// outside 0..size-1 draws nothing.
		mPosition = position;
	}

	/**
	 * Animates the sweep angle and moves to the neighbour icon when the swipe went far enough.
	 * 
	 * @param start     the sweep angle to start from
	 * @param increase  the sweep angle to end at
	 * @param over      whether the position changes when the animation ends
	 * @param flag      true to move to the next icon, false to the previous one
	 */
	private void doWidthAnimation(int start, int increase, final boolean over, final boolean flag) {
		ValueAnimator animator = ValueAnimator.ofInt(start, increase);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				sweepAngle = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				sweepAngle = 0;
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if (over) {
					// flag true (a left swipe) moves to the next icon; false moves to the previous
					// one.
					mPosition += flag ? 1 : -1;
				}
				
				// Wraps once into range: with 3 icons, position 2 stepping forward gives 3 - 3 =
				// 0, and 0 stepping back gives -1 + 3 = 2.
				if(mPosition < 0 && null != mIcons){
					mPosition += mIcons.size();
				}else if(null != mIcons && mPosition >= mIcons.size()){
					mPosition -= mIcons.size();
				}
				
				if (over) {
					// Only real changes are reported. With a single icon the position wraps back
					// to 0, so no report is made.
					if (null != mOnSelectChangeListener && null != mIcons && mIcons.size() > 1) {
						mOnSelectChangeListener.onSelect(mPosition);
					}
				}
				
				// Resets the sweep so the next draw shows the new current icon centred.
				sweepAngle = 0;
				Log.d("111", "next position:" + mPosition + ",mTranX:" + mTranX + ",over:" + over);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		// Lasts 300 ms however far the sweep still has to go.
		animator.setDuration(300);
		animator.start();
	}
	
	private OnSelecteChangeListener mOnSelectChangeListener;

	public void setOnSelectChangeListener(OnSelecteChangeListener l) {
		mOnSelectChangeListener = l;
	}
	
	/**
	 * Receives the new index after a swipe that changed the position.
	 */
	public interface OnSelecteChangeListener {
		public void onSelect(int position);
	}
	
}
