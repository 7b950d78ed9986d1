/*
 * Robolectric tests drive the activity detail screen against the Harness backend. open() builds
 * the screen for an activity id and waits until its title is filled. Tests then tap its controls
 * and compare the screen with the backend records that activity() reads back. Sign-up tests fill
 * the dialog form through submit() and wait for the sign button's label to change. The review test
 * posts through the add screen, with the send service bound by hand, and pages the list by
 * dragging it. Other tests check the map, the share dialog and the web content's script bridge.
 * Tests switch the signed-in member freely, so each one that needs a member signs in first.
 */
package com.synenex.activitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.JavaScriptInterface;
import com.synenex.activity.MapActivity;
import com.synenex.activity.wala.WalaAddActivity;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.activitycenter.adapter.NewWalaAdpater;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.core.mobapi.PlatformEnum;
import com.synenex.core.mobapi.UserAccount;
import com.synenex.manager.MemberManager;
import com.synenex.manager.WalaManager;
import com.synenex.mview.CommonWebHtmlView;
import com.synenex.service.WalaSendService;
import com.synenex.util.CommonUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailJobsTest {

    @BeforeClass
    public static void server() {
        // Only starts the shared server before any test runs; the return value is not needed here.
        Harness.server();
    }

    /** A second member (signed in through QQ), who owns none of the seeded activities. */
    static String signInOther() {
        // Builds a third-party account so that this member differs from the one Harness.login()
        // signs in, who set up the seeded activities.
        UserAccount account = new UserAccount();
        account.setPlatform(PlatformEnum.QQ);
        account.setUserId("jobs16");
        account.setToken("token");
        new MemberManager().do3rdLogin(account, null, 0);
        // The wait checks the nickname and not only isLogin(), so a member left signed in by an
        // earlier test cannot end it early.
        Harness.waitFor(() -> MemberManager.isLogin() && "tencent_jobs16".equals(MemberManager.getLoginMember().getNickname()));
        // The member id is also the key of this member's entry in an activity's _joins map.
        return MemberManager.getLoginMember().getMemberid();
    }

    static ActivityDetailActivity open(String id) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class);
        // The id travels as a string extra, and setup() takes the screen through create, start and
        // resume before the wait.
        in.putExtra(ActivityDetailActivity.KEY_DETAILS, id);
        final ActivityDetailActivity a = Robolectric.buildActivity(ActivityDetailActivity.class, in).setup().get();
        loaded(a);
        return a;
    }

    /** Waits for the detail to arrive (its title shows). */
    static void loaded(ActivityDetailActivity a) {
        // A non-empty title means the detail response has been bound to the views.
        Harness.waitFor(() -> ((TextView) a.findViewById(R.id.activitytitle_tv)).length() > 0);
    }

    /**
     * Linear scan of the backend list; it returns null for an unknown id, and callers dereference
     * the result directly, so the id must exist. The tests rely on put() on this object changing
     * what the server answers.
     */
    static JSONObject activity(String id) {
        for (JSONObject a : Harness.server().backend().activities()) {
            if (id.equals(a.getString("activityid"))) {
                return a;
            }
        }
        return null;
    }

    /**
     * The values fill the form's rows in order, so their order must match the form's fields. Extra
     * rows keep their text, and more values than rows would fail on a missing child.
     */
    static void submit(Dialog form, String... values) {
        LinearLayout rows = (LinearLayout) form.findViewById(R.id.ll_jionforme);
        for (int i = 0; i < values.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.editText_jionform)).setText(values[i]);
        }
        // Sends the filled form; the dialog checks the fields before any request goes out.
        form.findViewById(R.id.btn_sign_up).performClick();
    }

    /** Taps the detail's sign button (filling the form when given) and waits for it to flip. */
    static void signButton(String id, String... form) {
        ActivityDetailActivity a = open(id);
        final TextView sign = (TextView) a.findViewById(R.id.btn_sign);
        // The label is captured before the tap so the wait can detect any change, whichever way it
        // flips.
        final String was = sign.getText().toString();
        sign.performClick();
        if (form.length > 0) {
            // The latest dialog is the form the tap just opened; it only appears when the caller
            // passes values.
            submit(ShadowDialog.getLatestDialog(), form);
        }
        Harness.waitFor(() -> !was.equals(sign.getText().toString()));
    }

    static String count(ActivityDetailActivity a) {
        // The text has the form "<n>人报名", so dropping the suffix leaves the number, e.g. "12人报名"
        // gives 12.
        return ((TextView) a.findViewById(R.id.ac_jion_num)).getText().toString();
    }

    @Test
    public void joinThroughTheSignUpFormThenQuit() {
        // A member who does not own 6002 is needed, because the owner's button is not clickable.
        String me = signInOther();
        ActivityDetailActivity a = open("6002");
        assertEquals("五人制足球夜赛", ((TextView) a.findViewById(R.id.activitytitle_tv)).getText().toString());
        int before = Integer.parseInt(count(a).replace("人报名", ""));
        final TextView sign = (TextView) a.findViewById(R.id.btn_sign);
        assertEquals("我要报名", sign.getText().toString());

        sign.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // the form of 6002 asks realname, joinnum, contactway
        submit(form, "张三", "3", "13912345678");
        // The label switching to the cancel text marks a finished join.
        Harness.waitFor(() -> "取消报名".equals(sign.getText().toString()));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // The count grows by the head count typed in, not by one: from 12, joining with 3 shows
        // 15.
        assertEquals((before + 3) + "人报名", count(a));
        // The contact field is stored under mobile, and the head count under joinnum.
        JSONObject join = activity("6002").getJSONObject("_joins").getJSONObject(me);
        assertEquals("张三", join.getString("realname"));
        assertEquals("13912345678", join.getString("mobile"));
        assertEquals(3, join.getIntValue("joinnum"));

        // A second tap quits without a form; the count drops back and the member's entry is
        // removed.
        sign.performClick();
        Harness.waitFor(() -> "我要报名".equals(sign.getText().toString()));
        assertEquals(before + "人报名", count(a));
        assertFalse(activity("6002").getJSONObject("_joins").containsKey(me));
    }

    @Test
    public void theSignUpFormNeedsNameCountAndAMobile_andTheServerMayRefuse() {
        String me = signInOther();
        ActivityDetailActivity a = open("6002");
        final TextView sign = (TextView) a.findViewById(R.id.btn_sign);
        sign.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Each row spoils exactly one field, the last one with a seven-digit mobile; tips holds
        // the expected message at the same index.
        String[][] bad = {{"", "1", "13912345678"}, {"张三", "", "13912345678"}, {"张三", "1", ""}, {"张三", "1", "1391234"}};
        String[] tips = {"姓名不能为空", "人数不能为空", "手机号码不能为空", "请输入正确的手机号码"};
        for (int i = 0; i < bad.length; i++) {
            submit(form, bad[i]);
            assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
            // The dialog stays open after a refusal, which is why the same form is reused on the
            // next pass.
            assertTrue(form.isShowing());
        }
        // Lets any request that might have slipped out reach the server before the check that
        // nothing was stored.
        Harness.settle(300);
        assertFalse(activity("6002").getJSONObject("_joins").containsKey(me));

        // Closing sign-up on the server makes an otherwise valid form fail. The finally block
        // reopens it because the server is shared by every test in the class.
        activity("6002").put("status", "N");
        try {
            submit(form, "张三", "1", "13912345678");
            Harness.waitFor(() -> "活动报名已关闭".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("我要报名", sign.getText().toString());
        } finally {
            activity("6002").put("status", "Y");
        }

        // the member who set the activity up cannot sign up for it
        Harness.login();
        ActivityDetailActivity own = open("6002");
        assertFalse(own.findViewById(R.id.btn_sign).isClickable());
    }

    /** A slow drag up the whole list (no fling), so the list comes to rest at its end. */
    static void dragToEnd(View list) {
        // All events share down time t and each move is one second after the last. At 400 px per
        // step the speed is too low to fling.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - i * 400, 0));
        }
        // The release is at the same point as the tenth move, 4000 px above the start, so it adds
        // no speed.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 12000, MotionEvent.ACTION_UP, x, y - 4000, 0));
    }

    private static RecyclerView walaList(ActivityDetailActivity a) {
        // The root group's first child is the pager. The loop assumes every page is a RecyclerView
        // and returns null when none holds a NewWalaAdpater.
        ViewGroup pager = (ViewGroup) ((ViewGroup) a.findViewById(R.id.activity_detail_rootgroup)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((RecyclerView) pager.getChildAt(i)).getAdapter() instanceof NewWalaAdpater) {
                return (RecyclerView) pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Only attached rows are read. Each row whose view is visible adds its text, or "shown" for
     * other views, plus '|'. Two visible names A and B give "A|B|".
     */
    private static String shown(ViewGroup list, int id) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) {
                text.append(v instanceof TextView ? ((TextView) v).getText() : "shown").append('|');
            }
        }
        return text.toString();
    }

    @Test
    public void postAReviewAndPageThroughTheReviews() {
        Harness.login();
        // Counts the reviews already stored for 6001 under the activity tag.
        int walas = 0;
        for (JSONObject w : Harness.server().backend().walas()) {
            walas += "6001".equals(w.getString("relatedid")) && "activity".equals(w.getString("tag")) ? 1 : 0;
        }
        // Tops the count up to at least ten, so with the review posted below there are at least
        // eleven, more than the ten-row page.
        for (; walas < 10; walas++) {
            new WalaManager().walaSend(a(), "activity", 6001L, "同一句话的哇啦", 10, null, null, 0);
        }
        // The review posted through the screen then comes from a second member.
        signInOther();
        ActivityDetailActivity a = open("6001");
        a.findViewById(R.id.btn_wala).performClick();
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(WalaAddActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(6001L, post.getLongExtra("PAR_KEY", 0));
        assertEquals("activity", post.getStringExtra("TAG_KEY"));

        // as the system does, bindService reaches the real WalaSendService
        IBinder binder = Robolectric.buildService(WalaSendService.class).create().get().onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(a, WalaSendService.class), binder);
        WalaAddActivity add = Robolectric.buildActivity(WalaAddActivity.class, post).setup().get();
        ((EditText) add.findViewById(R.id.wala_value)).setText("同一句话的哇啦");
        // The toolbar's right text is the send button.
        add.getToolbar().findViewById(R.id.right_tv).performClick();
        Harness.waitFor(add::isFinishing);
        // The two screens were built separately, so the add screen's result code and intent are
        // delivered to the detail screen by hand.
        shadowOf(a).receiveResult(post, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        ((android.support.v4.view.ViewPager) walaList(a).getParent()).setCurrentItem(1);
        final RecyclerView list = walaList(a);
        // The newest review, by the member just signed in, must come first.
        Harness.waitFor(() -> shown(list, R.id.wala_name).startsWith("tencent_jobs16|运动达人|"));
        // only the first row carries the header strip, also when later rows say the same
        assertEquals("shown|", shown(list, R.id.wala_top_alyout));

        // a page holds 10: dragging to the end loads the next one, and the loading row goes away
        dragToEnd(list);
        // The first drag fetches the second page; the adapter clears its loading flag when that
        // page arrives.
        Harness.waitFor(() -> !((NewWalaAdpater) list.getAdapter()).getNeedLoading());
        // The second drag scrolls to the new end, where a seeded review must show and no row may
        // show the loading footer.
        dragToEnd(list);
        Harness.settle(200);
        assertTrue(shown(list, R.id.wala_value_tv).contains("上次参加过，组织得很好！"));
        assertEquals("", shown(list, R.id.wala_list_foot_layout));
    }

    @Test
    public void theMapComesFromTheStandInAndOpensTheMapScreen_andShareOffersThePlatforms() {
        Harness.login();
        ActivityDetailActivity a = open("6001");
        final ImageView map = (ImageView) a.findViewById(R.id.map_iamge);
        // Volley's image loader hands an answer on 100 ms later (unless it is cached by then).
        Harness.waitFor(() -> {
            // Each poll advances the main looper by 100 ms so that a delayed image answer gets
            // delivered. The poll ends once a drawable other than the default placeholder is set.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return map.getDrawable() != null && shadowOf(map.getDrawable()).getCreatedFromResId() != R.drawable.default_activity;
        });
        map.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        // The map screen receives the coordinates swapped: pointx comes from the activity's ypoint
        // and pointy from its xpoint.
        SportMerchant m = next.getParcelableExtra("PAR_KEY");
        assertEquals(activity("6001").getString("ypoint"), m.getPointx());
        assertEquals(activity("6001").getString("xpoint"), m.getPointy());

        // the intro page ends with a spacer of the foot margin
        assertEquals(CommonUtil.dip2px(a, 48), a.findViewById(R.id.bottom_alyout).getLayoutParams().height);

        a.findViewById(R.id.activity_detail_title_share).performClick();
        // The share dialog may appear after a delay, so the test polls until one is showing.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("分享到", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void aContentLinkToAnotherHostOpensWithoutTheJsBridge() {
        ActivityDetailActivity a = open("6001");
        WebView web = ((CommonWebHtmlView) a.findViewById(R.id.web_view)).getWebView();
        // The bridge is registered when the content is first loaded.
        assertNotNull(shadowOf(web).getJavascriptInterface(JavaScriptInterface.GEWARA_INTERFACE));
        // A true return means the web view loads the URL itself, with a from=app query added. For
        // the app's own host the bridge stays registered.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.sport-app.example/news/1"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://m.sport-app.example/news/1?from=app"));
        assertNotNull(shadowOf(web).getJavascriptInterface(JavaScriptInterface.GEWARA_INTERFACE));

        // For any other host the same query is added, but the bridge is removed before loading.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://elsewhere.example/page?from=app"));
        assertNull(shadowOf(web).getJavascriptInterface(JavaScriptInterface.GEWARA_INTERFACE));
    }

    private static android.content.Context a() {
        // The application context is passed to walaSend when the reviews are seeded.
        return RuntimeEnvironment.getApplication();
    }
}
