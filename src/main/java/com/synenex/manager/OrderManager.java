/*
 * Builds order-related OpenAPI requests and hands them to the shared CommonDataLoader, with
 * results aimed at an Android Handler and message code. Every public method except getRedEnvelope
 * first gets the member token from MemberManager.checkLogin and stops when it is blank; the two
 * create methods do this inside addOrder. A method then fills a parameter bean, sets its
 * OpenApiMethodEnum and the type the reply is parsed into, and wraps it in a CommonRequest. The
 * list and detail loaders attach their own listener, so the handler receives the inner data rather
 * than the parsed wrapper.
 */
package com.synenex.manager;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.synenex.bean.order.HongBao;
import com.synenex.bean.order.HongBaoParam;
import com.synenex.bean.order.OrderAddParam;
import com.synenex.bean.order.OrderAddResult;
import com.synenex.bean.order.OrderCancelParam;
import com.synenex.bean.order.OrderDetailParam;
import com.synenex.bean.order.OrderDetailResult;
import com.synenex.bean.order.OrderList;
import com.synenex.bean.order.OrderListParam;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

public class OrderManager {

	/** 通过出票列表创建订单 */
	public void addOrderByIdList(Context context, Long ottid, String mobile,
			String otiIdList, Handler handler, Integer handlerMsgCode) {
		// Tickets are identified by the otiIdList string; otiid and quantity are not set here,
		// which is what separates this path from addOrderByQuantity.
		OrderAddParam request = new OrderAddParam();
		request.setOttid(ottid);
		request.setMobile(mobile);
		request.setOtiIdList(otiIdList);
		// handlerMsgCode is unboxed when passed to addOrder's int parameter, so a null code throws
		// NullPointerException.
		addOrder(context, request, handler, handlerMsgCode);
	}

	/** 通过购买数量创建订单 */
	public void addOrderByQuantity(Context context, Long ottid, String mobile,
			Long otiid, Integer quantity, Handler handler, Integer handlerMsgCode) {
		OrderAddParam request = new OrderAddParam();
		request.setOttid(ottid);
		request.setMobile(mobile);
		request.setOtiid(otiid);
		request.setQuantity(quantity);
		addOrder(context, request, handler, handlerMsgCode);
	}

	/**
	 * Shared tail of both create paths: attaches the token, selects ORDER_ADD and parses the reply
	 * as OrderAddResult. The caller's request object is modified in place.
	 */
	private void addOrder(Context context, OrderAddParam request,
			Handler handler, int handlerMsgCode) {
		// A blank token ends the call before any CommonRequest is built, so nothing is queued.
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}
		request.setMemberEncode(memberEncode);

		request.setMethod(OpenApiMethodEnum.ORDER_ADD);
		// The anonymous TypeReference subclass keeps the generic type at runtime so fastjson can
		// parse the reply into OrderAddResult.
		request.setParseTokenType(new TypeReference<OrderAddResult>() {
		});

		CommonRequest commonRequest = new CommonRequest(request, handler,
				handlerMsgCode);
		CommonDataLoader.getInstance(context).load(commonRequest);
	}

	public void loadOrderList(Context context, Integer from, Integer maxnum,
							  final Handler handler, final int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}
		final OrderListParam request = new OrderListParam();
		request.setMemberEncode(memberEncode);
		// Order type is always sent as "sport"; from and maxnum are passed through unchanged, null
		// included.
		request.setOrderType("sport");
		request.setFrom(from);
		request.setMaxnum(maxnum);
		request.setMethod(OpenApiMethodEnum.ORDER_LIST);
		request.setParseTokenType(new TypeReference<OrderList>() {
		});

		CommonRequest commonRequest = new CommonRequest(request, handler,
				handlerMsgCode);
		// The listener unwraps the parsed OrderList and delivers only its inner list. A failed
		// response, or one with null data, goes to the handler unchanged. The cast relies on the
		// OrderList parse type set above.
		commonRequest.setListener(new Response.Listener<CommonResponse>() {
			@Override
			public void onResponse(CommonResponse response) {
				if (response.isSuccess()) {
					Object object = response.getData();
					if (object != null) {
						OrderList orderList = (OrderList) object;
						response.setData(orderList.getOrderList());
					}
				}
				CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
			}
		});
		CommonDataLoader.getInstance(context).load(commonRequest);
	}

	/**
	 * 获取订单详情
	 */
	public void loadOrderDetail(Context context, String tradeNo,
			Handler handler, int handlerMsgCode) {
		// Delegates with a null qrybank.
		loadOrderDetail(context,tradeNo,null,handler,handlerMsgCode);
	}

	/**
	 * 获取订单详情
	 */
	public void loadOrderDetail(Context context, String tradeNo, String qrybank,
								final Handler handler, final int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}
		OrderDetailParam request = new OrderDetailParam();
		request.setMemberEncode(memberEncode);
		request.setTradeNo(tradeNo);
		request.setQrybank(qrybank);
		request.setMethod(OpenApiMethodEnum.ORDER_DETAIL);
		request.setParseTokenType(new TypeReference<OrderDetailResult>() {
		});

		CommonRequest commonRequest = new CommonRequest(request, handler,
				handlerMsgCode);
		// As in loadOrderList, the handler gets the inner order detail instead of the
		// OrderDetailResult wrapper, and failures pass through untouched.
		commonRequest.setListener(new Response.Listener<CommonResponse>() {
			@Override
			public void onResponse(CommonResponse response) {
				if (response.isSuccess()) {
					Object object = response.getData();
					if (object != null) {
						OrderDetailResult orderDetailResult = (OrderDetailResult) object;
						response.setData(orderDetailResult.getOrderDetail());
					}
				}
				CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
			}
		});
		CommonDataLoader.getInstance(context).load(commonRequest);
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(Context context, String tradeNo, Long orderId, Handler handler, Integer handlerMsgCode) {
		// handlerMsgCode is unboxed here and again below, so it must be non-null.
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode.intValue());
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}
		OrderCancelParam request = new OrderCancelParam();
		request.setTradeNo(tradeNo);
		request.setOrderId(orderId);
		request.setMemberEncode(memberEncode);
		request.setMethod(OpenApiMethodEnum.ORDER_CANCEL);
		// The reply is parsed as OpenApiSimpleResult and no listener unwraps it.
		request.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {});
		CommonRequest commonRequest = new CommonRequest(request, handler,
				handlerMsgCode.intValue());
		CommonDataLoader.getInstance(context).load(commonRequest);
	}
	/**
	 * 获取红包
	 */
	public void getRedEnvelope(Context context, HongBaoParam param,
			Handler handler, int handlerMsgCode){
		// There is no login check and no token is added. The caller's param is modified in place
		// and sent with whatever other fields it already holds.
		param.setMethod(OpenApiMethodEnum.Red_Envelope);
		param.setParseTokenType(new TypeReference<HongBao>() {});
		CommonRequest commonRequest = new CommonRequest(param, handler,
				handlerMsgCode);
		CommonDataLoader.getInstance(context).load(commonRequest);
	}
}
