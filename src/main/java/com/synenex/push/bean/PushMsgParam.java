/*
 * Holds the request parameters for a push-registration open API call. The fields are the device
 * uuid, user ID, push token, accept-push flag and push config, all kept as strings. fill2Map
 * copies them into the outgoing string map. validate requires uuid, pushToken and acceptPush to be
 * non-blank, while userId and pushConfig are optional.
 */
package com.synenex.push.bean;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 推送信息接口入参
 *
 */
public class PushMsgParam extends OpenApiBaseRequest implements OpenApiRequestInterface {
	
	//设备唯一标识
	private String uuid;
	//用户ID
	private String userId;
	//推送TOKEN
	private String pushToken;
	//是否接收推送信息
	private String acceptPush;
	//推送配置
	private String pushConfig;

    public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public String getAcceptPush() {
		return acceptPush;
	}

	public void setAcceptPush(String acceptPush) {
		this.acceptPush = acceptPush;
	}
	public String getPushConfig() {
		return pushConfig;
	}

	public void setPushConfig(String pushConfig) {
		this.pushConfig = pushConfig;
	}
	/**
     * 将参数填入请求参数表，includeEmptyAttr为false时跳过空值
     */
    @Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {

        // With includeEmptyAttr true, every key is put even when its value is null or blank. With
        // it false, blank values are skipped, so a userId of "  " leaves no "userId" key in the
        // map.
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(uuid)))
            param.put("uuid",uuid);
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(userId)))
			param.put("userId",userId);
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(pushToken)))
			param.put("pushToken",pushToken);
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(acceptPush)))
			param.put("acceptPush",acceptPush);
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(pushConfig)))
			param.put("pushConfig",pushConfig);
	}
	/**
     * 校验参数的合法性
     * @return
     */
	@Override
    public boolean validate() {
            // Only these three fields are checked: uuid, pushToken and acceptPush must each hold
            // non-whitespace text. An empty userId or pushConfig still passes.
            return !StringUtil.isBlank(uuid) && !StringUtil.isBlank(pushToken) && !StringUtil.isBlank(acceptPush);
    }
}
