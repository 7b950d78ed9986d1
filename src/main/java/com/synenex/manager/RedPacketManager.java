/*
 * Requests a red packet for the logged-in member using the Sina Weibo credentials that ShareSDK
 * holds. redPackSina is the entry point. If the platform is already authorized, it sends the
 * request at once. Otherwise it starts authorization and sends the request only after a valid
 * platform is reported complete. The CommonRequest is built with a null handler and code 0.
 */
package com.synenex.manager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.TypeReference;
import com.synenex.App;
import com.synenex.bean.redpacket.RedPacketSinaParam;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.mobapi.MobApi;
import com.synenex.core.mobapi.PlatformEnum;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class RedPacketManager {
	private static final String TAG = RedPacketManager.class.getSimpleName();

	public RedPacketManager() {
	}

	public void getSinaRedPacket() {
		// Uses getLoginMemberEncode, which needs no handler, rather than checkLogin; a blank token
		// means no request is sent.
		String memberEncode = MemberManager.getLoginMemberEncode();
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		Platform pt = ShareSDK.getPlatform(App.getInstance(),PlatformEnum.SINA_WEIBO.getCode());
		RedPacketSinaParam param = new RedPacketSinaParam();
		param.setMemberEncode(memberEncode);
		// Expiry, token and user id come from the platform's stored auth data; the expiry is sent
		// as its decimal string.
		param.setExpires(String.valueOf(pt.getDb().getExpiresIn()));
		param.setToken(pt.getDb().getToken());
		param.setUserid(pt.getDb().getUserId());

		param.setMethod(OpenApiMethodEnum.RED_PACKET_SIGN);
		param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
		});

		CommonRequest request = new CommonRequest(param,null,0);
		CommonDataLoader.getInstance(App.getInstance()).load(request);
	}

	public void redPackSina() {
		boolean isAuth = MobApi.isPlatformAuth(App.getInstance(), PlatformEnum.SINA_WEIBO);
		if (isAuth) {
			getSinaRedPacket();
		} else {
			MobApi.doAuth(App.getInstance(),PlatformEnum.SINA_WEIBO, new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int i, Throwable throwable) {

				}

				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
					// Only a non-null, valid platform triggers the request. onError and onCancel
					// do nothing, so a failed or cancelled authorization sends nothing.
					if(platform != null && platform.isValid())
					getSinaRedPacket();
				}

				@Override
				public void onCancel(Platform platform, int i) {

				}
			});
		}
	}
}
