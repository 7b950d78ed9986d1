/*
 * Screen for setting or cancelling a reminder for a sports session at a venue. It shows the
 * session and venue from intent extras, lets the user pick a date and sends lookup, booking and
 * cancel requests through SportManager. Each request passes mHandler and a message code, and the
 * CommonResponse reply is sent on to a handler that updates the mBooking and mDate views and the
 * isBooking flag. isBooking decides whether tapping mBooking cancels the reminder or books one.
 * Booking first checks notification permission and the "push_on" preference, registers the device
 * for push and then books; if push is off it opens PushOnDialogActivity and carries on in
 * onActivityResult.
 */
package com.synenex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.member.Member;
import com.synenex.bean.sport.BookingSportParam;
import com.synenex.core.CommonResponse;
import com.synenex.helper.SharedPreferencesHelper;
import com.synenex.manager.MemberManager;
import com.synenex.manager.SportManager;
import com.synenex.push.SyneNexMessageReceiver;
import com.synenex.push.activity.PushOnDialogActivity;
import com.synenex.push.bean.PushMsgParam;
import com.synenex.push.util.Utils;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.StringUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BookingSportActivity extends AbsAcitvity implements View.OnClickListener,
      DatePickerDialog.OnDateSetListener {
   private ImageView mBack,mSportIcon;
   private TextView mSportName;
   private TextView mMerchantName;
   private TextView mMerchantAddress;
   private TextView mBooking;
   private TextView mDate;
   private View mCancle;
   private SportManager mSportManager = new SportManager();
   private DatePickerDialog datePickerDialog;
   private BookingSportParam mBookingSportParam = new BookingSportParam();
   /**
    * These codes serve both as the tag set on mBookingSportParam and as the message code the reply
    * arrives under.
    */
   public static final int IS_BOOKING = 1;
   public static final int BOOKING_SPORT = 2;
   public static final int CANCLE_SPORT = 3;
   /**
    * True while a reminder exists. mBooking then offers to cancel, and mDate is made unclickable
    * so the date cannot change.
    */
   private boolean isBooking = false;

   private int year;
   private int month;
   private int day;
   private int mChoseYear;
   private int mChoseMonth;
   private int mChoseDay;
   private Calendar mCalendar;
   /**
    * Request code for PushOnDialogActivity, checked in onActivityResult.
    */
   public static final int REQUEST_CODE_OPEN_PUSH = 1010;
   private String mPushMsg;

   private String sportName;
   private String merchantName;
   private String merchantAddress;
   private String mItemId;
   private String mSportId;
   private String mRemindId;
   private String date;
   private Date mChoseDate;
   private AlertDialog alertDialog;
   private AlertDialog mAlertDialog;
   private Dialog dialog;

   @Override
   public int getContentView() {
      return R.layout.activity_booking_sport;
   }

   /**
    * Sends each SportManager reply on by its code; 153 is the code pushDevice() uses for the
    * device registration reply.
    */
   private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         int what = msg.what;
         switch (what) {
            case IS_BOOKING:
               isBookingSport((CommonResponse) msg.obj);
               break;
            case BOOKING_SPORT:
               bookingSport((CommonResponse) msg.obj);
               break;
            case CANCLE_SPORT:
               cancleSport((CommonResponse) msg.obj);
               break;
            case 153:
               pushDevice((CommonResponse) msg.obj);
               break;
         }
      }
   };

   /**
    * Reply to the lookup in isBooking(). Non-null data means a reminder already exists. Its
    * ottdate, expected as year-month-day, is shown with the weekday and split on '-' into the
    * three chosen parts, and its remind id is kept for cancelling. Null data or a failed call
    * leaves the date free to pick.
    */
   private void isBookingSport(CommonResponse response) {
      if (response.isSuccess()) {
         BookingSportParam bookingSportParam = (BookingSportParam) response.
               getData();
         if (bookingSportParam != null) {
            mBooking.setText("预约提醒已开启");
            Date date = null;
            try {
               date = DateUtil.ConverToDate(bookingSportParam.getOttdate(),
                     "yyyy-MM-dd");
            } catch (Exception e) {
               e.printStackTrace();
            }
            String week1 = DateUtil.getCnWeek(date);
            String[] data = bookingSportParam.getOttdate().split("-");
            mChoseYear = Integer.valueOf(data[0]);
            mChoseMonth = Integer.valueOf(data[1]);
            mChoseDay = Integer.valueOf(data[2]);
            mDate.setText(bookingSportParam.getOttdate() + " " + week1);
            mRemindId = bookingSportParam.getRemindid();
            mDate.setClickable(false);
            isBooking = true;
         } else {
            mDate.setClickable(true);
            isBooking = false;
         }
      } else {
         CommonUtil.showToast(this, response.getErrorTip());
         mDate.setClickable(true);
         isBooking = false;
      }
   }

   /**
    * Reply to the booking request. The progress dialog from bookingSport() is closed first. A
    * success with no data counts as a refusal and shows the server message. Otherwise the returned
    * remind id is kept so cancelSport() can send it later.
    */
   private void bookingSport(CommonResponse response) {
      dialogDismiss();
      if (response.isSuccess()) {
         if (response.getData() == null) {
            CommonUtil.showToast(this, response.getMsg());
            mDate.setClickable(true);
            isBooking = false;
         } else {
            CommonUtil.showToast(this, "开启场次提醒成功");
            BookingSportParam bookingSportParam = (BookingSportParam) response.
                  getData();
            mRemindId = bookingSportParam.getRemindid();
            mBooking.setText("预约提醒已开启");
            mDate.setClickable(false);
            isBooking = true;
         }

      } else {
         CommonUtil.showToast(this, response.getErrorTip());
         mDate.setClickable(true);
         isBooking = false;
      }
   }

   /**
    * On success the date text is cleared, so a later tap on mBooking has to pass the date check
    * again. On failure the screen stays in the booked state.
    */
   private void cancleSport(CommonResponse response) {
      dialogDismiss();
      if (response.isSuccess()) {
         CommonUtil.showToast(this, "取消场次提醒成功");
         mBooking.setText("开启提醒");
         mBooking.setClickable(true);
         mDate.setText(null);
         mDate.setClickable(true);
         isBooking = false;
      } else {
         if (StringUtil.isNotBlank(response.getErrorTip())) {
            CommonUtil.showToast(this, response.getErrorTip());
         }
         mDate.setClickable(false);
         isBooking = true;
      }
   }

   /**
    * Static, so it shows failures with the application context; a successful registration is not
    * shown to the user.
    */
   private static void pushDevice(CommonResponse response) {
      if (!response.isSuccess()) {
         CommonUtil.showToast(App.getInstance(), response.getErrorTip());
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   /**
    * findView must run before initData, which writes into the views. The existing-reminder lookup
    * needs the logged-in member's encode, so it runs only when logged in.
    */
   @Override
   public void EInit() {
      super.EInit();
      findView();
      initDateSelector();
      initData();
      if (MemberManager.isLogin()) {
         isBooking();
      }
   }

   /**
    * Extras are read under fixed string keys. The sport name picks one of four icons, and any
    * other name keeps the icon from the layout. PLAYDATE_KEY goes into the field date, which the
    * booking check compares with the chosen date.
    */
   private void initData() {
      Bundle data = getIntent().getExtras();
      if (data != null) {
         sportName = data.getString("ITEM_NAME_KEY");
         merchantName = data.getString("SPORT_NAME_KEY");
         merchantAddress = data.getString("ADDRESS_KEY");
         mItemId = data.getString("ITEMIDE_KEY");
         mSportId = data.getString("SPORTID_KEY");
         date = data.getString("PLAYDATE_KEY");
         mSportName.setText(sportName);
         mMerchantName.setText("场馆：" + merchantName);
         mMerchantAddress.setText("地址：" + merchantAddress);
         if (sportName.equals("羽毛球")) {
            mSportIcon.setImageResource(R.drawable.activity_bg_badminton);
         }
         if (sportName.equals("篮球")) {
            mSportIcon.setImageResource(R.drawable.activity_bg_basketball);
         }
         if (sportName.equals("足球")) {
            mSportIcon.setImageResource(R.drawable.activity_bg_football);
         }
         if (sportName.equals("游泳")) {
            mSportIcon.setImageResource(R.drawable.activity_bg_swimming);
         }
      }
   }

   private void findView() {
      mBack = (ImageView) findViewById(R.id.back_booking);
      mSportIcon = (ImageView)findViewById(R.id.sport_icon);
      mSportName = (TextView) findViewById(R.id.sport_project_name);
      mMerchantName = (TextView) findViewById(R.id.sport_merchant_name);
      mMerchantAddress = (TextView) findViewById(R.id.sport_merchant_address);
      mDate = (TextView) findViewById(R.id.booking_date);
      mBooking = (TextView) findViewById(R.id.booking);
      mCancle = findViewById(R.id.cancel_booking_view);
      mBack.setOnClickListener(this);
      mDate.setOnClickListener(this);
      mBooking.setOnClickListener(this);
      mCancle.setOnClickListener(this);
   }

   /**
    * The picker opens on today. month is kept 1-based and converted back to 0-based for the
    * picker, so January gives Calendar.MONTH 0, stored as 1 and passed as 0.
    */
   private void initDateSelector() {
      mCalendar = Calendar.getInstance();
      year = mCalendar.get(Calendar.YEAR);
      month = mCalendar.get(Calendar.MONTH) + 1;
      day = mCalendar.get(Calendar.DAY_OF_MONTH);
      datePickerDialog = DatePickerDialog.newInstance(
            this, year, month - 1, day);
   }

   private void isBooking() {
      mBookingSportParam.setTag(IS_BOOKING);
      mBookingSportParam.setItemid(mItemId);
      mBookingSportParam.setSportid(mSportId);
      mBookingSportParam.setMemberEncode(MemberManager.getLoginMemberEncode());
      mSportManager.isBooking(this, mBookingSportParam, mHandler, IS_BOOKING);
   }

   /**
    * The chosen parts are joined without padding, parsed and then formatted again with yyyy-MM-dd.
    * SimpleDateFormat pads the month and day to two digits, so month 3 and day 5 are sent as 03
    * and 05. The same padded date goes into the push message text sent with the request. The
    * progress dialog shown here is closed in the reply handler.
    */
   public void bookingSport() {
      dialogShow();
      mBookingSportParam.setTag(BOOKING_SPORT);
      mBookingSportParam.setItemid(mItemId);
      mBookingSportParam.setSportid(mSportId);
      mBookingSportParam.setMemberEncode(MemberManager.getLoginMemberEncode());
      String string = mChoseYear + "-" + mChoseMonth + "-" + mChoseDay;
      Date date = null;
      try {
         date = DateUtil.ConverToDate(string, "yyyy-MM-dd");
      } catch (Exception e) {
         e.printStackTrace();
      }
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
      String format = formatter.format(date);
      mBookingSportParam.setOttdate(format);
      mPushMsg = " 你设定的" + format + " " +
            merchantName + " " + sportName + "项目场次已经开放线上预订，快快抢先预订哦～";
      mBookingSportParam.setpushmsg(mPushMsg);
      mSportManager.BookingSport(this, mBookingSportParam, mHandler,
            BOOKING_SPORT);
   }

   /**
    * Needs mRemindId, which is filled only by a successful lookup or booking reply.
    */
   private void cancleSport() {
      mBookingSportParam.setTag(CANCLE_SPORT);
      mBookingSportParam.setItemid(mItemId);
      mBookingSportParam.setSportid(mSportId);
      mBookingSportParam.setRemindid(mRemindId);
      mBookingSportParam.
            setMemberEncode(MemberManager.getLoginMemberEncode());
      mSportManager.cancleSport(this, mBookingSportParam, mHandler,
            CANCLE_SPORT);
   }

   /**
    * Registers the device with its id, the push token from SyneNexMessageReceiver and, when logged
    * in, the member id. "push_on" is written true just before it is read back, so acceptPush is
    * sent as "1" on this path.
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
      SharedPreferencesHelper.setBoolean(this, "push_on", true);
      boolean isSelected = SharedPreferencesHelper.getBoolean(App.getInstance
            (), "push_on", true);
      if (isSelected) {
         pushMsgParam.setAcceptPush("1");
      } else {
         pushMsgParam.setAcceptPush("0");
      }
      mSportManager.pushDevice(App.getInstance(), pushMsgParam, mHandler,
            153);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.back_booking:
            finish();
            break;

         case R.id.booking_date:
            datePickerDialog.setCloseOnSingleTapDay(false);
            datePickerDialog.show(getSupportFragmentManager(), "datepicker");
            break;

         // The checks run in order: a date must be shown, the user must be logged in, and the
         // chosen date must be strictly later than the already-open session date. A parse failure
         // in the date check falls through to booking. mChoseDate is set only by onDateSet. A date
         // shown from a lookup comes with isBooking true, which takes the cancel branch instead.
         case R.id.booking:
            if (isBooking) {
               initDialog();
            } else {
               if (StringUtil.isBlank(mDate.getText().toString())) {
                  CommonUtil.showToast(this, "请选择预约的日期");
                  break;
               }
               if (!MemberManager.isLogin()){
                  Intent intent = new Intent(this,LoginActivity.class);
                  startActivity(intent);
                  break;
               }
               try {
                  Date date = DateUtil.ConverToDate(this.date, "yyyy-MM-dd");
                  if (date.after(mChoseDate) || date.equals(mChoseDate)) {
                     CommonUtil.showToast(this, "预约提醒时间必须晚于已开场次的时间");
                     break;
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
               // If notifications are off for the app, the preference is forced to false, which
               // sends the user to PushOnDialogActivity instead of booking.
               boolean sysPush = Utils.areNotificationsEnabledForPackage(this);
               if(!sysPush){
                  SharedPreferencesHelper.setBoolean(this, "push_on", false);
               }
               boolean push = SharedPreferencesHelper.getBoolean(this,
                     "push_on", true);
               if (!push) {
                  startOpenPushActivity();
               } else {
                  pushDevice();
                  bookingSport();
               }
            }
            break;
      }
   }

   /**
    * The confirmation dialog is built once and reused, and a tap while it is showing closes it.
    * Confirming closes it, shows the progress dialog and sends the cancel request.
    */
   private void initDialog() {
      if (dialog != null) {
         if (dialog.isShowing()) {
            dialog.dismiss();
         } else {
            dialog.show();
         }
      } else {
         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
         alertDialogBuilder.setMessage("确定取消预约");
         alertDialogBuilder.setPositiveButton("确定",
               new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface arg0, int arg1) {
                     dialog.dismiss();
                     dialogShow();
                     cancleSport();
                  }
               });
         alertDialogBuilder.setNegativeButton("取消",
               new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     BookingSportActivity.this.dialog.dismiss();
                  }
               });
         dialog = alertDialogBuilder.create();
         dialog.show();
      }
   }

   /**
    * Any progress dialog that is showing is closed first, so repeated calls reuse one builder
    * instead of stacking dialogs.
    */
   @Override
   public void dialogShow() {
      dialogDismiss();
      if (dialogBuilder == null) {
         dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
      }
      dialogBuilder.withDuration(700).
            isCancelableOnTouchOutside(false).
            withEffect(Effectstype.Fadein).
            setCustomView(R.layout.custom_view, this).
            show();
   }

   @Override
   public void dialogDismiss() {
      if (dialogBuilder != null && dialogBuilder.isShowing()) {
         dialogBuilder.dismiss();
      }
   }

   /**
    * Only a RESULT_OK return from PushOnDialogActivity matters. If notifications are still
    * disabled at the system level, the user is offered the system settings instead of a booking.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent
         data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (REQUEST_CODE_OPEN_PUSH == requestCode && Activity.RESULT_OK ==
            resultCode) {
         //重新判断一次
         boolean sysPush = Utils.areNotificationsEnabledForPackage(this);
         if (!sysPush) {
            initOPenPushDialog();
         } else {
            pushDevice();
            bookingSport();
         }
      }
   }

   private void startOpenPushActivity() {
      Intent intent = new Intent(this, PushOnDialogActivity.class);
      startActivityForResult(intent, REQUEST_CODE_OPEN_PUSH);
   }

   /**
    * Built once and reused like initDialog. "去设置" sets "push_on" to true before opening the system
    * settings, so only the system permission check can send the user back here.
    */
   private void initOPenPushDialog() {
      if (mAlertDialog != null) {
         if (mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
         } else {
            mAlertDialog.show();
         }
      } else {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle("提示")
               .setMessage("发现您还没有打开推送设置哟～")
               .setPositiveButton("去设置", new DialogInterface.
                     OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface,
                                      int i) {

                     SharedPreferencesHelper.setBoolean(BookingSportActivity.
                           this, "push_on", true);
                     Utils.startSystemSet(BookingSportActivity.this);
                     mAlertDialog.dismiss();
                  }
               })
               .setNegativeButton("取消", new DialogInterface.OnClickListener
                     () {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                     CommonUtil.showToast(BookingSportActivity.this, "真遗憾，小格无法帮您预约");
                     mAlertDialog.dismiss();
                  }
               });
         mAlertDialog = builder.create();
         mAlertDialog.show();
      }
   }

   /**
    * The picker gives a 0-based month, so it is raised by one before the date string is built. The
    * chosen parts and the text are assigned only after parsing succeeds, so a parse failure leaves
    * the previous choice in place.
    */
   @Override
   public void onDateSet(DatePickerDialog datePickerDialog, int year,
                         int monthOfYear, int dayOfMonth) {
      monthOfYear += 1;
      String dateString = year + "-" + monthOfYear + "-" + dayOfMonth;
      try {
         mChoseDate = DateUtil.ConverToDate(dateString, "yyyy-MM-dd");
         String week = DateUtil.getCnWeek(mChoseDate);
         mChoseYear = year;
         mChoseMonth = monthOfYear;
         mChoseDay = dayOfMonth;
         mDate.setText(DateUtil.ConverToString(mChoseDate) + " " + week);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Closes the progress dialog and the cancel confirmation so that neither stays attached after
    * the activity is gone.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (dialogBuilder != null) {
         dialogBuilder.cancel();
         dialogBuilder = null;
      }
      if (dialog != null) {
         dialog.cancel();
         dialog = null;
      }
   }
}
