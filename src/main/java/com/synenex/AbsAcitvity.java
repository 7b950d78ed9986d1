/*
 * Base activity for screens with swipe-to-go-back. onCreate first drops a launch that only brought
 * an existing task to the front, unless it carries a push-message extra. Otherwise it inflates the
 * subclass's getContentView layout, sets up the shared toolbar, calls initActionBar, then calls
 * EInit, which configures the swipe gesture. One loading dialog builder is reused by both
 * dialogShow overloads and is cancelled on finish and destroy. The activityFinish flag is raised
 * on pause, finish and destroy and lowered on resume; isFinished combines it with the platform
 * checks.
 */
package com.synenex;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synenex.helper.imp.EInitDate;
import com.synenex.util.StringUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.SwipeBackLayout;
import me.imid.swipebacklayout.app.SwipeBackActivity;

public abstract class AbsAcitvity extends SwipeBackActivity implements EInitDate {
    public boolean activityFinish;
    public SwipeBackLayout mSwipeBackLayout;
    private Toolbar viewTitleBar;
    public LayoutInflater mInflater;
    public NiftyDialogBuilder dialogBuilder;
    private static final String TAG = "AbsAcitvity";
    private View mainLayout;

    /**
     * 获取ActionBar
     * @return Toolbar
     */
    public Toolbar getToolbar() {
        return viewTitleBar;
    }

    public View getMainLayout() {
        return mainLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this early-exit path nothing below runs, so mInflater, mainLayout and the toolbar
        // stay null for this instance.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                && !getIntent().getBooleanExtra("is_push_msg", false)) {
            finish();
        } else {
            mInflater = LayoutInflater.from(this);
            int id = getContentView();
            // A non-positive id skips inflation, toolbar setup and EInit, so swipe-back is never
            // configured either.
            if (id > 0) {
                mainLayout = mInflater.inflate(id, null);
                setContentView(mainLayout);
                // This must follow setContentView, because the toolbar is looked up in the
                // just-inflated layout. initActionBar only runs when that lookup succeeded.
                initAbsActionBar();
                if (viewTitleBar != null) {
                    initActionBar();
                }
                EInit();
            }
        }
    }

    /**
     * 初始化子类ActionBar
     */
    public void initActionBar() {

    }

    /**
     * Assumes any layout containing R.id.toolbar also has an ImageView with R.id.left_btn inside
     * it. The back button routes through onBackPressed, so subclasses overriding that method also
     * control the toolbar button.
     */
    public void initAbsActionBar() {
        viewTitleBar = (Toolbar) findViewById(R.id.toolbar);

        if (viewTitleBar != null) {
            viewTitleBar.setBackgroundResource(R.color.theme_title);

            ImageView menuLeft = (ImageView) viewTitleBar.findViewById(R.id.left_btn);
            menuLeft.setImageResource(R.drawable.icon_back_black);
            menuLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbsAcitvity.this.onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy. EDestroy runs after it, so subclasses extending
        // EDestroy see an already-destroyed activity.
        activityFinish = true;
        super.onDestroy();
        EDestroy();
    }

    @Override
    protected void onPause() {
        // Pausing marks the activity as finished, so isFinished returns true whenever the screen
        // is not in the foreground, not only when it is closing.
        activityFinish = true;
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        activityFinish = false;
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void finish() {
        // Closes any loading dialog before the window goes away, then applies the exit animation
        // with no enter animation.
        dialogDismiss();
        super.finish();
        overridePendingTransition(0, R.anim.push_translate_out_left);
        activityFinish = true;
    }

    @Override
    public void EInit() {
        initSwipeBack();
    }

    /**
     * 获取Layout界面资源ID,必须重写
     *
     * @return
     */
    public abstract int getContentView();

    /**
     * Any visible dialog is cancelled first, then the single builder is reused with a freshly
     * inflated content view each call. The text is written into that view after show(), and this
     * overload always uses the fixed loading text.
     */
    public void dialogShow() {
        dialogDismiss();
        if (!isFinishing()) {
            View view = mInflater.inflate(R.layout.custom_view, null);
            if (dialogBuilder == null) {
                dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
            }
            dialogBuilder
                    .withDuration(700)
                    .isCancelableOnTouchOutside(false)
                    .withEffect(Effectstype.Fadein)
                    .setCustomView(view, this)
                    .show();
            TextView textContent = (TextView) view.findViewById(R.id.content);
            textContent.setText("加载中...");
        }
    }

    public void dialogShow(String content) {
        dialogDismiss();
        // With blank content no dialog is shown, but an existing one has still been dismissed by
        // the line above.
        if (!isFinishing() && !StringUtil.isBlank(content)) {
            View view = mInflater.inflate(R.layout.custom_view, null);
            if (dialogBuilder == null) {
                dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
            }
            dialogBuilder
                    .withDuration(700)
                    .isCancelableOnTouchOutside(false)
                    .withEffect(Effectstype.Fadein)
                    .setCustomView(view, this)
                    .show();
            TextView textContent = (TextView) view.findViewById(R.id.content);
            textContent.setText(content);
        }
    }

    public void dialogDismiss() {
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.cancel();
        }
    }

    /**
     * 初始化SwipeBack
     */
    private void initSwipeBack() {
        mSwipeBackLayout = getSwipeBackLayout();
        if (enableSwipe()) {
            //可以调用该方法，设置是否允许滑动退出
            mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            mSwipeBackLayout.setEnableGesture(true);
        } else {
            mSwipeBackLayout.setEnableGesture(false);
        }
    }

    /**
     * 是否启动SwipeBack
     *
     * @return boolean
     */
    protected boolean enableSwipe() {
        // Swipe-back is enabled on API 11 and above. Subclasses can override this to opt out.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 界面是否关闭
     *
     * @return boolean
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isFinished() {
        // isDestroyed exists only from API 17, so older versions rely on isFinishing and the local
        // flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                isDestroyed() || isFinishing() || activityFinish :
                isFinishing() || activityFinish;
    }


    @Override
    public void EDestroy() {
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.cancel();
        }
        // Runs after the dialog is cancelled. The activity is then handed to the RefWatcher
        // created in App.onCreate, so App must be the application class.
        Constant.fixInputMethodManagerLeak(AbsAcitvity.this);
        RefWatcher refWatcher = App.getRefWatcher(this);
        refWatcher.watch(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Repeats the exit transition used in finish, with no enter animation.
        overridePendingTransition(0, R.anim.push_translate_out_left);
    }

}
