/*
 * Shows one block of HTML detail content in a single-row RecyclerView whose row holds a WebView,
 * with spacer views above and below it. The activity calls refresh with the HTML, and binding
 * hands it to ViewHolder.setDetail, which sets up the WebView, its link handling and a JavaScript
 * bridge back to the holder. Every link the page navigates to goes through
 * shouldOverrideUrlLoading, then doActionSuperLink. That method either opens a native screen,
 * shares, or loads the URL with extra query parameters through doOtherLink. Several paths cast the
 * context to ActivityDetailActivity, so the adapter must be built with that activity.
 */
package com.synenex.activitycenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.synenex.App;
import com.synenex.Constant;
import com.synenex.R;
import com.synenex.activity.JavaScriptInterface;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.SportMerchantActivity;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.bean.common.ShareModule;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.core.mobapi.PlatformEnum;
import com.synenex.manager.AdManager;
import com.synenex.manager.RedPacketManager;
import com.synenex.mview.AutoHScrollListview;
import com.synenex.mview.CommonWebHtmlView;
import com.synenex.util.CommonUtil;
import com.synenex.util.ShareUtil;
import com.synenex.util.StringUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * The adapter always has one row of one view type. The head and foot margins and the HTML content
 * are stored here and read by the holder each time it binds.
 */
public class DetailAdpater extends RecyclerView.Adapter<DetailAdpater.ViewHolder> {

    /**
     * Holds the HTML last given to refresh; onBindViewHolder passes it to setDetail, and setDetail
     * loads this field into the WebView.
     */
    private String content;
    private android.content.Context context;
    /**
     * Heights in pixels for the bottom and top spacer views. They are read only in setDetail, so a
     * new value shows up only on the next bind, for example after refresh.
     */
    private int footMargin=0;
    private int headMargin=0;

    private static final int TYPE_ITEM = 0;
    private ViewGroup parents;
    private AutoHScrollListview.IScrollStateGetter mStateGetter;

    /**
     * Always returns TYPE_ITEM, so onCreateViewHolder never reaches its null branch.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public DetailAdpater(Context context){
        this.context = context;
    }


    /**
     * Replaces the content and rebinds the single row, which runs setDetail again with the new
     * HTML.
     */
    public void refresh(String detail){
        this.content = detail;
        notifyDataSetChanged();
    }

    public void setHeadMargin(int height){
       this.headMargin = height;
    }

    public void setFootMargin(int height){
        this.footMargin = height;
    }

    /**
     * Owns the WebView for the row and the share fields that initUrlParams and setupShareParams
     * fill in. It also serves as the data loader behind the JavaScriptInterface added in
     * setDetail.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements JavaScriptInterface.IJavaScriptDataLoader {
        CommonWebHtmlView webViewCommon;
        WebView webView;
        LinearLayout topView;
        LinearLayout bottomView;
       /**
        * Set to each URL that shouldOverrideUrlLoading sees, before any rewriting.
        */
       private String currentUrl;
        private boolean needLogin=false;
        private String shareTitle;
        private String shareContent;
        private String shareLogo;
        private String shareUrl;
        /**
         * Keeps the last non-blank flushUrl query value; a later URL without one leaves the old
         * value in place.
         */
        private String flashURL;

        public ViewHolder(View itemView, int type) {
            super(itemView);

            switch (type) {
                case TYPE_ITEM:
                    initView();
                    break;
                default:
                    break;
            }

        }

        private void initView(){
            topView= (LinearLayout) itemView.findViewById(R.id.top_alyout);
            bottomView= (LinearLayout) itemView.findViewById(R.id.bottom_alyout);
            webViewCommon = (CommonWebHtmlView) itemView.findViewById(R.id.web_view);
            webView = webViewCommon.getWebView();
        }

        /**
         * Passes only the sport id to SportMerchantActivity, inside a parcelable SportMerchant
         * under the key PAR_KEY. The slide-in animation needs the context to be
         * ActivityDetailActivity.
         */
        private void toSportMerchantActivity(String sportid){
            SportMerchant merchant = new SportMerchant();
            merchant.setSportid(sportid);
            Intent mIntent = new Intent(context, SportMerchantActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("PAR_KEY", merchant);
            mIntent.putExtras(mBundle);
            context.startActivity(mIntent );
            ((ActivityDetailActivity)context).overridePendingTransition(R.anim.push_translate_in_right, 0);
        }

        /**
         * Routes a link by substring tests, and the order of the checks decides which one wins. A
         * URL with appCatch=0 is always loaded as a plain page, even if it also looks like a share
         * or red-packet link. URL and url refer to the same string.
         */
        protected void doActionSuperLink(final WebView view, String url) {
            final String URL = url;
            if(StringUtil.isEmpty(URL)) {
                return;
            }
            if(url.contains("appCatch=0"))
                doOtherLink(view, url);
            else if(isShareLink(URL)){
                // Share links are handled natively unless Constant.isBaiduAct() is true; in that
                // case they are loaded like any other page.
                if(!Constant.isBaiduAct()){
                    doShareModule(URL);
                }else{
                    doOtherLink(view, URL);
                }
            }else if(URL.contains("gewara://redpacket.sina")){
                RedPacketManager rpm = new RedPacketManager();
                rpm.redPackSina();
            }else if(URL.contains("gewara://redpacket.timeline")){
                // Fills shareTitle, shareContent and shareUrl from the link's query. The icon is
                // always the bundled share_icon, and the link's logo parameter is ignored.
                initUrlParams(URL);
                ShareModule module = new ShareModule();
                module.title = shareTitle;
                module.content = shareContent;
                module.shareUrl = shareUrl;
                Bitmap bitmap = BitmapFactory.decodeResource(App.getInstance().getResources(),R.drawable.share_icon);
                module.imgBm = bitmap;
                IWXAPI wxapi = App.getWXApi();
                boolean isSupportWX = wxapi.isWXAppInstalled();
                // The timeline and session branches differ only in the PlatformEnum target. Both
                // show a toast instead of sharing when the WX API reports that the app is not
                // installed.
                if(isSupportWX){
                    ShareUtil.sendShare(PlatformEnum.WEIXIN_TIMELINE, module, 0);
                }else{
                    CommonUtil.showToast(App.getInstance(), "请安装最新版微信！");
                }

            }else if(URL.contains("gewara://redpacket.weixin")){
                initUrlParams(URL);
                ShareModule module = new ShareModule();
                module.title = shareTitle;
                module.content = shareContent;
                module.shareUrl = shareUrl;
                Bitmap bitmap = BitmapFactory.decodeResource(App.getInstance().getResources(),R.drawable.share_icon);
                module.imgBm = bitmap;
                IWXAPI wxapi = App.getWXApi();
                boolean isSupportWX = wxapi.isWXAppInstalled();
                if(isSupportWX){
                    ShareUtil.sendShare(PlatformEnum.WEIXIN, module, 0);
                }else{
                    CommonUtil.showToast(App.getInstance(), "请安装最新版微信！");
                }
            }else if(!(URL.contains("gewaradrama://") || URL.contains("img://"))){
                doOtherLink(view,url);
            }
        }

        /**
         * Gives the WebView's history first claim on the back key. It returns true only when a
         * page was popped, so the caller should fall back to its own back handling on false. It
         * only runs if the host forwards key events to it.
         */
        public boolean onKeyDown(int keyCoder, KeyEvent event) {
            if (webView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
            return false;
        }



        /**
         * The URL is decoded as UTF-8 only for parameter parsing; the scheme tests below use the
         * raw url. Any exception, such as an unsupported encoding, ends in a failure toast.
         */
        public void doShareModule(String url){
            try {
                // Returns true only when title, content, url and logo are all non-blank. For
                // example, a link that lacks logo goes to the invalid-content toast.
                boolean isvalidateUrl = initUrlParams(URLDecoder.decode(url,"utf-8"));
                if(isvalidateUrl){
                    if(url.contains("gewara://share.sina")){
                        // these share targets are not handled here
                    }else if(url.contains("gewara://share.weixin")){
                    }else if(url.contains("gewara://share.timeline")){
                    }else if(url.contains("gewara://share.qq")){
                    }else if(url.contains("gewara://share.qzone")){
                    }else if(url.contains("gewara://share.message")){
                    }else if(url.contains("gewara://share.all")){
                        CommonUtil.showToast(context, "暂不支持");
                    }else{
                        CommonUtil.showToast(context, "暂不支持");
                    }
                }else{
                    CommonUtil.showToast(context, "分享内容不合法");
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtil.showToast(context, "分享调用失败");
            }

        }

        /**
         * A blank or null url is not a share link. Otherwise any URL containing the share prefix
         * counts, wherever in the string it appears.
         */
        private boolean isShareLink(String url) {
            if(StringUtil.isNotBlank(url))
                return url.contains("gewara://share.");
            return false;
        }


        /**
         * Adds the parameters from AdManager to the URL, then loads it in the given view, behind a
         * login check if needLogin says so.
         */
        public void doOtherLink(final WebView view, String url) {
            // A page on another host gets no JS bridge; it stays off in this view from then on.
            if (!isSiteHost(url)) {
                view.removeJavascriptInterface(JavaScriptInterface.GEWARA_INTERFACE);
            }
            AdManager manager = new AdManager();
            HashMap<String, String> mParam =manager.loadUrl((ActivityDetailActivity) context, activcityHandler, 0);
            // Joins the map into key=value pairs, each followed by an ampersand. For example,
            // {a=1, b=2} gives "a=1&b=2&", with the order set by HashMap iteration.
            StringBuffer buf2 = new StringBuffer();
            Set<String> s = mParam.keySet();
            for (String key : s) {
                buf2.append(key).append("=").append(mParam.get(key)).append("&");
            }
            if(url.indexOf("appkey")==-1){
                if(url.indexOf("?")==-1){
                    url = url+"?"+buf2.toString();
                }else{
                    url = url+"&"+buf2.toString();
                }
            }
            final String loginurl = url;
            // When login is needed, the URL loads in both the success and already-logged-in
            // callbacks. On failure the page stays where it was.
            if(needLogin(url)){
                LoginActivity.isLoginActivity((ActivityDetailActivity) context, new LoginActivity.OnCallBack() {

                    @Override
                    public void onSuccess() {
                        view.loadUrl(loginurl);
                    }

                    @Override
                    public void onIsLogin() {
                        view.loadUrl(loginurl);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }else{
                view.loadUrl(url);
            }
        }


        /**
         * Matches the site domain itself or any subdomain, without regard to case.
         * "a.sport-app.example" passes, but "xsport-app.example" fails because the suffix includes
         * the dot. A URL with no host returns false.
         */
        private boolean isSiteHost(String link) {
            String host = Uri.parse(link).getHost();
            return host != null && (host.equalsIgnoreCase("sport-app.example")
                    || host.toLowerCase(Locale.US).endsWith(".sport-app.example"));
        }

        /**
         * Overwrites all four share fields on every call, with null for any missing parameter, so
         * values from an earlier link do not carry over.
         */
        public boolean initUrlParams(String url){
            Uri uri = Uri.parse(url);
            if(StringUtil.isNotBlank(uri.getQueryParameter("flushUrl")))
                flashURL = uri.getQueryParameter("flushUrl");
            shareTitle = uri.getQueryParameter("title");
            shareContent = uri.getQueryParameter("content");
            shareUrl = uri.getQueryParameter("url");
            shareLogo = uri.getQueryParameter("logo");
            if(StringUtil.isNotBlank(shareTitle)&&StringUtil.isNotBlank(shareContent)
                    &&StringUtil.isNotBlank(shareUrl) && StringUtil.isNotBlank(shareLogo)){
                return true;
            }
            return false;
        }

        /**
         * Returns the holder's needLogin flag; the url argument is not consulted.
         */
        protected boolean needLogin(String url) {
            return needLogin;
        }

        /**
         * Passed to AdManager.loadUrl as its callback handler. It is created with the no-argument
         * constructor, so it is bound to the Looper of the thread that constructs the holder.
         */
        Handler activcityHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };

        private boolean checklogin() {
            if(!needLogin)
                return true;
            if(LoginActivity.isLoginActivity((ActivityDetailActivity) context, null))
                return false;
            return true;
        }

        private void checkAuthority(){
            checklogin();
        }

        /**
         * A null detail only shows a toast and leaves the WebView as it was. Every bind sets the
         * spacer heights again, installs new clients and adds the bridge again, so calling refresh
         * repeatedly resets the WebView each time.
         */
        public void setDetail(String detail) {
            if (detail == null) {
                CommonUtil.showToast(
                        context, "内容或活动链接无效");
            } else {
                // The head spacer takes its height from headMargin at bind time; a margin of 0
                // gives it no height even though it is made visible.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,headMargin);
                topView.setLayoutParams(layoutParams);
                topView.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,footMargin);
                bottomView.setLayoutParams(layoutParams2);

                try {

                    webView.setWebChromeClient(new WebChromeClient(){
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                        }
                    });

                    WebViewClient webViewClient = new WebViewClient(){
                        public static final String TAG = "dianj";

                        @Override
                        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                            currentUrl = url;
                            if (url.startsWith("http://www.sport-app.example/sport/")
                                    && url.split("/").length > 4) {
                                String activityid = url.split("/")[4];
                                toSportMerchantActivity(activityid);
                                return true;
                            } else if (url.contains("appCatch=0")) {
                                doActionSuperLink(view, url);
                                return true;
                            }else{
                                if (!url.contains("from=app") && !url.contains("gewara:")) {
                                    if (url.contains("?")) {
                                        url = url + "&from=app";
                                    } else {
                                        url = url + "?from=app";
                                    }
                                }
                                doActionSuperLink(view, url);
                                return true;
                            }
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            // Any SSL error cancels the load instead of going on.
                            handler.cancel();
                        }

                        @Override
                        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                            return super.shouldOverrideKeyEvent(view, event);
                        }

                        @Override
                        public void onLoadResource(WebView view, String url) {
                            super.onLoadResource(view, url);
                        }
                    };
                    webView.setWebViewClient(webViewClient);
                    // The page calls back into this holder through the bridge named gewara, using
                    // getBody, sendMsg, show, showNum, share and setupShareParams.
                    webView.addJavascriptInterface(new JavaScriptInterface(this), "gewara");

                    WebSettings webSettings = webView.getSettings();
                    webSettings.setSavePassword(false);
                    webSettings.setSaveFormData(false);
                    // JavaScript must stay enabled, or the bridge methods cannot be called from
                    // the page.
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setSupportZoom(false);
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                    // With no cache, each load fetches fresh resources.
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // Blank but non-null detail configures the view without loading anything.
                    if (StringUtil.isNotBlank(detail))
                        webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");

                } catch (Exception e) {
                    // A failure while setting up the WebView closes the host activity, which
                    // relies on the context being ActivityDetailActivity.
                    CommonUtil.showToast(context, "内容或活动链接无效");
                    ((ActivityDetailActivity)context).finish();

                }
            }
        }

        @Override
        public String getBody(){
            return webViewCommon.parseContent();
        }

        @Override
        public void sendMsg(String src) {
            webViewCommon.sendMsg(src);
        }

        @Override
        public void show() {
            webViewCommon.stateShow();
        }

        @Override
        public void showNum(String number) {
            webViewCommon.showNum(number);
        }

        @Override
        public void share(String type, String title, String content,
                          String url, String icon) {
            // A blank url gives the invalid-content toast before the type is checked. The type
            // code is turned into a platform by PlatformEnum.getEnumByCode, and the icon is passed
            // on as a URL rather than a bitmap.
            if(StringUtil.isBlank(url)){
                CommonUtil.showToast("分享内容不合法");
            }else{
                if(StringUtil.isNotBlank(type)){
                    ShareModule module = new ShareModule();
                    module.content = content;
                    module.shareUrl = url;
                    module.title = title;
                    module.imgUrl = icon;
                    ShareUtil.sendShare(PlatformEnum.getEnumByCode(type), module, 0);
                }else{
                    CommonUtil.showToast("分享类型错误");
                }
            }
        }

        @Override
        public void setupShareParams(String title, String content, final String url,
                                     final String icon) {
        // Only content and icon are stored, and only when non-blank; the title and url arguments
        // are not kept.
        if(StringUtil.isNotBlank(content))
            shareContent = content;
        if(StringUtil.isNotBlank(icon))
            shareLogo = icon;
        }

    }

    /**
     * Inflates activity_detail_info for the one view type; every other type gets a null holder.
     */
    @Override
    public DetailAdpater.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder holder = null;
        if(i==TYPE_ITEM){
            View view = LayoutInflater.from(context).inflate(R.layout.activity_detail_info, viewGroup, false);
            holder = new ViewHolder(view, TYPE_ITEM);
        }
        return  holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The row always shows the adapter's current content, so changes only appear after refresh
        // triggers a rebind.
        viewHolder.setDetail(content);

    }

    @Override
    public int getItemCount() {
        // Always one row, even before refresh; binding then passes null content, and setDetail
        // shows its invalid-content toast.
        return  1;
    }

}
