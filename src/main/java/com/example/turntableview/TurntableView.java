/*
 * Keeps one turn angle, mAngle, and derives everything from it: which item is selected, where each
 * item sits, and what is drawn. Every change of angle goes through setAngle, whether it comes from
 * setPosition, a drag or a settle animation. setAngle clamps the angle on a non-looping wheel and
 * reports when the nearest item changes. Attribute values are copied in the constructor and read
 * on demand through size, so computeGeometry can recompute the centre and radii when the size or
 * the adapter changes. onDraw and onTap both place items through getAngleFromSelection and
 * itemBounds, sharing the scratch rectangle mRect.
 */
package com.example.turntableview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.example.turntableview.adapter.TurntableAdapter;
import com.example.turntableview.transformer.TurntableItemTransformer;
import com.example.turntableview.transformer.TurntableSelectionTransformer;

/**
 * A turning wheel: a disc (setWheelDrawable) with the adapter's items round its rim, each an icon
 * with its sport name under it. The item on the selection side (turntablePosition) is the selected
 * one, ringed by the selection circle. A drag turns the wheel; on release it settles with an item on
 * the selection side, a flick turning it on further first. A tap on an item reports the click and
 * turns that item to the selection side; a tap elsewhere on the disc reports a wheel click.
 * <p>
 * Items are itemAngle degrees apart: turntableItemAngle, else 360 / turntableItemCount, the count
 * defaulting to the adapter's. When the items go round the whole wheel it turns without end and
 * shows the items within half a turn of the selection; otherwise it stops at the first and last.
 * <p>
 * Attributes (styleable TurntableView), sizes as dimensions:
 * turntableRadius (match_parent, the default: half the smaller side less the padding),
 * turntablePadding, turntableItemRadius, turntableToItemDistance (wheel centre to item centres),
 * turntableOffsetX/Y (wheel centre from the view's centre), selectionPadding (selection circle
 * round the item), turntablePosition (enum left 0, top 1, right 2, bottom 3), and the class names
 * turntableItemTransformer and selectionTransformer.
 */
public class TurntableView extends View {
	private static final int POSITION_LEFT = 0;
	private static final int POSITION_TOP = 1;
	private static final int POSITION_RIGHT = 2;
	private static final int POSITION_BOTTOM = 3;
	/**
	 * Seconds of the flick's speed that the wheel turns on after release.
	 */
	private static final float FLING_TIME = 0.3f;

	/**
	 * Raw attribute values by styleable index, null where the layout set none; they are kept so
	 * size can read them after the TypedArray is recycled.
	 */
	private final TypedValue[] mAttrs = new TypedValue[R.styleable.TurntableView.length];
	private TurntableItemTransformer mItemTransformer;
	private TurntableSelectionTransformer mSelectionTransformer;
	private TurntableAdapter mAdapter;
	/**
	 * Per-item drawable cache, sized by setAdapter and filled from the adapter the first time each
	 * item is drawn.
	 */
	private Drawable[] mDrawables;
	/**
	 * Reused for each item on every draw, so onDraw allocates no state after the first pass.
	 */
	private ItemState[] mItemStates;
	private Drawable mWheelDrawable;
	private final Drawable mSelectionDrawable;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mTextHeight, mTextSizeSelected, mTextSize;
	private final int mTextColorSelected, mTextColor;
	/**
	 * Scratch bounds written by itemBounds and then read by its caller, so each use must finish
	 * before the next itemBounds call.
	 */
	private final Rect mRect = new Rect();

	private float mCenterX, mCenterY, mRadius, mItemRadius, mToItemDistance, mSelectionPadding;
	/**
	 * Screen angle of the selection side, in degrees clockwise from the positive x axis.
	 */
	private float mSelectionAngle;
	/**
	 * How far the wheel has turned: item i is on the selection side when mAngle is i * itemAngle.
	 */
	private float mAngle;
	/**
	 * Starts at -1 so the first position setAngle computes always differs from it and is reported.
	 */
	private int mSelectedPosition = -1;

	private OnWheelItemSelectListener mItemSelectListener;
	private OnWheelItemClickListener mItemClickListener;
	private OnWheelClickListener mWheelClickListener;

	private VelocityTracker mVelocityTracker;
	private ValueAnimator mAnimator;
	private final int mTouchSlop;
	/**
	 * The down point is used for the slop test, and the touch angle of the last move for the turn
	 * delta.
	 */
	private float mDownX, mDownY, mLastTouchAngle;
	/**
	 * Stays false until the finger leaves the slop circle; on release it decides between a tap and
	 * a drag.
	 */
	private boolean mMoved;

	public interface OnWheelItemSelectListener {
		void onWheelItemSelected(TurntableView parent, int position);
	}

	public interface OnWheelItemClickListener {
		void onWheelItemClick(TurntableView parent, int position, boolean isSelected);
	}

	public interface OnWheelClickListener {
		void onWheelClick();
	}

	/**
	 * Where an item stands, handed to the transformers while it is drawn.
	 */
	public static class ItemState {
		private float mAngleFromSelection;
		private float mRelativePosition;
		private boolean mSelected;

		/**
		 * Degrees from the selection side, negative before it (counter-clockwise).
		 */
		public float getAngleFromSelection() {
			return mAngleFromSelection;
		}

		/**
		 * Items from the selection side: 0 for the selected item, 1 for the next one, -0.5 half way
		 * to the one before.
		 */
		public float getRelativePosition() {
			return mRelativePosition;
		}

		public boolean isSelected() {
			return mSelected;
		}
	}

	public TurntableView(Context context) {
		this(context, null);
	}

	public TurntableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TurntableView);
		// Only attributes present in the layout are visited and stored.
		for (int i = 0; i < a.getIndexCount(); i++) {
			int index = a.getIndex(i);
			TypedValue value = new TypedValue();
			if (a.getValue(index, value)) {
				mAttrs[index] = value;
			}
		}
		// Class names from the layout are instantiated reflectively, so a transformer needs a
		// public no-argument constructor; a missing attribute leaves the transformer null.
		mItemTransformer = (TurntableItemTransformer) newInstance(a.getString(R.styleable.TurntableView_turntableItemTransformer));
		mSelectionTransformer = (TurntableSelectionTransformer) newInstance(a.getString(R.styleable.TurntableView_selectionTransformer));
		a.recycle();

		mTextHeight = getResources().getDimension(R.dimen.text_height);
		mTextSizeSelected = getResources().getDimension(R.dimen.text_size_sport_name1);
		mTextSize = getResources().getDimension(R.dimen.text_size_sport_name2);
		mTextColorSelected = getResources().getColor(R.color.theme);
		mTextColor = getResources().getColor(R.color.text_color1);
		mTextPaint.setTextAlign(Paint.Align.CENTER);

		ShapeDrawable selection = new ShapeDrawable(new OvalShape());
		selection.getPaint().setStyle(Paint.Style.STROKE);
		selection.getPaint().setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		selection.getPaint().setColor(mTextColorSelected);
		mSelectionDrawable = selection;

		// Angles follow the screen, where y grows downward: the top side is 270 and the bottom 90,
		// and an unknown value falls back to the top.
		switch ((int) size(R.styleable.TurntableView_turntablePosition, POSITION_TOP)) {
			case POSITION_LEFT:
				mSelectionAngle = 180;
				break;
			case POSITION_RIGHT:
				mSelectionAngle = 0;
				break;
			case POSITION_BOTTOM:
				mSelectionAngle = 90;
				break;
			default:
				mSelectionAngle = 270;
				break;
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private static Object newInstance(String className) {
		if (className == null) {
			return null;
		}
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			// Any failure, including a wrong class name, makes construction of the view fail.
			throw new IllegalArgumentException("TurntableView: cannot create " + className, e);
		}
	}

	/**
	 * An attribute's value: a dimension in pixels, or a plain number or enum value; def when unset.
	 */
	private float size(int index, float def) {
		TypedValue v = mAttrs[index];
		if (v == null) {
			return def;
		}
		// Enum and integer attributes reach the default branch and return their raw data, which is
		// how turntablePosition and turntableItemCount are read.
		switch (v.type) {
			case TypedValue.TYPE_DIMENSION:
				return v.getDimension(getResources().getDisplayMetrics());
			case TypedValue.TYPE_FLOAT:
				return v.getFloat();
			default:
				return v.data;
		}
	}

	public void setAdapter(TurntableAdapter adapter) {
		// The drawable cache and item states start empty for the new adapter; mAngle is kept, and
		// the selection is reported again only at the next setAngle.
		mAdapter = adapter;
		int count = getCount();
		mDrawables = new Drawable[count];
		mItemStates = new ItemState[count];
		mSelectedPosition = -1;
		computeGeometry();
		invalidate();
	}

	public void setWheelDrawable(int resId) {
		mWheelDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setOnWheelItemSelectedListener(OnWheelItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnWheelClickListener(OnWheelClickListener listener) {
		mWheelClickListener = listener;
	}

	/**
	 * Turns the wheel at once so that the item at position is on the selection side.
	 */
	public void setPosition(int position) {
		// A running animation would otherwise overwrite the new angle on its next frame.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (getItemAngle() > 0) {
			setAngle(position * getItemAngle());
		}
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private float getItemAngle() {
		float angle = size(R.styleable.TurntableView_turntableItemAngle, 0);
		// turntableItemAngle wins; otherwise 360 is divided by turntableItemCount, or else by the
		// adapter count. 8 items give 45 degrees, while turntableItemCount 12 with 8 items gives
		// 30 degrees and a wheel spanning only 240.
		if (angle > 0) {
			return angle;
		}
		int count = (int) size(R.styleable.TurntableView_turntableItemCount, 0);
		if (count <= 0) {
			count = getCount();
		}
		return count <= 0 ? 0 : 360f / count;
	}

	/**
	 * True when the items go round the whole wheel, so it turns without end.
	 */
	private boolean isLooping() {
		// The margin below 360 absorbs float rounding, as with 7 items at 360/7 degrees each.
		return getCount() * getItemAngle() >= 359.9f;
	}

	private float getAngleFromSelection(int position) {
		float angle = position * getItemAngle() - mAngle;
		if (isLooping()) {
			float length = getCount() * getItemAngle();
			// Java's remainder keeps the sign, so the result is folded to within half a turn
			// either side: with 8 items at 45 degrees and mAngle 0, item 7 gives 315, which
			// becomes -45.
			angle %= length;
			if (angle >= length / 2) {
				angle -= length;
			} else if (angle < -length / 2) {
				angle += length;
			}
		}
		return angle;
	}

	/**
	 * The item nearest to the selection side when the wheel has turned by angle, or -1 without items.
	 */
	private int getPositionAt(float angle) {
		int count = getCount();
		float itemAngle = getItemAngle();
		if (count == 0 || itemAngle <= 0) {
			return -1;
		}
		int position = Math.round(angle / itemAngle);
		// Looping wraps negatives as well, so -1 with 8 items gives 7; otherwise the result is
		// clamped to the first or last item.
		return isLooping() ? ((position % count) + count) % count : Math.max(0, Math.min(position, count - 1));
	}

	private void setAngle(float angle) {
		if (!isLooping()) {
			// A non-looping wheel stops between item 0 and the last item; a looping one keeps an
			// unbounded angle, which is wrapped only when positions are derived.
			angle = Math.max(0, Math.min(angle, (getCount() - 1) * getItemAngle()));
		}
		mAngle = angle;
		int position = getPositionAt(mAngle);
		// The listener hears only real changes, and never -1.
		if (position != mSelectedPosition) {
			mSelectedPosition = position;
			if (mItemSelectListener != null && position >= 0) {
				mItemSelectListener.onWheelItemSelected(this, position);
			}
		}
		invalidate();
	}

	private void animateTo(float angle) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mAngle, angle);
		// The duration is 200 ms plus 4 ms per whole degree, capped at 1200: 45 degrees take 380
		// ms, and 300 degrees take the cap.
		mAnimator.setDuration(Math.min(1200, 200 + (long) Math.abs(angle - mAngle) * 4));
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame goes through setAngle, so clamping and select callbacks apply during
				// the animation too.
				setAngle((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	/**
	 * Settles on the item nearest to angle.
	 */
	private void settleAt(float angle) {
		int count = getCount();
		float itemAngle = getItemAngle();
		if (count == 0 || itemAngle <= 0) {
			return;
		}
		// Rounds to the nearest multiple of the item angle; a non-looping wheel is kept within its
		// items.
		float steps = Math.round(angle / itemAngle);
		if (!isLooping()) {
			steps = Math.max(0, Math.min(steps, count - 1));
		}
		animateTo(steps * itemAngle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		computeGeometry();
	}

	private void computeGeometry() {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half the smaller content side, used as the radius when turntableRadius is negative or
		// unset.
		float half = Math.min(width, height) / 2;
		mRadius = size(R.styleable.TurntableView_turntableRadius, -1);
		if (mRadius < 0) {
			mRadius = half;
		}
		mCenterX = getPaddingLeft() + width / 2 + size(R.styleable.TurntableView_turntableOffsetX, 0);
		mCenterY = getPaddingTop() + height / 2 + size(R.styleable.TurntableView_turntableOffsetY, 0);
		float inner = mRadius - size(R.styleable.TurntableView_turntablePadding, 0);
		float halfItemAngle = (float) Math.toRadians(getItemAngle() / 2);
		// The default is the smaller of a sixth of the radius and 0.7 of half the chord between
		// neighbouring item centres, so neighbours do not touch. Radius 320, padding 20 and 8
		// items give min(53.3, 300 × sin 22.5° × 0.7 ≈ 80.4) = 53.3.
		mItemRadius = size(R.styleable.TurntableView_turntableItemRadius,
				Math.min(mRadius / 6, (float) (inner * Math.sin(halfItemAngle) * 0.7)));
		// By default the item, with its name under it, ends at the inner radius.
		mToItemDistance = size(R.styleable.TurntableView_turntableToItemDistance, inner - mItemRadius - mTextHeight);
		mSelectionPadding = size(R.styleable.TurntableView_selectionPadding, 0);
	}

	/**
	 * Sets mRect to the bounds of the item at angleFromSelection, before any transformer.
	 */
	private void itemBounds(float angleFromSelection) {
		// With the selection at 270 and an angle of 0, the item sits straight above the centre at
		// distance mToItemDistance.
		double a = Math.toRadians(mSelectionAngle + angleFromSelection);
		float x = mCenterX + (float) (mToItemDistance * Math.cos(a));
		float y = mCenterY + (float) (mToItemDistance * Math.sin(a));
		mRect.set(Math.round(x - mItemRadius), Math.round(y - mItemRadius), Math.round(x + mItemRadius),
				Math.round(y + mItemRadius));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mWheelDrawable != null) {
			mWheelDrawable.setBounds(Math.round(mCenterX - mRadius), Math.round(mCenterY - mRadius),
					Math.round(mCenterX + mRadius), Math.round(mCenterY + mRadius));
			mWheelDrawable.draw(canvas);
		}
		int count = getCount();
		// Derived from mAngle, as in onTap, so drawing and hit testing agree on the selected item.
		int selected = getPositionAt(mAngle);
		for (int i = 0; i < count; i++) {
			float angle = getAngleFromSelection(i);
			// Items more than half a turn away are not drawn; only a non-looping wheel produces
			// them.
			if (Math.abs(angle) > 180) {
				continue;
			}
			ItemState state = mItemStates[i];
			if (state == null) {
				state = mItemStates[i] = new ItemState();
			}
			state.mAngleFromSelection = angle;
			state.mRelativePosition = angle / getItemAngle();
			state.mSelected = i == selected;
			itemBounds(angle);
			if (mItemTransformer != null) {
				// The transformer may move or resize mRect; the drawable, ring and name all follow
				// the transformed bounds.
				mItemTransformer.transform(state, mRect);
			}
			if (mDrawables[i] == null) {
				// mAdapter is non-null here, because count is above zero only when there is an
				// adapter.
				mDrawables[i] = mAdapter.getDrawable(i);
			}
			if (mDrawables[i] != null) {
				mDrawables[i].setBounds(mRect);
				mDrawables[i].draw(canvas);
			}
			if (state.mSelected) {
				int padding = Math.round(mSelectionPadding);
				mSelectionDrawable.setBounds(mRect.left - padding, mRect.top - padding, mRect.right + padding,
						mRect.bottom + padding);
				if (mSelectionTransformer != null) {
					mSelectionTransformer.transform(mSelectionDrawable, state);
				}
				mSelectionDrawable.draw(canvas);
			}
			String name = mAdapter.getSportName(i);
			if (name != null) {
				mTextPaint.setTextSize(state.mSelected ? mTextSizeSelected : mTextSize);
				mTextPaint.setColor(state.mSelected ? mTextColorSelected : mTextColor);
				// The name is centred under the item, with its baseline mTextHeight below the
				// item's bottom.
				canvas.drawText(name, mRect.centerX(), mRect.bottom + mTextHeight, mTextPaint);
			}
		}
	}

	/**
	 * Screen angle of the point around the wheel centre, in degrees.
	 */
	private float touchAngle(float x, float y) {
		// Because y grows downward, a clockwise turn gives an increasing angle within -180..180.
		return (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false for a down outside the disc, or with no items, means the rest of
				// that gesture is not delivered here.
				if (getCount() == 0 || Math.hypot(x - mCenterX, y - mCenterY) > mRadius) {
					return false;
				}
				// The finger takes over from any settle or tap animation.
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);
				mDownX = x;
				mDownY = y;
				mMoved = false;
				mLastTouchAngle = touchAngle(x, y);
				return true;
			case MotionEvent.ACTION_MOVE:
				mVelocityTracker.addMovement(event);
				if (!mMoved && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
					mMoved = true;
					if (getParent() != null) {
						// Once a drag has started, a scrolling parent must not take the gesture
						// away.
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if (mMoved) {
					float angle = touchAngle(x, y);
					float delta = angle - mLastTouchAngle;
					// atan2 jumps at ±180, so the delta is brought back within half a turn: 179
					// followed by -179 gives -358, corrected to 2.
					if (delta > 180) {
						delta -= 360;
					} else if (delta < -180) {
						delta += 360;
					}
					// Subtracting makes the items follow the finger, since an item's angle from
					// the selection is its own angle minus mAngle.
					setAngle(mAngle - delta);
					mLastTouchAngle = angle;
				}
				return true;
			case MotionEvent.ACTION_UP:
				mVelocityTracker.addMovement(event);
				if (!mMoved) {
					// Settling first snaps a wheel that stopped between items; a tap on another
					// item then replaces that animation.
					settleAt(mAngle);
					onTap(x, y);
				} else {
					mVelocityTracker.computeCurrentVelocity(1000);
					float rx = x - mCenterX;
					float ry = y - mCenterY;
					// At least 1, so a release at the exact centre does not divide by zero; the
					// cross product over r² is the angular speed in radians.
					float r2 = Math.max(1, rx * rx + ry * ry);
					// Angular speed in degrees a second, clockwise positive.
					float speed = (float) Math.toDegrees((rx * mVelocityTracker.getYVelocity() - ry * mVelocityTracker.getXVelocity()) / r2);
					// A flick of 600 degrees a second carries the wheel 180 degrees further before
					// it settles on the nearest item.
					settleAt(mAngle - speed * FLING_TIME);
				}
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				// A cancelled drag still ends with an item on the selection side.
				settleAt(mAngle);
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void onTap(float x, float y) {
		// Hit testing uses itemBounds without the transformer, so it tests the untransformed item
		// positions.
		int count = getCount();
		int selected = getPositionAt(mAngle);
		for (int i = 0; i < count; i++) {
			float angle = getAngleFromSelection(i);
			if (Math.abs(angle) > 180) {
				continue;
			}
			itemBounds(angle);
			if (mRect.contains((int) x, (int) y)) {
				if (mItemClickListener != null) {
					// The listener learns whether the tapped item was already the selected one.
					mItemClickListener.onWheelItemClick(this, i, i == selected);
				}
				if (i != selected) {
					// Adding the item's offset brings it to angle 0 from the selection, and on a
					// looping wheel it goes the shorter way.
					animateTo(mAngle + angle);
				}
				// Only the first item that contains the point counts.
				return;
			}
		}
		// No item was hit, so the tap went to the disc.
		if (mWheelClickListener != null) {
			mWheelClickListener.onWheelClick();
		}
	}
}
