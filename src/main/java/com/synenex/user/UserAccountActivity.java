/*
 * Account balance screen. On EInit it finds its views and requests member info. Every manager call
 * reports back through activityHandler, with what set to LOAD_BALANCE or CHARGE_WABI and a
 * CommonResponse in msg.obj. Charging with a VIP card password shows a progress dialog, calls
 * ChargeManager and, on success, reloads the balance. The ticket info and both remark views open a
 * ticket-explanation page in AdActivity.
 */
package com.synenex.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.activity.AdActivity;
import com.synenex.bean.member.Member;
import com.synenex.core.CommonResponse;
import com.synenex.manager.ChargeManager;
import com.synenex.manager.MemberManager;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

/**
 *  账户余额
 *
 */
public class UserAccountActivity extends AbsAcitvity implements View.OnClickListener {
	
	private MemberManager memberManager=new MemberManager();
	private ChargeManager chargeManager=new ChargeManager();
	private TextView bankAmount,wabiAmount,ticketInfo,remark1,remark2;
	private EditText chargeCode;
	private Button chargeBtn;
	
	// flags of handle message
	private static final int LOAD_BALANCE = 0;
	/**
	 * Message codes must stay distinct from LOAD_BALANCE (0), since activityHandler dispatches on
	 * msg.what alone.
	 */
	private static final int CHARGE_WABI=1;
	
	@Override
	public void EInit() {
		super.EInit();
		init();
	}

	@Override
	public void EDestroy() {
		super.EDestroy();
	}
	
	private void init() { 
		findViews();
	}
 
	@Override
	public void initActionBar() { 
		//TitleBar
		Toolbar viewTitleBar=getToolbar();
		TextView titleTV=(TextView) viewTitleBar.findViewById(R.id.title);
		titleTV.setText(R.string.user_account);
		titleTV.setTextSize(18);
		
		// Shows the divider under the title bar on this screen.
		viewTitleBar.findViewById(R.id.title_div).setVisibility(View.VISIBLE);
	}
	@Override
	public int getContentView() {		 
		return R.layout.user_balance;
	}
	
	private void findViews(){
		this.bankAmount=(TextView)findViewById(R.id.user_balance_bank_amount);
		this.wabiAmount=(TextView)findViewById(R.id.user_balance_wabi_amount);
		this.ticketInfo=(TextView)findViewById(R.id.user_balance_ticket_info);
		this.chargeCode=(EditText)findViewById(R.id.user_balance_charge_code);
		this.chargeBtn=(Button)findViewById(R.id.user_balance_charge_btn);
		this.remark1=(TextView)findViewById(R.id.user_balance_remark1);
		this.remark2=(TextView)findViewById(R.id.user_balance_remark2);
		
		ticketInfo.setOnClickListener(this);
		chargeBtn.setOnClickListener(this);
		remark1.setOnClickListener(this);
		remark2.setOnClickListener(this);
		
		// Issued only after every view field is assigned, because loadBalanceCallback writes into
		// bankAmount and wabiAmount.
		memberManager.getMemberInfo(this, activityHandler, LOAD_BALANCE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_balance_ticket_info:
		// Three views fall through to the same case and open one page.
		case R.id.user_balance_remark1:
		case R.id.user_balance_remark2:
			Intent it=new Intent(this,AdActivity.class);
			it.putExtra("link","http://m.sportsapp.example/app/touch/card.xhtml");
			it.putExtra("title","票券说明");
			it.putExtra("share", false);
			startActivity(it);
			overridePendingTransition(R.anim.push_translate_in_right, 0);
			break;
		case R.id.user_balance_charge_btn:
			doChargeWaBi();
			break;
		default:
			break;
		}
	}
	
	private void doChargeWaBi(){
		String cardPass = this.chargeCode.getText().toString();
		// Whitespace-only input is rejected, but the text sent to chargeWaBi is not trimmed.
		if (StringUtil.isBlank(cardPass)) {// 密码为空
			CommonUtil.showToast(this, "请输入贵宾卡密码");
			return;
		}
		// The dialog shown here is dismissed in chargeWaBiCallback on both success and failure.
		dialogShow();
		chargeManager.chargeWaBi(this, cardPass, activityHandler, CHARGE_WABI);
	}
	
	private void loadBalanceCallback(CommonResponse obj){
		if (obj.isSuccess()) {
			// On success, getData is expected to hold a Member; the bank charge and wabi values
			// are shown as plain strings.
			Member member=(Member)obj.getData();
			bankAmount.setText(String.valueOf(member.getBankcharge()));
			wabiAmount.setText(String.valueOf(member.getWabi()));
		}else{
			CommonUtil.showToast(this, obj.getErrorTip());
		}
	}
	
	private void chargeWaBiCallback(CommonResponse obj){
		dialogDismiss();
		if (obj.isSuccess()) {
			CommonUtil.showToast(this, "充值成功");
			// Clears the old wabi amount until the reload below returns the new one.
			wabiAmount.setText("");
			memberManager.getMemberInfo(this, activityHandler, LOAD_BALANCE);
		}else{
			CommonUtil.showToast(this, obj.getErrorTip());
		}
	}
	
	/**
	 * Created during field initialisation on the UI thread, so the callbacks run on the main
	 * looper and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler activityHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case LOAD_BALANCE:
				// The cast relies on the managers posting a CommonResponse as msg.obj.
				loadBalanceCallback((CommonResponse) msg.obj);
				break;
			case CHARGE_WABI:
				chargeWaBiCallback((CommonResponse) msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
