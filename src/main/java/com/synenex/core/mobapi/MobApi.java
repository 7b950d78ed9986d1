/*
 * Thin static wrapper over ShareSDK for third-party login: each method looks up the Platform by
 * the PlatformEnum code and acts on it. init should run before the others and terminate when
 * finished. doAuth, cancelAuth and getAuthInfo report through the given PlatformActionListener,
 * which is attached before the action starts so it receives the callbacks. isPlatformAuth and the
 * valid branch of getAuthInfo answer at once from the token ShareSDK keeps locally.
 */
package com.synenex.core.mobapi;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * ShareSDK 第三方平台授权
 */
public class MobApi {

    public static void init(Context context) {
        ShareSDK.initSDK(context);
    }

    public static void terminate(Context context) {
        ShareSDK.stopSDK(context);
    }

    /**
     * 平台是否已授权（持有有效的 token）
     */
    public static boolean isPlatformAuth(Context context, PlatformEnum platformEnum) {
        return ShareSDK.getPlatform(context, platformEnum.getCode()).isValid();
    }

    /**
     * 发起授权，结果回调 listener
     */
    public static void doAuth(Context context, PlatformEnum platformEnum,
            PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(context, platformEnum.getCode());
        platform.setPlatformActionListener(listener);
        platform.authorize();
    }

    /**
     * 取消授权，删除本地保存的 token
     */
    public static void cancelAuth(Context context, PlatformEnum platformEnum,
            PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(context, platformEnum.getCode());
        platform.setPlatformActionListener(listener);
        platform.removeAccount();
    }

    /**
     * 已授权时直接返回账号信息；否则返回 null，并发起授权和获取用户信息，listener 随后收到
     * Platform.ACTION_USER_INFOR。
     */
    public static UserAccount getAuthInfo(Context context, PlatformEnum platformEnum,
            PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(context, platformEnum.getCode());
        if (platform.isValid()) {
            // Built only from ShareSDK's stored data; source and code stay null, and on this path
            // the listener is neither attached nor called.
            UserAccount userAccount = new UserAccount();
            userAccount.setPlatform(platformEnum);
            userAccount.setToken(platform.getDb().getToken());
            userAccount.setUserId(platform.getDb().getUserId());
            userAccount.setNickName(platform.getDb().get("nickname"));
            return userAccount;
        }
        platform.setPlatformActionListener(listener);
        platform.showUser(null);
        return null;
    }
}
