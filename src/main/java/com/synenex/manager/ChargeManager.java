/*
 * Issues member-only charge and ticket requests through CommonDataLoader. Each method first gets
 * the member's encoded id from MemberManager.checkLogin and returns without sending anything when
 * that id is blank. Otherwise it fills a request parameter with the id, the API method and the
 * type the reply is parsed into. The two list loaders set their own response listener, which swaps
 * the parsed wrapper for its inner list before passing the response to the Handler with the
 * caller's message code, so the Handler receives a list instead of the wrapper.
 */
package com.synenex.manager;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.synenex.bean.charge.ChargeBindTicketParam;
import com.synenex.bean.charge.ChargeTicketListParam;
import com.synenex.bean.charge.ChargeTicketListResult;
import com.synenex.bean.charge.ChargeWaBiParam;
import com.synenex.bean.pay.PaySPCodeListResult;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.enums.TicketTypeEnum;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

import java.util.ArrayList;

public class ChargeManager {
	
	
	/**
	 * 充值瓦币（输入卡密）
	 */
	public void chargeWaBi(Context context,String cardPass,Handler callback, int msgCode){
		
		final String memberEncode = MemberManager.checkLogin(callback,msgCode);
		if(StringUtil.isBlank(memberEncode)){
			return;
		}
	
		ChargeWaBiParam requestParam = new ChargeWaBiParam();
		
		//设置业务参数
		requestParam.setCardpass(cardPass);
		requestParam.setMemberEncode(memberEncode);//会员id
		//设置基本参数
		requestParam.setMethod(OpenApiMethodEnum.CHARGE_WABI);
		// The reply is parsed only as OpenApiSimpleResult and no listener is set, so nothing is
		// unwrapped here, unlike in the list loaders.
		requestParam.setParseTokenType(new TypeReference<OpenApiSimpleResult>() { });
		
		CommonRequest request  = new CommonRequest(requestParam,callback,msgCode);
		
		CommonDataLoader.getInstance(context).load(request);
	}
	
	/**
	 * 绑定票券
	 */
	public void bindTicket(Context context,String cardPass,Handler callback, int msgCode){
		
		final String memberEncode = MemberManager.checkLogin(callback,msgCode);
		if(StringUtil.isBlank(memberEncode)){
			return;
		}
		ChargeBindTicketParam requestParam = new ChargeBindTicketParam();
		
		//设置业务参数
		requestParam.setCardPass(cardPass);
		requestParam.setMemberEncode(memberEncode);
		
		//设置基本参数
		requestParam.setMethod(OpenApiMethodEnum.CHARGE_BIND_TICKET);
		requestParam.setParseTokenType(new TypeReference<OpenApiSimpleResult>() { });
		
		CommonRequest request  = new CommonRequest(requestParam,callback,msgCode);
		
		CommonDataLoader.getInstance(context).load(request);
	}
	
	/**
	 * 获取体卡列表
	 */
	public void loadTicketList(Context context,final TicketTypeEnum type,Integer from,Integer maxnum,final Handler callback, final int msgCode){
		
		final String memberEncode = MemberManager.checkLogin(callback,msgCode);
		if(StringUtil.isBlank(memberEncode)){
			return;
		}
		// type must be non-null, because a switch on a null enum throws NullPointerException; the
		// switch picks the API method and the parse type together, and the listener below casts
		// according to that same choice.
		ChargeTicketListParam requestParam = new ChargeTicketListParam();
		
		//设置基本参数
		
		switch(type){
			// TICKET_TYPE_DUIHUAN and TICKET_TYPE_DIZHI share one API method and result type; they
			// differ only in the cardtype set below.
			case TICKET_TYPE_DUIHUAN:
			case TICKET_TYPE_DIZHI:
				requestParam.setMethod(OpenApiMethodEnum.CHARGE_TICKET_LIST);
				requestParam.setParseTokenType(new TypeReference<ChargeTicketListResult>() { });
				break;
			// TICKET_TYPE_SPCODE goes to the activity-code list and is parsed as
			// PaySPCodeListResult.
			case TICKET_TYPE_SPCODE:
				requestParam.setMethod(OpenApiMethodEnum.CHARGE_ACTIVITY_CODE_LIST);
				requestParam.setParseTokenType(new TypeReference<PaySPCodeListResult>() { });
				break;
		}
		//设置业务参数
		requestParam.setTag("sport");
		// The enum's code names the ticket type in the request, which is how the two types sharing
		// one method are told apart.
		requestParam.setCardtype(type.getCode());//票据类型
		// from and maxnum are passed on without any checks here.
		requestParam.setFrom(from);
		requestParam.setMaxnum(maxnum);
		requestParam.setMemberEncode(memberEncode);
		
		CommonRequest request  = new CommonRequest(requestParam,callback,msgCode);
		
		//----------data conversion start-------------
		request.setListener(new Response.Listener<CommonResponse>()  {
			@Override
			public void onResponse(CommonResponse response) {
				if(response.isSuccess()){
					Object data = response.getData();
					if(data != null){
						// The cast matches the parse type chosen in the switch: TICKET_TYPE_SPCODE
						// yields the spcode list, and the two ticket-list types yield the ticket
						// list.
						if(TicketTypeEnum.TICKET_TYPE_SPCODE==type){
							PaySPCodeListResult parseData = (PaySPCodeListResult) data;
							
							response.setData(parseData.getSpcodeList());
						}else{
							ChargeTicketListResult parseData = (ChargeTicketListResult) data;
							
							response.setData(parseData.getList());
						}
						
					}
				}
				// Runs on success and failure alike; a failed response, or one with null data,
				// reaches the Handler unchanged.
				CommonUtil.delivery2Handler(callback, msgCode, response);
			}
		});
		//----------data conversion end-------------
		
		
		
		CommonDataLoader.getInstance(context).load(request);
	}
	
	/**
	 * 根据id获取code
	 */
	public void loadDiscountidTicketList(Context context,String discountid,Integer from,Integer maxnum,final Handler callback, final int msgCode){
		
		final String memberEncode = MemberManager.checkLogin(callback,msgCode);
		if(StringUtil.isBlank(memberEncode)){
			return;
		}
		// Works like the TICKET_TYPE_SPCODE branch of loadTicketList, but with the cardtype
		// written as a literal and a discountid added.
		ChargeTicketListParam requestParam = new ChargeTicketListParam();
		
		//设置基本参数
		{
				// Always the activity-code list, parsed into its result wrapper. cardtype
				// is fixed to "spcode", and the results are narrowed by discountid.
				requestParam.setMethod(OpenApiMethodEnum.CHARGE_ACTIVITY_CODE_LIST);
				requestParam.setParseTokenType(new TypeReference<PaySPCodeListResult>() { });
		}
		//设置业务参数
		requestParam.setTag("sport");
		requestParam.setCardtype("spcode");//票据类型
		requestParam.setFrom(from);
		requestParam.setDiscountid(discountid);
		requestParam.setMaxnum(maxnum);
		requestParam.setMemberEncode(memberEncode);
		
		CommonRequest request  = new CommonRequest(requestParam,callback,msgCode);
		
		//----------data conversion start-------------
		request.setListener(new Response.Listener<CommonResponse>()  {
			@Override
			public void onResponse(CommonResponse response) {
				if(response.isSuccess()){
					Object data = response.getData();
					if(data != null){
							// The data is the parsed wrapper, so its inner code list is set back,
							// and the handler receives the list of PaySPCode.
							PaySPCodeListResult parseData = (PaySPCodeListResult) data;
							
							response.setData(parseData.getSpcodeList());
						
						
					}
				}
				// As in loadTicketList, failed or empty responses are delivered untouched under
				// the caller's msgCode.
				CommonUtil.delivery2Handler(callback, msgCode, response);
			}
		});
		//----------data conversion end-------------
		
		
		
		CommonDataLoader.getInstance(context).load(request);
	}

	
	
}
