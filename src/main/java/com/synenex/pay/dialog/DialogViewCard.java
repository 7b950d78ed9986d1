/*
 * Shows the tickets a user can apply to a pay order, lets them pick one or type a code, and passes
 * the remaining amount due to the hosting PayOrderActivity. init inflates the layout and wires the
 * controls; making the view visible while card pay is allowed schedules getCardList, whose result
 * reaches initContent through onGetCardListSuccess and rebuilds the ticket rows. Tapping a row
 * calls useCard or cancelCard on PayManager. Their begin and end callbacks toggle the inUse flag
 * and the progress dialog, and each successful use or cancel replaces leftPrice with the server's
 * due. Index-keyed maps tie each row's views to the discount id applied for it.
 */
package com.synenex.pay.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.R;
import com.synenex.bean.pay.PayOrderBatch;
import com.synenex.bean.pay.PayTicket;
import com.synenex.core.CommonCallback;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.manager.ChargeManager;
import com.synenex.mview.ResizeLayout;
import com.synenex.mview.ResizeLayout.OnResizeListener;
import com.synenex.pay.PayOrderActivity;
import com.synenex.pay.helper.PayHelper;
import com.synenex.pay.helper.PayManager;
import com.synenex.util.StringUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Listens to its own buttons and rows and to the ResizeLayout inside it; server calls go through
 * the PayManager and ChargeManager instances it holds.
 */
public class DialogViewCard extends LinearLayout implements OnClickListener,OnResizeListener{
	
	private NiftyDialogBuilder dialogBuilder;
	
	private LayoutInflater inflater;
	
	private Button confirmBtn;
	
	private TextView unableTxt;
	
    /**
     * Amount still due. It starts as the order's due from the server and is then replaced by the
     * server's "due" after every use or cancel.
     */
    private int leftPrice;	
    
	private final int toPay = -1;
		
	private PayOrderActivity payActivity;
	
	private View tip1;
	private View tip2;
	
	private LinearLayout cardLayout1;
	private LinearLayout cardLayout2;
	
	/**
	 * Row background views by list index; the index matches the tag set on the row, so onClick can
	 * find the ticket again.
	 */
	private HashMap<Integer,View> cardItemList;
	/**
	 * Selector icons by the same list index as cardItemList.
	 */
	private HashMap<Integer,ImageView> cardSelectorList;
	
	/**
	 * List index to the discount id the server returned for a ticket applied to this order. A key
	 * here means the next tap on that row cancels the ticket instead of using it.
	 */
	private HashMap<Integer,String> btnCardList = new HashMap<Integer,String>();
	/**
	 * Set of applied indices (values are always empty strings); reset walks its keys to unselect
	 * the rows.
	 */
	private HashMap<Integer,String> cardUsedIndexMap = new HashMap<Integer,String>();
	
	public boolean confirmed = true;
	/**
	 * True between a server call's begin and end; onClick refuses every tap while it is set.
	 */
	private boolean inUse = false;
	private PayManager payManager = new PayManager();
	private ChargeManager chargeManager = new ChargeManager();
	
	private String tradeNo;
	private PayOrderBatch orderBatch;
	
	private LayoutInflater mInflater;
	
	private View mBindLL;
	private EditText mCardPass;
	private View mCardBind;
	private TextView mReload;
	
	private ResizeLayout resizeView;
	
	private ArrayList<PayTicket> mPayTickets;
	
	/**
	 * Message codes for mSizeHandler: HIDE and SHOW come from OnResize, BIND from the
	 * ChargeManager bind call.
	 */
	private static final int HIDE	= 3001;
	private static final int SHOW	= 3002;
	private static final int BIND	= 3003;
	
	private View mCardLayout;
	private PayTicket payTicket;
	
	public DialogViewCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Created when the view is constructed, so its messages are handled on that thread's looper.
	 */
	private Handler mSizeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Every message is dropped while the cannot-use text is shown, so the confirm button
			// stays hidden in that state.
			if(msg != null && unableTxt.getVisibility() != View.VISIBLE){
				if(msg.what == BIND){
					loadedData((CommonResponse) msg.obj);
				}else if(msg.what == HIDE){
					confirmBtn.setVisibility(View.GONE);
				}else if(msg.what == SHOW){
					confirmBtn.setVisibility(View.VISIBLE);
				}
			}
		};
	};
	
	/**
	 * The bind reply carries the ticket type as its result string, and onBindCardSuccess branches
	 * on it; on failure the button is restored and the server's error tip is shown.
	 */
	private void loadedData(CommonResponse resposne) {
		if(resposne.isSuccess()){
			OpenApiSimpleResult result = (OpenApiSimpleResult) resposne.getData();
			String ticket_type = result.getResult();
			onBindCardSuccess(ticket_type);
		}else{
			changeBtnState(false);
			PayHelper.showToast(resposne.getErrorTip());
		}
	}
	
	/**
	 * Forwards the span's click to a plain OnClickListener so a part of the text can act as a
	 * link.
	 */
	private class Clickable extends ClickableSpan implements View.OnClickListener {
		private final OnClickListener  mListener;
	    public Clickable(OnClickListener l) {
	        mListener = l;
	    }

	    public void onClick(View v) {
	        mListener.onClick(v);
	    }
	}

	/**
	 * Must be called before the view is shown, because setVisibility and onClick read the fields
	 * set here. Each call clears the children and inflates the layout again.
	 */
	public void init(PayOrderActivity activity, int total ,int discount,int due,String tradeNo,PayOrderBatch orderBatch) {
		
		this.payActivity = activity;
		this.inflater = activity.getLayoutInflater();
		this.leftPrice = orderBatch.getOrder().getDue();
		this.tradeNo = tradeNo;
		this.orderBatch=orderBatch;
		mInflater = LayoutInflater.from(payActivity);
		
		removeAllViews();
		inflater.inflate(R.layout.pay_view_order_card,this);
		
		mBindLL = findViewById(R.id.pay_order_card_input_ll);
		mCardPass = (EditText) findViewById(R.id.pay_order_card_input);
		
		mCardBind = findViewById(R.id.pay_order_card_bind);
		mCardBind.setOnClickListener(this);
		mReload = (TextView) findViewById(R.id.pay_order_card_retry);
		mCardLayout = findViewById(R.id.pay_order_card_ll);
		
		tip1 = findViewById(R.id.pay_order_card_tip1);
		tip2 = findViewById(R.id.pay_order_card_tip2);
		
		cardLayout1 = (LinearLayout) findViewById(R.id.pay_order_card1);
		cardLayout2 = (LinearLayout) findViewById(R.id.pay_order_card2);
		
		confirmBtn = (Button) findViewById(R.id.pay_order_card_use);
		confirmBtn.setOnClickListener(this);
		
		unableTxt = (TextView) findViewById(R.id.pay_order_card_unable);
		unableTxt.setOnClickListener(this);
		
		resizeView = (ResizeLayout) findViewById(R.id.pay_order_card_resizelayout);
		resizeView.setOnResizeListener(this);
		
		// When the ticket list is still null, this shows the card area with no rows and a hidden
		// confirm button until getCardList fills it.
		initContent(true);
	}

	/**
	 * firstLoad skips the list check. isEmpty() is true when the list has items, so a later load
	 * with no tickets goes to the reload link instead. Selection maps are cleared here; entries
	 * are added again only from tickets that carry a discount id.
	 */
	private void initContent(boolean firstLoad) {
		
		cardLayout1.removeAllViews();
		cardLayout2.removeAllViews();
		
		// Fresh maps on every rebuild, so indices from an earlier list never point at removed
		// views.
		cardItemList = new HashMap<Integer, View>();	
		cardSelectorList = new HashMap<Integer, ImageView>();	
		btnCardList = new HashMap<Integer,String>();
		cardUsedIndexMap = new HashMap<Integer,String>();

		mBindLL.setVisibility(View.VISIBLE);
		confirmBtn.setVisibility(View.GONE);
		unableTxt.setVisibility(View.GONE);
		
		// Clears any progress dialog left from the load that led here.
		dismissDialog();
		
		if(isEmpty() || firstLoad){
			
			mCardLayout.setVisibility(View.VISIBLE);
			
			if(mPayTickets != null && mPayTickets.size() != 0){
				
				confirmBtn.setVisibility(View.VISIBLE);
				
				for (int i=0;i<mPayTickets.size();i++) {
				
					// The payTicket field is overwritten on each pass and holds the last ticket
					// after the loop.
					payTicket = mPayTickets.get(i);
					
					View cardItemView = inflater.inflate(R.layout.pay_bill_item_simple,null);
					RelativeLayout itemrlLayout = (RelativeLayout) cardItemView.findViewById(R.id.card_item_layout);
					TextView value = (TextView) cardItemView.findViewById(R.id.card_type);
					TextView time = (TextView) cardItemView.findViewById(R.id.card_valid);
					itemrlLayout.setOnClickListener(this);
					cardItemList.put(i,itemrlLayout);
					cardSelectorList.put(i, (ImageView) cardItemView.findViewById(R.id.card_selector));
										
					itemrlLayout.setTag(i);
					
					String discountid = payTicket.getDiscountid();  // 已选使用的   全部存入按钮集合中
					// Tickets the server already has applied are drawn as selected and entered in
					// both maps, so tapping them cancels.
					if(PayHelper.isNotBlank(discountid)){
						itemrlLayout.setBackgroundResource(R.drawable.bkprint_select);
						cardSelectorList.get(i).setImageResource(R.drawable.print_select);
						btnCardList.put(i, discountid); // 将已选使用的对应索引i的优惠id存入集合
						cardUsedIndexMap.put(i, "");// 将已选使用的对应索引存入
					}
					
					time.setText(getTimerString(payTicket.getTimeto()));
					
					String cardValue = "";
					String cardType = payTicket.getCardtype();
					
					// Type A rows go to the second layout; B, C and D rows go to the first. A row
					// of any other type is still put in the maps but added to neither layout.
					if("A".equals(cardType)){
						
						String edition = payTicket.getEdition();
						
						// A null edition gets the same label as ALL; an edition not listed here
						// leaves the label empty.
						if(edition != null)
						{
							if (edition.equals("2D"))
							{
								cardValue = "[蓝券]";
							}
							else if (edition.equals("3D"))
							{
								cardValue = "[橙券]";
							}
							else if (edition.equals("4D"))
							{

								cardValue = "[IMAX券]";
							} 
							else if (edition.equals("ALL"))
							{
								cardValue = "[活力券]";
							} 
							else if (edition.equals("IMAX"))
							{
								cardValue = "[IMAX券]";
							} 
							else if (edition.equals("IMAX4D"))
							{
								cardValue = "[IMAX券]";
							} 
						}
						else
						{
							cardValue = "[活力券]";
						}
						
						value.setText(cardValue);
						
						cardLayout2.addView(cardItemView);
						
					}else if("B".equals(cardType)){
						
						cardValue = "[绿券]";
						
						value.setText(cardValue);
						
						cardLayout1.addView(cardItemView);
						
					}else if("D".equals(cardType)||"C".equals(cardType)){
						
						// C and D tickets show their amount in the label, for example an amount of
						// 20 gives "[抵用20元]".
						cardValue = "[抵用"+ payTicket.getAmount() +"元]";
						
						value.setText(cardValue);
						
						cardLayout1.addView(cardItemView);
						
					}
					
				}
				
				// Each tip and its layout are shown only when at least one row was added under it.
				if(cardLayout1.getChildCount()>0){
					tip1.setVisibility(View.VISIBLE);
					cardLayout1.setVisibility(View.VISIBLE);
				}else{
					tip1.setVisibility(View.GONE);
					cardLayout1.setVisibility(View.GONE);
				}
				
				if(cardLayout2.getChildCount()>0){
					tip2.setVisibility(View.VISIBLE);
					cardLayout2.setVisibility(View.VISIBLE);
				}else{
					tip2.setVisibility(View.GONE);
					cardLayout2.setVisibility(View.GONE);
				}
				
			}else{
				confirmBtn.setVisibility(View.GONE);
			}
		}else{
			
			showReload();
			
		}
		
	}
	
	/**
	 * Parses the server's "yyyy-MM-dd HH:mm:ss" time and turns it into a date-only Chinese label.
	 * If parsing throws, the raw string is used with the same suffix, so the row always gets text.
	 */
	public static String getTimerString(String time){
		
		String s = "";
		
		try {
			
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy年MM月dd日");
		    Date date = sdf.parse(time);

		    s = sdfNew.format(date) + "前消费有效";
		    
		} catch (Exception e) {
			e.printStackTrace();
			s = time + "前消费有效";
		} 
		
		return s;
		
	}

	@Override
	public void onClick(View v) {
		
		// One server call at a time: while inUse is set, every tap only gets a retry toast.
		if(inUse == true){
			
			PayHelper.showToast("请稍后再试");
			
		}else if(orderBatch != null){
			
			// The cannot-use text is left out of the switch so that tapping it always gets the
			// cannot-use toast.
			if(orderBatch.canUseCardPay && v.getId() != R.id.pay_order_card_unable){
				
				switch (v.getId()) {
				
				case R.id.card_item_layout:
					
					final int cardIndex = (Integer)v.getTag();
					
					PayTicket payTicket  = mPayTickets.get(cardIndex);
					
			    	final String cardNo = payTicket.getCardno();
			    	
			    	// Tapping an applied row cancels it by its discount id; tapping any other row
			    	// applies it.
			    	if(btnCardList.containsKey(cardIndex)){
			    		
			    		String discountId = btnCardList.get(cardIndex);
			    		
			    		cancelCard(Long.valueOf(discountId),cardIndex);
			    		
			    	}else{
			    		
			    		// No new ticket can be applied once the due has reached zero, but
			    		// cancelling still works.
			    		if(leftPrice == 0){
							PayHelper.showToast("应付总额已经为0元，不必再使用票券");
							return;
						}
			    		
						useCard(cardNo,cardIndex);
						
					}
				    
					break;
					
				case R.id.pay_order_card_bind:
					
					String cardPass = mCardPass.getEditableText().toString();
					
					if(PayHelper.isBlank(cardPass)){
						PayHelper.showToast("您还未输入券号");
					}else{
						// Index -1 marks a typed code: on success, useCard skips the row update
						// and goes straight to payment.
						useCard(cardPass, -1);
					}
					
					break;
				case R.id.pay_order_card_use:
					
					// Payment needs at least one applied ticket in btnCardList.
					if(btnCardList.size() == 0){
						PayHelper.showToast("请选择票券!");
					}else{
						toPay();
					}
					
					break;
					
				}
				
			}else{
				PayHelper.showToast("暂时不能使用卡券");
			}
		}

	}
	
	/**
	 * On success, onCancelCardSuccess unselects the row and reports the new due to the activity;
	 * on failure a fixed toast is shown. end restores the button either way.
	 */
	private void cancelCard(long discountId,final int cardIndex) {
		
		payManager.cancelTicket(payActivity,tradeNo,discountId, new CommonCallback() {
			
			@Override
			public void begin() {
				changeBtnState(true);
			}
			
			@Override
			public void end() {
				changeBtnState(false);
			}
			
			@Override
			public void resp(CommonResponse response) {			
				if(response.isSuccess()){					
					PayTicket ticket = (PayTicket) response.getData();
					onCancelCardSuccess(ticket, cardIndex);
				}else{
					onCancelCardFailed("取消适用票券失败!");
				}
			}
		});
		
	}

	/**
	 * A failed call shows the server's message and changes nothing. Integer.parseInt throws if the
	 * returned due is not numeric.
	 */
	private void useCard(final String cardNo,final int cardIndex){
		
		payManager.useTicket(payActivity,tradeNo,cardNo, new CommonCallback() {
			
			@Override
			public void begin() {
				changeBtnState(true);
			}
			
			@Override
			public void end() {
				changeBtnState(false);
			}
			
			@Override
			public void resp(CommonResponse response) {
				if(response.isSuccess()){
					PayTicket ticket = (PayTicket) response.getData();
					if(cardIndex == -1){
						leftPrice = Integer.parseInt(ticket.getDue());
						toPay();
					}else{
						onUseCardSuccess(ticket, cardIndex);
					}
				}else{
					PayHelper.showToast(response.getMsg());
				}
			}
		});
		
	}
	
	/**
	 * Marks the view busy before the call. The reply is expected on mSizeHandler as a BIND
	 * message, and loadedData clears the busy state.
	 */
	private void bindCard(String cardPass){
		changeBtnState(true);
		chargeManager.bindTicket(payActivity, cardPass, mSizeHandler, BIND);
	}
	
	/**
	 * Hands the current leftPrice to the activity, so it must be called after the server's due has
	 * been stored.
	 */
	private void toPay(){
		confirmed = true;
		payActivity.doCardPay(leftPrice);	
	}
	
	public boolean hasUsedCard(){
		return btnCardList.size() > 0;
	}
	
	/**
	 * Runs on every visibility change. The orderBatch check skips all of this before init has set
	 * the views.
	 */
	@Override
	public void setVisibility(int visibility) {
		
		super.setVisibility(visibility);
		
		if(orderBatch !=null ){
			if(orderBatch.canUseCardPay == false){
				dismissDialog();
				unableTxt.setVisibility(View.VISIBLE);
				mBindLL.setVisibility(View.GONE);
				confirmBtn.setClickable(false);					
				confirmBtn.setText("不能使用");
			}else{
				mBindLL.setVisibility(View.VISIBLE);
				// inProcess stops a second list request while one is in flight; the 500 ms delay
				// defers the request until after this call returns.
				if(!inProcess){
					mCardLayout.setVisibility(View.GONE);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							getCardList();
						}
					}, 500);
				}
			}
		}
	
	}
	
	/**
	 * Only the row visuals are reset here; no cancel is sent to the server. The two selection maps
	 * are replaced whether or not resetAll is set.
	 */
	public void reset(boolean resetAll){
		
		if(resetAll == true){
			
			confirmed = true;
			
			Iterator<Integer> iterator = cardUsedIndexMap.keySet().iterator();
						
			while (iterator.hasNext()) {
				
				int index = iterator.next();
				
				cardItemList.get(index).setBackgroundResource(R.drawable.bkprint_unselect);	
				cardSelectorList.get(index).setImageResource(R.drawable.print_unselect);
							
			}
			
			mPayTickets = null;
			
		}
		
		//初始化集合
		
		btnCardList =  new HashMap<Integer,String>();
		cardUsedIndexMap =  new HashMap<Integer,String>();
		
	}
	
	/**
	 * Busy state disables the confirm button, shows "确认中..." and the progress dialog; the idle
	 * state undoes all three.
	 */
	private void changeBtnState(boolean inUse){
		
			this.inUse = inUse;
		
		if(inUse == true){
			
			confirmBtn.setClickable(false);
			
			confirmBtn.setText("确认中...");
			
			showDialog();
			
		}else{
			
			confirmBtn.setClickable(true);
			confirmBtn.setText("使用");			
			dismissDialog();			
		}
		
	}
	
	public void cancelAllDiscount(){
	
		if(btnCardList.size() == 0){
		}
	}
	
	/**
	 * begin sets inProcess through onGetCardListStart, and both result paths clear it, so
	 * setVisibility can fetch again later.
	 */
	private void getCardList() {
		
		mReload.setVisibility(View.GONE);
		
		payManager.loadTicketList(payActivity, tradeNo, new CommonCallback() {
			
			@Override
			public void resp(CommonResponse response) {
				if(response.isSuccess()){
					ArrayList<PayTicket> payTickets = (ArrayList<PayTicket>) response.getData();
					onGetCardListSuccess(payTickets);
				}else{
					onGetCardListFailed("票券列表获取失败!");
				}
			}
			
			@Override
			public void end() {
				dismissDialog();
			}
			
			@Override
			public void begin() {
				showDialog();
				onGetCardListStart();
			}
		
		});
		
	}
	
	/**
	 * The keyboard is hidden only while the confirm button is hidden, that is after a HIDE from
	 * OnResize.
	 */
	public void hideKeyboard() {
		if(confirmBtn.getVisibility() != View.VISIBLE){
			InputMethodManager im = ((InputMethodManager) payActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
			im.hideSoftInputFromWindow(mCardPass.getWindowToken(), 0);
		}
	}
	
	/**
	 * A taller layout posts SHOW and any other change posts HIDE, so the confirm button follows
	 * the space the layout gets.
	 */
	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
			
		Message msg = new Message();
		
		if(h > oldh){
			msg.what = SHOW;
		}else{
			msg.what = HIDE;
		}
		mSizeHandler.sendMessage(msg);
	}
	
	/**
	 * Replaces the ticket area with a "tap to refresh" line.
	 */
	private void showReload(){
		
		mReload.setText(getClickableSpan());
		// Without a link movement method, the clickable span would get no clicks.
		mReload.setMovementMethod(LinkMovementMethod.getInstance());
		mCardLayout.setVisibility(View.GONE);
		mReload.setVisibility(View.VISIBLE);
	}
	 
    /** 
    * 设置点击事件 
    */  
    private SpannableString getClickableSpan(){
    	
        OnClickListener l = new OnClickListener() {          
            @Override
            public void onClick(View v) {
            	mCardLayout.setVisibility(View.GONE);
            	mReload.setVisibility(View.GONE);
    			getCardList();
            }  
        };     
        
        SpannableString spanableInfo = new SpannableString("暂无票券，点击刷新");
        int end = spanableInfo.length();
        // The text has 9 characters, so start is 7 and the last two characters, "刷新", become the
        // black clickable link.
        int start = end - 2;
        
        spanableInfo.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
        spanableInfo.setSpan(new Clickable(l), start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
        return spanableInfo;
    }  
	
	/**
	 * Dismisses first so repeated calls never stack dialogs; the builder is made once and reused.
	 * Touches outside do not close it.
	 */
	private void showDialog() {
		dismissDialog();
		if (dialogBuilder == null) {
			dialogBuilder = new NiftyDialogBuilder(payActivity,R.style.dialog_untran);
		}
		dialogBuilder.withDuration(700).isCancelableOnTouchOutside(false).withEffect(Effectstype.Fadein).setCustomView(R.layout.custom_view,payActivity).show();
	}

	public void dismissDialog() {
		if (dialogBuilder != null) {
			if (dialogBuilder.isShowing()) {
				dialogBuilder.dismiss();
			}
		}
	}
	
	/**
	 * Stores the discount id under the row's index so the next tap on that row cancels it, and
	 * keeps the server's due as leftPrice.
	 */
	public void onUseCardSuccess(PayTicket ticket,int index){
		
		if(index >= 0)
		{
			cardItemList.get(index).setBackgroundResource(R.drawable.bkprint_select);	
			cardSelectorList.get(index).setImageResource(R.drawable.print_select);
		}
		
		leftPrice = Integer.valueOf(ticket.getDue());
		
		String discountId =  ticket.getDiscountid();  //票券编号id
		
		btnCardList.put(index, discountId);
		cardUsedIndexMap.put(index, "");
		
	}
	
	/**
	 * A type of D or A reloads the list so the new ticket appears; "spcode" is passed to the
	 * listener set through setOnBindListener; other types only clear the input and show the toast.
	 */
	public void onBindCardSuccess(String ticketType){
		changeBtnState(false);
		mCardPass.setText("");
		PayHelper.showToast("票券绑定成功！");

		if( !StringUtil.isEmpty(ticketType) && (ticketType.equals("D")|| ticketType.equals("A"))){
			getCardList();
		} else if (StringUtil.isNotEmpty(ticketType) && ticketType.equals("spcode") ){
			changeBtnState(false);
			mOnBindListener.onPagerCHange(ticketType);
		}
	}

	public void onCancelCardSuccess(PayTicket ticket,int cardIndex){
		
		changeBtnState(false);
		
		if(cardIndex >= 0)
		{
			cardItemList.get(cardIndex).setBackgroundResource(R.drawable.bkprint_unselect);
			cardSelectorList.get(cardIndex).setImageResource(R.drawable.print_unselect);
			if(btnCardList.containsKey(cardIndex)){
				btnCardList.remove(Integer.valueOf(cardIndex));
			}
		}
		
		leftPrice = Integer.valueOf(ticket.getDue());
		
		cardUsedIndexMap.remove(Integer.valueOf(cardIndex));
		
		// The activity gets the due after the cancel, so its total follows the ticket being
		// removed.
		payActivity.CancelCardPay(leftPrice);
		
	}
	
	public void onCancelCardFailed(String reason){
		changeBtnState(false);
		PayHelper.showToast(reason);
	}
	
	/**
	 * Clears inProcess before the rebuild, so a later setVisibility may fetch again.
	 */
	public void onGetCardListSuccess(ArrayList<PayTicket> payTickets){
		inProcess = false;
		mPayTickets = payTickets;
		initContent(false);
	}
	
	public void onGetCardListFailed(String reason){
		inProcess = false;
		showReload();
	}
	
	public void onGetCardListStart(){
		inProcess = true;
	}
	
	/**
	 * True while a list request is running; set in onGetCardListStart and cleared by both result
	 * handlers.
	 */
	private boolean inProcess ;
	
	// true when the ticket list holds at least one ticket
	private boolean isEmpty(){
		return mPayTickets != null && mPayTickets.size() > 0;
	}
	
	/**
	 * A null listener is ignored, so an earlier listener stays in place.
	 */
	public void setOnBindListener(OnBindListener onBindListener){
		if(onBindListener != null) {
			mOnBindListener = onBindListener;
		}
	}
	
	/**
	 * Receives the bound ticket type when a bind returns "spcode".
	 */
	public interface OnBindListener{
		void onPagerCHange(String strType);
	}
	private OnBindListener mOnBindListener;
}
