/*
 * Builds requests for the wala (post) feature: list, detail and reply list, plus sending,
 * replying, liking and WALA_CANLCE. Every method fills a parameter object with an open API method
 * and a fastjson result type, wraps it in a CommonRequest bound to the caller's handler and
 * message code, and queues it on the shared CommonDataLoader. The load methods attach a listener
 * that unwraps the list or detail from the parsed result before delivery. The write methods first
 * require a login encode from MemberManager.checkLogin and return silently when it is blank.
 */
package com.synenex.manager;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.synenex.bean.wala.WalaDetailParam;
import com.synenex.bean.wala.WalaDetailResult;
import com.synenex.bean.wala.WalaLikeParam;
import com.synenex.bean.wala.WalaList;
import com.synenex.bean.wala.WalaListParam;
import com.synenex.bean.wala.WalaReplyList;
import com.synenex.bean.wala.WalaReplyListParam;
import com.synenex.bean.wala.WalaReplyParam;
import com.synenex.bean.wala.WalaSendParam;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.enums.CodeEnum;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

public class WalaManager {
    
	/**
	 * 哇啦列表的加载
	 * @param context
	 * @param tag
	 * @param merchantId
	 * @param from
	 * @param maxnum
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void loadWalaList(Context context, String tag, Long merchantId, int from, int maxnum,
			final Handler handler,final int handlerMsgCode) {
		// Reads work for anonymous users too; the member encode is attached only when someone is
		// logged in, and the request goes out either way.
		String memberEncode = MemberManager.getLoginMemberEncode();
		
		WalaListParam param = new WalaListParam();
		if (StringUtil.isNotBlank(memberEncode)) {
			param.setMemberEncode(memberEncode);	
		}	
		param.setRelatedid(merchantId);
		param.setFrom(from);
		param.setMaxnum(maxnum);
		param.setTag(tag);
		param.setMethod(OpenApiMethodEnum.WALA_AND_REPLY_LIST);
		// The anonymous subclass keeps the generic type at runtime so the parser can build a
		// WalaList.
		param.setParseTokenType(new TypeReference<WalaList>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		request.setListener(new Response.Listener<CommonResponse>() {
			@Override
			public void onResponse(CommonResponse response) {
				// A successful non-null result is replaced by its inner list, so the handler
				// receives the list itself rather than WalaList. Failures are delivered unchanged.
				if (response.isSuccess()) {
					Object data = response.getData();
					if (data != null) {
						WalaList walaList = (WalaList) data;
						response.setData(walaList.getList());
					}
				}
				CommonUtil.delivery2Handler(handler,handlerMsgCode, response);
			}
		});

		CommonDataLoader.getInstance(context).load(request);
	}
	
	/**
	 * 哇啦详情的加载
	 * @param context
	 * @param walaId
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void loadWalaDetail(Context context, Long walaId,
			final Handler handler,final int handlerMsgCode) {
	
		String memberEncode = MemberManager.getLoginMemberEncode();
		
		WalaDetailParam param = new WalaDetailParam();
		if (StringUtil.isNotBlank(memberEncode)) {
			param.setMemberEncode(memberEncode);	
		}
		// The wala id goes out as the comment id; the same mapping is used by the reply, like and
		// WALA_CANLCE calls.
		param.setCommentid(walaId);
		
		param.setMethod(OpenApiMethodEnum.WALA_DETAIL);
		param.setParseTokenType(new TypeReference<WalaDetailResult>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		request.setListener(new Response.Listener<CommonResponse>() {
			@Override
			public void onResponse(CommonResponse response) {
				if (response.isSuccess()) {
					Object data = response.getData();
					if (data != null) {
						WalaDetailResult wala = (WalaDetailResult) data;;
						// The handler receives only the detail object, not the WalaDetailResult
						// wrapper.
						response.setData(wala.getWalaDetail());						
					}
				}
				CommonUtil.delivery2Handler(handler,handlerMsgCode, response);
			}
		});

		CommonDataLoader.getInstance(context).load(request);
	}
	
	
	/**
	 * 哇啦回复列表的加载
	 * @param context
	 * @param walaId
	 * @param from
	 * @param maxnum
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void loadWalaReplyList(Context context, Long walaId,int from,int maxnum,
			final Handler handler,final int handlerMsgCode) {
	
		WalaReplyListParam param = new WalaReplyListParam();
		// No member encode is sent here, unlike the list and detail loads.
		param.setCommentid(walaId);	
		
		param.setFrom(from);
		param.setMaxnum(maxnum);
		
		param.setMethod(OpenApiMethodEnum.WALA_REPLY_LIST);
		param.setParseTokenType(new TypeReference<WalaReplyList>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		request.setListener(new Response.Listener<CommonResponse>() {
			@Override
			public void onResponse(CommonResponse response) {
				if (response.isSuccess()) {
					Object data = response.getData();
					if (data != null) {
						WalaReplyList walaList = (WalaReplyList) data;
						response.setData(walaList.getList());
					}
				}
				CommonUtil.delivery2Handler(handler,handlerMsgCode, response);
			}
		});

		CommonDataLoader.getInstance(context).load(request);
	}
	
	
	/**
	 * 哇啦发送操作
	 * @param context
	 * @param tag
	 * @param merchantId
	 * @param body
	 * @param score
	 * @param picHex
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void walaSend(Context context,String tag,Long merchantId, String body,int score,String picHex,
			final Handler handler, int handlerMsgCode) {
		// The login check runs before content validation, so a logged-out user never reaches the
		// content errors below.
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}
		
		WalaSendParam param = new WalaSendParam();
		param.setRelatedid(merchantId);		
		param.setBody(body);
		param.setScore(score);
		param.setMemberEncode(memberEncode);
		param.setTag(tag);
		param.setMethod(OpenApiMethodEnum.WALA_SEND);
		

		param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
		});
		
		// Both checks use the trimmed body. Example: "  hi  " trims to length 2 and passes, and
		// 141 non-space characters give CONTENT_TOO_LONG. In both error cases a response is built
		// locally and delivered without any network call.
		if (StringUtil.isBlank(body)||body.trim().length()==0) {
			CommonUtil.delivery2Handler(handler, handlerMsgCode, 
					new CommonResponse(CodeEnum.CONTENT_REQUIRED));
			return ;
		} else {
			// 内容最多140个字
			if (body.trim().length() > 140) {
				CommonUtil.delivery2Handler(handler, handlerMsgCode, 
						new CommonResponse(CodeEnum.CONTENT_TOO_LONG));
				return;
			}
		}
		// The picture and its "jpg" file type are added only when picHex is non-blank, so sends
		// without an image carry neither field.
		if(StringUtil.isNotBlank(picHex)){
			param.setPic(picHex);
			param.setFiletype("jpg");
		}
		// No listener is set for writes, so this class does not unwrap the OpenApiSimpleResult.
		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		
		CommonDataLoader.getInstance(context).load(request);
	}
	
	
	/**
	 * 哇啦回复操作
	 * @param context
	 * @param walaId
	 * @param body
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void walaReply(Context context,Long walaId, String body,
			final Handler handler, int handlerMsgCode) {
		// Unlike walaSend, the reply body is sent as given, with no emptiness or length check
		// here.
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}
		
		WalaReplyParam param = new WalaReplyParam();
		param.setCommentid(walaId);		
		param.setBody(body);
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.WALA_REPLY);
		

		param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		
		CommonDataLoader.getInstance(context).load(request);
	}
	
	/**
	 * Sends only the comment id and member encode; tag and related id are left unset.
	 */
	public void walaLike(Context context,Long walaId,final Handler handler, int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}
		
		WalaLikeParam param = new WalaLikeParam();
		param.setCommentid(walaId);			
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.WALA_LIKE);
		

		param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		
		CommonDataLoader.getInstance(context).load(request);
	}
	
	/**
	 * Reuses WalaLikeParam but also sends tag and related id, then targets WALA_CANLCE instead of
	 * WALA_LIKE.
	 */
	public void walaCnalceLike(Context context,Long walaId,Long relatedid,String tag,final Handler handler, int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}
		
		WalaLikeParam param = new WalaLikeParam();
		param.setCommentid(walaId);	
		param.setTag(tag);	
		param.setRelatedid(relatedid);
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.WALA_CANLCE);
		

		param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		
		CommonDataLoader.getInstance(context).load(request);
	}
	
}
