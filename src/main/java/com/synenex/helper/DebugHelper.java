/*
 * Lets a tester point the app at another gateway. serverSwitching shows a dialog filled with the
 * current gateway URL. On confirm it sets the OpenApi gateway system property and stores the
 * value. init copies the stored value back into the property.
 */
package com.synenex.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.synenex.core.openapi.OpenApi;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

/**
 * 调试工具：切换网关服务器。The chosen gateway is kept in the preferences and applied again by
 * init, in debug mode only.
 */
public class DebugHelper {
	private static final String KEY_GATEWAY = "DEBUG_GATEWAY";
	/**
	 * Created lazily under the class lock in getInstane, and holds no state of its own.
	 */
	private static DebugHelper instance;

	public static synchronized DebugHelper getInstane() {
		if (instance == null) {
			instance = new DebugHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// The "" default makes a missing entry count as blank, so the property is left untouched.
		String gateway = SharedPreferencesHelper.getString(context, KEY_GATEWAY, "");
		if (OpenApi.DEBUG && StringUtil.isNotBlank(gateway)) {
			System.setProperty(OpenApi.GATEWAY_PROPERTY, gateway);
		}
	}

	/**
	 * 弹出输入框修改网关地址
	 */
	public void serverSwitching(final Context context) {
		final EditText input = new EditText(context);
		input.setText(OpenApi.getGatewayUrl());
		new AlertDialog.Builder(context).setTitle("切换服务器").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed so stray spaces never reach the URL. A blank entry closes the
						// dialog and changes nothing.
						String gateway = input.getText().toString().trim();
						if (StringUtil.isNotBlank(gateway)) {
							System.setProperty(OpenApi.GATEWAY_PROPERTY, gateway);
							SharedPreferencesHelper.setString(context, KEY_GATEWAY, gateway);
							CommonUtil.showToast(context, "已切换到 " + gateway);
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
