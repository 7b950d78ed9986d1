/*
 * Page indicator that stacks a row of equal-width tabs above a thin underline and keeps both in
 * step with a bound ViewPager. setViewPager makes this object the pager's OnPageChangeListener.
 * Scroll callbacks store the page index and fractional offset that the underline draws from,
 * selection callbacks mark the matching DetailTabView, and every callback is forwarded to the
 * optional outer listener. Tabs are built from the titles array in notifyDataSetChanged, so
 * setTabTitles must come before setViewPager or be followed by notifyDataSetChanged. Both inner
 * views are non-static classes that read the outer fields directly.
 */
package com.synenex.mview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bin.viewpagerformer.PageIndicator;
import com.synenex.R;

/**
 * <h1>带下划线滑动指示器</h1> <br>
 * 可以与ViewPager搭配使用 <br>
 * <p>
 * <style name="TabUnderlinePageIndicatorStyle">
 * 
 * <item name="lineHeight">10dip</item>
 * 
 * <item name="lineOffset">0dip</item>
 * 
 * </style>
 */

public class TabUnderlinePageIndicator extends LinearLayout implements
		PageIndicator {

	private TabPageIndicator tabPageIndicator;
	private UnderlinePageIndicator underlinePageIndicator;

	private int mCurrentPage;// 当前页卡index
	private float mPositionOffset;// 0-1之间，页卡滑动位置占总宽度比值

	/**
	 * Underline height in pixels; both constructors overwrite this default, and the XML
	 * constructor uses 10 when the attribute is absent.
	 */
	private int lineHeight = 5;
	/**
	 * Pixels trimmed from each side of the underline within its tab's slice.
	 */
	private int lineOffset = 0;

	/**
	 * Starts as an empty array, so the tab loops run zero times until setTabTitles supplies
	 * titles.
	 */
	private String[] tabTitles = new String[] {};
	/**
	 * Index of the highlighted tab, kept apart from mCurrentPage so notifyDataSetChanged and
	 * onMeasure can reapply it.
	 */
	private int mSelectedTabIndex;

	private ViewPager.OnPageChangeListener mListener;
	private ViewPager mViewPager;
	/**
	 * Last pager scroll state; onPageSelected moves the underline itself only while this is idle.
	 */
	private int mScrollState;

	/**
	 * 构造方法 在代码中可以实例化
	 * 
	 * @param context
	 *            上下文
	 * @param lineHeight
	 *            下划线高度
	 * @param lineOffset
	 *            下划线与两边的偏移量
	 */
	public TabUnderlinePageIndicator(Context context, int lineHeight,
			int lineOffset) {
		// Both values are pixels, and they are stored before init because init sizes the underline
		// strip with lineHeight.
		super(context);
		this.lineHeight = lineHeight;
		this.lineOffset = lineOffset;
		init(context);
	}

	/**
	 * 构造方法 在xml文件中使用
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集合
	 */
	public TabUnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attributes must be read before init, which uses lineHeight for the underline's
		// LayoutParams; getDimensionPixelSize converts dimensions to pixels, falling back to 10
		// and 0.
		TypedArray attr = context.obtainStyledAttributes(attrs,
				R.styleable.TabUnderlinePageIndicator);

		this.lineHeight = attr.getDimensionPixelSize(
				R.styleable.TabUnderlinePageIndicator_lineHeight, 10);
		this.lineOffset = attr.getDimensionPixelSize(
				R.styleable.TabUnderlinePageIndicator_lineOffset, 0);
		attr.recycle();
		init(context);
	}

	/**
	 * 初始化操作
	 * 
	 * @param context
	 *            上下文
	 */
	private void init(Context context) {
		// Vertical, so the tab row sits above an underline strip exactly lineHeight pixels tall.
		setOrientation(LinearLayout.VERTICAL);

		tabPageIndicator = new TabPageIndicator(context);
		underlinePageIndicator = new UnderlinePageIndicator(context);

		// 设置权重为1，是的tabPageIndicator占据剩余的空间
		addView(tabPageIndicator, new LayoutParams(LayoutParams.MATCH_PARENT,
				0, 1.0f));
		addView(underlinePageIndicator, new LayoutParams(
				LayoutParams.MATCH_PARENT, lineHeight));

	}

	/**
	 * @see ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

		// Stored so that onPageSelected can tell a settled selection from one reached mid-drag.
		mScrollState = state;

		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The pager reports the left page and the fraction moved toward the next one; redrawing
		// with these values makes the underline follow the finger.
		mCurrentPage = position;
		mPositionOffset = positionOffset;

		underlinePageIndicator.invalidate();

		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}

		// Updates the highlight for every title, then moves the underline at once only when idle;
		// during a drag or settle, onPageScrolled keeps driving it.
		mSelectedTabIndex = position;
		mViewPager.setCurrentItem(position);

		for (int i = 0; tabTitles != null && i < tabTitles.length; i++) {
			DetailTabView tabView = (DetailTabView) tabPageIndicator
					.getChildAt(i);
			tabView.setTabSelected(i == position);
		}

		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPositionOffset = 0;
			underlinePageIndicator.invalidate();
		}

		if (mListener != null) {
			mListener.onPageSelected(position);
		}

	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing; a different pager replaces the old one's
		// listener, and a pager without an adapter throws IllegalStateException.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}

		mViewPager = view;
		view.setOnPageChangeListener(this);
		underlinePageIndicator.invalidate();
		// Rebuilds the tabs from tabTitles; mViewPager must already be set because
		// notifyDataSetChanged ends in setCurrentItem.
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	public void setSubTitle(int index, String num) {
		// Indexes at or past the tab count are ignored; children are cast to DetailTabView, the
		// type addTab creates.
		if (index < this.tabPageIndicator.getChildCount()) {
			DetailTabView temp = (DetailTabView) this.tabPageIndicator
					.getChildAt(index);

			temp.setSub(num);
		}
	}

	public void setNewsVisiabled(int index, boolean isshow) {
		if (index < this.tabPageIndicator.getChildCount()) {
			DetailTabView temp = (DetailTabView) this.tabPageIndicator
					.getChildAt(index);

			temp.setNewsVisiable(isshow);
		}
	}

	public boolean getNewsVisiabled(int index) {
		// Returns false for any index past the last tab.
		if (index < this.tabPageIndicator.getChildCount()) {
			DetailTabView temp = (DetailTabView) this.tabPageIndicator
					.getChildAt(index);
			return temp.isNewsVisiable();
		}
		return false;
	}

	@Override
	public void setCurrentItem(int item) {
		// Throws until a pager is bound; otherwise it moves the pager, highlights tab item and
		// points the underline at that page.
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}

		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);

		final int tabCount = tabTitles == null ? 0 : tabTitles.length;
		for (int i = 0; i < tabCount; i++) {
			DetailTabView tabView = (DetailTabView) tabPageIndicator
					.getChildAt(i);
			tabView.setTabSelected(i == item);
		}

		mCurrentPage = item;
		underlinePageIndicator.invalidate();

	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 设置标签的标题
	 * 
	 * @param titles
	 *            标题
	 */
	public void setTabTitles(String[] titles) {
		// Only stores the array; the tabs are rebuilt later by notifyDataSetChanged, which
		// setViewPager calls.
		tabTitles = titles;
	}

	@Override
	public void notifyDataSetChanged() {
		// Clears the row and re-adds one DetailTabView per title, then clamps the selected index
		// to the last title before reapplying it; for example, a selection of 4 with three titles
		// becomes 2.
		tabPageIndicator.removeAllViews();
		if (tabTitles != null) {
			final int tabCount = tabTitles.length;
			for (int i = 0; i < tabCount; i++) {
				tabPageIndicator.addTab(i, tabTitles[i]);
			}
			if (mSelectedTabIndex >= tabTitles.length) {
				mSelectedTabIndex = tabTitles.length - 1;
			}
		}
		setCurrentItem(mSelectedTabIndex);
		tabPageIndicator.requestLayout();
	}

	// 装载顶部选中索引
	static class SavedState extends BaseSavedState {
		/**
		 * Written after the superclass state in writeToParcel and read back in the same order by
		 * the Parcel constructor; the two orders must match.
		 */
		int currentPage;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			currentPage = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPage);
		}

		/**
		 * The framework uses this to rebuild SavedState from a Parcel when state is restored.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	/**
	 * 滑动指示器
	 */
	public class UnderlinePageIndicator extends View {

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public UnderlinePageIndicator(Context context) {
			super(context);
			mPaint.setColor(getResources().getColor(R.color.theme));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// If the page index runs past the titles, for example after fewer titles are set, the
			// selection is pulled back to the last tab and this frame draws nothing.
			if (mCurrentPage >= tabTitles.length) {
				setCurrentItem(tabTitles.length - 1);
				return;
			}
			// Each tab owns an equal integer slice of the padded width, so 301 px over 3 tabs
			// gives 100. With lineOffset 10, page 0 and offset 0.5, the bar spans 60 to 140 (left
			// = 0 + 100 * 0.5 + 10, right = 60 + 100 - 20), halfway between the first two tabs.
			final int paddingLeft = getPaddingLeft();
			final float pageWidth = (getWidth() - paddingLeft - getPaddingRight())
					/ tabTitles.length;
			final float left = paddingLeft + pageWidth
					* (mCurrentPage + mPositionOffset) + lineOffset;
			final float right = left + pageWidth - lineOffset * 2;
			final float top = getPaddingTop();
			final float bottom = getHeight() - getPaddingBottom();
			canvas.drawRect(left, top, right, bottom, mPaint);
		}

		@Override
		public void onRestoreInstanceState(Parcelable state) {
			// Casts the incoming state to the SavedState that onSaveInstanceState below produces,
			// and restores the page index the underline draws from.
			SavedState ss = (SavedState) state;
			super.onRestoreInstanceState(ss.getSuperState());
			mCurrentPage = ss.currentPage;
			requestLayout();
		}

		@Override
		public Parcelable onSaveInstanceState() {
			Parcelable superState = super.onSaveInstanceState();
			SavedState ss = new SavedState(superState);
			ss.currentPage = mCurrentPage;
			return ss;
		}
	}

	public interface OnTabReselectedListener {
		/**
		 * Callback when the selected tab has been reselected.
		 * 
		 * @param position
		 *            Position of the current center item.
		 */
		void onTabReselected(int position);
	}

	/**
	 * TabPageIndicator for Android
	 * 
	 */
	public class TabPageIndicator extends LinearLayout {
		private OnTabReselectedListener mTabReselectedListener;

		public TabPageIndicator(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public TabPageIndicator(Context context) {
			this(context, null);
		}

		public void setOnTabReselectedListener(OnTabReselectedListener listener) {
			mTabReselectedListener = listener;
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width mode and the previous measured width are captured before super remeasures,
			// so a change can be detected afterward.
			final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
			final int oldWidth = getMeasuredWidth();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			final int newWidth = getMeasuredWidth();

			if (lockedExpanded && oldWidth != newWidth) {
				// Reapply the current selection after the width changed.
				setCurrentItem(mSelectedTabIndex);
			}
		}

		/**
		 * 添加Tab标签
		 * 
		 * @param index
		 *            标签索引
		 * @param text
		 *            标签文本
		 */
		private void addTab(int index, String text) {
			final DetailTabView tabView = new DetailTabView(getContext());
			// The stored index is what a click on this tab reports to the pager.
			tabView.setIndex(index);
			tabView.setFocusable(true);
			tabView.setOnClickListener(mTabClickListener);
			tabView.setName(text);
			// Zero width with weight 1 gives each tab an equal share, matching the equal slices
			// the underline draws.
			LayoutParams params = new LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1);
			addView(tabView, params);
		}

		private final OnClickListener mTabClickListener = new OnClickListener() {
			public void onClick(View view) {
				DetailTabView tabView = (DetailTabView) view;

				// Reading the current item before setCurrentItem lets a tap on the already shown
				// tab be told apart; any real page change reaches onPageSelected through the
				// listener bound in setViewPager.
				final int oldSelected = mViewPager.getCurrentItem();
				final int newSelected = tabView.getIndex();

				mViewPager.setCurrentItem(newSelected);
				if (oldSelected == newSelected
						&& mTabReselectedListener != null) {
					mTabReselectedListener.onTabReselected(newSelected);
				}
			}
		};
	}
}
