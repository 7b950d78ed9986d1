/*
 * Tests AdActivity's web page screen through Robolectric's shadow WebView. It covers which URL or
 * HTML is loaded and which app parameters are added, and what the toolbar's right button does with
 * and without share parameters. It also covers which tapped links open native screens or run as
 * app-scheme commands, and how back walks the web history. Links are fed to the page's
 * WebViewClient directly, as a tap would send them. Results are read from started intents, toasts,
 * dialogs and the StubServer backend. The after-hook clears the test Weibo account and the WeChat
 * settings, so no share setup reaches the next test.
 */
package com.synenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.manager.MemberManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.framework.ShareSDK;

/** The in-app web page (AdActivity): loading, the toolbar button, the links it catches, back. */
@RunWith(RobolectricTestRunner.class)
public class AdPageJobsTest {

    /** The app's own link scheme, as the page's links carry it (the bridge has the same name). */
    private static final String APP = JavaScriptInterface.GEWARA_INTERFACE + "://";

    @BeforeClass
    public static void server() {
        // The server has to run before any page URL is built from its base URL.
        Harness.server();
    }

    @After
    public void noAccounts() {
        // The test account is cleared before ShareSDK stops, so a later test's Weibo sign-in does
        // not find this test's user.
        ShareSDK.setTestAccount("SinaWeibo", null, null, null);
        ShareSDK.stopSDK(App.getInstance());
        WXAPIFactory.setTestWeChat(false, null, false);
        // App keeps its WeChat line for the process, made with this test's App: leave none behind.
        ReflectionHelpers.setStaticField(App.class, "wxApi", null);
    }

    private static String page(String path) {
        // Page URLs are built on the StubServer's base URL; page("rules") gives the base URL
        // followed by /page/rules.
        return Harness.server().baseUrl() + "/page/" + path;
    }

    private static ActivityController<AdActivity> build(Intent intent) {
        // setClass replaces any component the caller named, so every intent opens AdActivity;
        // setup() takes the screen through create, start and resume.
        return Robolectric.buildActivity(AdActivity.class, intent.setClass(App.getInstance(), AdActivity.class)).setup();
    }

    private static WebView web(AdActivity a) {
        // The web view sits inside CommonWebHtmlView, and the cast lets Robolectric's shadow of it
        // be read.
        return (WebView) ((com.synenex.mview.CommonWebHtmlView) a.findViewById(R.id.web_view)).getWebView();
    }

    /** The page asks to open a link, as a tap in it would. */
    private static boolean tap(AdActivity a, String url) {
        // A true result means the screen handled the link itself instead of letting the web view
        // load it.
        return shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
    }

    /** Registers a new member through MemberManager and signs them in; returns the mobile. */
    private static String signUp() {
        // The mobile is 136 followed by 8 digits from the clock, so each call registers a new
        // number; a remainder of 1234567 gives 13611234567.
        final String mobile = "136" + (10000000 + (int) (System.nanoTime() % 89999999));
        MemberManager members = new MemberManager();
        // The code sent by SMS is read back from the server's backend, so registration needs no
        // real message.
        members.sendRegDKey(App.getInstance(), mobile, null, 0);
        Harness.waitFor(() -> Harness.server().backend().smsCode(mobile) != null);
        // The nickname is r plus the last six digits of the 11-digit mobile, taken from index 5.
        members.reg(App.getInstance(), mobile, Harness.server().backend().smsCode(mobile), "r" + mobile.substring(5), "abc123", null, 0);
        Harness.waitFor(() -> Harness.server().backend().memberByMobile(mobile) != null);
        members.login(App.getInstance(), mobile, "abc123", null, 0);
        // Waiting for this mobile in particular, not just any sign-in, keeps an earlier member who
        // is still signed in from passing the check.
        Harness.waitFor(() -> MemberManager.isLogin() && mobile.equals(MemberManager.getLoginMember().getMobile()));
        return mobile;
    }

    private static String toastAfter(Runnable r) {
        // Resetting first makes the wait below see only a toast that r causes, not one left over
        // from an earlier step.
        ShadowToast.reset();
        r.run();
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aSignedInPageLoadsWithTheAppsParametersAndSharesFromTheToolbar() {
        // The page is opened with the login extra, so a member is signed in first and its
        // memberEncode is expected in the loaded URL.
        Harness.login();
        AdActivity a = build(new Intent().putExtra("link", page("news?id=3")).putExtra("login", true)
                .putExtra("share_title", "春季联赛").putExtra("share_logo", Harness.server().baseUrl() + "/pic/logo.png")).get();
        // The loaded URL keeps the page's own id=3 and gains the appsrc, citycode, memberEncode
        // and from parameters that the screen adds.
        Uri loaded = Uri.parse(shadowOf(web(a)).getLastLoadedUrl());
        assertEquals("/page/news", loaded.getPath());
        assertEquals("3", loaded.getQueryParameter("id"));
        assertEquals("android", loaded.getQueryParameter("appsrc"));
        assertEquals(App.getSelectedCityCode(), loaded.getQueryParameter("citycode"));
        assertEquals(MemberManager.getLoginMemberEncode(), loaded.getQueryParameter("memberEncode"));
        assertEquals("app", loaded.getQueryParameter("from"));
        assertEquals("春季联赛", ((TextView) a.findViewById(R.id.title)).getText().toString());

        // Because share_title was given, the right button opens the share list, and picking its
        // first item ends in the cancel toast.
        a.findViewById(R.id.right_btn).performClick();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", shadowOf(share).getTitle().toString());
        String done = toastAfter(() -> shadowOf(share).clickOnItem(0));
        assertEquals("取消分享", done);
    }

    @Test
    public void givenHtmlIsShownAndAPageWithoutShareReloads() {
        // Given content instead of a link, the screen hands the HTML to loadDataWithBaseURL; the
        // short settle lets it reach the web view.
        AdActivity a = build(new Intent().putExtra("content", "<p>公告</p>").putExtra("title", "公告")).get();
        Harness.settle(50);
        assertEquals("<p>公告</p>", shadowOf(web(a)).getLastLoadDataWithBaseURL().data);

        String other = page("rules");
        a = build(new Intent().putExtra("link", other).putExtra("share", false)).get();
        // A page outside the app's own is loaded as given.
        assertEquals(other, shadowOf(web(a)).getLastLoadedUrl());
        ImageView button = (ImageView) a.findViewById(R.id.right_btn);
        // With share=false the right button shows the refresh icon, and a click reloads the page.
        assertEquals(R.drawable.refresh, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(1, shadowOf(web(a)).getReloadInvocations());

        // Once the page's script hands over share parameters the button shares, and shows it.
        a.setupShareParams("活动", "快来", page("share"), null);
        // Once the share parameters arrive, the button and title change; a short settle gives them
        // time to apply.
        Harness.settle(50);
        assertEquals(R.drawable.share_icon, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals("活动", ((TextView) a.findViewById(R.id.title)).getText().toString());
        button.performClick();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The reload count stays at 1, because once share parameters are set the click opens the
        // share dialog instead of reloading.
        assertEquals(1, shadowOf(web(a)).getReloadInvocations());
    }

    @Test
    public void venueAndActivityLinksOpenThoseScreens() {
        // The share_logo extra is passed on to the activity detail screen, as the last assert
        // checks.
        ActivityController<AdActivity> c = build(new Intent().putExtra("link", page("home")).putExtra("share_logo", "L"));
        // A venue link carries the sport id in its path, and 1001 has to end up in the
        // SportMerchant parcel under PAR_KEY.
        assertTrue(tap(c.get(), "http://www.sportsite.example/sport/1001/detail"));
        Intent venue = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SportMerchantActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals("1001", ((SportMerchant) venue.getParcelableExtra("PAR_KEY")).getSportid());

        // Pausing and resuming between the taps plays returning from the venue screen before the
        // second link.
        c.pause().resume();
        assertTrue(tap(c.get(), "http://www.sportsite.example/activity/77"));
        Intent activity = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals("77", activity.getStringExtra("detail"));
        assertEquals("L", activity.getStringExtra("logo"));
    }

    @Test
    public void otherLinksLoadSignedAndBackWalksTheHistory() {
        AdActivity a = build(new Intent().putExtra("link", page("home"))).get();
        // A link to an ordinary page is handled by the screen, which loads it again with from=app
        // and an appkey added.
        assertTrue(tap(a, page("list")));
        Uri next = Uri.parse(shadowOf(web(a)).getLastLoadedUrl());
        assertEquals("/page/list", next.getPath());
        assertEquals("app", next.getQueryParameter("from"));
        assertTrue(next.getQueryParameterNames().contains("appkey"));
        // The stand-in web view keeps no history of its own: record the two pages as the engine would.
        shadowOf(web(a)).pushEntryToHistory(page("home"));
        shadowOf(web(a)).pushEntryToHistory(next.toString());

        // A full back key press, down then up: with history left, the web view goes back and the
        // screen stays open.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // The second press finishes the screen, as asserted below.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void redPacketLinksSignThroughWeiboOrShareToWeChat() {
        // A member of its own: the claim adds points for good.
        final String mobile = signUp();
        // The starting points are read before any claim, so the test can check that nothing, or
        // exactly 100, was added.
        int points = Harness.server().backend().memberByMobile(mobile).getIntValue("pointvalue");
        AdActivity a = build(new Intent().putExtra("link", page("point"))).get();
        // Without a Weibo account the sign-in is cancelled and nothing is claimed.
        tap(a, APP + "redpacket.sina");
        // Real time lets any request the cancelled sign-in might send reach the server before the
        // points are checked.
        Harness.settle(300);
        assertEquals(points, Harness.server().backend().memberByMobile(mobile).getIntValue("pointvalue"));

        ShareSDK.setTestAccount("SinaWeibo", "wb-9", "wb-token", "微博友");
        tap(a, APP + "redpacket.sina");
        // With a Weibo account set, the claim goes through and the backend records the Weibo id
        // under _redpacket.
        Harness.waitFor(() -> Harness.server().backend().memberByMobile(mobile).getIntValue("pointvalue") == points + 100);
        assertEquals("wb-9", Harness.server().backend().memberByMobile(mobile).getString("_redpacket"));

        // The inner page URL is encoded, so its characters are not read as part of the outer
        // link's query.
        final String timeline = APP + "redpacket.timeline?title=T&content=C&url=" + Uri.encode(page("s")) + "&logo=L";
        // Without WeChat the timeline link only warns; after setTestWeChat(true, ...) the timeline
        // and weixin links both reach a share that ends cancelled.
        assertEquals("请安装最新版微信！", toastAfter(() -> tap(a, timeline)));
        WXAPIFactory.setTestWeChat(true, null, false);
        assertEquals("取消分享", toastAfter(() -> tap(a, timeline)));
        assertEquals("取消分享", toastAfter(() -> tap(a, APP + "redpacket.weixin?title=T&content=C&url=u&logo=L")));
    }

    @Test
    public void theScriptBridgeSharesOnlyAValidRequest() {
        AdActivity a = build(new Intent().putExtra("link", page("home"))).get();
        // The bridge is registered under the same name as the app scheme, so the shadow finds it
        // by that name.
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web(a)).getJavascriptInterface(JavaScriptInterface.GEWARA_INTERFACE);
        // An empty url makes the request invalid and an empty type is a wrong type; only a request
        // with every field filled reaches the share.
        assertEquals("分享内容不合法", toastAfter(() -> bridge.share("Wechat", "t", "c", "", "i")));
        assertEquals("分享类型错误", toastAfter(() -> bridge.share("", "t", "c", page("s"), "i")));
        assertEquals("取消分享", toastAfter(() -> bridge.share("Wechat", "t", "c", page("s"), "i")));
        // Share links of the app's own scheme are not handled here.
        assertEquals("暂不支持", toastAfter(() -> tap(a, APP + "share.all?title=t&content=c&url=u&logo=l")));
        // A share.all link that has only a title is refused as invalid, while a complete one gets
        // the unsupported toast, so the content is checked first.
        assertEquals("分享内容不合法", toastAfter(() -> tap(a, APP + "share.all?title=t")));
    }
}
