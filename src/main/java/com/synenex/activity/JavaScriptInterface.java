package com.synenex.activity;

import android.webkit.JavascriptInterface;

/**
 *
 * 保存WebView 中JS 调用APP 方法的实体
 *
 */
public class JavaScriptInterface {
	
	private IJavaScriptDataLoader iLoader;
	/**
	 * Name string for this bridge object.
	 */
	public final static String GEWARA_INTERFACE = "gewara";
	public JavaScriptInterface(IJavaScriptDataLoader iLoader) {
		super();
		this.iLoader = iLoader;
	}

	/**
	 * The WebView calls these methods from its own background thread, not the UI thread. Each one
	 * does nothing when no loader was given.
	 */
	@JavascriptInterface
	public String getBody() {
		// Page script receives null when there is no loader.
		return iLoader != null ? iLoader.getBody() : null;
	}
	
	@JavascriptInterface
	public void sendMsg(String src) {
		if(iLoader ==null){
			return;
		}
		iLoader.sendMsg(src);
	}
	
	@JavascriptInterface
	public void show() {
		if(iLoader != null) {
			iLoader.show();
		}
	}
	
	@JavascriptInterface
	public void showNum(String number) {
		if(iLoader != null) {
			iLoader.showNum(number);
		}
	}
	@JavascriptInterface
	public void share(String sharetype, String title, String body, String link, String img){
		if(iLoader != null) {
			iLoader.share(sharetype, title, body, link, img);
		}
	}
	/**
	 * Page script is expected to call this before share, so the share parameters are already in
	 * place.
	 */
	@JavascriptInterface
	public void setupShareParams(String title, String body, String link, String img) {
		
		if(iLoader != null) {
			iLoader.setupShareParams(title, body, link, img);
		}
	}
	public interface IJavaScriptDataLoader {
		/**
		 * js获取body参数中的值
		 */
		String getBody();
		/**
		 * js发送消息给APP
		 * @param src
		 */
		void sendMsg(String src);
		void show();
		void showNum(String Num);
		/**
		 * js 调用 分享
		 * @param sharetype
		 * @param title
		 * @param body
		 * @param link
		 * @param img
		 */
		void share(String sharetype, String title, String body, String link, String img);
		/**
		 * js 调用分享 先调用此方法传递所需参数 再调用share
		 * @param title
		 * @param body
		 * @param link
		 * @param img
		 */
		void setupShareParams(String title, String body, String link, String img);
	}
}
