/*
 * Builds requests for the launch-screen ad and hands them to CommonDataLoader; each request
 * carries the caller's Handler and message code. Both methods fill the same parameters: the
 * LUNCH_AD method, OpenApiSimpleResult as the parse target, and the GPS city code read from App at
 * call time. loadUrl sends the same request and also returns the request's mParam map.
 */
package com.synenex.manager;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.TypeReference;
import com.synenex.App;
import com.synenex.bean.ad.LunchAdParam;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiSimpleResult;

import java.util.HashMap;

public class AdManager {
	
	
	
	/**
	 * 启动页广告相关
	 */
	public void loadLunchAd(Context context,Handler callback, int msgCode){
		LunchAdParam requestParam = new LunchAdParam();
		
		//设置基本参数
		requestParam.setMethod(OpenApiMethodEnum.LUNCH_AD);
		requestParam.setParseTokenType(new TypeReference<OpenApiSimpleResult>() { });
		
		//设置业务参数
		requestParam.setCityCode(App.getGpsCityCode());
		
		CommonRequest request  = new CommonRequest(requestParam,callback,msgCode);
		CommonDataLoader.getInstance(context).load(request);
		
		
	}
	/**
	 * 启动页广告相关
	 */
	public HashMap<String, String> loadUrl(Context context,Handler callback, int msgCode){
		LunchAdParam requestParam = new LunchAdParam();
		
		//设置基本参数
		requestParam.setMethod(OpenApiMethodEnum.LUNCH_AD);
		requestParam.setParseTokenType(new TypeReference<OpenApiSimpleResult>() { });
		
		//设置业务参数
		requestParam.setCityCode(App.getGpsCityCode());
		
		CommonRequest request  = new CommonRequest(requestParam,callback,msgCode);
		CommonDataLoader.getInstance(context).load(request);
		
		// Read straight after load is called, so the map is whatever the request holds at that
		// moment.
		return request.mParam;
	}
}
