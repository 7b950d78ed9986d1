/*
 * Hosts a web page or an HTML string in a WebView and bridges it to native screens, login, phone
 * binding and sharing. onCreate copies the intent extras into fields, initView loads either the
 * link (with member and device query arguments added for site hosts) or the raw content, and the
 * WebViewClient sends every clicked link through shouldOverrideUrlLoading, doActionSuperLink and
 * doOtherLink. Pages call back through a JavaScriptInterface, whose share callbacks update the
 * shared share fields and post toolbar changes to the main-thread handler. The isGo flag blocks a
 * second navigation until onResume clears it.
 */
package com.synenex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.Constant;
import com.synenex.R;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.bean.common.ShareModule;
import com.synenex.bean.member.Member;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.core.mobapi.PlatformEnum;
import com.synenex.helper.FileDataHelper;
import com.synenex.manager.AdManager;
import com.synenex.manager.MemberManager;
import com.synenex.manager.RedPacketManager;
import com.synenex.mview.CommonWebHtmlView;
import com.synenex.user.UserBindPhoneActivity;
import com.synenex.util.CommonUtil;
import com.synenex.util.DeviceUtil;
import com.synenex.util.Log;
import com.synenex.util.ShareUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;

public class AdActivity extends AbsAcitvity implements JavaScriptInterface.IJavaScriptDataLoader {

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the bind-phone and
     * login results apart by them.
     */
    private final int BIND_PHONE = 0x4e22;// 绑定手机回调
    private final int LOAD_CONTENT = 0x2711;
    private final int LOGIN = 0x7531;

    private TextView titleTV;
    private AlertDialog dialog;
    private CircularProgress progress;
    private WebView webView;
    private String flashURL;
    private String title;
    /**
     * Controls both the toolbar icon and what the right button does: share when true, reload the
     * page when false.
     */
    private boolean needShare = true;
    private boolean needLogin = false;
    private boolean needBindPhone = false;
    private String shareTitle;
    private String shareContent;
    /**
     * Starts as the intent link; initUrlParams and setupShareParams may overwrite it later with
     * the page's own share target.
     */
    private String shareUrl;
    private String shareLogo;
    // Intent 参数
    public static final String WEB_LINK = "link";
    public static final String WEB_TITLE = "title";
    public static final String WEB_LOGIN = "login";
    public static final String WEB_SHARE = "share";
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_LOGO = "share_logo";
    public static final String WEB_CONTENT = "content";
    public static final String WEB_BINDPHONE = "bindphone";

    private String url;
    private String content;
    /**
     * Set before launching another screen and cleared in onResume, so a double tap or repeated
     * link callback opens only one new screen.
     */
    private boolean isGo = false;
    private String currentUrl;
    private CommonWebHtmlView webViewCommon;
    /**
     * True only when the link matches one fixed address (case ignored); it makes checkBindPhone
     * ask in a dialog instead of opening the bind screen directly.
     */
    private boolean redPack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All extras are read before super.onCreate is invoked, so the fields already hold their
        // intent values when it runs; a missing share extra defaults to true, while login and
        // bind-phone default to false.
        title = getIntent().getStringExtra(WEB_TITLE);
        needLogin = getIntent().getBooleanExtra(WEB_LOGIN, false);
        needBindPhone = getIntent().getBooleanExtra(WEB_BINDPHONE, false);
        url = getIntent().getStringExtra(WEB_LINK);
        content = getIntent().getStringExtra(WEB_CONTENT);
        currentUrl = url;
        shareUrl = url;
        needShare = getIntent().getBooleanExtra(WEB_SHARE, true);
        shareTitle = getIntent().getStringExtra(SHARE_TITLE);
        shareLogo = getIntent().getStringExtra(SHARE_LOGO);
        if ("http://m.sportsite.example/touch/app/point/index.xhtml".equalsIgnoreCase(currentUrl)) {
            redPack = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a screen launched by bindPhone, toSportMerchantActivity or
        // toActivityDteailActivity re-enables navigation.
        isGo = false;
    }

    @Override
    public void EInit() {
        super.EInit();
        init();
    }

    private void init() {
        initView();
    }

    @Override
    public void initActionBar() {
        // The right button starts with the refresh icon and is switched to the share icon when
        // needShare is set; setupShareParams can switch it later too.
        Toolbar viewTitleBar = getToolbar();
        titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
        setWebTitle();
        titleTV.setTextSize(18);
        ImageView menuRight = (ImageView) viewTitleBar
                .findViewById(R.id.right_btn);
        menuRight.setVisibility(View.VISIBLE);
        menuRight.setImageResource(R.drawable.refresh);
        if (needShare) {
            menuRight.setImageResource(R.drawable.share_icon);
        }
        menuRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (needShare) {
                    ActivityDetail detail = new ActivityDetail();
                    detail.setLink(shareUrl);
                    detail.setTitle(shareTitle);
                    detail.setLogo(shareLogo);
                    // The logo is downloaded before the share dialog opens, so the dialog gets a
                    // bitmap and a saved file path along with the logo URL.
                    new DownImage(detail, AdActivity.this)
                            .execute(shareLogo);
                } else {
                    progress.setVisibility(View.VISIBLE);
                    webView.reload();
                }
            }
        });
        View divLine = viewTitleBar.findViewById(R.id.title_div);
        divLine.setVisibility(View.VISIBLE);
        // Title order is the title extra, then the "title" query parameter of the link, then
        // shareTitle; e.g. a link ending in "?title=Run" with no extra shows "Run".
        if (StringUtil.isBlank(title)) {
            if (!StringUtil.isBlank(url)) {
                Uri uri = Uri.parse(url);
                title = uri.getQueryParameter("title");
            }
            setWebTitle();
        }
    }

    /**
     * Leaves the current text untouched when both title and shareTitle are blank.
     */
    private void setWebTitle() {
        if (StringUtil.isNotBlank(title)) {
            titleTV.setText(title);
        } else if (StringUtil.isNotBlank(shareTitle)) {
            titleTV.setText(shareTitle);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_ad;
    }

    @Override
    public void EDestroy() {
        super.EDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (webView != null) {
            webView = null;
        }
    }

    private void checkAuthority() {
        // Short-circuits, so the bind-phone check runs only once the login check passes.
        if (checklogin() && checkBindPhone()) {

        }
    }

    /**
     * Returns false only when login is required and LoginActivity.isLoginActivity reports true for
     * this context.
     */
    private boolean checklogin() {
        boolean isLogin = true;
        if (needLogin) {
            if (LoginActivity.isLoginActivity(this, null)) {
                isLogin = false;
            }
        }
        return isLogin;
    }

    /**
     * Returns false when binding is required and there is no logged-in member or the member has no
     * bound mobile; in that case it has already started the dialog or the bind screen.
     */
    private boolean checkBindPhone() {
        if (needBindPhone) {
            Member memberInfoFeed = MemberManager.getLoginMember();
            if (memberInfoFeed == null || memberInfoFeed != null
                    && !memberInfoFeed.isBindMobile()) {
                if (redPack) {
                    showBindPhoneDialog();
                } else {
                    bindPhone();
                }
                return false;
            }
        }
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        webViewCommon = (CommonWebHtmlView) findViewById(R.id.web_view);
        webView = webViewCommon.getWebView();
        progress = (CircularProgress) findViewById(R.id.progress);
        // A blank link with a null content string cannot be shown, so the screen shows a toast and
        // closes at once.
        if (StringUtil.isBlank(url) && content == null) {
            CommonUtil.showToast(this, "内容或活动链接无效");
            finish();
        } else {
            // Under isBaiduAct the share button is turned off for this screen.
            if (Constant.isBaiduAct()) {
                needShare = false;
            }
            try {
                webView.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // Hides the spinner once progress reaches 100, which may happen before
                        // onPageFinished is called.
                        if (100 == newProgress) {
                            progress.setVisibility(View.GONE);
                        }
                    }
                });
                webView.setWebViewClient(new WebViewClient() {

                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        // Records the latest link the page tried to open before deciding how to
                        // route it.
                        currentUrl = url;
                        if (url.startsWith("http://www.sportsite.example/sport/")
                                && url.split("/").length > 4) {
                            final String sportmerchantid = url.split("/")[4];
                            toSportMerchantActivity(sportmerchantid);
                            return true;
                        } else if (url
                                .startsWith("http://www.sportsite.example/activity/")
                                && url.split("/").length > 4) {
                            final String activityid = url.split("/")[4];
                            toActivityDteailActivity(activityid);
                            return true;
                        } else if (url.contains("appCatch=0")) {
                            doActionSuperLink(view, url);
                            return true;
                        } else if (url.contains("from=app")) {
                            doActionSuperLink(view, url);
                        } else if (url.contains("gewara:")) {
                            doActionSuperLink(view, url);
                        } else {
                            if (url.contains("?")) {
                                url = url + "&from=app";
                            } else {
                                url = url + "?from=app";
                            }
                            doActionSuperLink(view, url);
                        }
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progress.setVisibility(View.GONE);
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url,
                                              android.graphics.Bitmap favicon) {
                        progress.setVisibility(View.VISIBLE);
                        super.onPageStarted(view, url, favicon);
                    }

                });
                // Exposes JavaScriptInterface to page scripts under the name "gewara"; its
                // callbacks arrive at the IJavaScriptDataLoader methods at the end of this class.
                webView.addJavascriptInterface(new JavaScriptInterface(this),
                        "gewara");
                WebSettings webSettings = webView.getSettings();
                webSettings.setSavePassword(false);
                webSettings.setSaveFormData(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(false);
                webSettings.setBuiltInZoomControls(false);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                // Pages are always fetched from the network, never from the WebView cache, so each
                // visit gets fresh content.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                // A link wins over content when both are given.
                if (StringUtil.isNotBlank(url)) {
                    // Member and device arguments are added only for site hosts, or for any host
                    // when the intent demands login.
                    if (isSiteHost(url) || needLogin) {
                        url = appendMemberArgs(url);
                    }
                    webView.loadUrl(url);
                } else if (StringUtil.isNotBlank(content)) {
                    // The content is rendered through the handler, so it runs on the main looper
                    // after initView returns instead of inside this call.
                    Message msg = handler.obtainMessage(LOAD_CONTENT);
                    msg.obj = content;
                    handler.sendMessage(msg);
                    progress.setVisibility(View.GONE);
                } else {
                    CommonUtil.showToast(this, "内容或活动链接无效");
                    finish();
                }
            } catch (Exception e) {
                CommonUtil.showToast(this, "内容或活动链接无效");
                finish();
            }
        }
    }

    private boolean isSiteHost(String link) {
        // Uri.parse returns a null host for links such as a bare path, and those count as
        // off-site.
        String host = Uri.parse(link).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        // Matches the bare domain or any subdomain; the leading dot in the suffix check means a
        // host like "xsportsite.example" does not match.
        return host.equals("sportsite.example") || host.endsWith(".sportsite.example")
                || host.equals("sportsite-test.example") || host.endsWith(".sportsite-test.example");
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only LOAD_CONTENT is handled; it hands the HTML string to CommonWebHtmlView.
            switch (msg.what) {
                case LOAD_CONTENT:
                    String content = (String) msg.obj;
                    webViewCommon.setCommonWebHtmlView(content);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    protected String appendMemberArgs(String url) {
        StringBuffer sb = new StringBuffer(url);
        String src;
        if (Constant.isBaiduAct()) {
            src = "baiduandroid";
        } else {
            src = "android";
        }
        // Picks the separator: none when the link already ends in "?" or "&", "?" when it has no
        // query yet, otherwise "&".
        if (!url.endsWith("?") && !url.endsWith("&")) {
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
        }
        // appsrc and citycode are written together without a leading "&", so this must be the
        // first argument appended after the separator.
        if (!url.contains("appsrc")) {
            String citycode = App.getSelectedCityCode();
            sb.append("appsrc=").append(src).append("&citycode=").append(citycode);
        }
        // Omitted when nobody is logged in, since getLoginMemberEncode then yields a blank value.
        if (!url.contains("memberEncode")) {
            String memberEncode = MemberManager.getLoginMemberEncode();
            if (StringUtil.isNotBlank(memberEncode)) {
                sb.append("&").append("memberEncode=").append(memberEncode);
            }
        }
        if (!url.contains("appkey")) {
            sb.append("&appkey=").append("sportandroid");
        }

        if (!url.contains("appSource")) {
            sb.append("&appSource=").append("AS01");
        }

        if (!url.contains("appVersion")) {
            sb.append("&appVersion=").append(DeviceUtil.getOsVersion());
        }

        if (!url.contains("apptype")) {
            sb.append("&apptype=").append("sport");
        }

        if (!url.contains("osType")) {
            sb.append("&osType=").append("ANDROID");
        }

        // Reached only for links that already carried appsrc but not citycode, because the appsrc
        // step above already adds citycode.
        if (!url.contains("citycode")) {
            sb.append("&citycode=").append(App.getSelectedCityCode());
        }

        if (!url.contains("pointx")) {
            sb.append("&pointx=").append(App.getGpsLongitude());
        }

        if (!url.contains("pointy")) {
            sb.append("&pointy=").append(App.getGpsLatitude());
        }

        // The test is on the bare word "from", so any link containing that text anywhere skips
        // this argument.
        if (!url.contains("from")) {
            sb.append("&from=app");
        }
        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only with no history left does it leave the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null)
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The url argument is ignored; the answer is the intent's login flag for every link.
     */
    protected boolean needLogin(String url) {
        return needLogin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For both bind-phone and login results, success re-runs the login and bind checks, while
        // cancel or any other result closes the screen.
        if (requestCode == BIND_PHONE) {
            if (resultCode == RESULT_OK) {
                checkAuthority();
            } else {
                finish();
            }
        } else if (requestCode == LOGIN) {
            if (resultCode == RESULT_OK) {
                checkAuthority();
            } else {
                finish();
            }
        }
    }

    public boolean initUrlParams(String url) {
        Uri uri = Uri.parse(url);
        // flashURL is replaced only by a non-blank flushUrl, but the four share fields are always
        // overwritten, possibly with null when the parameter is absent.
        if (StringUtil.isNotBlank(uri.getQueryParameter("flushUrl"))) {
            flashURL = uri.getQueryParameter("flushUrl");
        }
        shareTitle = uri.getQueryParameter("title");
        shareContent = uri.getQueryParameter("content");
        shareUrl = uri.getQueryParameter("url");
        shareLogo = uri.getQueryParameter("logo");
        // True only when title, content, url and logo are all non-blank.
        return StringUtil.isNotBlank(shareTitle) && StringUtil.isNotBlank(shareContent)
                && StringUtil.isNotBlank(shareUrl) && StringUtil.isNotBlank(shareLogo);
    }

    /**
     * Used only on the red-packet page; the positive button starts binding, while the negative
     * button or the back key closes the screen.
     */
    private void showBindPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("小格温馨提示");
        builder.setMessage("领红包需要绑定手机号哦~");
        builder.setPositiveButton("现在去绑定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                bindPhone();// 去绑定
            }
        });
        builder.setNegativeButton("算了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == 4) {
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        });
        // Kept in a field so EDestroy can dismiss it.
        dialog = builder.create();
        if (dialog.getOwnerActivity() != null) {
            dialog.show();
        }
    }

    /**
     * Guarded by isGo so repeated checks cannot stack several bind screens; the result returns
     * under BIND_PHONE.
     */
    private void bindPhone() {// 绑定手机号
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this, UserBindPhoneActivity.class);
            startActivityForResult(mIntent, BIND_PHONE);
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }

    /**
     * Order matters: appCatch=0 goes straight to doOtherLink before the scheme checks, so such a
     * link is never treated as a share or red-packet link.
     */
    protected void doActionSuperLink(final WebView view, String url) {
        String URL = url;
        if (StringUtil.isEmpty(URL)) {
            return;
        }
        if (url.contains("appCatch=0")) {
            doOtherLink(view, url);
        } else if (isShareLink(URL)) {
            if (!Constant.isBaiduAct()) {
                doShareModule(URL);
            } else {
                doOtherLink(view, URL);
            }
        } else if (URL.contains("gewara://redpacket.sina")) {
            RedPacketManager rpm = new RedPacketManager();
            rpm.redPackSina();
        } else if (URL.contains("gewara://redpacket.timeline")) {
            initUrlParams(URL);
            ShareModule module = new ShareModule();
            module.title = shareTitle;
            module.content = shareContent;
            module.shareUrl = shareUrl;
            module.imgBm = BitmapFactory.decodeResource(App.getInstance()
                    .getResources(), R.drawable.share_icon);
            IWXAPI wxapi = App.getWXApi();
            if (wxapi.isWXAppInstalled()) {
                ShareUtil.sendShare(PlatformEnum.WEIXIN_TIMELINE, module, 0);
            } else {
                CommonUtil.showToast(App.getInstance(), "请安装最新版微信！");
            }
        } else if (URL.contains("gewara://redpacket.weixin")) {
            initUrlParams(URL);
            ShareModule module = new ShareModule();
            module.title = shareTitle;
            module.content = shareContent;
            module.shareUrl = shareUrl;
            module.imgBm = BitmapFactory.decodeResource(App.getInstance()
                    .getResources(), R.drawable.share_icon);
            IWXAPI wxapi = App.getWXApi();
            if (wxapi.isWXAppInstalled()) {
                ShareUtil.sendShare(PlatformEnum.WEIXIN, module, 0);
            } else {
                CommonUtil.showToast(App.getInstance(), "请安装最新版微信！");
            }
        } else if (URL.contains("gewaradrama://") || URL.contains("img://")) {

        } else {
            doOtherLink(view, URL);
        }
    }

    /**
     * Blank links are never share links; otherwise the test is a plain substring match.
     */
    private boolean isShareLink(String url) {
        return StringUtil.isNotBlank(url) ? url.contains("gewara://share.")
                : false;
    }

    Handler activcityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public void doOtherLink(final WebView view, String url) {
        AdManager manager = new AdManager();
        HashMap<String, String> mParam = manager.loadUrl(this, activcityHandler, 0);
        StringBuffer buf2 = new StringBuffer();
        for (String key : mParam.keySet()) {
            buf2.append(key).append("=").append(mParam.get(key)).append("&");
        }
        // Links that already carry appkey are loaded unchanged, so arguments are never added
        // twice.
        if (url.indexOf("appkey") == -1) {
            if (url.indexOf("?") == -1) {
                url = url + "?" + buf2.toString();
            } else {
                url = url + "&" + buf2.toString();
            }
        }
        final String loginurl = url;
        // When login is required the page loads only after LoginActivity reports success or an
        // existing login; on failure nothing loads.
        if (needLogin(url)) {
            LoginActivity.isLoginActivity(this, new LoginActivity.OnCallBack() {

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
        } else {
            view.loadUrl(url);
        }
    }

    public void doShareModule(String url) {
        try {
            // The link is URL-decoded as UTF-8 before its query is parsed, while the scheme checks
            // below run on the raw link.
            if (initUrlParams(URLDecoder.decode(url, "utf-8"))) {
                // 这些平台的分享在此不做处理
                if (url.contains("gewara://share.sina")) {
                } else if (url.contains("gewara://share.weixin")) {
                } else if (url.contains("gewara://share.timeline")) {
                } else if (url.contains("gewara://share.qq")) {
                } else if (url.contains("gewara://share.qzone")) {
                } else if (url.contains("gewara://share.message")) {
                } else if (url.contains("gewara://share.all")) {
                    // Only share.all and unknown share targets show the not-supported toast; the
                    // named platforms above fall through silently.
                    CommonUtil.showToast(this, "暂不支持");
                } else {
                    CommonUtil.showToast(this, "暂不支持");
                }
            } else {
                // Reached when any of title, content, url or logo is missing from the decoded
                // link.
                CommonUtil.showToast(this, "分享内容不合法");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A decode or parse error is caught here and reported with a toast instead of ending
            // the screen.
            CommonUtil.showToast(this, "分享调用失败");
        }
    }

    /**
     * 跳转至场馆详情
     */

    private void toSportMerchantActivity(String sportid) {
        // The id comes from the link path and travels as a SportMerchant parcelable under
        // "PAR_KEY".
        if (!isGo) {
            isGo = true;
            SportMerchant merchant = new SportMerchant();
            merchant.setSportid(sportid);
            Intent mIntent = new Intent(this, SportMerchantActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("PAR_KEY", merchant);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }

    /**
     * 跳转至活动详情
     */

    private void toActivityDteailActivity(String activityid) {
        // Passes the activity id and the current shareLogo; the result under request code 0
        // matches no branch in onActivityResult and is ignored.
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this, ActivityDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("detail", activityid);
            mBundle.putString("logo", shareLogo);
            mIntent.putExtras(mBundle);
            startActivityForResult(mIntent, 0);
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }

    /**
     * Static so the task holds the screen only through mContext, which must be an AdActivity
     * because onPostExecute casts it.
     */
    static class DownImage extends AsyncTask<String, Void, Bitmap> {

        private ActivityDetail mDetail;
        private String path = null;
        private Context mContext;

        public DownImage(ActivityDetail detail, Context context) {
            mDetail = detail;
            mContext = context;
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            Bitmap bitmap = null;
            final String url_str = url[0];
            try {
                InputStream is = new URL(url_str).openStream();
                bitmap = BitmapFactory.decodeStream(is);

                String[] split = url_str.split("/");
                path = FileDataHelper.saveBitmap(bitmap,
                        split[split.length - 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            ShareModule module = new ShareModule();
            module.title = mDetail.getTitle();
            module.content = mDetail.getTitle();
            module.shareUrl = mDetail.getLink();
            module.imgUrl = mDetail.getLogo();
            module.imgPath = path;
            module.imgBm = result;
            // Skips the dialog and the analytics event when the screen is finishing, so no dialog
            // is shown on a closing window.
            if (!((AdActivity) mContext).isFinishing()) {
                ShareUtil.showShareDialog(mContext, module, null, 0);
                MobclickAgent.onEvent(mContext,
                        "GWSport_Activity_Detail_Share",
                        "活动详情分享");
            }
        }
    }


    @Override
    public String getBody() {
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
    public void share(String type, String title, String content, String url, String icon) {
        if (StringUtil.isBlank(url)) {
            CommonUtil.showToast("分享内容不合法");
            return;
        }
        if (StringUtil.isBlank(type)) {
            CommonUtil.showToast("分享类型错误");
            return;
        }
        ShareModule module = new ShareModule();
        module.content = content;
        module.shareUrl = url;
        module.title = title;
        module.imgUrl = icon;
        ShareUtil.sendShare(PlatformEnum.getEnumByCode(type), module, 0);
    }

    @Override
    public void setupShareParams(String title, String content, String url, String icon) {
        if (StringUtil.isNotBlank(content)) {
            this.shareContent = content;
        }
        if (StringUtil.isNotBlank(icon)) {
            this.shareLogo = icon;
        }
        if (StringUtil.isNotBlank(url)) {
            this.shareUrl = url;
            // JavaScript bridge calls arrive off the main thread, so the toolbar change is posted
            // to handler, which was created on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    needShare = true;
                    ((ImageView) getToolbar().findViewById(R.id.right_btn)).setImageResource(R.drawable.share_icon);
                }
            });
        }
        if (StringUtil.isNotBlank(title)) {
            this.shareTitle = title;
            // The title view is checked for null because the posted task may run before
            // initActionBar has set titleTV.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.SysPrintOut("shareTitle==" + shareTitle);
                    if (titleTV != null && StringUtil.isNotBlank(shareTitle)) {
                        titleTV.setText(shareTitle.trim());
                    }
                }
            });
        }
    }
}
