/*
 * Wraps an inflated layout in a Dialog shown full-width at the bottom of the screen. Each
 * showBottomView builds a new Dialog around the same view, and dismissBottomView closes only the
 * latest one.
 */
package com.synenex.mview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Action sheet that slides up from the bottom of the screen. The layout is inflated at once, so
 * its views can be looked up through getView before or after showBottomView.
 */
public class BottomView {
    private Context context;
    private View convertView;
    private Dialog bv;
    private int theme;
    private int animationStyle;

    public BottomView(Context context, int theme, int resource) {
        this.context = context;
        this.theme = theme;
        this.convertView = LayoutInflater.from(context).inflate(resource, null);
    }

    public void showBottomView(boolean canceledOnTouchOutside) {
        // A theme of 0 uses the default dialog theme.
        bv = theme == 0 ? new Dialog(context) : new Dialog(context, theme);
        // Must come before setContentView, or requestWindowFeature throws.
        bv.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bv.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The view may still sit in an earlier dialog's content, and must be detached before it
        // can be added again.
        if (convertView.getParent() instanceof ViewGroup) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }
        bv.setContentView(convertView);
        Window window = bv.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // An animation set through setAnimation before showing overrides the theme's; 0 leaves the
        // theme's window animation.
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
        bv.show();
    }

    public void setAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public View getView() {
        return convertView;
    }

    public void dismissBottomView() {
        if (bv != null) {
            bv.dismiss();
        }
    }
}
