/*
 * A two-tab header strip inflated from a layout, where each tab is a TextView whose selected flag
 * and text colour both mark the active tab. Touch listeners flip the selected flags when a finger
 * lifts, and click listeners recolour through setTab and then report the tab to the registered
 * listener. toTag switches both visuals from code without reporting. Tab numbers are one-based in
 * setTab and the callback but zero-based in toTag.
 */
package com.synenex.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenex.R;

public class TabView extends LinearLayout {

    private LayoutInflater inflater;
    private TextView tab1, tab2;// 两栏tabTextView
    /**
     * May stay null until setTabChangedListener is called, so both click handlers check it before
     * calling back.
     */
    private OnTabChangedListener listener;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // initViews needs the inflater set on the line above, and it must run before toTag or
        // setTab, which both dereference tab1 and tab2.
        initViews();
    }

    public void setTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects a tab by zero-based index (0 is the first, 1 the second), moves focus to it and
     * recolours it through setTab(index + 1); the listener is not called. Any other index changes
     * no selection, and setTab then matches no case either.
     */
    public void toTag(int index) {
        switch (index + 1) {
            case 1:
                tab1.requestFocus();
                tab1.setSelected(true);
                tab2.setSelected(false);
                break;
            case 2:
                tab2.requestFocus();
                tab2.setSelected(true);
                tab1.setSelected(false);
                break;
        }
        setTab(index+1);
    }

    // 初始化TextView
    private void initViews() {
        // Inflating with this as root attaches the layout here and returns this view, so the
        // lookups below search the inflated children.
        View view = inflater.inflate(R.layout.view_tab_view, this);
        // 初始化TextView控件
        tab1 = (TextView) view.findViewById(R.id.tab_indicator_1);
        tab2 = (TextView) view.findViewById(R.id.tab_indicator_2);
        // Starts on the first tab; setTab(1) uses the one-based numbering.
        tab1.setSelected(true);
        tab2.setSelected(false);
        setTab(1);
        tab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(1);
                if (listener != null) {
                    listener.onTabChanged(1);
                }
            }
        });
        tab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(2);
                if (listener != null) {
                    listener.onTabChanged(2);
                }
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener above still fires;
        // the selected flags change only on ACTION_UP.
        tab1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tab1.setSelected(true);
                    tab2.setSelected(false);
                }
                return false;
            }
        });
        tab2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tab1.setSelected(false);
                    tab2.setSelected(true);
                }
                return false;
            }
        });
    }
   
    /**
     * Colours the active tab with R.color.theme and the other with R.color.type_name. type is
     * one-based, and values other than 1 or 2 change nothing; selected flags are left untouched.
     */
    public void setTab(int type){
        switch (type) {
            case 1:
                tab1.setTextColor(this.getResources().getColor(R.color.theme));
                tab2.setTextColor(this.getResources().getColor(R.color.type_name));
                break;
            case 2:
                tab1.setTextColor(this.getResources().getColor(R.color.type_name));
                tab2.setTextColor(this.getResources().getColor(R.color.theme));
                break;
        }
    }
    public interface OnTabChangedListener {
        void onTabChanged(int position);
    }
}
