/*
 * A three-tab title bar: it inflates a layout holding three TextView tabs into this LinearLayout
 * and tracks the chosen tab in two ways. The views' selected state is set when a finger lifts off
 * a tab and by toTag. The text colour is set by setTab. A click recolours the tabs and then
 * reports a 1-based tab number to the registered listener. toTag switches tabs from code using a
 * 0-based index and does not notify the listener.
 */
package com.synenex.pay.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenex.R;

/**
 * @功能描述 三个标签切换的标题控件
 */
public class TitleIndicator extends LinearLayout {

	/**
	 * Filled by initViews from the inflated layout; they stay null until the constructor has run
	 * it.
	 */
	private TextView tab1, tab2, tab3;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must be assigned before initViews, which inflates with it; the field further down only
		// declares it.
		inflater = LayoutInflater.from(context);
		initViews();
	}

	private LayoutInflater inflater;

	/**
	 * Receives the clicked tab as 1, 2 or 3.
	 */
	public interface OnSectionSelectListener {
		void onTabChanged(int currentTab);
	}

	/**
	 * Stays null until set; the click handlers check for null before calling it.
	 */
	private OnSectionSelectListener listener;

	public void setOnSectionSelect(OnSectionSelectListener listener) {

		this.listener = listener;
	}

	/**
	 * Takes a 0-based index: 0 selects, focuses and colours tab1, and 2 does the same for tab3.
	 * Any value outside 0..2 matches no case here or in setTab, so nothing changes.
	 */
	public void toTag(int tag) {

		switch (tag + 1) {
		case 1:

			tab1.requestFocus();
			tab1.setSelected(true);
			tab2.setSelected(false);
			tab3.setSelected(false);
			break;
		case 2:
			tab2.requestFocus();
			tab2.setSelected(true);
			tab1.setSelected(false);
			tab3.setSelected(false);
			break;
		case 3:
			tab3.requestFocus();
			tab3.setSelected(true);
			tab2.setSelected(false);
			tab1.setSelected(false);
			break;
		}
		setTab(tag + 1);
	}

	private void initViews() {

		// Attaching to this makes the returned view this control itself, so the findViewById
		// lookups search the inflated children.
		View view = inflater.inflate(R.layout.pay_view_discount_title_view,
				this);
		tab1 = (TextView) view.findViewById(R.id.tab_indicator_1);
		tab2 = (TextView) view.findViewById(R.id.tab_indicator_2);
		tab3 = (TextView) view.findViewById(R.id.tab_indicator_3);

		// The starting state matches what setTab(1) and toTag(0) would produce.
		tab1.setSelected(true);
		tab2.setSelected(false);
		tab3.setSelected(false);
		// 第一个默认变色
		tab1.setTextColor(getResources().getColor(R.color.theme));
		// 第一个监听
		tab1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Recolours first, then passes the same 1-based number to the listener.
				setTab(1);
				if (listener != null)
					listener.onTabChanged(1);
			}
		});

		tab2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				setTab(2);
				if (listener != null)
					listener.onTabChanged(2);
			}
		});
		tab3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				setTab(3);
				if (listener != null)
					listener.onTabChanged(3);
			}
		});
		// On finger release this marks the tab as selected. Returning false leaves the event
		// unconsumed, so the click listener still fires and recolours.
		tab1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_UP:
					tab1.setSelected(true);
					tab2.setSelected(false);
					tab3.setSelected(false);
				}

				return false;
			}
		});

		tab2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {

				switch (e.getAction()) {
				case MotionEvent.ACTION_UP:
					tab1.setSelected(false);
					tab2.setSelected(true);
					tab3.setSelected(false);
				}

				return false;
			}
		});

		tab3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {

				switch (e.getAction()) {
				case MotionEvent.ACTION_UP:
					tab1.setSelected(false);
					tab2.setSelected(false);
					tab3.setSelected(true);
				}

				return false;
			}
		});
	}

	/**
	 * set the current tab
	 * 
	 * @param position
	 *            position of currentTab
	 */
	public void setTab(int position) {

		// Expects 1-based positions; any other value leaves all colours unchanged.
		switch (position) {
		case 1:

			tab1.setTextColor(getResources().getColor(R.color.theme));
			tab2.setTextColor(getResources().getColor(R.color.text_black));
			tab3.setTextColor(getResources().getColor(R.color.text_black));
			break;
		case 2:

			tab1.setTextColor(getResources().getColor(R.color.text_black));
			tab2.setTextColor(getResources().getColor(R.color.theme));
			tab3.setTextColor(getResources().getColor(R.color.text_black));

			break;
		case 3:

			tab1.setTextColor(getResources().getColor(R.color.text_black));
			tab2.setTextColor(getResources().getColor(R.color.text_black));
			tab3.setTextColor(getResources().getColor(R.color.theme));

			break;
		}
	}
}
