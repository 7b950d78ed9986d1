/*
 * A FrameLayout around a WebView built in code that renders an HTML string. setCommonWebHtmlView
 * stores the content and configures the WebView: JavaScript on, network images blocked until the
 * page finishes, a load-complete callback, URL interception routed to IOverideUrl, then
 * loadDataWithBaseURL. sendMsg and showNum post messages to myHandler, which on its thread either
 * passes an image URL to OnLoadBigImgListener or starts a call intent. parseContent and
 * parseNumber rewrite the content, adding size arguments to image links by screen size and
 * wrapping phone numbers in divs whose onclick calls showNum.
 */
package com.synenex.mview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.synenex.App;
import com.synenex.util.StringUtil;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonWebHtmlView extends FrameLayout {
	/**
	 * Index 0 is for normal screens, 1 for large screens up to 600 wide, and 2 for large screens
	 * wider than 600.
	 */
	private static final String[] picArgs = {"w=200&h=200","w=300&h=300","w=600&h=600"};
	public static final String TAG = CommonWebHtmlView.class.getSimpleName();
	/**
	 * what codes that route messages in myHandler.
	 */
	public static final int SHOW_IMG = 65536;
	public static final int DAIL = 1;
	private OnLoadCompleteListener iLoadCompleteListener;
	private OnLoadBigImgListener iLoadBigImgListener;
	String content;
	private Context context;
	private IBarStateListener iStateListener;
	private WebView mWebView;
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_IMG) {
				String url = (String) msg.obj;
				// Blank URLs and any URL containing bk_news.png are dropped. Others go to the
				// listener through clearTag, which returns them unchanged.
				if(StringUtil.isNotBlank(url) && !url.contains("bk_news.png")){
					if(CommonWebHtmlView.this.iLoadBigImgListener!= null){
						CommonWebHtmlView.this.iLoadBigImgListener.onShow(clearTag(url));
					}

				}
			}else if(msg.what == DAIL){
				String url = (String) msg.obj;
				if(StringUtil.isNotBlank(url)){
					// Builds a tel: URI from the number and starts ACTION_CALL with the view's
					// context.
					Intent calIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + url));
					context.startActivity(calIntent);
				}
			}
			super.handleMessage(msg);
		};
	};
	
	public WebView getWebView(){
		return this.mWebView;
	}
	
	public CommonWebHtmlView(Context context) {
		this(context, null);
	}

	public CommonWebHtmlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CommonWebHtmlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}
	
	/**
	 * content must be set before setupWebView, which loads it at its end. Each call reconfigures
	 * the WebView and reloads.
	 */
	public void setCommonWebHtmlView(String content){
		this.content = content;
		setupWebView();
	}

	private void init(Context context){
		mWebView = new WebView(context);
		addView(mWebView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	}

	// 页面加载完成前先屏蔽网络图片
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(){
		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Network images stay blocked until onPageFinished clears the flag, so the text renders
		// before images download.
		webSettings.setBlockNetworkImage(true);
		mWebView.setWebChromeClient(new MyWebViewClient());
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				if(CommonWebHtmlView.this.iLoadCompleteListener != null){
					CommonWebHtmlView.this.iLoadCompleteListener.onLoadComplete();
				}
				webSettings.setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns true when an IOverideUrl is set, so the WebView does not navigate by
				// itself and the listener decides. With none, false lets the WebView load the URL.
				boolean bReq = false;
				if(CommonWebHtmlView.this.iOverideUrl != null){
					CommonWebHtmlView.this.iOverideUrl.reload(view,url);
					bReq = true;
				}else{
					bReq = false;
				}

				return bReq;
			}
		});

		// Empty base and history URLs, so relative links in content have no base.
		mWebView.loadDataWithBaseURL("",content,"text/html", "UTF-8", 
				"");

	}
	
	/**
	 * Posting to myHandler makes the listener run on the handler's thread rather than the
	 * caller's.
	 */
	public void sendMsg(String src){
		Message msg = new Message();
		msg.obj = src;
		msg.what = SHOW_IMG;
		myHandler.sendMessage(msg);		
	}
	
	public void showNum(String src){
		Message msg = new Message();
		msg.obj = src;
		msg.what = DAIL;
		myHandler.sendMessage(msg);	
	}
	
	public void stateShow(){
	}

	public void setIBarStateListener(IBarStateListener l){
		this.iStateListener = l;
	}
	
	public void setOnLoadCompleteListener(OnLoadCompleteListener l){
		this.iLoadCompleteListener = l;
	}
	
	public void setOnLoadBigImgListener(OnLoadBigImgListener l){
		this.iLoadBigImgListener = l;
	}
	
	private class MyWebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
	
	/**
	 * content must be non-null, and on large screens context must be an Activity because of the
	 * cast. replaceAll reads ".jpg" as a regex. Example: on a normal screen, a.jpg becomes
	 * a.jpg?w=200&h=200.
	 */
	public String parseContent(){		
		String result = "";
		if(!App.isLargeScreen()){
			result = content.replaceAll(".jpg",".jpg?" + picArgs[0]);
		}else{
			DisplayMetrics metric = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
			if(App.getScreenWidth() > 600){
				result = content.replaceAll(".jpg",".jpg?" + picArgs[2]);
			}else{
				result = content.replaceAll(".jpg",".jpg?" + picArgs[1]);
			}
		}
		return result;
	}

	private String clearTag(String src){
		return src;
	}
	
	//自动解析所有电话号码并加上js方法，让电话号码可以点击拨出
	private String parseNumber(){	
		// The first alternative matches a space followed by 11 digits that are not followed by
		// another digit, a quote, an underscore, a slash or an image extension. The second
		// alternative is anchored with ^ and $, so without MULTILINE it matches only when the
		// whole content is a landline-style number. Example: "tel 12345678901 ok" yields "
		// 12345678901", leading space included.
		Pattern p = Pattern.compile("( ((\\d{11})(?!\\d)(?!\")(?!_)(?!/)(?!\\.jpg)(?!\\.png)(?!\\.gif)(?!\\.jpeg))|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");
		Matcher m1 = p.matcher(content);
		Vector<String> v = new Vector<String>();
		// Duplicates are collected once, since each replaceAll already replaces every occurrence.
		while(m1.find()){
			String src = m1.group();
			if(v.contains(src)){

			}else{
				v.add(src);
			}
		}
		for(String s : v){
			// Assigning back to content changes the stored field too, so later parseContent or
			// setCommonWebHtmlView calls see the wrapped numbers.
			content = content.replaceAll(s, "<div class=\"phonenumber\" onclick=\"showNum(this)\">"+s+"</div>");
		}
		return content;
	}
	
	private IOverideUrl iOverideUrl;
	public void setIOverideUrl(IOverideUrl l){
		this.iOverideUrl = l;
	}
	
	public interface IOverideUrl{
		public void reload(WebView view,String url);
	}
	
	public interface OnLoadCompleteListener{
		public void onLoadComplete();
	}
	
	public interface OnLoadBigImgListener{
		public void onShow(String url);
	}
	
	public interface IBarStateListener{
		public void show();
	}

	private int type;
	public void setType(int type){
		this.type = type;
	}
	
}
