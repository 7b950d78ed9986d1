/*
 * A tab label with a name line, a sub line and a news image, inflated from detail_tab_layout into
 * this RelativeLayout. It stores an index for callers and a flag that mirrors the news image's
 * visibility. setTabSelected colors both text lines with the theme color or a fixed gray.
 */
package com.synenex.mview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.R;

public class DetailTabView extends RelativeLayout {
    private TextView nameTV, subTV;
    private ImageView newsImg;
    private int mIndex, mMaxTabWidth;
    private boolean bNewVisiable = false;

    public DetailTabView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.detail_tab_layout, this);
        nameTV = (TextView) findViewById(R.id.name);
        subTV = (TextView) findViewById(R.id.sub);
        newsImg = (ImageView) findViewById(R.id.news);
    }

    public void setName(String name) {
        nameTV.setText(name);
    }

    public void setSub(String sub) {
        subTV.setText(sub);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setNewsVisiable(boolean isShow) {
        // The flag is kept in step with the image so isNewsVisiable can read it back without
        // querying the view. Hidden uses GONE, so the image takes no layout space.
        bNewVisiable = isShow;
        if (isShow) {
            newsImg.setVisibility(View.VISIBLE);
        } else {

            newsImg.setVisibility(View.GONE);
        }
    }

    public boolean isNewsVisiable() {
        return bNewVisiable;
    }

    public void setTabSelected(boolean seleted) {
        if (seleted) {
            nameTV.setTextColor(getResources().getColor(R.color.theme));
            subTV.setTextColor(getResources().getColor(R.color.theme));
        } else {
            // Unselected tabs use a fixed mid gray, RGB 95/95/95, rather than a resource color.
            nameTV.setTextColor(Color.rgb(95, 95, 95));
            subTV.setTextColor(Color.rgb(95, 95, 95));
        }
    }
}
