/*
 * Shows on/off switches for four sharing platforms, reflecting whether MobApi reports each one as
 * authorised. A tap stores the tapped image and platform in fields. An authorised platform then
 * asks for confirmation before cancelling authorisation, while an unauthorised one starts
 * authorisation and calls dialogShow. mListener turns each authorisation outcome into a message
 * code for activityHandler, which shows a toast and calls dialogDismiss. On completion the handler
 * also re-reads the state of all switches.
 */
package com.synenex.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.core.mobapi.MobApi;
import com.synenex.core.mobapi.PlatformEnum;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.HashMap;

/**
 * 文件名称: UserShareSwitchActivity.java
 * 文件描述: 分享开关页面
 */
public class UserShareSwitchActivity extends AbsAcitvity implements View.OnClickListener {

    /**
     * These image views act as the switches; their drawable is the only on/off state shown.
     */
    private ImageView flagSina;
    private ImageView flagQzone;
    private ImageView flagWechat;
    private ImageView flagWeMoment;
    /**
     * what codes posted by mListener and switched on in activityHandler.
     */
    private static final int AUTH_COMPLETE = 1;
    private static final int AUTH_ERROR = 2;
    private static final int AUTH_CANCEL = 3;
    /**
     * Hold the last tapped switch. The confirm callback reads these fields when the button is
     * pressed, not copies taken at tap time.
     */
    private ImageView imageView = null;
    private PlatformEnum platform = null;
    /**
     * Created lazily by showDialog and reused for every prompt.
     */
    private NiftyDialogBuilder dialogBuilder;

    @Override
    public void EInit() {
        super.EInit();
        init();
    }

    @Override
    public void EDestroy() {
        super.EDestroy();

        // The dialog is cancelled and released so it does not outlive the activity.
        if (dialogBuilder != null) {
            dialogBuilder.cancel();
            dialogBuilder = null;
        }
    }

    private void init() {
        findViews();
        initBtnStatus();
    }

    @Override
    public void initActionBar() {
        TextView titleTV = (TextView) this.getToolbar().findViewById(R.id.title);
        titleTV.setText(R.string.user_share_web);
        titleTV.setTextSize(18);
    }

    @Override
    public int getContentView() {
        return R.layout.user_share_switch;
    }

    /**
     * 方法描述：findViews
     */
    private void findViews() {
        // Clears any selection before the listeners are attached.
        imageView = null;
        platform = null;
        flagSina = (ImageView) findViewById(R.id.user_share_switch_sina_btn);
        flagQzone = (ImageView) findViewById(R.id.user_share_switch_qzone_btn);
        flagWechat = (ImageView) findViewById(R.id.user_share_switch_wechat_btn);
        flagWeMoment = (ImageView) findViewById(R.id.user_share_switch_wemoment_btn);

        flagSina.setOnClickListener(this);
        flagQzone.setOnClickListener(this);
        flagWechat.setOnClickListener(this);
        flagWeMoment.setOnClickListener(this);
    }

    private void initBtnStatus() {
        // Each switch is set independently from MobApi's authorisation check. This runs at
        // start-up and again after AUTH_COMPLETE.
        if (MobApi.isPlatformAuth(this, PlatformEnum.WEIXIN)) {
            flagWechat.setImageResource(R.drawable.switch_on);
        } else {
            flagWechat.setImageResource(R.drawable.switch_off);
        }

        if (MobApi.isPlatformAuth(this, PlatformEnum.WEIXIN_TIMELINE)) {
            flagWeMoment.setImageResource(R.drawable.switch_on);
        } else {
            flagWeMoment.setImageResource(R.drawable.switch_off);
        }

        if (MobApi.isPlatformAuth(this, PlatformEnum.SINA_WEIBO)) {
            flagSina.setImageResource(R.drawable.switch_on);
        } else {
            flagSina.setImageResource(R.drawable.switch_off);
        }

        if (MobApi.isPlatformAuth(this, PlatformEnum.QZONE)) {
            flagQzone.setImageResource(R.drawable.switch_on);
        } else {
            flagQzone.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped id to its image and platform, and an unknown id clears both so the tap
        // does nothing.
        switch (v.getId()) {
            case R.id.user_share_switch_wechat_btn:
                imageView = flagWechat;
                platform = PlatformEnum.WEIXIN;
                break;
            case R.id.user_share_switch_wemoment_btn:
                imageView = flagWeMoment;
                platform = PlatformEnum.WEIXIN_TIMELINE;
                break;
            case R.id.user_share_switch_sina_btn:
                imageView = flagSina;
                platform = PlatformEnum.SINA_WEIBO;
                break;
            case R.id.user_share_switch_qzone_btn:
                imageView = flagQzone;
                platform = PlatformEnum.QZONE;
                break;
            default:
                imageView = null;
                platform = null;
                break;
        }

        if (imageView != null) {
            if (MobApi.isPlatformAuth(this, platform)) {
                // The confirm prompt passes a title and a null message, so the content line is
                // hidden. Confirming cancels authorisation and sets the switch off at once,
                // without waiting for a listener callback.
                showDialog(new DialogCallBack() {
                    @Override
                    public void execute() {
                        dismissDialog();
                        MobApi.cancelAuth(UserShareSwitchActivity.this, platform, mListener);
                        imageView.setImageResource(R.drawable.switch_off);
                    }

                    @Override
                    public void cancel() {
                        dismissDialog();
                    }

                }, "你确定要取消授权吗？", null);
            } else {
                // authorisation runs through mListener, and dialogShow is called right after it
                // starts.
                MobApi.doAuth(this, platform, mListener);
                dialogShow();
            }
        }
    }

    /**
     * 关闭对话框。
     */
    public void dismissDialog() {
        // Does nothing when no dialog has been built yet or it is already hidden.
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }

    private void showDialog(DialogCallBack callBack, String title, String msg) {
        // Supplies default labels: the left button runs execute and the right one runs cancel.
        showDialog(callBack, title, msg, "确定", "取消");

    }

    private void showDialog(final DialogCallBack callBack, String title, String msg, String left, String right) {
        // Any dialog already showing is closed first, and a new LinearLayout is inflated on each
        // call, so nothing from an earlier prompt carries over.
        this.dismissDialog();
        LinearLayout linearLayout = new LinearLayout(this);
        this.mInflater.inflate(R.layout.prompt_view, linearLayout);
        TextView titleTv = (TextView) linearLayout.findViewById(R.id.title);
        // A blank title, message or button label hides that view instead of showing empty text.
        if (StringUtil.isBlank(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        TextView contentTv = (TextView) linearLayout.findViewById(R.id.content);
        if (StringUtil.isBlank(msg)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setText(msg);
        }

        TextView closeLeft = (TextView) linearLayout.findViewById(R.id.closeLeft);
        View point = linearLayout.findViewById(R.id.point);
        // The divider starts hidden and is shown only when a right button exists.
        point.setVisibility(View.GONE);
        if (StringUtil.isBlank(left)) {
            closeLeft.setVisibility(View.GONE);
        } else {
            closeLeft.setText(left);
            closeLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.execute();
                    }
                }
            });
        }

        TextView closeRigth = (TextView) linearLayout.findViewById(R.id.closeRigth);
        if (StringUtil.isBlank(right)) {
            closeRigth.setVisibility(View.GONE);
        } else {
            point.setVisibility(View.VISIBLE);
            linearLayout.findViewById(R.id.point).setVisibility(View.VISIBLE);
            closeRigth.setVisibility(View.VISIBLE);
            closeRigth.setText(right);
            closeRigth.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.cancel();
                    }
                }
            });
        }
        if (null == dialogBuilder) {
            dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
        }
        // The builder is reused with a 700 ms fade, and touching outside does not close it, so the
        // user must pick a button.
        dialogBuilder
                .withDuration(700)
                .isCancelableOnTouchOutside(false)
                .withEffect(Effectstype.Fadein)
                .setCustomView(linearLayout, this)
                .show();
    }

    /**
     * execute is bound to the left button and cancel to the right one.
     */
    public interface DialogCallBack {

        public void execute();

        public void cancel();

    }

    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AUTH_COMPLETE:
                    initBtnStatus();
                    CommonUtil.showToast(UserShareSwitchActivity.this, "绑定成功");
                    dialogDismiss();
                    break;
                case AUTH_ERROR:
                    CommonUtil.showToast(UserShareSwitchActivity.this, "绑定失败");
                    dialogDismiss();
                    break;
                case AUTH_CANCEL:
                    CommonUtil.showToast(UserShareSwitchActivity.this, "已取消");
                    dialogDismiss();
                    break;
            }
        }
    };

    /**
     * Each callback ignores its platform, action and result arguments and only posts a code, so
     * all UI work happens in activityHandler.
     */
    private PlatformActionListener mListener = new PlatformActionListener() {

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            Message msg = new Message();
            msg.what = AUTH_ERROR;
            activityHandler.sendMessage(msg);
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            Message msg = new Message();
            msg.what = AUTH_COMPLETE;
            activityHandler.sendMessage(msg);
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            Message msg = new Message();
            msg.what = AUTH_CANCEL;
            activityHandler.sendMessage(msg);
        }

    };
}
