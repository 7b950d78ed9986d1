package com.synenex.activitycenter.activity;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.toolbox.ImageLoader;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.wala.WalaAddActivity;
import com.synenex.activity.wala.WalaPhotosActivity;
import com.synenex.activitycenter.bean.BuildActivityParam;
import com.synenex.activitycenter.manger.ActivityCenterManager;
import com.synenex.adapter.TransitionHelper;
import com.synenex.bean.common.Comment;
import com.synenex.bean.common.Picture;
import com.synenex.bean.member.Member;
import com.synenex.bean.sport.SportProject;
import com.synenex.bean.wala.PhotoParam;
import com.synenex.core.BitmapListener;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.manager.MemberManager;
import com.synenex.mview.BigImagePreview;
import com.synenex.mview.TransitionPicView;
import com.synenex.user.UserBindPhoneActivity;
import com.synenex.util.BitmapUtils;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.ImageParamUtils;
import com.synenex.util.Log;
import com.synenex.util.StringUtil;
import com.synenex.volley.toolbox.Scheme;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click listener for every form row, and as the listener for both picker
 * dialogs, so onDateSet and onTimeSet here receive what the user picked.
 */
public class BuildSportActivity extends AbsAcitvity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{
    /**
     * Extras key under which EInit reads a serialized BuildActivityParam; its presence puts the
     * form in prefill mode, and without it the form starts empty and the phone comes from the
     * member.
     */
    public static String BUILD_ACTIVITY_KEY = "build_activity_key";
    /**
     * Message code for mHandler: the message object is stored as picturePath and then
     * sendRequest(false) runs again.
     */
    public static final int UPLOAD_PHOTO = 3;
    /**
     * Message code that the per-picture upload requests of WalaSendTask report back with to the
     * task's own handler.
     */
    private static final int UPLOAD_IMAGE = 16;

    private ImageView mClose;
    private ImageView mIcon;
    private TextView mSend;
    private TextView mSendText;
    private EditText mTitle;
    private TextView mSportProject;
    private View mChooseSport;
    private TextView mbgTime;
    private TextView mEdTime;
    private TextView mAddress;
    private EditText mContent;
    private View mMoreChoice;
    private TextView mAddPicTip;
    private ImageView mAddPhotos;
    private View mChoseItems;
    private Switch mSwitchIcon;
    private EditText mPhoneNum;
    private EditText mMoneny;
    private TextView mName;
    private TextView mPhone;
    private TextView mSex;
    private TextView mNum;
    private View mFee;
    private CheckBox mCheckBoxIcon;
    private TextView mActivityProtocol;
    private View mJoinView;
    private View mProgressView;
    private View mEditBgTime;
    private View mEditEdTime;
    private View mEditAddress;

    private ActivityCenterManager activityCenterManager = new ActivityCenterManager();
    /**
     * Whether the more-choices panel is open; each click on more_choice flips it before the
     * animation runs.
     */
    private boolean isShow = false;
    /**
     * These four flags track the toggled join-form tags, but sendRequest reads the views' selected
     * state, so a flag and its view must be changed together.
     */
    private boolean reqName = false;
    private boolean reqSex = false;
    private boolean reqPhone = false;
    private boolean reqNum = false;
    private BuildActivityParam param;
    private MemberManager memberManager = new MemberManager();
    /**
     * Message code for the member-info reply that EInit requests when no logged-in member is
     * cached; loadedBalance handles it.
     */
    private static final int LOAD_BALANCE = 0;
    private Member member;
    public static final int BUILD_ACTIVITY = 6;
    /**
     * "HH:mm" time parts of begin and end; sendRequest joins each with its "yyyy-MM-dd" date into
     * the "yyyy-MM-dd HH:mm" form that format2 parses.
     */
    private String timeBegin = "00:00";
    private String timeEnd = "00:00";
    public static final int IMAGE_FROM_PREVIEW = 2;
    public static final int IMAGE_FROM_PHOTOS = 1;
    public static final String INTENT_PREVIEW = "intent_preview";
    public static final String INTENT_PHOTOINFO = "intent_photoinfo";
    private TransitionPicView mSenActivityPics;
    private BigImagePreview mImagePreview;
    private RelativeLayout mAdd_photo_layout;

    private String TAG = "activity";
    /**
     * Pictures returned by the photo picker; only the first one is encoded into picHex for upload.
     */
    private ArrayList<Picture> photoList;
    private Calendar calendar;
    private String currentDate;
    private int year;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * currentTimeType is static, so it is shared by all instances; the begin or end row sets it
     * before the date dialog opens, and setDate and onTimeSet read it to decide which fields to
     * fill.
     */
    private static int TIME_BEGIN = 0;
    private static int TIME_END = 1;
    private static int currentTimeType = TIME_BEGIN;
    /**
     * Label prefix built in setDate as "yyyy-MM-dd" plus the weekday; onTimeSet appends the time
     * to it for the begin or end label.
     */
    private String sportDate;
    /**
     * Month/day form with weekday, such as "3月7日" plus weekday, built in setDate.
     */
    private String shareDate;
    /**
     * format1 renders dates zero-padded as "yyyy-MM-dd"; format2 parses the submitted date-time
     * strings for the time checks in sendRequest.
     */
    private SimpleDateFormat format1;
    private SimpleDateFormat format2;

    /**
     * Zero-padded "yyyy-MM-dd" dates of begin and end, set by setDate or by trimDateString when
     * prefilling; they become the date part of the submitted times.
     */
    private String sportTimeBegin;
    private String sportTimeEnd;
    private AddressBroadcastReceiver addressBroadcastReceiver;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * The project receiver expects a SportProject under extras key "choose_key"; the address
     * receiver reads a String under "SEARCH_ADDRESS_KEY".
     */
    public static final String CHOOSE_PROJECTION_ACTION = "com.synenex.chooseproject";
    public static final String CHOOSE_ADDRESS_ACTION = "com.synenex.chooseaddress";
    /**
     * Hex text of the scaled picture's bytes; when it is non-blank, buildActivity sends it as a
     * new picture instead of the existing logo.
     */
    private String picHex;
    private String picturePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CHOOSE_PROJECTION_ACTION);
        registerReceiver(myBroadcastReceiver, intentFilter);
        
        addressBroadcastReceiver = new AddressBroadcastReceiver();
        IntentFilter intentFilter1 = new IntentFilter(CHOOSE_ADDRESS_ACTION);
        registerReceiver(addressBroadcastReceiver,intentFilter1);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.push_translate_out);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down with no repeat is consumed and routed to ShowHint, so the discard check
        // runs; repeated presses and all other keys get the default handling.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            ShowHint();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * If anything was entered (text fields, picture list, fee amount or any join-form tag), it
     * asks before discarding; an untouched form closes at once with the slide-out animation.
     */
    private void ShowHint() {
        if(StringUtil.isNotBlank(mTitle.getText().toString()) || StringUtil.isNotBlank(mSportProject.getText().toString()) || 
                StringUtil.isNotBlank(mbgTime.getText().toString()) || StringUtil.isNotBlank(mEdTime.getText().toString()) ||
                StringUtil.isNotBlank(mAddress.getText().toString()) || StringUtil.isNotBlank(mContent.getText().toString()) ||
                (photoList != null && photoList.size() > 0) || StringUtil.isNotBlank(mMoneny.getText().toString())
            || mName.isSelected() || mPhone.isSelected() || mSex.isSelected() || mNum.isSelected()){
            // The dialog is built and shown once by initDialog; after that, the same instance is
            // shown again, but only if it is not already visible.
            if(mDialog != null){
                if(!mDialog.isShowing())
                    mDialog.show();
            }else{
                initDialog();
            }
        }else{
            finish();
            overridePendingTransition(0, R.anim.push_translate_out);
        }
    }
    
   private android.app.AlertDialog mDialog;
    /**
     * Confirming closes the screen without saving; cancelling only dismisses the dialog and leaves
     * every field as it was.
     */
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(" 是否确认放弃此次输入的内容？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                overridePendingTransition(0, R.anim.push_translate_out);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers must be unregistered here, because they were registered in onCreate
        // against this activity's context.
        unregisterReceiver(myBroadcastReceiver);
        unregisterReceiver(addressBroadcastReceiver);
    }
    /**
     * Keeps the chosen SportProject so that sendRequest takes its item id in preference to
     * projectId from the prefill data.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            // Reads the extras without a null check, so the broadcast must carry a SportProject
            // under "choose_key".
            sportProject = (SportProject) b.get("choose_key");
            mSportProject.setText(sportProject.getName());
        }
    }
    
    private class AddressBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String address = intent.getExtras().getString("SEARCH_ADDRESS_KEY");
            mAddress.setText(address);
        }
    }

    /**
     * Null until a project broadcast arrives; while it is null, sendRequest falls back to
     * projectId.
     */
    private SportProject sportProject;
    
    @Override
    public  void EInit() {
        super.EInit();
        mPhoneNum = (EditText) findViewById(R.id.mobile_num);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            param = (BuildActivityParam) bundle.getSerializable(BUILD_ACTIVITY_KEY);
        }else{
            member = MemberManager.getLoginMember();
            if(member != null){
                mPhoneNum.setText(member.getMobile());
            }else{
                memberManager.getMemberInfo(this, mHandler, LOAD_BALANCE);
            }
        }
        init();
    }

    /**
     * The formats must exist before initData, because trimDateString uses format1 while
     * prefilling. Setting WalaAddActivity.MAX_PHOTO_COUNT changes a static field of that class to
     * 1, matching the single picture this form sends.
     */
    private void init() {
        format1 = new SimpleDateFormat("yyyy-MM-dd");
        format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        photoList = new ArrayList<Picture>();
        transitionHelper = new TransitionHelper();
        transitionHelper.setupContext(this, transitionHelper.ACTIVITY_PHOTO);
        WalaAddActivity.MAX_PHOTO_COUNT = 1;
        // findView has to come first, because initData writes into the views it looks up;
        // initDateSelector then sets up the year and both picker dialogs.
        findView();
        initData();
        initDateSelector();
    }

    private void findView() {
        mClose = (ImageView) findViewById(R.id.close);
        mSend = (TextView) findViewById(R.id.send);
        mSendText = (TextView) findViewById(R.id.send_text);
        mTitle = (EditText) findViewById(R.id.edit_title);
        mSportProject = (TextView) findViewById(R.id.sport_project);
        mChooseSport = findViewById(R.id.select_sport);
        mbgTime = (TextView) findViewById(R.id.bg_time);
        mEdTime = (TextView) findViewById(R.id.ed_time);
        mEditBgTime = findViewById(R.id.edit_begin_time);
        mEditEdTime = findViewById(R.id.edit_end_time);
        mAddress = (TextView) findViewById(R.id.address_sport);
        mEditAddress = findViewById(R.id.edit_address);
        mContent = (EditText) findViewById(R.id.content_detail);
        mMoreChoice = findViewById(R.id.more_choice);
        mSwitchIcon = (Switch) findViewById(R.id.switch_icon);
        mMoneny = (EditText) findViewById(R.id.moneny);
        mName = (TextView) findViewById(R.id.name);
        mPhone = (TextView) findViewById(R.id.phone);
        mSex = (TextView) findViewById(R.id.sex);
        mNum = (TextView) findViewById(R.id.p_num);
        mAddPicTip = (TextView) findViewById(R.id.tip_text);
        mChoseItems = findViewById(R.id.choose_items);
        mIcon = (ImageView) findViewById(R.id.down_icon);
        mFee = findViewById(R.id.fee);
        mJoinView = findViewById(R.id.join_params);
        mCheckBoxIcon = (CheckBox) findViewById(R.id.check_box);
        mActivityProtocol = (TextView) findViewById(R.id.activity_protocol);
        mProgressView = findViewById(R.id.progress_view);
        
        mClose.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mChooseSport.setOnClickListener(this);
        mEditBgTime.setOnClickListener(this);
        mEditEdTime.setOnClickListener(this);
        mEditAddress.setOnClickListener(this);
        mMoreChoice.setOnClickListener(this);
        mName.setOnClickListener(this);
        mSex.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mNum.setOnClickListener(this);
        mActivityProtocol.setOnClickListener(this);
        // Animates the fee row between zero height and the 60 dimension over 200 ms. Turning it
        // off also clears the amount, so ShowHint no longer counts it as entered content.
        mSwitchIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnimateState start = new AnimateState();
                AnimateState end = new AnimateState();
                AnimateState base = new AnimateState();
                AnimateState param = new AnimateState();
                ViewGroup.LayoutParams layoutParams = mChoseItems.getLayoutParams();
                if(isChecked){
                    start.alpha = 0;
                    start.translateY = getResources().getDimensionPixelOffset(R.dimen.animate_translate_5);
                    start.maxHeihgt = 0;
                    end.alpha = 1;
                    end.translateY = 0;
                    end.maxHeihgt = getResources().getDimensionPixelOffset(R.dimen.animate_height_60);
                }else{
                    mMoneny.setText(null);
                    start.alpha = 1;
                    start.translateY = 0;
                    start.maxHeihgt = getResources().getDimensionPixelOffset(R.dimen.animate_height_60);
                    end.alpha = 0;
                    end.translateY = getResources().getDimensionPixelOffset(R.dimen.animate_translate_5);
                    end.maxHeihgt = 0;
                }
                ValueAnimator animator = getSlideAnimator(start, end);
                animator.setDuration(200);
                animator.setInterpolator(new AccelerateDecelerateInterpolator()); 
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
                      
                    @Override  
                    public void onAnimationUpdate(ValueAnimator animation) {  
                        // The animated value is the shared `now` object, so each frame copies its
                        // fields into the fee row's height, alpha and translation straight away.
                        AnimateState value = (AnimateState) animation.getAnimatedValue();  
                        ViewGroup.LayoutParams layoutParams = mFee.getLayoutParams();  
                        layoutParams.height = value.maxHeihgt;  
                        mFee.setAlpha(value.alpha);  
                        mFee.setLayoutParams(layoutParams);  
                        mFee.setTranslationY(value.translateY);  
                    }  
                });  
                animator.start();  
            }
        });
        
        mSenActivityPics = (TransitionPicView) findViewById(R.id.activity_photos);
        mImagePreview = (BigImagePreview) findViewById(R.id.activity_photo_preview);
        mAdd_photo_layout = (RelativeLayout) findViewById(R.id.add_photo_layout);
        mAddPhotos = (ImageView) findViewById(R.id.activity_add_image);
        // Opens the photo picker on its first tab; the selection comes back in onActivityResult as
        // IMAGE_FROM_PHOTOS.
        mAddPhotos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startWalaPhotosActivity(0);
            }
        });
    }

    /**
     * Passes the current list as the preselection and clears the global
     * App.PHOTO_SELECT_FROM_USERCARD flag before opening the picker for a result.
     */
    public void startWalaPhotosActivity(int textType) {
        App.PHOTO_SELECT_FROM_USERCARD = false;
        Intent intent = new Intent(this, WalaPhotosActivity.class);
            intent.putExtra("selected_list", photoList == null ? null : photoList);
            intent.putExtra("tab_index", textType);
        startActivityForResult(intent, IMAGE_FROM_PHOTOS);
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    /**
     * With no param, it only sets the "publish" labels. Otherwise it copies every field from the
     * prefill data, picks labels by whether an activity id exists, and restores the fee switch,
     * the picture, the panel height and the join-form tags.
     */
    private void initData() {
        if(param == null){
            mSendText.setText("发布活动");
            mSend.setText("发布");
        }else{
            mTitle.setText(param.getTitle());
            mSportProject.setText(param.getCategory());
            // Kept as the category id to submit unless a project broadcast replaces it through
            // sportProject.
            projectId = param.getCategoryId();
            // The prefill times must have the form "date#weekday#time"; trimDateString also sets
            // sportTimeBegin/End and timeBegin/End, so resubmitting without picking again keeps
            // the original times.
            mbgTime.setText(trimDateString(param.getBgTime(), true));
            mEdTime.setText(trimDateString(param.getEdTime(), false));
            mAddress.setText(param.getAddress());
            mContent.setText(param.getContentDetail());
            mPhoneNum.setText(param.getContactWay());
            activityId = param.getActivityId();
            if(StringUtil.isBlank(activityId)){
                mSendText.setText("发布活动");
                mSend.setText("发布");
            }else{
                mSendText.setText("编辑活动");
                mSend.setText("保存");
            }
            // The fee type is derived from whether price info is present, replacing whatever fee
            // type the param carried.
            if(StringUtil.isBlank(param.getPriceInfo())){
                param.setFeetype("N");
            }else{
                param.setFeetype("Y");
            }
            if(param.getFeetype().equals("Y")){
                // setChecked(true) fires the switch listener, which animates the fee row open;
                // unchecking an already unchecked switch fires nothing.
                mSwitchIcon.setChecked(true);
                mMoneny.setText(param.getPriceInfo());
            }else{
                mSwitchIcon.setChecked(false);
                mMoneny.setText(null);
            }
            // Shows the existing picture on the add button, with the default drawable while it
            // loads and on error. Without a new picture, buildActivity sends this URL as the logo.
            if(!StringUtil.isBlank(param.getPic())){
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(mAddPhotos,
                        R.drawable.default_activity, R.drawable.default_activity);
                CommonDataLoader.getInstance(this).getmImageLoader().get(param.getPic(), listener);
                mAddPicTip.setVisibility(View.GONE);
            }
            String joinForm = param.getJoinForm();
            // Opens the more-choices panel to wrap-content height whenever there are join options
            // or a price to show; isShow is left unchanged.
            if(StringUtil.isNotBlank(joinForm) || StringUtil.isNotBlank(param.getPriceInfo())){
                ViewGroup.LayoutParams layoutParams2 = mChoseItems.getLayoutParams();
                layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mChoseItems.setLayoutParams(layoutParams2);
            }
            if(StringUtil.isNotBlank(joinForm)){
                // Matches each comma-separated entry with contains, so "realname,sex" selects the
                // name and sex tags, and a leading empty entry such as in ",sex" is harmless.
                String[] value = joinForm.split(",");
                for (int i = 0; i < value.length; i++) {
                    if(value[i].contains("realname")){
                        reqName = true;
                        mName.setSelected(true);
                        mName.setTextColor(Color.parseColor("#ffffff"));
                    }
                    if(value[i].contains("sex")){
                        reqSex = true;
                        mSex.setSelected(true);
                        mSex.setTextColor(Color.parseColor("#ffffff"));
                    }
                    if(value[i].contains("joinnum")){
                        reqNum = true;
                        mNum.setSelected(true);
                        mNum.setTextColor(Color.parseColor("#ffffff"));
                    }
                    if(value[i].contains("contactway")){
                        reqPhone = true;
                        mPhone.setSelected(true);
                        mPhone.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_build_activity;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        setDate(year, monthOfYear + 1, dayOfMonth);
        timePickerDialog.setCloseOnSingleTapMinute(false);
        timePickerDialog.show(getSupportFragmentManager(), "timepicker");
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Zero-pads both parts, so hour 9 and minute 5 give "09:05"; the label becomes sportDate,
        // a space and that time.
        StringBuffer time = new StringBuffer();
        time.append(String.format("%02d", hourOfDay)).append(":").append(String.format("%02d", minute));
        if(currentTimeType == TIME_BEGIN){
            timeBegin = time.toString();
            mbgTime.setText(sportDate + " " +timeBegin);
        }else if(currentTimeType == TIME_END){
            timeEnd = time.toString();
            mEdTime.setText(sportDate + " " +timeEnd);
        }
    }

    /**
     * Builds an unpadded "year-M-d" string, such as month 3 and day 7 giving "year-3-7". It parses
     * that string, formats it back zero-padded as "year-03-07" into the begin or end date, and
     * adds the weekday from DateUtil.getCnWeek to make the label prefix.
     */
    private void setDate(int year, int monthOfYear, int dayOfMonth) {
        StringBuffer buffer = new StringBuffer();
        currentDate = year + "-" + monthOfYear + "-" + dayOfMonth;
        Date date = null;
        try {
            date = DateUtil.ConverToDate(currentDate, "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String timeStr = DateUtil.getCnWeek(date);
        if(currentTimeType == TIME_BEGIN){
            sportTimeBegin = format1.format(date);
            buffer.append(sportTimeBegin).append(" ").append(timeStr);
            sportDate = buffer.toString();
        } else {
            sportTimeEnd = format1.format(date);
            buffer.append(sportTimeEnd).append(" ").append(timeStr);
            sportDate = buffer.toString();
        }
        
        buffer = new StringBuffer();
        // For month 3 and day 7, this gives "3月7日", a space and the weekday.
        buffer.append(monthOfYear).append("月").append(dayOfMonth).append("日").append(" ").append(timeStr);
        shareDate = buffer.toString();
    }

    /**
     * Dispatches async results on the main thread: the member info, the build response, and the
     * photo path that triggers sendRequest again.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case LOAD_BALANCE:
                loadedBalance((CommonResponse) msg.obj);
                break;
            case BUILD_ACTIVITY:
                buildActivity((CommonResponse) msg.obj);
                break;
            case UPLOAD_PHOTO:
                picturePath = (String)msg.obj;
                sendRequest(false);
                break;
            }
        };
    };
    
    /**
     * Always hides the progress view and re-enables send first. On success it shows a publish or
     * save toast, depending on whether an activity id exists, and closes; on failure it shows the
     * server's error tip and keeps the form open for a retry.
     */
    private void buildActivity(CommonResponse response){
        mProgressView.setVisibility(View.GONE);
        mSend.setClickable(true);
        if (response.isSuccess()) {
            if(StringUtil.isBlank(activityId)){
                CommonUtil.showToast(this, "发布成功");
            }else{
                CommonUtil.showToast(this, "保存成功");
            }
            finish();
            overridePendingTransition(0, R.anim.push_translate_out);
        }else{
            CommonUtil.showToast(this, response.getErrorTip());
        }
    }

    /**
     * Fills the phone field only when the request succeeded and returned a member; otherwise the
     * field stays as it was.
     */
    private void loadedBalance(CommonResponse obj) {
        if (obj.isSuccess()) {
            member = (Member) obj.getData();
            if (member != null) {
                mPhoneNum.setText(member.getMobile());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close:
            ShowHint();
            break;
        case R.id.send:
            // The event is logged on every tap, whether or not validation then passes.
            sendRequest(true);
            MobclickAgent.onEvent(this, "GWSport_Activity_Add", "添加活动");
            break;
        case R.id.select_sport:
            // The chosen project does not come back as an activity result but through the
            // CHOOSE_PROJECTION_ACTION broadcast.
            Intent intent = new Intent(this,SelectSportActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_translate_in, 0);
            break;
        case R.id.edit_begin_time:
            // The type must be set before the dialog shows, because onDateSet and onTimeSet read
            // it later to fill the begin fields rather than the end fields.
            currentTimeType = TIME_BEGIN;
            // Years offered run from the current year up to 2028, or to the next year from 2028 on.
            datePickerDialog.setYearRange(year, Math.max(year + 1, 2028));
            datePickerDialog.setCloseOnSingleTapDay(false);
            datePickerDialog.show(getSupportFragmentManager(), "datepicker");
            break;
        case R.id.edit_end_time:
            currentTimeType = TIME_END;
            datePickerDialog.setYearRange(year, Math.max(year + 1, 2028));
            datePickerDialog.setCloseOnSingleTapDay(false);
            datePickerDialog.show(getSupportFragmentManager(), "datepicker");
            break;
        case R.id.edit_address:
            // The picked address comes back through the CHOOSE_ADDRESS_ACTION broadcast.
            Intent intent1 = new Intent(this,SearchAddressActivity.class);
            startActivity(intent1);
            overridePendingTransition(R.anim.push_translate_in, 0);
            break;
        case R.id.more_choice:
            // When opening, the panel grows from zero to the 190 or 130 dimension, depending on
            // whether the fee row is visible. When closing, it shrinks from its measured height,
            // because it may be at wrap-content.
            isShow = !isShow;
            final AnimateState start = new AnimateState();
            AnimateState end = new AnimateState();
            if(isShow){
                mIcon.setImageResource(R.drawable.release_icon_fold_up);
                start.alpha = 0;
                start.translateY = getResources().getDimensionPixelOffset(R.dimen.animate_translate_40);
                start.maxHeihgt = 0;
                end.alpha = 1;
                end.translateY = 0;
                if(mSwitchIcon.isChecked()){
                    end.maxHeihgt = getResources().getDimensionPixelOffset(R.dimen.animate_height_190);
                }else{
                    end.maxHeihgt = getResources().getDimensionPixelOffset(R.dimen.animate_height_130);
                }
            }else{
                mIcon.setImageResource(R.drawable.release_icon_fold_down);
                start.alpha = 1;
                start.translateY = 0;
                start.maxHeihgt = mChoseItems.getHeight();
                end.alpha = 0;
                end.translateY = getResources().getDimensionPixelOffset(R.dimen.animate_translate_40);
                end.maxHeihgt = 0;
            }
            ValueAnimator animator = getSlideAnimator(start,end);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator()); 
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
                  
                @Override  
                public void onAnimationUpdate(ValueAnimator animation) {  
                    AnimateState value = (AnimateState) animation.getAnimatedValue();  
                    ViewGroup.LayoutParams layoutParams = mChoseItems.getLayoutParams();  
                    layoutParams.height = value.maxHeihgt;  
                    mChoseItems.setAlpha(value.alpha);  
                    mChoseItems.setLayoutParams(layoutParams);  
                    mChoseItems.setTranslationY(value.translateY);  
                }  
            });
            animator.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewGroup.LayoutParams layoutParams = mChoseItems.getLayoutParams();
                    int h = getResources().getDimensionPixelOffset(R.dimen.param_height_10);
                    if(layoutParams.height > h){
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mChoseItems.setLayoutParams(layoutParams);
                    }
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animator.start();
            break;
        case R.id.name:
            // Each tag toggles its flag and selected state together, using white text when
            // selected and the theme color when not; sendRequest builds the join form from the
            // selected states.
            reqName = !reqName;
            if(reqName){
                mName.setSelected(true);
                mName.setTextColor(Color.parseColor("#ffffff"));
            }else{
                mName.setSelected(false);
                mName.setTextColor(getResources().getColor(R.color.theme));
            }
            break;
        case R.id.phone:
            reqPhone = !reqPhone;
            if(reqPhone){
                mPhone.setSelected(true);
                mPhone.setTextColor(Color.parseColor("#ffffff"));
            }else{
                mPhone.setSelected(false);
                mPhone.setTextColor(getResources().getColor(R.color.theme));
            }
            break;
        case R.id.sex:
            reqSex = !reqSex;
            if(reqSex){
                mSex.setSelected(true);
                mSex.setTextColor(Color.parseColor("#ffffff"));
            }else{
                mSex.setSelected(false);
                mSex.setTextColor(getResources().getColor(R.color.theme));
            }
            break;
        case R.id.p_num:
            reqNum = !reqNum;
            if(reqNum){
                mNum.setSelected(true);
                mNum.setTextColor(Color.parseColor("#ffffff"));
            }else{
                mNum.setSelected(false);
                mNum.setTextColor(getResources().getColor(R.color.theme));
            }
            break;
        case R.id.activity_protocol:
            Intent intent2 = new Intent(this,SportProtocolActivity.class);
            startActivity(intent2);
            overridePendingTransition(R.anim.push_translate_in, 0);
            break;
        }
    }
    
    /**
     * Holds one frame of a slide animation: alpha, height in pixels and vertical offset in pixels.
     */
    class AnimateState {
        float alpha;
        int maxHeihgt;
        int translateY;

        @Override
        public String toString() {
            return alpha + ":" + maxHeihgt + ":" + translateY;
        }
    }
    
    /**
     * A single instance that the evaluator overwrites and returns on each frame, shared by every
     * slide animator, so callers must read it during the update callback and not keep it.
     */
    AnimateState now = new AnimateState();

    /**
     * Interpolates each field linearly with the fraction shaped by the caller's interpolator; the
     * int fields are truncated, so at fraction 0.5 a height from 0 to 121 gives 60.
     */
    private ValueAnimator getSlideAnimator(AnimateState start, AnimateState end) {  
  
        ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator() {  
            @Override  
            public Object evaluate(float fraction, Object startValue, Object endValue) {  
                AnimateState as = (AnimateState) startValue;  
                AnimateState es = (AnimateState) endValue;  
                now.alpha = as.alpha + (es.alpha - as.alpha) * fraction;  
                now.maxHeihgt = (int) (as.maxHeihgt + (es.maxHeihgt - as.maxHeihgt) * fraction);  
                now.translateY = (int) (as.translateY + (es.translateY - as.translateY) * fraction);  
                Log.d("animator", fraction + ":>" + now);  
                return now;  
            }  
        }, start, end);  
        return animator;  
    }  
    
    /**
     * Splits the source on '#' into date, weekday and time. It normalizes the date through
     * format1, stores the date and time parts in the begin or end fields, and returns "date
     * weekday time" for the label.
     */
    private String trimDateString(String source, Boolean isStart){
        String[] result = source.split("#");
        StringBuilder buffer = new StringBuilder();
        if(isStart){
            sportTimeBegin = result[0];
            Date date = null;
            try {
                date = DateUtil.ConverToDate(sportTimeBegin, "yyyy-MM-dd");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sportTimeBegin = format1.format(date);
            String weekB = result[1];
            timeBegin = result[2];
            buffer.append(sportTimeBegin).append(" ").append(weekB).append(" ").append(timeBegin);
        }else{
            sportTimeEnd = result[0];
            Date date = null;
            try {
                date = DateUtil.ConverToDate(sportTimeEnd, "yyyy-MM-dd");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sportTimeEnd = format1.format(date);
            String weekE = result[1];
            timeEnd = result[2];
            buffer.append(sportTimeEnd).append(" ").append(weekE).append(" ").append(timeEnd);
        }
        return buffer.toString();
    }
    
    private AlertDialog dialog;
    /**
     * Opens the phone-binding screen; nothing here refreshes the login member afterwards, so the
     * next send reads it again.
     */
    private void bindPhone(){
        Intent mIntent = new Intent(this,UserBindPhoneActivity.class);
        startActivity(mIntent);
        overridePendingTransition(R.anim.push_translate_in, 0);
    }
    /**
     * Shown by sendRequest when there is no logged-in member or the member has no bound mobile,
     * since publishing requires one.
     */
    private void showBindPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("小格温馨提示");
        builder.setMessage(" 发活动需要绑定手机号哦~");
        builder.setPositiveButton("现在去绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bindPhone();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }
    private String activityId;
    private String projectId;
    
    /**
     * The checks run in a fixed order and the first failure shows a toast, re-enables send and
     * stops. The order is: bound mobile, fee amount when the fee is on, title, project, both times
     * set, times in the future and ordered, address, description length, phone present and valid,
     * protocol accepted. Only when all pass does buildActivity run.
     */
    private void sendRequest(boolean isEndPic){
        StringBuilder stringBuilder = new StringBuilder();
        // These strings are meaningful only once a date was picked or prefilled; the label checks
        // below reject unset times before they are parsed.
        String beginTime = sportTimeBegin + " " + timeBegin;
        String endTime = sportTimeEnd + " " + timeEnd;
        String title = mTitle.getText().toString();
        String address = mAddress.getText().toString();
        String category = mSportProject.getText().toString();
        String categoryid;
        if(sportProject != null){
            categoryid = sportProject.getItemid();
        }else{
            categoryid = projectId;
        }
        String contentdetail = mContent.getText().toString();
        String contactway = mPhoneNum.getText().toString();
        String activityid = activityId;
        
        Member memberInfoFeed = MemberManager.getLoginMember();
        if(memberInfoFeed != null && memberInfoFeed.isBindMobile()){
            String feetype;
            String priceinfo;
            if (mSwitchIcon.isChecked()) {
                feetype = "Y";
                priceinfo = mMoneny.getText().toString();
                if(StringUtil.isBlank(priceinfo)){
                    CommonUtil.showToast(this, "活动费用不能为空哦");
                    mSend.setClickable(true);
                    return;
                }
            }else{
                feetype = "N";
                priceinfo = null;
            }
            // Builds the join-form list in the fixed order name, sex, count, phone; for example,
            // name and phone give "realname,contactway", and sex alone gives ",sex".
            if(mName.isSelected()){
                stringBuilder.append("realname");
            }
            if(mSex.isSelected()){
                stringBuilder.append(",sex");
            }
            if(mNum.isSelected()){
                stringBuilder.append(",joinnum");
            }
            if(mPhone.isSelected()){
                stringBuilder.append(",contactway");
            }
            final String joinform = stringBuilder.toString();
            String livecountry = null;
            String liveindexarea = null;
            String relatedid = null;
            if(StringUtil.isBlank(title)){
                CommonUtil.showToast(this, "活动标题不能为空");
                mSend.setClickable(true);
            }else if(title.length() < 4 || title.length() > 30){
                CommonUtil.showToast(this, "活动标题不能少于4个字且不能超过30个字");
                mSend.setClickable(true);
            }else if(StringUtil.isBlank(category)){
                CommonUtil.showToast(this, "运动项目不能为空");
                mSend.setClickable(true);
            }else if(!(StringUtil.isBlank(mbgTime.getText().toString())) && !(StringUtil.isBlank(mEdTime.getText().toString())) ){
                Date currentDate = new Date(System.currentTimeMillis());
                try {
                    // If either string fails to parse, the exception is printed and validation
                    // goes on to the address check without comparing times.
                    Date dateStart = format2.parse(beginTime);
                    Date dateEnd = format2.parse(endTime);
                    // Both times must lie after the current moment, and the end must be strictly
                    // after the start; equal times are rejected.
                    if( dateStart.after(currentDate) && dateEnd.after(currentDate)){
                        if(!dateEnd.after(dateStart)){
                            CommonUtil.showToast("结束时间必须晚于开始时间哦~~");
                            mSend.setClickable(true);
                            return;
                        }
                    }else{
                        CommonUtil.showToast("开始时间/结束时间必须晚于当前时间哦~~");
                        mSend.setClickable(true);
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(StringUtil.isBlank(address)){
                    CommonUtil.showToast(this, "场馆地址不能为空");
                    mSend.setClickable(true);
                }else if(contentdetail == null || contentdetail.length() < 20){
                    CommonUtil.showToast(this, " 活动介绍不能少于20个字");
                    mSend.setClickable(true);
                }else if(StringUtil.isBlank(contactway)){
                    CommonUtil.showToast(this, "手机号码不能为空");
                    mSend.setClickable(true);
                }else if(!StringUtil.checkMobile(contactway)){
                    CommonUtil.showToast(this, "手机号码格式不对");
                    mSend.setClickable(true);
                }else if (!mCheckBoxIcon.isChecked()) {
                    CommonUtil.showToast(this, "活动协议您还没有同意");
                    mSend.setClickable(true);
                }else{
                    buildActivity(title, beginTime, endTime, livecountry,
                            liveindexarea, address, category, categoryid, contentdetail, relatedid, joinform,
                            priceinfo, feetype, contactway,activityid);
                }
                
            }else{
                CommonUtil.showToast("开始时间/结束时间不能为空哦");
                mSend.setClickable(true);
            }
        }else{
            showBindPhoneDialog();
            mSend.setClickable(true);
        }
    }
    
    /**
     * Copies every field into a new BuildActivityParam. A new picture is sent as hex with file
     * type "jpg", and only then is send disabled and the progress view shown. Otherwise the
     * prefilled picture URL goes as the logo; with neither, it shows a toast and sends nothing.
     */
    private void buildActivity(String title, String beginTime, String endTime,
            String livecountry, String liveindexarea, String address, String category, String categoryid,String contentdetail,
            String relatedid, String joinform, String priceinfo, String feetype, String contactway,String activityid){
        BuildActivityParam buildparams = new BuildActivityParam();
        buildparams.setTitle(title);
        buildparams.setCategory(category);
        buildparams.setCategoryId(categoryid);
        buildparams.setBgTime(beginTime);
        buildparams.setEdTime(endTime);
        buildparams.setAddress(address);
        buildparams.setContentDetail(contentdetail);
        buildparams.setContactWay(contactway);
        buildparams.setPriceInfo(priceinfo);
        buildparams.setFeetype(feetype);
        buildparams.setJoinForm(joinform);
        buildparams.setActivityId(activityid);
        buildparams.setLiveCounty(livecountry);
        buildparams.setLiveIndexArea(liveindexarea);
        buildparams.setRelatedId(relatedid);
        if(!StringUtil.isBlank(picHex)){
            mSend.setClickable(false);
            mProgressView.setVisibility(View.VISIBLE);
            buildparams.setPic(picHex);
            buildparams.setFiletype("jpg");
        }else{
            if(param != null && StringUtil.isNotBlank(param.getPic())){
                buildparams.setLogo(param.getPic());
            }else{
                CommonUtil.showToast(this, "亲，必须传一张活动图片哦！");
                return;
            }
        }
        // The response arrives in mHandler as BUILD_ACTIVITY and is handled by
        // buildActivity(CommonResponse).
        activityCenterManager.bulidActivity(this, buildparams, mHandler, BUILD_ACTIVITY);
    }
    
    public void setPicBitmap(String path) {
        Bitmap bitmap = null;
        String finalPath = path;
        if (path != null) {
            if (path.contains("file://")) {
                finalPath = path.replace("file://", "");
            } 
        }
        bitmap = BitmapUtils.scaleFile(finalPath, 600, 400);
        if (bitmap == null) {
            CommonUtil.showToast(this, "内部错误");
        } else {
            byte[] bmData = BitmapUtils.Bitmap2Bytes(bitmap);
            picHex = BitmapUtils.byte2hex(bmData);
            BitmapUtils.bitmapToFile(bitmap, "/sdcard/gewara_sport/images/temp.jpg");
        }
    }
    
    /**
     * Stores the current year for the date dialog's year range. The date dialog starts on today,
     * taking a 0-based month, hence month - 1; the time dialog starts at the current hour with
     * minute 0 in 24-hour mode.
     */
    private void initDateSelector() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        currentDate = year + "-" + month + "-" + day;
        datePickerDialog = DatePickerDialog.newInstance(this, year, month - 1, day);
        timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), 0, true, true);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing in the form.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_FROM_PHOTOS: // 直接选图片
                    // An empty list (every photo unticked) drops the picture picked before.
                    photoList = (ArrayList<Picture>) data.getSerializableExtra(INTENT_PHOTOINFO);
                    if (photoList.isEmpty()) {
                        picHex = null;
                    } else {
                        // Only the first selected picture is scaled and encoded; any others are
                        // shown but not sent.
                        setPicBitmap(photoList.get(0).getPictureUrl());
                    }
                    addPhotos();
                    break;
                case IMAGE_FROM_PREVIEW:
                    // A null list from the preview empties the selection; picHex is not updated on
                    // this path.
                    ArrayList<Picture> reviewSelectList = (ArrayList<Picture>) data.getSerializableExtra(INTENT_PREVIEW);
                    if (reviewSelectList == null) {
                        photoList.clear();
                    } else {
                        photoList = reviewSelectList;
                    }
                    addPhotos();
            }
        }
    }

   private TransitionHelper transitionHelper;

    /**
     * With pictures, it shows the thumbnail strip and hides the add-photo layout; with none, it
     * shows the add layout again and clears the strip.
     */
    private void addPhotos() {
        if (photoList != null && photoList.size() > 0) {
            mSenActivityPics.setVisibility(View.VISIBLE);
            transitionHelper.initPics(photoList,mSenActivityPics);
            mAdd_photo_layout.setVisibility(View.GONE);
        } else {
            mAdd_photo_layout.setVisibility(View.VISIBLE);
            transitionHelper.initPics(null,mSenActivityPics);
        }
    }
    
    /**
     * Loads the small version of the tapped picture and then opens the big preview. A failed load
     * still opens it, with a null bitmap, and an index outside the list does nothing.
     */
    public void startPreviewPhoto(final int tabIndex) {
                final int index = tabIndex;
                if (photoList != null && tabIndex < photoList.size()) {
                    CommonDataLoader.getInstance(getApplicationContext()).startImageRequest(100,
                            ImageParamUtils.appendWalaSmall(photoList.get(tabIndex).getPictureUrl()), new BitmapListener() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    smallToBig(bitmap, index);
                                }

                                @Override
                                public void onErrorResponse() {
                                    smallToBig(null, index);
                                }
                            });
                }
    }

    /**
     * Grows the preview from the tapped thumbnail. The out-listener gives each thumbnail's window
     * position and size for the closing animation, and null when the page has no thumbnail. It
     * also redraws the strip when the preview changes the list.
     */
    private void smallToBig(Bitmap bmp, final int tabIndex) {
        mImagePreview.InitWalaSendPicList(photoList);
        mImagePreview.BigWalaImgIn((View) mSenActivityPics.getChildAt(tabIndex), bmp, photoList, tabIndex);
        mImagePreview.setOutListener(new BigImagePreview.OnPrepareOut() {
            @Override
            public BigImagePreview.AnimToViewRect onPrepareSmallView(int pagerIndex) {
                BigImagePreview.AnimToViewRect viewRect = null;

                if (pagerIndex >= mSenActivityPics.getChildCount()) {
                    return null;
                }
                View smallView = (View) mSenActivityPics.getChildAt(pagerIndex);
                int[] location = { 0, 0 };
                smallView.getLocationInWindow(location);

                viewRect = new BigImagePreview.AnimToViewRect();
                viewRect.x = location[0];
                viewRect.y = location[1];
                viewRect.width = smallView.getWidth();
                viewRect.height = smallView.getHeight();
                return viewRect;
            }

            @Override
            public void onUpdateMainView() {
                addPhotos();
            }

            @Override
            public void onEndOut() {
            }
        });
    }
        
        /**
         * One send task per relatedid, keyed by its string form; a finished task stays in the map
         * until a new send for that id replaces it.
         */
        private Map<String,WalaSendTask> taskMap = new HashMap<String, WalaSendTask>();

        /**
         * Refuses, with a toast, while the last task for the same relatedid has not finished;
         * otherwise it starts a new task, records it in the map and returns true.
         */
        public boolean sendWalaTask(Context context, Comment comment) {
            WalaSendTask task = taskMap.get("" + comment.relatedid);
            if (task != null && !task.isSend) {
                CommonUtil.showToast(context, "亲，活动正在发送哟，请稍等！");
                return false;
            }
            task = new WalaSendTask(comment, context);
            task.send();
            taskMap.put("" + comment.relatedid, task);
            return true;
        }

        /**
         * Uploads the local-file pictures of one comment as separate requests, collects the
         * returned path and size of each, keeps remote pictures as they are, and posts the
         * comma-joined paths to comment.handler with comment.handlerMsgCode once it is done.
         */
        private static class WalaSendTask {
            private ArrayList<PhotoParam> photoRequestList = new ArrayList<PhotoParam>();
            private Comment comment;
            private Context context;
            private int totalPhotoNum;
            private int finishedPhotoNum;
            private String picturePath;
            private String pictureSize;
            /**
             * Set once the final paths message has been posted; until then, sendWalaTask rejects
             * another send for the same id.
             */
            private boolean isSend = false;

            public WalaSendTask(Comment comment,Context context) {
                this.context = context;
                this.comment = comment;
            }

            public Comment getComment() {
                return comment;
            }

            /**
             * Scaling and hex-encoding run on a new worker thread, which also queues the upload
             * requests.
             */
            protected void send() {
                    new EncodeThread().start();
            }

            /**
             * Same scaling and encoding as the activity's setPicBitmap, but returns the hex text,
             * which is null when the file could not be scaled.
             */
            public String setPicBitmap(String path) {
                Bitmap bitmap = null;
                String finalPath = path;
                if (path != null) {
                    if (path.contains("file://")) {
                        finalPath = path.replace("file://", "");
                    } 
                }
                bitmap = BitmapUtils.scaleFile(finalPath, 600, 400);
                String picture = null;
                if (bitmap == null) {
                    CommonUtil.showToast(context, "内部错误");
                } else {
                    byte[] bmData = BitmapUtils.Bitmap2Bytes(bitmap);
                    picture = BitmapUtils.byte2hex(bmData);
                    BitmapUtils.bitmapToFile(bitmap, "/sdcard/gewara_sport/images/temp.jpg");
                }
                return picture;
            }

            class ResultData {
                public int code;
                public String error;
                public String extMsg;
                public String result;
            }

            private class EncodeThread extends Thread {
                private PhotoParam param;
                

                @Override
                public void run() {
                    // It first counts the local-file pictures, so that totalPhotoNum is known
                    // before any upload reply is counted against it.
                    picturePath = "";
                    pictureSize = "";
                    int len = comment.pictureList.size(); 
                    totalPhotoNum = 0;
                    for (int i = 0; i < len; i++) {
                        if (Scheme.ofUri(comment.pictureList.get(i).getPictureUrl()) == Scheme.FILE) {
                            totalPhotoNum++;
                        }
                    }
                    for (int i = 0; i < len; i++) {
                        Picture picture = comment.pictureList.get(i);
                        // if photo is outside photo, don't send
                        if (Scheme.ofUri(picture.getPictureUrl()) == Scheme.FILE) {
                            // A blank member token stops the loop right away, and no paths message
                            // is posted from this run.
                            String memberEncode = MemberManager.checkLogin(handler, UPLOAD_IMAGE);
                            if(StringUtil.isBlank(memberEncode)){
                                return;
                            }
                            param = new PhotoParam();
                            param.setRelatedid(comment.relatedid);
                            param.setBody(comment.body);
                            param.setFiletype("jpg");
                            param.setPic(setPicBitmap(picture.getPictureUrl()));
                            param.setMemberEncode(memberEncode);
                            param.setTag(comment.TGA);
                            param.setMethod(OpenApiMethodEnum.UPLOAD_PHOTO);
                            param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
                            });
                            CommonRequest request = new CommonRequest(param, handler, UPLOAD_IMAGE);
                            CommonDataLoader.getInstance(context).load(request);
                            // Each queued upload is recorded here; the list is emptied only when
                            // all uploads finish or one fails.
                            photoRequestList.add(param);
                        } else {
                            // A remote picture keeps its URL and adds its size as "width:height",
                            // each followed by a comma.
                            picturePath += picture.getPictureUrl() + ",";
                            pictureSize += picture.getWidth() + ":" + picture.getHeight() + ",";
                        }
                    }
                    // With no local pictures, there is nothing to wait for, so the paths message
                    // is posted at once from this worker thread.
                    if (totalPhotoNum == 0) {
                        isSend = true;
                        Message message = new Message();
                        message.obj = picturePath;
                        message.what = comment.handlerMsgCode;
                        comment.handler.sendMessage(message);
                    }
                }
            }

            /**
             * This handler is created with the task, so it runs on the looper of the thread that
             * constructs the task and receives each upload reply there.
             */
            private Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case UPLOAD_IMAGE:
                        CommonResponse response = (CommonResponse) msg.obj;
                        OpenApiSimpleResult data = (OpenApiSimpleResult) (response.getData());
                        String result = data.getResult();
                        // A result such as "p@640:480" appends "p," to the paths and "640:480," to
                        // the sizes; a result without '@' still counts as finished.
                        if (!StringUtil.isBlank(result)) {
                            if (result != null && result.contains("@")) {
                                String[] pathAndSize = result.split("@");
                                picturePath += pathAndSize[0] + ",";
                                pictureSize += pathAndSize[1] + ",";
                            }
                            finishedPhotoNum++;
                            // When the count reaches the total, the paths are posted once and the
                            // break skips the check below, so there is no second message.
                            if (finishedPhotoNum == totalPhotoNum) {
                                photoRequestList.clear();
                                isSend = true;
                                Message message = new Message();
                                message.obj = picturePath;
                                message.what = comment.handlerMsgCode;
                                comment.handler.sendMessage(message);
                                break;
                            }
                        } else {
                            // A blank result counts as a failure: clearing the list makes the
                            // check below post the paths gathered so far and mark the task
                            // finished.
                            photoRequestList.clear();
                            CommonUtil.showToast(response.getErrorTip());
                        }
                        if (photoRequestList.size() == 0) {
                            isSend = true;
                            Message message = new Message();
                            message.obj = picturePath;
                            message.what = comment.handlerMsgCode;
                            comment.handler.sendMessage(message);
                        }
                        break;
                    }
                }
            };
        }
}
