/*
 * Shares a ShareModule through ShareSDK. showShareDialog lists the platforms left after removing
 * hidden ones and, when one is picked, hands it to sendShare. sendShare copies every module field
 * into ShareParams and starts the share with a fresh ShareListener. That listener reports the
 * outcome as a toast posted to the main thread.
 */
package com.synenex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.synenex.App;
import com.synenex.bean.common.ShareModule;
import com.synenex.core.mobapi.PlatformEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享。type tells where a share comes from (-1 红包, 0 活动, 1 场馆, 2 订单和球友); every source
 * shares its module the same way.
 */
public class ShareUtil {

	/**
	 * 分享面板：列出除 hidden 之外的平台，点选后分享 module。hidden may be null for all platforms.
	 */
	public static void showShareDialog(Context context, final ShareModule module,
			PlatformEnum[] hidden, final int type) {
		// The list is copied into an ArrayList because the list from Arrays.asList has a fixed
		// size, and removeAll on it would throw.
		final List<PlatformEnum> platforms = new ArrayList<PlatformEnum>(Arrays.asList(PlatformEnum.values()));
		if (hidden != null) {
			platforms.removeAll(Arrays.asList(hidden));
		}
		// names and platforms share indices in PlatformEnum declaration order, so the dialog's row
		// index picks the platform shown in that row.
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).getDesc();
		}
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// platforms is not changed after the dialog is built, so which stays a
						// valid index into it.
						sendShare(platforms.get(which), module, type);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 直接分享到 platform；a null platform (an unknown share type) shares nothing.
	 */
	public static void sendShare(PlatformEnum platformEnum, ShareModule module, int type) {
		if (platformEnum == null) {
			return;
		}
		// Every field is set, null or not, whatever platform was chosen; each platform takes what
		// it needs.
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(module.title);
		params.setText(module.content);
		params.setTitleUrl(module.shareUrl);
		params.setUrl(module.shareUrl);
		params.setImageUrl(module.imgUrl);
		params.setImagePath(module.imgPath);
		params.setImageData(module.imgBm);
		// WeiXinTpye goes into setShareType for every platform, not only for WeChat.
		params.setShareType(module.WeiXinTpye);
		// The platform is looked up by its code with the application instance, not with the
		// dialog's context.
		Platform platform = ShareSDK.getPlatform(App.getInstance(), platformEnum.getCode());
		// The listener is set before share, so the outcome of this call reaches it.
		platform.setPlatformActionListener(new ShareListener());
		platform.share(params);
	}

	/**
	 * Tells the person how the share ended; the platform may answer on any thread.
	 */
	private static class ShareListener implements PlatformActionListener {
		/**
		 * The handler is bound to the main looper, so toasts posted from ShareSDK's threads run on
		 * the UI thread.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			toast("分享成功");
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			toast("分享失败");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			toast("取消分享");
		}

		/**
		 * All three outcomes go through this post, so CommonUtil.showToast is only ever called on
		 * the main thread.
		 */
		private void toast(final String msg) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					CommonUtil.showToast(msg);
				}
			});
		}
	}
}
