/*
 * Collects a badminton invite's place, date, start and end time and head count, creates the group
 * on the server, then opens a share dialog with the returned invite link. EInit finds the views,
 * seeds the date and time pickers from the current clock and attaches listeners. The picker
 * callbacks write the formatted strings that isChecked validates and sends. The reply comes back
 * on activityHandler, is cached in currentDetail and passed to invite. Editing the place or
 * picking a new time or date clears that cache, so the next tap creates a new group instead of
 * sharing the old one again.
 */
package com.synenex.partner;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.MainActivity;
import com.synenex.bean.common.ShareModule;
import com.synenex.bean.member.Member;
import com.synenex.bean.partner.PartnerAddGroupParam;
import com.synenex.bean.partner.PartnerAddGroupResult;
import com.synenex.core.CommonResponse;
import com.synenex.core.mobapi.PlatformEnum;
import com.synenex.manager.MemberManager;
import com.synenex.manager.PartnerManager;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.ShareUtil;
import com.synenex.util.StringUtil;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

public class PartnerInviteActivity extends AbsAcitvity implements
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Tapping these rows opens the start-time picker, the end-time picker and the date picker
     * respectively.
     */
    private LinearLayout time_start, time_end, date_layout;

    /**
     * Message what code under which the addGroup reply is posted back to activityHandler.
     */
    private static final int PARTNER_ADD = 0;

    public static final String PAR_KEY = "PAR_KEY";
    public static final String TIMEPICKER_TAG = "timepicker";
    public static final String DATEPICKER_TAG = "datepicker";

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    public static final int TIME_TYPE_BEGIN = 0;
    public static final int TIME_TYPE_END = 1;
    /**
     * Static, so it is shared by every instance of this activity; it is set just before the time
     * picker opens so that onTimeSet knows which of the two times to write.
     */
    private static int currentTimeType = TIME_TYPE_BEGIN;
    private TextView partner_begin_time, partner_end_time, partner_date;
    private EditText partner_location, membernum;
    private ImageView bt_invite;
    private ImageView close;

    // data
    private PartnerManager partnerManager = new PartnerManager();

    /**
     * Kept as zero-padded "HH:mm" by onTimeSet, which lets isChecked compare the two times as
     * text.
     */
    private String partnerTimeBegin = "00:00";
    private String partnerTimeEnd = "00:00";
    /**
     * Form "year-month-day" without zero padding; it is sent to the server as the play date.
     */
    private String currentDate;
    /**
     * Server result of the last successful add; null means the next invite tap must create a group
     * first.
     */
    private PartnerAddGroupResult currentDetail;
    private Calendar calendar;
    private int year;

    /**
     * Runs on the main thread through activityHandler; it hides the progress dialog shown in
     * isChecked, then either caches and shares the new group or shows the server's error tip as a
     * toast.
     */
    private void loadedPartnerAdd(CommonResponse resposne) {
        dialogDismiss();
        if (resposne.isSuccess()) {
            PartnerAddGroupResult detail = (PartnerAddGroupResult) resposne.getData();
            currentDetail = detail;
            invite(currentDetail);
        } else {
            CommonUtil.showToast(this, resposne.getErrorTip());
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case PARTNER_ADD:
                    loadedPartnerAdd((CommonResponse) msg.obj);
                    break;
            }
        }
    };

    /**
     * 标记主页需要刷新.
     */
    public void setToResult() {
        // Sets the static refresh flag on MainActivity; isChecked calls this only after all input
        // checks pass.
        MainActivity.isRefresh = true;
    }

    @Override
    public void EInit() {
        super.EInit();
        findViews();
        initDateSelector();
        initOnClick();
    }

    /**
     * 找寻 View.
     */
    private void findViews() {

        time_start = (LinearLayout) findViewById(R.id.time_start);
        time_end = (LinearLayout) findViewById(R.id.time_end);
        date_layout = (LinearLayout) findViewById(R.id.date_layout);

        partner_begin_time = (TextView) findViewById(R.id.partner_begin_time);
        partner_end_time = (TextView) findViewById(R.id.partner_end_time);
        partner_date = (TextView) findViewById(R.id.date);
        partner_location = (EditText) findViewById(R.id.loaction);
        membernum = (EditText) findViewById(R.id.membernum);
        bt_invite = (ImageView) findViewById(R.id.bt_invite);
        close = (ImageView) findViewById(R.id.close);

    }

    /**
     * 初始化点击监听.
     */
    private void initOnClick() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartnerInviteActivity.this.onBackPressed();
            }
        });

        partner_location.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the place invalidates the cached group, so the next invite creates
                // one with the new address.
                currentDetail = null;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        date_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range starts at the current year, so no earlier year can be picked. The
                // upper bound is fixed, but always kept above the current year.
                datePickerDialog.setYearRange(year, Math.max(year + 1, 2028));
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
            }
        });
        time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTimeType = TIME_TYPE_BEGIN;
                timePickerDialog.setCloseOnSingleTapMinute(false);
                timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
            }
        });
        time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTimeType = TIME_TYPE_END;
                timePickerDialog.setCloseOnSingleTapMinute(false);
                timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
            }
        });
        bt_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChecked();
            }
        });
    }

    /**
     * Reads the clock once: the year bounds the date picker, today becomes the default play date,
     * and the time picker opens at the current hour with minute 0.
     */
    private void initDateSelector() {
        //* 时间选择.
        calendar = Calendar.getInstance();
        //* 年份.
        year = calendar.get(Calendar.YEAR);
        //* 当前日期.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        currentDate = year + "-" + month + "-" + day;

        datePickerDialog = DatePickerDialog.newInstance(this, year, month - 1, day);
        timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), 0, true, true);
        setDate(year, month, day);
    }

    /**
     * Builds share text from the short date label, the server's item name, both times and the
     * typed place, e.g. "<month>月<day>日 <weekday> <item>活动 09:00--11:00" with the place on the
     * next line. The title uses the logged-in member's nickname, or a fixed name when nobody is
     * logged in.
     */
    private void invite(PartnerAddGroupResult _detail) {
        ShareModule module = new ShareModule();
        Member member = MemberManager.getLoginMember();
        StringBuffer sb = new StringBuffer();
        module.title = (member == null ? "格瓦拉" : member.getNickname()) + "，邀请你一起去打羽毛球啦！\n小伙伴快快加入吧：)";
        module.shareUrl = _detail.getInviteurl();
        sb.
                append(partnerShareDate).append(" ").
                append(_detail.getItemname()).append("活动 ").
                append(partnerTimeBegin).append("--").append(partnerTimeEnd).
                append("\n").
                append(partner_location.getText().toString().trim());
        module.content = sb.toString();
        module.imgBm = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.img_details_page1);
        // Only Sina Weibo is offered as a share target.
        ShareUtil.showShareDialog(PartnerInviteActivity.this, module, new PlatformEnum[]{PlatformEnum.SINA_WEIBO}, 2);
        MobclickAgent.onEvent(PartnerInviteActivity.this, "GWSport_Partner_Bt_Invite_Add", "邀请好友（新增页）");
    }

    //* 判断输入数据的合法性.
    private void isChecked() {

        String loaction = partner_location.getText().toString().trim();
        if (loaction == null || loaction.length() <= 0) {
            CommonUtil.showToast("活动地点不能为空~");
            return;
        }
        String beginDigits = partnerTimeBegin.replace(":", "");
        String endDigits = partnerTimeEnd.replace(":", "");
        // Both values are zero-padded HH:mm with the colon removed, so text order equals time
        // order: "09:30" becomes "0930", which sorts before "1000".
        if (endDigits.compareTo(beginDigits) < 0) {
            CommonUtil.showToast("结束时间不能早于开始时间哦~~");
            return;
        }
        if (endDigits.compareTo(beginDigits) == 0) {
            CommonUtil.showToast("结束时间不能等于开始时间哦~~");
            return;
        }
        String num = membernum.getText().toString();
        if (StringUtil.isBlank(num)) {
            CommonUtil.showToast("请输入参与人数哦~");
            return;
        }
        if (StringUtil.isNotBlank(num) && num.equals("0")) {
            CommonUtil.showToast("人数必须大于0哦~");
            return;
        }
        setToResult();
        // With no cached result, a progress dialog is shown and the add request is posted; its
        // reply reaches loadedPartnerAdd through activityHandler under PARTNER_ADD.
        if (currentDetail == null) {
            dialogShow();
            PartnerAddGroupParam param = new PartnerAddGroupParam();
            param.setQuantity(num);
            param.setAddress(loaction);
            param.setStarttime(partnerTimeBegin);
            param.setEndtime(partnerTimeEnd);
            param.setPlaydate(currentDate);
            partnerManager.addGroup(PartnerInviteActivity.this, param, activityHandler, PARTNER_ADD);
        } else {
            invite(currentDetail);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.partner_activtiy_invitaion;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a slide-out.
        overridePendingTransition(0, R.anim.push_translate_out);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // A newly picked time invalidates the cached group.
        currentDetail = null;

        StringBuffer time = new StringBuffer();
        // Pads both parts to two digits, e.g. 9 and 5 give "09:05", the form the comparison in
        // isChecked depends on.
        time.append(String.format("%02d", hourOfDay)).append(":").append(String.format("%02d", minute));
        if (currentTimeType == TIME_TYPE_BEGIN) {
            partnerTimeBegin = time.toString();
            partner_begin_time.setText(partnerTimeBegin);
        } else if (currentTimeType == TIME_TYPE_END) {
            partnerTimeEnd = time.toString();
            partner_end_time.setText(partnerTimeEnd);
        }
    }

    private String partnerDate;
    private String partnerShareDate;

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker reports a 0-based month, so 1 is added before setDate formats it.
        currentDetail = null;
        setDate(year, month + 1, day);
    }

    /**
     * Rebuilds currentDate, the long on-screen label and the short share label from one year,
     * 1-based month and day; e.g. month 3 and day 5 give a currentDate ending in "-3-5" and a
     * share label "3月5日 " followed by the weekday.
     */
    private void setDate(int year, int month, int day) {
        StringBuffer buffer = new StringBuffer();
        currentDate = year + "-" + month + "-" + day;
        Date date = null;
        try {
            // If parsing throws, the trace is only printed and date stays null when passed to
            // getCnWeek.
            date = DateUtil.ConverToDate(currentDate, "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String timeStr = DateUtil.getCnWeek(date);
        buffer.append(year).append("年").append(month).append("月").append(day).append("日").
                append("    ").append(timeStr);
        partnerDate = buffer.toString();

        StringBuffer buffer2 = new StringBuffer();
        buffer2.append(month).append("月").append(day).append("日").append(" ").append(timeStr);
        partnerShareDate = buffer2.toString();


        partner_date.setText(partnerDate);
    }
}
