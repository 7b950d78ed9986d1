/*
 * Runs the user settings screen: each settings row and the logout button go through one click
 * dispatcher, and a push switch is kept in step with a stored preference and the system
 * notification permission. Server calls for logout, version check and push registration each
 * receive activityHandler and a message code. Their CommonResponse comes back through
 * handleMessage to the matching callback. The shared isGo flag stops a second screen from being
 * started until onResume clears it. init must find the views before onResume touches switchIcon.
 */
package com.synenex.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.AdvertisingActivity;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.MainActivity;
import com.synenex.bean.member.Member;
import com.synenex.bean.sys.SysAppUpgradeInfo;
import com.synenex.core.CommonResponse;
import com.synenex.helper.SharedPreferencesHelper;
import com.synenex.manager.MemberManager;
import com.synenex.manager.SportManager;
import com.synenex.manager.SysManager;
import com.synenex.manager.UpgradeManager;
import com.synenex.mview.PromptMsgDialog;
import com.synenex.push.SyneNexMessageReceiver;
import com.synenex.push.bean.PushMsgParam;
import com.synenex.push.util.Utils;
import com.synenex.util.CommonUtil;

public class UserSettingActivity extends AbsAcitvity implements View.OnClickListener {

    private static final String TAG = UserSettingActivity.class.getSimpleName();

    /**
     * Built with this activity at field initialisation; the same instance checks for a version and
     * later shows the download dialog.
     */
    private UpgradeManager upgradeManager = new UpgradeManager(this);
    private SportManager mSportManager = new SportManager();
    /**
     * LOGOUT, CHECK_VERSION and PUSH_DEVICE are the what codes handleMessage switches on, so the
     * three values must stay distinct.
     */
    private final int LOGOUT = 0;
    private final int CHECK_VERSION = 1;
    public static final int PUSH_DEVICE = 153;
    /**
     * Preference key for the push choice; a missing entry reads as true in both onResume and
     * pushDevice.
     */
    public static final String PUSH_ON = "push_on";
    private RelativeLayout userSettingPoint;
    private RelativeLayout userSettingUpgrad;
    private RelativeLayout userSettingGuide;
    private RelativeLayout userSettingAboutUs;
    private RelativeLayout userSettingClearCache;
    private RelativeLayout userSettingFeedback;
    private Button logoutBtn;
    private TextView versionName;
    /**
     * Set by each navigation method before it starts an activity, so repeated taps or several
     * callbacks launch at most one screen; reset in onResume.
     */
    private boolean isGo = false;
    private Switch switchIcon;
    /**
     * Mirrors the switch as last set by the user or by onResume.
     */
    public boolean isSelected;
    /**
     * Built on the first call to initDialog and reused after that.
     */
    private AlertDialog alertDialog;
    private SharedPreferences sharedPreferences;

    @Override
    public void EInit() {
        // init runs after the base setup because findViews needs the rows of the getContentView
        // layout.
        super.EInit();
        init();
    }

    @Override
    public void EDestroy() {
        super.EDestroy();
    }

    private void init() {
        findViews();
        initOnClick();
    }

    @Override
    public void initActionBar() {
        TextView titleTV = (TextView) getToolbar().findViewById(R.id.title);
        titleTV.setText(R.string.user_setting);
        titleTV.setTextSize(18);
    }

    @Override
    public int getContentView() {
        return R.layout.user_setting;
    }

    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGOUT:
                    logoutCallback((CommonResponse) msg.obj);
                    break;
                case CHECK_VERSION:
                    checkVersionCallback((CommonResponse) msg.obj);
                    break;
                case PUSH_DEVICE:
                    pushDevice((CommonResponse) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // If the system blocks notifications, the stored flag is forced to false so the switch
        // cannot show on.
        if(!Utils.areNotificationsEnabledForPackage(this)){
            SharedPreferencesHelper.setBoolean(this,PUSH_ON,false);
        }
        // The default is true, so a first run with notifications allowed shows the switch on.
        isSelected =  SharedPreferencesHelper.getBoolean(this,PUSH_ON,true);
        // setChecked fires the listener only when the state actually changes. For example, a
        // stored true becoming false here goes down the listener's else branch, which stores false
        // and reports push off to the server.
        switchIcon.setChecked(isSelected);
        // Returning from any screen re-enables navigation.
        isGo = false;
    }

    private void findViews() {
        this.userSettingPoint = (RelativeLayout) findViewById(R.id.user_setting_point);
        this.userSettingUpgrad = (RelativeLayout) findViewById(R.id.user_setting_upgrade);
        this.userSettingGuide = (RelativeLayout) findViewById(R.id.user_setting_guide);
        this.userSettingAboutUs = (RelativeLayout) findViewById(R.id.user_setting_aboutus);
        this.userSettingClearCache = (RelativeLayout) findViewById(R.id.user_setting_clearcache);
        this.userSettingFeedback = (RelativeLayout) findViewById(R.id.user_setting_feedback);
        this.logoutBtn = (Button) findViewById(R.id.user_setting_logoutBtn);
        this.versionName = (TextView) findViewById(R.id.version_upgrade_version_name);
        this.switchIcon = (Switch) findViewById(R.id.switch_icon);
        this.switchIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on while the system blocks notifications opens the dialog
                // instead of saving, and the switch stays checked until the dialog resolves it.
                // Every other change is saved and reported.
                if(!Utils.areNotificationsEnabledForPackage(UserSettingActivity.this)&&isChecked){
                    initDialog();
                }else {
                    isSelected = isChecked;
                    SharedPreferencesHelper.setBoolean(UserSettingActivity.this, PUSH_ON, isSelected);
                    pushDevice();
                }
            }
        });
        // Shown with a V prefix; for example, a version name of 2.1 displays as V2.1.
        this.versionName.setText("V" + App.getAppVersionName());
    }

    /**
     * Builds the push registration request from the device id, the push token held by the
     * receiver, and the member id only when someone is logged in. It then sends the request with
     * PUSH_DEVICE so the reply reaches pushDevice(CommonResponse).
     */
    private void pushDevice() {
        mSportManager = new SportManager();
        PushMsgParam pushMsgParam = new PushMsgParam();
        Member member = MemberManager.getLoginMember();
        pushMsgParam.setUuid(App.getDeviceId_2());
        if (member != null) {
            pushMsgParam.setUserId(member.getMemberid());
        }
        pushMsgParam.setPushToken(SyneNexMessageReceiver.mRegId);
        // The accept flag is read back from preferences rather than the field, so it carries
        // whatever the caller just stored: true sends 1, false sends 0.
        boolean isSelected = SharedPreferencesHelper.getBoolean(App.getInstance(), PUSH_ON, true);
        if (isSelected) {
            pushMsgParam.setAcceptPush("1");
        } else {
            pushMsgParam.setAcceptPush("0");
        }
        mSportManager.pushDevice(App.getInstance(), pushMsgParam, activityHandler, PUSH_DEVICE);
    }

    private void initDialog() {
        // Later calls toggle the existing dialog, dismissing it if showing and showing it
        // otherwise.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            } else {
                alertDialog.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage("发现您还没有打开推送设置哟～")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stored as true and reported before leaving for system settings. If
                            // notifications are still blocked on return, onResume resets it to
                            // false.
                            SharedPreferencesHelper.setBoolean(UserSettingActivity.this, PUSH_ON, true);
                            pushDevice();
                            Utils.startSystemSet(UserSettingActivity.this);
                            alertDialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The switch is unchecked only while notifications are still blocked.
                            // That setChecked(false) re-enters the listener's else branch, which
                            // stores false and reports push off.
                            if (!Utils.areNotificationsEnabledForPackage(UserSettingActivity.this)) {
                                SharedPreferencesHelper.setBoolean(UserSettingActivity.this, PUSH_ON, false);
                                switchIcon.setChecked(false);
                            }
                            // Dismissed in both branches so the dialog closes whichever case
                            // applied.
                            alertDialog.dismiss();
                        }
                    });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * 方法描述：initOnclick方法, 设置Onclick事件
     */
    private void initOnClick() {
        this.userSettingPoint.setOnClickListener(this);
        this.userSettingUpgrad.setOnClickListener(this);
        this.userSettingGuide.setOnClickListener(this);
        this.userSettingAboutUs.setOnClickListener(this);
        this.userSettingClearCache.setOnClickListener(this);
        this.userSettingFeedback.setOnClickListener(this);
        this.logoutBtn.setOnClickListener(this);
    }

    /**
     * 方法描述：toPoint方法, 设置打分点击事件
     */
    private void toPoint() {
        // startActivity throws when no app can handle the store URI, and the catch turns that into
        // a toast instead of a crash.
        try {
            Uri uri = Uri.parse("market://details?id=com.synenex");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        } catch (Exception e) {
            CommonUtil.showToast(App.getInstance(), "手机没有安装应用市场，暂时无法评分");
        }
    }

    /**
     * 方法描述：toUpgrad方法, 设置更新点击事件
     */
    private void toUpgrad() {
        // The result arrives as CHECK_VERSION and is handled by checkVersionCallback.
        upgradeManager.checkNewVersion(this, activityHandler, CHECK_VERSION);
    }

    /**
     * 方法描述：toGuide方法, 设置开机引导点击事件
     */
    private void toGuide() {
        // PAR_KEY set to true is passed to AdvertisingActivity along with the start intent.
        if (!isGo) {
            this.isGo = true;
            Intent mIntent = new Intent(UserSettingActivity.this, AdvertisingActivity.class);
            mIntent.putExtra("PAR_KEY", true);
            startActivity(mIntent);
            overridePendingTransition(R.anim.fade, 0);
        }
    }

    /**
     * 方法描述：toAboutUs方法, 设置关于我们点击事件
     */
    private void toAboutUs() {
        if (!isGo) {
            this.isGo = true;
            Intent it = new Intent(this, UserAboutUsActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }

    /**
     * 方法描述：toClearCache方法, 设置清除缓存点击事件
     */
    private void toClearCache() {
        SysManager sysManager = new SysManager();
        // A null handler and code 0 are passed, so no reply message is expected, and the toast is
        // shown at once without waiting on any outcome.
        sysManager.clearCache(this, null, 0);
        CommonUtil.showToast(this, "操作成功");
    }

    /**
     * 方法描述：toFeedback方法, 设置意见反馈点击事件
     */
    private void toFeedback() {
        if (!isGo) {
            this.isGo = true;
            Intent it = new Intent(this, UserFeedbackActivity.class);
            startActivity(it);
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }

    /**
     * 方法描述：toLogout方法, 设置注销登录
     */
    private void toLogout() {
        MemberManager memberManager = new MemberManager();
        // The reply comes back as LOGOUT and is handled by logoutCallback.
        memberManager.logout(this, activityHandler, LOGOUT);
    }

    private void logoutCallback(CommonResponse obj) {
        // On success, every branch of the login check ends in toMainActivity. On failure, the
        // server's error tip is shown and the user stays on this screen.
        if (obj.isSuccess()) {
            LoginActivity.isLoginActivity(this, new LoginActivity.OnCallBack() {

                @Override
                public void onIsLogin() {
                    toMainActivity();
                }

                @Override
                public void onSuccess() {
                    toMainActivity();
                }

                @Override
                public void onFailure() {
                    toMainActivity();
                }
            });
        } else {
            CommonUtil.showToast(this, obj.getErrorTip());
        }
    }

    private void checkVersionCallback(CommonResponse obj) {
        if (obj.isSuccess()) {
            // getData is cast to SysAppUpgradeInfo here, so a successful CHECK_VERSION reply must
            // carry that type.
            final SysAppUpgradeInfo info = (SysAppUpgradeInfo) obj.getData();
            if (info.hasNewVersion()) {
                final PromptMsgDialog promptMsgDialog = new PromptMsgDialog(this, R.style.CustomDialogTheme);
                promptMsgDialog.setTitle(getString(R.string.vosion_update));
                promptMsgDialog.setDescribe(info.getRemark());
                // Confirming starts the download dialog for the upgrade URL and then cancels the
                // prompt.
                promptMsgDialog.setConfirmBtn(getString(R.string.update_now), new PromptMsgDialog.PromptMsgDialogOnClickListener() {

                    @Override
                    public void onClick(int viewFlag) {
                        upgradeManager.showDownloadDialog(info.getUpgradeUrl());
                        promptMsgDialog.cancel();
                    }
                });
                promptMsgDialog.show();
                // Touching outside the prompt cancels it without downloading.
                promptMsgDialog.setCanceledOnTouchOutside(true);
            } else {
                CommonUtil.showToast(this, "已经是最新版本");
            }
        } else {
            CommonUtil.showToast(this, obj.getErrorTip());
        }
    }

    private void pushDevice(CommonResponse response) {
        // Only failures are surfaced; a successful registration is silent.
        if (!response.isSuccess()) {
            CommonUtil.showToast(App.getInstance(), response.getErrorTip());
        }
    }

    /**
     * 方法描述：toMainActivity方法, 设置主页面
     */
    private void toMainActivity() {
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and drops the
        // activities above it, and finish removes this screen too.
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(UserSettingActivity.this, MainActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mIntent);
            UserSettingActivity.this.finish();
            overridePendingTransition(R.anim.fade, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one handler, and any other id is ignored.
        switch (v.getId()) {
            case R.id.user_setting_point:
                toPoint();
                break;

            case R.id.user_setting_upgrade:
                toUpgrad();
                break;

            case R.id.user_setting_guide:
                toGuide();
                break;

            case R.id.user_setting_aboutus:
                toAboutUs();
                break;

            case R.id.user_setting_clearcache:
                toClearCache();
                break;

            case R.id.user_setting_feedback:
                toFeedback();
                break;

            case R.id.user_setting_logoutBtn:
                toLogout();
                break;
            default:
                break;
        }
    }

}
