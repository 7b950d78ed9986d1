/*
 * Wraps the payment open-API calls: order batch info, privilege-code and e-ticket lists, applying
 * and cancelling discounts, point use, balance and ticket confirmation, listing and choosing pay
 * methods, RSA signing, and launching a WeChat app payment. Every network method follows one path:
 * CommonDataLoader.begin, a login check through MemberManager, a param object carrying the member
 * encode, an OpenApiMethodEnum and a parse type, then a CommonRequest handed to the shared
 * CommonDataLoader instance. Where a Volley listener is attached, it swaps the parsed wrapper in
 * the response for one inner value before calling CommonDataLoader.callback. doWXAppPay is the
 * only method that sends nothing through the loader; it works on a PayFeed returned by payTask.
 */
package com.synenex.pay.helper;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.synenex.App;
import com.synenex.bean.member.Member;
import com.synenex.bean.pay.PayByBalanceConfirmParam;
import com.synenex.bean.pay.PayByTicketConfirmParam;
import com.synenex.bean.pay.PayCancelAllDiscountParam;
import com.synenex.bean.pay.PayCancelAllDiscountResult;
import com.synenex.bean.pay.PayCancelTicketParam;
import com.synenex.bean.pay.PayCancelTicketResult;
import com.synenex.bean.pay.PayConfirmResult;
import com.synenex.bean.pay.PayFeed;
import com.synenex.bean.pay.PayMethodResult;
import com.synenex.bean.pay.PayOrderBatch;
import com.synenex.bean.pay.PayOrderBatchInfoParam;
import com.synenex.bean.pay.PayOrderBatchInfoResult;
import com.synenex.bean.pay.PayRsaSignParam;
import com.synenex.bean.pay.PaySPCodeListParam;
import com.synenex.bean.pay.PaySPCodeListResult;
import com.synenex.bean.pay.PaySelectPayMethodParam;
import com.synenex.bean.pay.PayShowMethodParam;
import com.synenex.bean.pay.PayShowMethodResult;
import com.synenex.bean.pay.PayTaskResult;
import com.synenex.bean.pay.PayTicketListParam;
import com.synenex.bean.pay.PayTicketListResult;
import com.synenex.bean.pay.PayUsePointParam;
import com.synenex.bean.pay.PayUseSPCodeParam;
import com.synenex.bean.pay.PayUseTicketParam;
import com.synenex.bean.pay.PayUseTicketResult;
import com.synenex.core.CommonCallback;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.manager.MemberManager;
import com.synenex.pay.model.feed.SpCodeUseFeed;
import com.synenex.util.Log;
import com.synenex.util.StringUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayManager {

	/**
	 * Tag passed to Log when URL-encoding fails in doRSASign.
	 */
	private static final String TAG = PayManager.class.getSimpleName();

	/**
	 * 读取订单列表
	 * @param context
	 * @param callback
	 */
	public void loadOrderBatchInfo(Context context, String tradeNo, final CommonCallback callback) {
		// begin runs before the login check, so both the loginRequired branch and the request
		// branch follow it; the other network methods keep the same order.
		CommonDataLoader.begin(callback);
		// A blank encode means no logged-in member, so no request is built and the caller only
		// gets loginRequired.
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			PayOrderBatchInfoParam param = new PayOrderBatchInfoParam();
			param.setMemberEncode(memberEncode);
			param.setTradeNo(tradeNo);
			param.setMethod(OpenApiMethodEnum.PAY_ORDER_BATCH_INFO);
			// The anonymous TypeReference subclass keeps the generic type at runtime, so the
			// response is parsed into PayOrderBatchInfoResult; the cast in the listener depends on
			// this type matching.
			param.setParseTokenType(new TypeReference<PayOrderBatchInfoResult>() {});
			CommonRequest request = new CommonRequest(param, callback);
			// The listener replaces the default handling so the caller receives the inner
			// PayOrderBatch instead of the whole result wrapper.
			request.setListener(new Response.Listener<CommonResponse>() {
				@Override
				public void onResponse(CommonResponse response) {
					if (response.isSuccess()) {
						Object data = response.getData();
						if (data != null) {
							PayOrderBatchInfoResult result = (PayOrderBatchInfoResult) data;
							PayOrderBatch payOrderBatch = result.getPayOrderBatch();
							// Pay methods are passed through PayHelper.filterPayMethodList before
							// the caller sees them; a null batch skips the filter.
							if (payOrderBatch != null) {
								payOrderBatch.setPayMethodList(PayHelper.filterPayMethodList(payOrderBatch.getPayMethodList()));
							}
							// If the batch is null, the response data becomes null even though the
							// request succeeded.
							response.setData(payOrderBatch);
						}
					}
					// Reached on success and on failure, so the callback always fires once the
					// listener runs; failed or empty responses pass through unchanged.
					CommonDataLoader.callback(callback, response);
				}
			});
			// The request is queued on the loader obtained for this context; the result arrives
			// later through the listener, not as a return value.
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 读取特权码列表
	 * @param context
	 * @param callback
	 */
	public void loadSPCodeList(Context context, int from, int maxnum, Long discountId,final CommonCallback callback) {
		CommonDataLoader.begin(callback);
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			PaySPCodeListParam param = new PaySPCodeListParam();
			param.setMemberEncode(memberEncode);
			param.setFrom(from);
			param.setMaxnum(maxnum);
			// The discountId argument travels as the spid field of the request.
			param.setSpid(discountId);
			param.setMethod(OpenApiMethodEnum.PAY_SPCODE_LIST);
			param.setParseTokenType(new TypeReference<PaySPCodeListResult>() {});
			CommonRequest request = new CommonRequest(param, callback);
			request.setListener(new Response.Listener<CommonResponse>() {
				@Override
				public void onResponse(CommonResponse response) {
					if (response.isSuccess()) {
						Object data = response.getData();
						if (data != null) {
							PaySPCodeListResult spcodeListResult = (PaySPCodeListResult) data;
							// The caller receives only the code list, not the paging wrapper
							// around it.
							response.setData(spcodeListResult.getSpcodeList());
						}
					}
					CommonDataLoader.callback(callback, response);
				}
			});
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 使用特权码
	 * @param callback
	 */
	public void useSPCode(Context context, String tradeNo, String cardPass, final CommonCallback callback) {
		CommonDataLoader.begin(callback);
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			PayUseSPCodeParam param = new PayUseSPCodeParam();
			param.setMemberEncode(memberEncode);
			param.setTradeNo(tradeNo);
			param.setCardPass(cardPass);
			param.setMethod(OpenApiMethodEnum.PAY_USE_SPCODE);
			// SpCodeUseFeed is the parse type, but no listener is set, so this class does not
			// unwrap the response the way the list loaders do.
			param.setParseTokenType(new TypeReference<SpCodeUseFeed>() {});
			CommonRequest request = new CommonRequest(param, callback);
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 读取电子票列表
	 * @param context
	 * @param callback
	 */
	public void loadTicketList(Context context, String tradeNo, final CommonCallback callback) {
		CommonDataLoader.begin(callback);
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			PayTicketListParam param = new PayTicketListParam();
			param.setMemberEncode(memberEncode);
			param.setTradeNo(tradeNo);
			param.setMethod(OpenApiMethodEnum.PAY_TICKET_LIST);
			param.setParseTokenType(new TypeReference<PayTicketListResult>() {});
			CommonRequest request = new CommonRequest(param, callback);
			request.setListener(new Response.Listener<CommonResponse>() {
				@Override
				public void onResponse(CommonResponse response) {
					if (response.isSuccess()) {
						Object data = response.getData();
						if (data != null) {
							PayTicketListResult ticketListResult = (PayTicketListResult) data;
							// Unwrapped to the bare ticket list, the same way the privilege-code
							// list is unwrapped.
							response.setData(ticketListResult.getTicketList());
						}
					}
					CommonDataLoader.callback(callback, response);
				}
			});
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 使用电子票
	 * @param callback
	 */
	public void useTicket(Context context, String tradeNo, String cardNo, final CommonCallback callback) {
		CommonDataLoader.begin(callback);
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			PayUseTicketParam param = new PayUseTicketParam();
			param.setMemberEncode(memberEncode);
			param.setTradeNo(tradeNo);
			param.setCardNo(cardNo);
			param.setMethod(OpenApiMethodEnum.PAY_USE_TICKET);
			param.setParseTokenType(new TypeReference<PayUseTicketResult>() {});
			CommonRequest request = new CommonRequest(param, callback);
			request.setListener(new Response.Listener<CommonResponse>() {
				@Override
				public void onResponse(CommonResponse response) {
					if (response.isSuccess()) {
						Object data = response.getData();
						if (data != null) {
							PayUseTicketResult useTicketResult = (PayUseTicketResult) data;
							// The caller gets the single PayTicket applied to the order.
							response.setData(useTicketResult.getPayTicket());
						}
					}
					CommonDataLoader.callback(callback, response);
				}
			});
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 取消使用电子票
	 * @param callback
	 */
	public void cancelTicket(Context context, String tradeNo, Long discountId, final CommonCallback callback) {
		CommonDataLoader.begin(callback);
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			PayCancelTicketParam param = new PayCancelTicketParam();
			param.setMemberEncode(memberEncode);
			param.setTradeNo(tradeNo);
			// Names which applied discount to cancel; the caller gets back the ticket from the
			// cancel result.
			param.setDiscountId(discountId);
			param.setMethod(OpenApiMethodEnum.PAY_CANCEL_TICKET);
			param.setParseTokenType(new TypeReference<PayCancelTicketResult>() {});
			CommonRequest request = new CommonRequest(param, callback);
			request.setListener(new Response.Listener<CommonResponse>() {
				@Override
				public void onResponse(CommonResponse response) {
					if (response.isSuccess()) {
						Object data = response.getData();
						if (data != null) {
							PayCancelTicketResult cancelTicketResult = (PayCancelTicketResult) data;
							response.setData(cancelTicketResult.getPayTicket());
						}
					}
					CommonDataLoader.callback(callback, response);
				}
			});
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 电子优惠券
	 * @param callback
	 */
	public void usePointTicket(Context context, String tradeNo, Integer pointvalue, final CommonCallback callback) {
		CommonDataLoader.begin(callback);
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			PayUsePointParam param = new PayUsePointParam();
			param.setMemberEncode(memberEncode);
			param.setTradeNo(tradeNo);
			param.setPointvalue(pointvalue);
			param.setMethod(OpenApiMethodEnum.PAY_USE_POINT);
			// OpenApiSimpleResult is the parse type and no listener is set, so the parsed simple
			// result reaches the caller as CommonRequest delivers it.
			param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {});
			CommonRequest request = new CommonRequest(param, callback);
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 确认（余额）付款
	 * @param callback
	 */
	public void confirmPayByBalance(Context context, String tradeNo, String payPass, final CommonCallback callback) {
		CommonDataLoader.begin(callback);
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			PayByBalanceConfirmParam param = new PayByBalanceConfirmParam();
			param.setMemberEncode(memberEncode);
			// The wbpay field is always sent as the literal "bank" for balance confirmation.
			param.setWbpay("bank");
			param.setTradeNo(tradeNo);
			param.setPayPass(payPass);
			param.setMethod(OpenApiMethodEnum.PAY_BY_BALANCE_CONFIRM);
			param.setParseTokenType(new TypeReference<PayConfirmResult>() {});
			CommonRequest request = new CommonRequest(param, callback);
			request.setListener(new Response.Listener<CommonResponse>() {
				@Override
				public void onResponse(CommonResponse response) {
					if (response.isSuccess()) {
						Object data = response.getData();
						if (data != null) {
							PayConfirmResult confirmResult = (PayConfirmResult) data;
							// The balance and ticket confirmations both unwrap PayConfirmResult to
							// its result field, so callers can treat the two outcomes alike.
							response.setData(confirmResult.getResult());
						}
					}
					CommonDataLoader.callback(callback, response);
				}
			});
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 确认（电子券）付款
	 * @param callback
	 */
	public void confirmPayByTicket(Context context, String tradeNo, final CommonCallback callback) {
		CommonDataLoader.begin(callback);
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			PayByTicketConfirmParam param = new PayByTicketConfirmParam();
			param.setMemberEncode(memberEncode);
			param.setTradeNo(tradeNo);
			param.setMethod(OpenApiMethodEnum.PAY_BY_TICKET_CONFIRM);
			param.setParseTokenType(new TypeReference<PayConfirmResult>() {});
			CommonRequest request = new CommonRequest(param, callback);
			request.setListener(new Response.Listener<CommonResponse>() {
				@Override
				public void onResponse(CommonResponse response) {
					if (response.isSuccess()) {
						Object data = response.getData();
						if (data != null) {
							PayConfirmResult confirmResult = (PayConfirmResult) data;
							response.setData(confirmResult.getResult());
						}
					}
					CommonDataLoader.callback(callback, response);
				}
			});
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 取消所有电子券
	 * @param context
	 * @param tradeNo
	 * @param callback
	 */
	public void cancelAllDiscount(Context context, String tradeNo, final CommonCallback callback) {
		CommonDataLoader.begin(callback);
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			PayCancelAllDiscountParam param = new PayCancelAllDiscountParam();
			param.setMemberEncode(memberEncode);
			param.setTradeNo(tradeNo);
			param.setMethod(OpenApiMethodEnum.PAY_CANCEL_ALL_DISCOUNT);
			param.setParseTokenType(new TypeReference<PayCancelAllDiscountResult>() {});
			CommonRequest request = new CommonRequest(param, callback);
			request.setListener(new Response.Listener<CommonResponse>() {
				@Override
				public void onResponse(CommonResponse response) {
					if (response.isSuccess()) {
						Object data = response.getData();
						if (data != null) {
							PayCancelAllDiscountResult result = (PayCancelAllDiscountResult) data;
							// After all discounts are cancelled, the caller gets the updated pay
							// order rather than the wrapper.
							response.setData(result.getPayOrder());
						}
					}
					CommonDataLoader.callback(callback, response);
				}
			});
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 查询网站版支付方式
	 * @param context
	 * @param tradeNo
	 * @param spid
	 * @param callback
	 */
	public void loadPayMethod(Context context, String tradeNo, Long spid,final CommonCallback callback) {
		CommonDataLoader.begin(callback);
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			PayShowMethodParam param = new PayShowMethodParam();
			param.setMemberEncode(memberEncode);
			param.setTradeNo(tradeNo);
			// A discount id is sent only when spid passes the blank check and is not -1, so -1
			// acts as a no-discount marker: spid = 7 puts discount id 7 on the request, while spid
			// = -1 leaves it unset.
			if (StringUtil.isNotBlank(spid) && spid != -1L) {
				param.setDiscountId(spid);
			}
			param.setMethod(OpenApiMethodEnum.PAY_SHOW_METHOD);
			param.setParseTokenType(new TypeReference<PayShowMethodResult>() {});
			CommonRequest request = new CommonRequest(param, callback);
			request.setListener(new Response.Listener<CommonResponse>() {
				@Override
				public void onResponse(CommonResponse response) {
					if (response.isSuccess()) {
						Object data = response.getData();
						if (data != null) {
							PayShowMethodResult payShowMethodResult = (PayShowMethodResult) data;
							PayMethodResult result = payShowMethodResult.getResult();
							if (result != null) {
								// Pay methods are filtered with the same
								// PayHelper.filterPayMethodList call used in loadOrderBatchInfo,
								// so both screens offer the same filtered set.
								result.setPayMethodList(PayHelper.filterPayMethodList(result.getPayMethodList()));
							}
							// A null result sets the data to null on a successful response.
							response.setData(result);
						}
					}
					CommonDataLoader.callback(callback, response);
				}
			});
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 选择支付方式执行
	 * @param context
	 * @param tradeNo
	 * @param payMethodAlias
	 * @param callback
	 */
	public void payTask(Context context, String tradeNo, String payMethodAlias, boolean isUseWB, final CommonCallback callback) {
		CommonDataLoader.begin(callback);
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			PaySelectPayMethodParam param = new PaySelectPayMethodParam();
			param.setMemberEncode(memberEncode);
			param.setTradeNo(tradeNo);
			param.setPayMethod(payMethodAlias);
			// isUseWB picks the API method: true sends PAY_SELECT_WB and false sends
			// PAY_SELECT_METHOD; both use the same param fields and parse type.
			if (isUseWB) {
			    param.setMethod(OpenApiMethodEnum.PAY_SELECT_WB);
			} else {
				param.setMethod(OpenApiMethodEnum.PAY_SELECT_METHOD);
			}			
			param.setParseTokenType(new TypeReference<PayTaskResult>() {});
			CommonRequest request = new CommonRequest(param, callback);
			request.setListener(new Response.Listener<CommonResponse>() {
				@Override
				public void onResponse(CommonResponse response) {
					if (response.isSuccess()) {
						Object data = response.getData();
						if (data != null) {
							PayTaskResult payTaskResult = (PayTaskResult) data;
							// The PayFeed passed to the caller carries the pay parameters that
							// doWXAppPay reads by key.
							response.setData(payTaskResult.getPayFeed());
						}
					}
					CommonDataLoader.callback(callback, response);
				}
			});
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 认证签权
	 * @param context
	 * @param payMethodAlias
	 * @param callback
	 */
	public void doRSASign(Context context, String payMethodAlias, final CommonCallback callback) {
		CommonDataLoader.begin(callback);
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			CommonDataLoader.loginRequired(callback);
		} else {
			Member member = MemberManager.getLoginMember();
			// The string to sign is built from the logged-in member id, so member id 123 gives
			// "user_id=123".
			String oristr = "user_id=" + member.getMemberid();
			try {
				// URL-encoding turns "user_id=123" into "user_id%3D123" before it is sent as
				// oristr.
				oristr = URLEncoder.encode(oristr, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Java requires every platform to support UTF-8, so this branch is not expected to
				// run; if it did, the unencoded string would be sent.
				Log.i(TAG, e.getLocalizedMessage());
			}
			PayRsaSignParam param = new PayRsaSignParam();
			param.setMemberEncode(memberEncode);
			param.setPayMethodAlias(payMethodAlias);
			param.setOristr(oristr);
			param.setMethod(OpenApiMethodEnum.PAY_RSA_SIGN);
			param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {});
			CommonRequest request = new CommonRequest(param, callback);
			// No listener is set, so the signed value comes back in the parsed OpenApiSimpleResult
			// as CommonRequest delivers it.
			CommonDataLoader.getInstance(context).load(request);
		}
	}
	
	/**
	 * 支付
	 */
	public void doWXAppPay(Context context,  PayFeed payFeed) {
		// Runs on the calling thread with no callback; the outcome is either a toast or a request
		// sent to the WeChat app through the shared IWXAPI from App.
		IWXAPI msgApi = App.getWXApi();
		// Checked first, so a missing app shows a toast and no PayReq is built.
		boolean installed = msgApi.isWXAppInstalled();
		if (!installed) {
			PayHelper.showToast("您还没有安装微信");
		} else {
			int wxSupportApi = msgApi.getWXAppSupportAPI();
			// Payment is attempted only when the reported support level is at least 0x22000001; a
			// lower value shows the outdated-version toast instead.
			if (wxSupportApi >= 0x22000001) {
				PayReq req = new PayReq();
				req.appId = "WX_APP_ID_PLACEHOLDER";
				// Each PayReq field is read from payFeed by its server key, so the feed from
				// payTask must hold partnerid, prepayid, noncestr, timestamp, package and sign.
				req.partnerId = payFeed.getPayParamValue("partnerid");
				req.prepayId = payFeed.getPayParamValue("prepayid");
				req.nonceStr = payFeed.getPayParamValue("noncestr");
				req.timeStamp = payFeed.getPayParamValue("timestamp");
				req.packageValue = payFeed.getPayParamValue("package");
				req.sign = payFeed.getPayParamValue("sign");
				// Hands the request to the WeChat app; the payment result is not handled in this
				// method.
				msgApi.sendReq(req);
			} else {
				PayHelper.showToast("您安装的微信版本太低，请安装最新版本...");
			}
		}
	}
	
}
