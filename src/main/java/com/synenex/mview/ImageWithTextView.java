/*
 * Compound layout that inflates an image and a label into itself. setText passes the text through
 * StringUtil.FullNumToK, and gives the label a minimum width equal to a run of "9" digits so that
 * shorter values do not shrink it.
 */
package com.synenex.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.R;
import com.synenex.util.StringUtil;

/**
 * 带有文字的图片
 * 该view为布局样式view
 */
public class ImageWithTextView extends RelativeLayout {


    private ImageView img;
    private TextView txt;
    /**
     * Digit count used for the minimum width; each two-argument setText stores its value, so later
     * one-argument calls reuse it.
     */
    private int smallLength = 4;

    public ImageWithTextView(Context context, AttributeSet attrs) {
        super(context,attrs);


        View view = LayoutInflater.from(context).inflate(R.layout.view_imagewithtext,this);

        img = (ImageView) view.findViewById(R.id.image_text_image);
        txt = (TextView) view.findViewById(R.id.image_text_text);
    }

    /**
     * 设置图片资源
     * @param resId
     */
    public void setImgResource(int resId){
        img.setImageResource(resId);
    }

    /**
     * 设置文本
     * 文本的最小宽度按当前最小位数的数字宽度设置
     * @param text
     */
    public void setText(String text){
        setText(text,smallLength);
    }

    public void setText(String text,int small){
        smallLength = small;
        //预设最小范围
        String minContent = "";
        // For small 4 the string "9999" is measured with the label's paint; 0 or less leaves the
        // minimum width unchanged.
        for (int i = 0 ; i < small ; i++){
            minContent += "9";
        }
        if(small > 0)
            txt.setMinWidth((int)txt.getPaint().measureText(minContent));

        String content = StringUtil.FullNumToK(text);
        txt.setText(content);
    }

    public void setText(int resId){
        txt.setText(resId);
    }
}
