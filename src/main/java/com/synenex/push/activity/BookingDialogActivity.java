/*
 * Shows a dialog opened from a push message and, on confirm, opens the screen that message points
 * to: an order, a wala detail or a sport booking. initdata reads the mode and a
 * semicolon-separated payload from the intent extras, sets the title and, for wala and booking
 * modes, starts async loads. Each load's response comes back through handler, keyed by message
 * code, and is stored in walaDetail, merchant or ott. onClick only navigates once the fields its
 * mode needs are filled, so a confirm tapped before loading finishes does nothing.
 */
package com.synenex.push.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.ChooseActivity;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.wala.WalaDetailActivity;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.sport.SportOtt;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.core.CommonResponse;
import com.synenex.manager.MemberManager;
import com.synenex.manager.SportManager;
import com.synenex.manager.WalaManager;
import com.synenex.user.UserOrderActivity;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.StringUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookingDialogActivity extends AbsAcitvity implements View.OnClickListener{
	private String title;//显示标题
	private String date;//日期
	
	private String walaid;
	private String sportid;
	private String itemid;

	private String tradeno;
	private SportManager sportManager = new SportManager();
	private TextView mOk;
	private TextView mCancle;
	private TextView mTitle;
	private static final int ITEM_COUNT = 8;
	private static final int INIT_MERCHANT_DATA = 1;
	private static final int INIT_ITEM_DATA = 2;
	private static final int LOAD_WALA_DETAIL = 3;
	private WalaManager walaManager;
	private WalaDetail walaDetail;
	private SportMerchant merchant;
	private SportOtt ott;
	/**
	 * Selected from the "push_msg" extra; any value other than 0, 1 or 2 loads nothing and makes
	 * the confirm button do nothing.
	 */
	private int at;// 0 订单号   1 wala号 2 场次预订

	/**
	 * Routes each async response to its loader by the request code passed when the request was
	 * started.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_MERCHANT_DATA:
				loadedMerchant((CommonResponse) msg.obj);
				break;
			case INIT_ITEM_DATA:
				loadedItemInfo((CommonResponse) msg.obj);
				break;
			case LOAD_WALA_DETAIL:
				loadedDetail((CommonResponse) msg.obj);
				break;
			}
		}
	};
	
	private void loadedMerchant(CommonResponse resposne){
		if(resposne.isSuccess()){
			merchant = (SportMerchant)resposne.getData();
		}else{
      CommonUtil.showToast(BookingDialogActivity.this, resposne.getErrorTip());
		}
	}

	/**
	 * Picks the booking slot whose play date equals the date found in the title, falling back to
	 * the first slot when none match. Entries labelled today, tomorrow or day after match only if
	 * that computed day, formatted month/day, equals the wanted date; other entries have their
	 * play date reformatted and compared directly. The first match wins.
	 */
	private void loadedItemInfo(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			String playDate1 = DateUtil.getTodayData();
			String playDate2 = DateUtil.getTomoData();
			String playDate3 = DateUtil.getTheDayData();

			playDate1 = DateUtil.formatToString(playDate1, "MM/dd");
			playDate2 = DateUtil.formatToString(playDate2, "MM/dd");
			playDate3 = DateUtil.formatToString(playDate3, "MM/dd");

			if (date != null) {
				// Rewrites date in place from year-month-day to month/day so it compares with the
				// formatted play dates; needs at least three dash-separated parts.
				String[] bookingDate = date.split("-");
				date = bookingDate[1] + "/" + bookingDate[2];
			}

			ArrayList<SportOtt> sportOtts = (ArrayList<SportOtt>) resposne
					.getData();

			if (sportOtts != null && sportOtts.size() > 0) {
				int size = sportOtts.size();
				for (int i = 0; i < size; i++) {
					if (sportOtts.get(i).getPlaydate().equals("今天")
							&& playDate1.equals(date)) {
						ott = sportOtts.get(i);
						return;
					} else if (sportOtts.get(i).getPlaydate().equals("明天")
							&& playDate2.equals(date)) {
						ott = sportOtts.get(i);
						return;
					} else if (sportOtts.get(i).getPlaydate().equals("后天")
							&& playDate3.equals(date)) {
						ott = sportOtts.get(i);
						return;
					} else {
						if (sportOtts.get(i).getPlaydate().equals("今天")
								|| sportOtts.get(i).getPlaydate().equals("明天")
								|| sportOtts.get(i).getPlaydate().equals("后天")) {
						} else {
							String t = DateUtil.formatToString(sportOtts.get(i)
									.getPlaydate(), "MM/dd");
							if (t.equals(date)) {
								ott = sportOtts.get(i);
								return;
							}
						}
					}
				}
				// No entry matched, so the first slot is used; an empty or null list leaves ott
				// null and blocks the confirm action.
				ott = sportOtts.get(0);
			}
		}
	}

	/**
	 * 查询层接口
	 */
	private void queryMerchant() {
		// Skipped when sportid is blank, leaving merchant null; a non-numeric id throws from
		// parseLong.
		if(StringUtil.isNotBlank(sportid))
			sportManager.loadSportMerchantDetail(this, Long.parseLong(sportid), handler, INIT_MERCHANT_DATA);
	}

	/**
	 * 查询场次列表
	 */
	private void queryItemInfo() {
		// Needs both ids, because the slot list is requested per item and per venue.
		if(StringUtil.isNotBlank(itemid) && StringUtil.isNotBlank(sportid)){
			sportManager.loadSportOttList(this, Long.parseLong(itemid),Long.parseLong(sportid),ITEM_COUNT,handler, INIT_ITEM_DATA);
		}
	}
	
	/**
	 * 查询wala详情
	 */
	private void queryWalaDetail(long _walaid) {
		walaManager = new WalaManager();
		walaManager.loadWalaDetail(App.getInstance(), _walaid, handler,
				LOAD_WALA_DETAIL);
	}
	
	/**
	 * 加载WALA详情
	 */
	private void loadedDetail(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			WalaDetail detail = (WalaDetail)resposne.getData();
			walaDetail = detail;
		} else {
      CommonUtil.showToast(resposne.getErrorTip());
		}
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_dialog_booking;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * Callers must ensure ott and merchant are non-null; onClick checks both first.
	 */
	private void toChooseActivity(){
		Intent mIntent = new Intent(this, ChooseActivity.class);
		Bundle mBundle = new Bundle();
		String itemName = ott.getItemname();
		String ottid = ott.getOttid();
		String openType = ott.getOpenType();
		// Only address, phone, name, sport id and transport are copied into a fresh object, so the
		// next screen receives just these fields.
		SportMerchant sportMerchant = new SportMerchant();
		sportMerchant.setAddress(merchant.getAddress());
		sportMerchant.setContactphone(merchant.getContactphone());
		sportMerchant.setName(merchant.getName());
		sportMerchant.setSportid(merchant.getSportid());
		sportMerchant.setTransport(merchant.getTransport());
		mBundle.putParcelable("SPORTMERCHANT", sportMerchant);
		mBundle.putString("PAR_KEY", itemName);
		mBundle.putString("OPEN_TYPE",openType);
		mBundle.putString("OTT_ID",ottid);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
		
		overridePendingTransition(R.anim.push_translate_in_right, 0);
	}
	private void temp(){
		title = "你设定的2015-08-05项目场次已经开放线上预订，快快抢先预订哦～2015-07-23 10:35:19";
		if (title != null) {
			Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
			Matcher m = p.matcher(title);
			if (m.find()) {
				date = m.group();
			}
		}

	}

	@Override
	public void EInit() {
		super.EInit();
		mTitle = (TextView) findViewById(R.id.title);
		mCancle = (TextView) findViewById(R.id.cancel_dialog);
		mOk = (TextView) findViewById(R.id.ok_btn);
		mCancle.setOnClickListener(this);
		mOk.setOnClickListener(this);
		// Runs after the views are bound because initdata writes the title into mTitle.
		initdata();
	}
	
	
	private void initdata(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			// getInt returns 0 when the key is absent, so a bundle without it is treated as an
			// order message.
			at = bundle.getInt("push_msg");
			switch(at){
			case 0:
				String rs = bundle.getString("order_id_key");
				if(rs != null){
					// Payload is "tradeno;title"; a payload without a semicolon makes strings[1]
					// throw.
					String[] strings = rs.split(";");
					tradeno = strings[0];
					title = strings[1];
				}
				break;
			case 1:
				String s = bundle.getString("wala_detail_key");
				if(s != null){
					// Payload is "walaid;title"; the detail request is only sent when the id is
					// non-blank.
					String[] strings = s.split(";");
					walaid = strings[0];
					title = strings[1];
					if(StringUtil.isNotBlank(walaid))
						queryWalaDetail(Long.valueOf(walaid));
				}
				break;
			case 2:
				String param = bundle.getString("booking");
				if(param != null){
					// Payload is "sportid;itemid;title"; the first year-month-day match in the
					// title becomes the date used to choose the slot.
					String[] strings = param.split(";");
					sportid = strings[0];
					itemid = strings[1];
					title = strings[2];
	
					if (title != null) {
						Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
						Matcher m = p.matcher(title);
						if (m.find()) {
							date = m.group();
						}
					}
					// Both requests run in parallel; confirm waits until both responses have been
					// stored.
					queryMerchant();
					queryItemInfo();
				}
				break;
			}
			mTitle.setText(title);
		}
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.push_alpha_out);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.push_alpha_out);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.cancel_dialog:
			finish();
			break;
		case R.id.ok_btn:
			switch(at){
			case 0:
				if (StringUtil.isNotBlank(tradeno)) {
					// A logged-out user is sent to login with the order id and a push flag, so the
					// login screen can continue to the order.
					if(!MemberManager.isLogin()){
						Intent intentLogin = new Intent(this, LoginActivity.class);
						intentLogin.putExtra("push_msg", true);
						intentLogin.putExtra("order_id_key", tradeno);
						startActivity(intentLogin);
						finish();
					}else{
						Intent intentOrder = new Intent(this, UserOrderActivity.class);
						intentOrder.putExtra("order_id_key", tradeno);
						startActivity(intentOrder);
						finish();
					}
				}
				break;
			case 1:
				// Null until the detail response succeeds, so tapping confirm earlier leaves the
				// dialog open.
				if(walaDetail != null){
					Intent intentWala = new Intent(this, WalaDetailActivity.class);
					intentWala.putExtra("PAR_KEY",this.walaDetail);
					startActivity(intentWala);
					finish();
				}
				break;
			case 2:
				if(ott != null && merchant != null){
					toChooseActivity();
					finish();
				}
				break;
			}
			break;
		}
	}
	  
	
}
