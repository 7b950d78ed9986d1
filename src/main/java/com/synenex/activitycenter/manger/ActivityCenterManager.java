/*
 * Builds open-API requests for a sports-activity feature and hands each one to the shared
 * CommonDataLoader, which delivers the parsed result to the caller's Handler under the given
 * message code. Most methods follow one pattern. They fill a parameter bean and attach the
 * logged-in member's encoded id when there is one. Then they set the API method and a fastjson
 * TypeReference for the expected result, wrap everything in a CommonRequest and load it.
 * searchAddress differs: it builds a suggestion URL itself and parses the reply with its own
 * handler. No state is shared between calls besides the two constant fields.
 */
package com.synenex.activitycenter.manger;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.TypeReference;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.activitycenter.bean.Advert;
import com.synenex.activitycenter.bean.BuildActivityParam;
import com.synenex.activitycenter.bean.SearchAddressListParam;
import com.synenex.activitycenter.bean.SportActivityListParam;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.CommonResponse;
import com.synenex.core.ResponseHandler;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.enums.CodeEnum;
import com.synenex.manager.MemberManager;
import com.synenex.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCenterManager{
	
	/**
	 * Base URL of the address-suggestion service. The synenex.suggest system property overrides
	 * the built-in default, and it is read once per manager instance.
	 */
	private final String ADDRESS_API = System.getProperty("synenex.suggest", "http://map.baidu.com/su");
	
	/**
	 * Matches a '$', one or more digits and a '$' at the very end of a string; only trim uses it.
	 */
	private final Pattern PATTERN = Pattern.compile("\\$[0-9]+\\$$");

	/**
	 * Requests an Advert list with API version 2.0. The anonymous TypeReference subclass keeps the
	 * ArrayList<Advert> generic type so the loader can parse the body into it.
	 */
	public void queryCommendList(Context context, Handler handler, int handlerMsgCode){
		SportActivityListParam param = new SportActivityListParam();
		param.setVersion("2.0");
		param.setMethod(OpenApiMethodEnum.SPORT_COMMEND_LIST);
		param.setParseTokenType(new TypeReference<ArrayList<Advert>>(){});
		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader loader = CommonDataLoader.getInstance(context);
		loader.load(request);
	}
	
	/**
	 * Same request shape as queryCommendList; only the API method differs.
	 */
	public void queryIndexCommendList(Context context, Handler handler, int handlerMsgCode){
		SportActivityListParam param = new SportActivityListParam();
		param.setMethod(OpenApiMethodEnum.SPORT_INDEXCOMMEND_LIST);
		param.setVersion("2.0");
		param.setParseTokenType(new TypeReference<ArrayList<Advert>>(){});
		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader loader = CommonDataLoader.getInstance(context);
		loader.load(request);
	}
	
	
	/**
	 * 查询活动广告列表
	 * @param context
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void queryActvityCommendList(Context context, Handler handler, int handlerMsgCode){
		SportActivityListParam param = new SportActivityListParam();
		param.setMethod(OpenApiMethodEnum.SPORT_ACTIVITY_COMMEND_LIST);
		param.setVersion("2.0");
		param.setParseTokenType(new TypeReference<ArrayList<Advert>>(){});
		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader loader = CommonDataLoader.getInstance(context);
		loader.load(request);
	}
	
	

	
	/**
	 * The caller supplies the list parameters, and this method mutates that bean by adding the
	 * member id, method and result type. Unlike the advert queries, it sets no version.
	 */
	public void queryActvityList(Context context, SportActivityListParam param, Handler handler, int handlerMsgCode){		
		String memberEncode =MemberManager.getLoginMemberEncode();;
		// Anonymous users have no member id, so the request goes out without one rather than with
		// a blank value.
		if (StringUtil.isNotBlank(memberEncode)) {
			param.setMemberEncode(memberEncode);
		}
		param.setMethod(OpenApiMethodEnum.SPORT_ACTIVITY_LIST);
		param.setParseTokenType(new TypeReference<ArrayList<ActivityDetail>>(){});
		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader loader = CommonDataLoader.getInstance(context);
		loader.load(request);
	}
	
	
	/**
	 * 活动详情查询
	 * @param context
	 * @param activityId
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void queryActvityDetail(Context context, String activityId, Handler handler, int handlerMsgCode){
		SportActivityListParam param = new SportActivityListParam();	
		param.setActivityid(activityId);
		String memberEncode =MemberManager.getLoginMemberEncode();;
		if (StringUtil.isNotBlank(memberEncode)) {
			param.setMemberEncode(memberEncode);
		}
		param.setMethod(OpenApiMethodEnum.SPORT_ACTIVITY_DETAIL);
		// A single ActivityDetail is expected here, not a list.
		param.setParseTokenType(new TypeReference<ActivityDetail>(){});
		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader loader = CommonDataLoader.getInstance(context);
		loader.load(request);
	}
	
	/**
	 * 参与活动
	 * @param context
	 * @param param
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void queryJionActvity(Context context, SportActivityListParam param, Handler handler, int handlerMsgCode){
		String memberEncode =MemberManager.getLoginMemberEncode();;
		if (StringUtil.isNotBlank(memberEncode)) {
			param.setMemberEncode(memberEncode);
		}
		// The sign-up analytics event is logged before the request is sent, so it is counted
		// whether or not the join succeeds.
		MobclickAgent.onEvent(context, "GWSport_Activity_Detail_Baoming","活动详情—>报名");
		param.setMethod(OpenApiMethodEnum.SPORT_JOIN_ACTIVITY);
		// The server's reply is parsed as a plain String.
		param.setParseTokenType(new TypeReference<String>(){});
		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader loader = CommonDataLoader.getInstance(context);
		loader.load(request);
	}
	
	
	/**
	 * 退出活动
	 * @param context
	 * @param activityId
	 * @param joinnum
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void queryQuitDetail(Context context, String activityId,String joinnum, Handler handler, int handlerMsgCode){
		MobclickAgent.onEvent(context, "GWSport_Activity_Detail_CancelBaoming","活动详情—>取消报名");
		SportActivityListParam param = new SportActivityListParam();	
		param.setActivityid(activityId);
		String memberEncode =MemberManager.getLoginMemberEncode();;
		if (StringUtil.isNotBlank(memberEncode)) {
			param.setMemberEncode(memberEncode);
		}
		// joinnum is forwarded as the caller's string without parsing.
		param.setJoinnum(joinnum);
		param.setMethod(OpenApiMethodEnum.SPORT_QUIT_ACTIVITY);
		param.setParseTokenType(new TypeReference<String>(){});
		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader loader = CommonDataLoader.getInstance(context);
		loader.load(request);
	}
	
	/**
	 * 参与活动列表查询
	 * @param context
	 * @param param
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void queryJoinActivityList(Context context, SportActivityListParam param, Handler handler, int handlerMsgCode){
		String memberEncode =MemberManager.getLoginMemberEncode();;
		if (StringUtil.isNotBlank(memberEncode)) {
			param.setMemberEncode(memberEncode);
		}
		param.setMethod(OpenApiMethodEnum.JOIN_ACTIVITY_LIST);
		param.setParseTokenType(new TypeReference<ArrayList<ActivityDetail>>(){});
		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader loader = CommonDataLoader.getInstance(context);
		loader.load(request);
	}
	

	
	/**
	 * 我发布的活动列表查询
	 * @param context
	 * @param param
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void queryMemberActivityList(Context context, SportActivityListParam param, Handler handler, int handlerMsgCode){
		String memberEncode =MemberManager.getLoginMemberEncode();;
		if (StringUtil.isNotBlank(memberEncode)) {
			param.setMemberEncode(memberEncode);
		}
		param.setMethod(OpenApiMethodEnum.MEMBER_ACTIVITY_LIST);
		param.setParseTokenType(new TypeReference<ArrayList<ActivityDetail>>(){});
		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader loader = CommonDataLoader.getInstance(context);
		loader.load(request);
	}
	
	
	/**
	 * 创建活动
	 * @param context
	 * @param param
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void bulidActivity(Context context, BuildActivityParam param, Handler handler, int handlerMsgCode){
		param.setMethod(OpenApiMethodEnum.BUILD_ACTIVITY);		
		// Unlike the other methods, this one sets the member id even when it is blank or null.
		param.setMemberEncode(MemberManager.getLoginMemberEncode());
		param.setParseTokenType(new TypeReference<ActivityDetail>(){});
		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader loader = CommonDataLoader.getInstance(context);
		loader.load(request);
	}
	
	
	
	
	/**
	 * Builds a query URL from the parameter map and installs its own ResponseHandler, which reads
	 * the reply's 's' array instead of using the typed parsing the other methods rely on.
	 */
	public void searchAddress(Context context, SearchAddressListParam param, Handler handler, int handlerMsgCode) {
		param.setMethod(OpenApiMethodEnum.SEARCH_ADDRESS);
		StringBuilder url = new StringBuilder(ADDRESS_API);
		url.append("?");
		Map<String, String> kvs = param.getParamMap();
		// Keys and values are appended as the map returns them. For example, entries a=1 and b=2
		// yield base?a=1&b=2& in the map's iteration order, before the trim below.
		for (Map.Entry<String, String> kv : kvs.entrySet()) {
			url.append(kv.getKey()).append("=").append(kv.getValue()).append("&");
		}
		// drops the trailing '&' (or the '?' when there are no parameters)
		url.setLength(url.length() - 1);
		String requestUrl = url.toString();
		
		// This constructor takes the full URL built above, whereas the other methods pass only the
		// parameter bean.
		CommonRequest request = new CommonRequest(0, requestUrl, param, handler, handlerMsgCode);
		ResponseHandler responseHandler = new ResponseHandler() {
			@Override
			public void doParse(String jsonText, String bodyKey, TypeReference<?> typeToken, CommonResponse response,
					boolean cacheable) {
				try {
					JSONObject jsonObject = new JSONObject(jsonText);
					// The suggestions are the array under key 's'. A missing key makes get throw
					// JSONException, which ends in DATA_PARSE_ERROR.
					JSONArray data = (JSONArray) jsonObject.get("s");
					List<String> addresses = new ArrayList<String>();
					// An empty array gives an empty list and still reports SUCCESS.
					for (int i = 0; i < data.length(); i++) {
						String value = data.getString(i);
						value = trim(value);
						addresses.add(value);
					}
					// The data is a List<String> of cleaned suggestions, not the typed result the
					// other requests produce.
					response.setData(addresses);
					response.setCodeEnum(CodeEnum.SUCCESS);
				} catch (JSONException e) {
					e.printStackTrace();
					response.setCodeEnum(CodeEnum.DATA_PARSE_ERROR);
				}
			}
		};
		request.setResponseHandler(responseHandler);
		CommonDataLoader loader = CommonDataLoader.getInstance(context);
		loader.load(request);
	}
	
	// strips a trailing "$digits$" suffix and all remaining '$' separators
	private String trim(String value) {
		// Example: "abc$def$12$" loses "$12$" and becomes "abc$def", then "abcdef". A string
		// without the trailing digits only has its '$' characters removed.
		return PATTERN.matcher(value).replaceAll("").replaceAll("\\$", "");
	}
	
	
	
	/**
	 * 查询活动报名状态
	 * @param context
	 * @param activityId
	 * @param handler
	 * @param handlerMsgCode
	 */
	public void queryApplyActivityStatus(Context context, String activityId, Handler handler, int handlerMsgCode){
		// Asks for the current member's sign-up status for one activity; the answer is parsed as a
		// String.
		SportActivityListParam param = new SportActivityListParam();	
		param.setActivityid(activityId);
		String memberEncode =MemberManager.getLoginMemberEncode();;
		if (StringUtil.isNotBlank(memberEncode)) {
			param.setMemberEncode(memberEncode);
		}
		param.setMethod(OpenApiMethodEnum.APPLY_ACTIVITY_STATUS);
		param.setParseTokenType(new TypeReference<String>(){});
		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader loader = CommonDataLoader.getInstance(context);
		loader.load(request);
	}

	
}
