/*
 * Splits a score string at its first dot and sizes the two parts with AbsoluteSizeSpan. score
 * keeps the last text so that setSize can rebuild the spans with the new sizes.
 */
package com.synenex.mview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A score such as "7.5": the whole part in the big size and the decimals in the small size (sp).
 */
public class ScoreView extends TextView {
    private int bigSize = 21;
    private int smallSize = 15;
    private String score = "";

    public ScoreView(Context context) {
        super(context);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        score = text == null ? "" : text;
        // Without a dot the whole string is big: "8" puts the big span on 0..1 and an empty small
        // span at 1. With "7.5", both the dot and the 5 are small.
        int dot = score.indexOf('.');
        if (dot < 0) {
            dot = score.length();
        }
        SpannableString span = new SpannableString(score);
        // The true flag makes both sizes scale-independent pixels.
        span.setSpan(new AbsoluteSizeSpan(bigSize, true), 0, dot, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(smallSize, true), dot, score.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        super.setText(span);
    }

    public void setSize(int bigSize, int smallSize) {
        this.bigSize = bigSize;
        this.smallSize = smallSize;
        setText(score);
    }

    public void setBoldText(boolean bold) {
        getPaint().setFakeBoldText(bold);
        invalidate();
    }
}
