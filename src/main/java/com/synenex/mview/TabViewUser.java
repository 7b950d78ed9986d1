/*
 * A three-tab version of the same header strip, inflated from its own layout, with every tab
 * number zero-based: toTag, setTab and the listener callback all use 0, 1 or 2. Each tab's
 * selected flag is set by its touch listener on finger lift and by toTag. Its text colour is set
 * by setTab from the click handlers and from toTag. Clicks report the tab to the registered
 * listener, while toTag changes both visuals without reporting.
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

public class TabViewUser extends LinearLayout {

    private LayoutInflater inflater;
    private TextView tab1, tab2, tab3;// 三栏tabTextView
    /**
     * May stay null; each click handler checks it before the callback.
     */
    private OnTabChangedListener listener;

    public TabViewUser(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // Must run after the inflater is set and before any setTab or toTag call, since both read
        // the tab fields.
        initViews();
    }

    public void setTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the two-tab strip, index goes to setTab unchanged. For example, toTag(2) focuses and
     * selects tab3 and gives it the theme colour. An index outside 0 to 2 matches no case here or
     * in setTab, so nothing changes.
     */
    public void toTag(int index) {
        switch (index) {
            case 0:
                tab1.requestFocus();
                tab1.setSelected(true);
                tab2.setSelected(false);
                tab3.setSelected(false);
                break;
            case 1:
                tab2.requestFocus();
                tab2.setSelected(true);
                tab1.setSelected(false);
                tab3.setSelected(false);
                break;
            case 2:
                tab3.requestFocus();
                tab3.setSelected(true);
                tab2.setSelected(false);
                tab1.setSelected(false);
                break;
        }
        setTab(index);
    }

    // 初始化TextView
    private void initViews() {
        // With this as root, the returned view is this strip, so the findViewById calls look up
        // ids inside the inflated content.
        View view = inflater.inflate(R.layout.user_ticket_actkey_tab, this);
        // 初始化TextView控件
        tab1 = (TextView) view.findViewById(R.id.tab_indicator_1);
        tab2 = (TextView) view.findViewById(R.id.tab_indicator_2);
        tab3 = (TextView) view.findViewById(R.id.tab_indicator_3);
        // Initial state is the first tab selected and coloured, with setTab(0) in zero-based
        // numbering.
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);
        setTab(0);
        // Each click recolours first and then notifies, so the listener runs with the new colours
        // already applied.
        tab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(0);
                if (listener != null) {
                    listener.onTabChanged(0);
                }
            }
        });
        tab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(1);
                if (listener != null) {
                    listener.onTabChanged(1);
                }
            }
        });
        tab3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(2);
                if (listener != null) {
                    listener.onTabChanged(2);
                }
            }
        });
        // Returning false leaves the event unconsumed, so the click handlers still run. Only
        // ACTION_UP changes the selected flags, so a cancelled press selects nothing.
        tab1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tab1.setSelected(true);
                    tab2.setSelected(false);
                    tab3.setSelected(false);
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
                    tab3.setSelected(false);
                }
                return false;
            }
        });
        tab3.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tab1.setSelected(false);
                    tab2.setSelected(false);
                    tab3.setSelected(true);
                }
                return false;
            }
        });
    }
   
    /**
     * Gives R.color.theme to the tab at the zero-based position and R.color.type_name to the other
     * two. Selected flags are left to the touch listeners and toTag.
     */
    public void setTab(int type){
        switch (type) {
            case 0:
                tab1.setTextColor(this.getResources().getColor(R.color.theme));
                tab2.setTextColor(this.getResources().getColor(R.color.type_name));
                tab3.setTextColor(this.getResources().getColor(R.color.type_name));
                break;
            case 1:
                tab1.setTextColor(this.getResources().getColor(R.color.type_name));
                tab2.setTextColor(this.getResources().getColor(R.color.theme));
                tab3.setTextColor(this.getResources().getColor(R.color.type_name));
                break;
            case 2:
                tab1.setTextColor(this.getResources().getColor(R.color.type_name));
                tab2.setTextColor(this.getResources().getColor(R.color.type_name));
                tab3.setTextColor(this.getResources().getColor(R.color.theme));
                break;
        }
    }

    /**
     * Receives the zero-based index of the clicked tab.
     */
    public interface OnTabChangedListener {
        void onTabChanged(int index);
    }
}
