/*
 * Robolectric tests of the test screens. They press buttons on testMainActivity and read what it
 * logs under the tag "testMainActivity". press notes how many lines exist, clicks, waits until the
 * expected answer line appears among the new ones, and returns the line after it, which most
 * checks compare with OK. ask calls a manager directly with a main-looper Handler and returns the
 * response data, which gives the tests real IDs to type in. Each test logs out and enables logging
 * before the screen is built, and the after hook clears App's static wxApi. The member test then
 * checks the backend's records after each change.
 */
package com.synenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.bean.sport.SportFieldVO;
import com.synenex.bean.sport.SportOtiVO;
import com.synenex.bean.sport.SportOtt;
import com.synenex.core.CommonResponse;
import com.synenex.manager.MemberManager;
import com.synenex.manager.SportManager;
import com.synenex.testcode.CoverActivity;
import com.synenex.testcode.testMainActivity;
import com.synenex.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The test screens (testcode/): the cover, then one button per manager call, whose answer the screen logs. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensJobsTest {

    /**
     * The exact line the screen logs after a code 0000 answer; the comparisons are character for
     * character.
     */
    private static final String OK = "resposne code=0000";
    /**
     * Built anew for every test in open.
     */
    private testMainActivity screen;

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Before
    public void open() {
        new MemberManager().logout(App.getInstance(), null, 0);
        // The screen reports only in the log, which release builds switch off.
        Log.init(true);
        // Logging is switched on before the screen is built, so its first answers are not lost.
        screen = Robolectric.buildActivity(testMainActivity.class).setup().get();
    }

    /** The WeChat sign-in button makes App's process-wide WeChat line with this test's App: leave none behind. */
    @After
    public void noWeChatLine() {
        // Sets the static field to null through reflection, so the next test's App does not reuse
        // this test's WeChat line.
        ReflectionHelpers.setStaticField(App.class, "wxApi", null);
    }

    private void type(int id, Object text) {
        ((EditText) screen.findViewById(id)).setText(String.valueOf(text));
    }

    /**
     * Returns the messages in the order they were logged.
     */
    private static List<String> log() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("testMainActivity")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * True when any line logged so far starts with the prefix.
     */
    private static boolean logged(String prefix) {
        for (String line : log()) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Presses a button and returns the line after the answer's first line (its code, mostly). */
    private String press(int button, final String answer) {
        // Only lines logged after this count are searched, so an identical answer from an earlier
        // press does not match.
        final int before = log().size();
        screen.findViewById(button).performClick();
        Harness.waitFor(() -> log().subList(before, log().size()).contains(answer));
        List<String> lines = log().subList(before, log().size());
        int at = lines.indexOf(answer);
        // For new lines ["loadedLunchAd", "resposne code=0000"], at is 0 and the code line is
        // returned; null is returned when the answer is the last line.
        return at + 1 < lines.size() ? lines.get(at + 1) : null;
    }

    private static Object ask(final java.util.function.Consumer<Handler> call) {
        // The one-slot array lets the anonymous handler store the data for the waiting test thread
        // to read.
        final Object[] box = new Object[1];
        call.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message object is cast to CommonResponse, and only its data is kept.
                box[0] = ((CommonResponse) msg.obj).getData();
            }
        });
        Harness.waitFor(() -> box[0] != null);
        return box[0];
    }

    /** Cancels the member's latest order with the cancel button; returns its trade number. */
    private String cancelLastOrder(JSONObject me) {
        JSONObject order = null;
        // The last order in backend order that belongs to the member wins; order stays null if
        // there is none.
        for (JSONObject o : Harness.server().backend().orders()) {
            order = me.getLongValue("memberid") == o.getLongValue("memberid") ? o : order;
        }
        type(R.id.HCTest_OrderCancel_TradeNo, order.getString("tradeno"));
        type(R.id.HCTest_OrderCancel_OrderId, order.getString("orderid"));
        assertEquals(OK, press(R.id.HCTest_OrderCancelBtn, "cancelOrderCallback"));
        // The check reads the same backend record fetched before the press, so the status change
        // shows without fetching again.
        assertEquals("cancel", order.getString("status"));
        return order.getString("tradeno");
    }

    @Test
    public void theCoverLeadsToTheTestScreen() {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // Three seconds of looper time lets the cover's timed step run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(testMainActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cover.isFinishing());
    }

    @Test
    public void eachQueryButtonGetsItsAnswerFromTheServer() {
        assertEquals(OK, press(R.id.HCTest_LunchAdBtn, "loadedLunchAd"));
        press(R.id.HCTest_loadSportProjectBtn, "loadedSportProjectList");
        assertTrue(logged("共找到运动项目"));
        type(R.id.HCTest_loadSportMerchantList_ProjectId, "288732");
        press(R.id.HCTest_loadSportMerchantListBtn, "loadedSportMerchantList");
        assertTrue(logged("共找到运动场馆"));
        type(R.id.HCTest_loadSportMerchantDetail_MerchantId, "1001");
        assertEquals(OK, press(R.id.HCTest_loadSportMerchantDetailBtn, "loadedSportMerchantDetail"));
        type(R.id.HCTest_loadSportOttList_ProjectId, "288732");
        type(R.id.HCTest_loadSportOttList_MerchantId, "1001");
        press(R.id.HCTest_loadSportOttListBtn, "loadedSportOttList");
        assertTrue(logged("共找到场次列表"));
        // A direct call for project 288732 at merchant 1001 with argument 7 supplies a real
        // session ID for the detail button.
        List<SportOtt> otts = (List<SportOtt>) ask(h -> new SportManager().loadSportOttList(App.getInstance(), 288732L, 1001L, 7, h, 1));
        type(R.id.HCTest_loadSportOttDetail_OttId, otts.get(0).getOttid());
        assertEquals(OK, press(R.id.HCTest_loadSportOttDetailBtn, "loadedSportOttDetail"));

        // The first backend wala gives a comment ID that exists.
        String walaid = Harness.server().backend().walas().get(0).getString("commentid");
        type(R.id.HCTest_loadWalaList_MerchantId, "1001");
        assertEquals(OK, press(R.id.HCTest_loadWalaListBtn, "loadedWalaList"));
        type(R.id.HCTest_loadWalaDetail_WalaId, walaid);
        assertEquals(OK, press(R.id.HCTest_loadWalaDetailBtn, "loadedWalaDetail"));
        type(R.id.HCTest_loadWalaReplyList_WalaId, walaid);
        assertEquals(OK, press(R.id.HCTest_loadWalaReplyListBtn, "loadedWalaReplyList"));
        type(R.id.HCTest_MerchantPic_MerchantId, "1001");
        // The line after this answer reports how many pictures were found.
        assertTrue(press(R.id.HCTest_MerchantPicBtn, "loadedMerchantPic").startsWith("共找到图片信息"));
        assertEquals(OK, press(R.id.HCTest_AppUpdateBtn, "appUpdateCallback"));

        // The picture download fills the image cache, and the screen hears back once it is there.
        String pic = Harness.server().baseUrl() + "/pic/test.png";
        type(R.id.HCTest_DownloadPic_Url, pic);
        screen.findViewById(R.id.HCTest_DownloadPicBtn).performClick();
        // The download counts as complete once ImageLoader's cache holds the URL at size 0 by 0.
        Harness.waitFor(() -> com.synenex.core.CommonDataLoader.getInstance(App.getInstance()).getmImageLoader().isCached(pic, 0, 0));
        // Volley's ImageLoader hands the picture on 100 ms after it is cached
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(logged("downloadedPic"));

        TextView where = (TextView) screen.findViewById(R.id.HCTest_LocationInfo);
        screen.findViewById(R.id.HCTest_LocationTestBtn).performClick();
        // The location result begins with the time; the second click stops locating and the button
        // label goes back to "开始定位".
        Harness.waitFor(() -> where.getText().toString().startsWith("时间: "));
        assertTrue(where.getText().toString().contains("城市" + App.getGpsCityCode()));
        screen.findViewById(R.id.HCTest_LocationTestBtn).performClick();
        assertEquals("开始定位", ((TextView) screen.findViewById(R.id.HCTest_LocationTestBtn)).getText().toString());
    }

    @Test
    public void eachMemberButtonChangesWhatTheServerHolds() {
        // For a non-negative nanoTime with remainder 1234567, this gives 10000000+1234567 =
        // 11234567 and the mobile "13911234567": 11 digits, and new for each run.
        String mobile = "139" + (10000000 + (int) (System.nanoTime() % 89999999));
        type(R.id.HCTest_RegBtn_Mobile, mobile);
        assertEquals(OK, press(R.id.HCTest_RegDKeyBtn, "memberRegDKeyCallback"));
        // The SMS code is read from the backend rather than from a message.
        type(R.id.HCTest_RegBtn_DKey, Harness.server().backend().smsCode(mobile));
        // substring(7) takes the last four digits; "13911234567" gives the nickname "测试4567".
        type(R.id.HCTest_RegBtn_Nickname, "测试" + mobile.substring(7));
        type(R.id.HCTest_RegBtn_Password, "abc123");
        assertEquals(OK, press(R.id.HCTest_RegBtn, "memberRegCallback"));
        type(R.id.HCTest_ForgetBtn_Mobile, mobile);
        assertEquals(OK, press(R.id.HCTest_ForgetDKeyBtn, "memberForgetDKeyCallback"));
        type(R.id.HCTest_ForgetBtn_DKey, Harness.server().backend().smsCode(mobile));
        type(R.id.HCTest_ForgetBtn_Password, "xyz789");
        assertEquals(OK, press(R.id.HCTest_ForgetBtn, "memberForgetCallback"));
        // Third-party sign-in: nobody is signed in by the stand-ins.
        press(R.id.HCTest_WeiboLoginBtn, "memberWeiBoLoginCallback");
        press(R.id.HCTest_QQLoginBtn, "memberQQLoginCallback");
        press(R.id.HCTest_WeiXinLoginBtn, "memberWeiXinLoginCallback");
        // After the three third-party buttons, the screen has logged that nobody is signed in.
        assertTrue(log().contains("isLogin()=false"));

        type(R.id.HCTest_Login_Mobile, mobile);
        type(R.id.HCTest_Login_Password, "xyz789");
        // Signs in with the password set by the reset, which also proves that the reset took
        // effect.
        assertEquals(OK, press(R.id.HCTest_LoginBtn, "memberLoginCallback"));
        assertEquals(mobile, MemberManager.getLoginMember().getMobile());
        assertEquals(OK, press(R.id.HCTest_MemberInfoBtn, "memberInfoCallback"));
        // The member's backend record, checked later for collections and used to find its orders.
        JSONObject me = Harness.server().backend().memberByMobile(mobile);

        int walas = Harness.server().backend().walas().size();
        type(R.id.HCTest_WalaSend_MerchantId, "4001");
        type(R.id.HCTest_WalaSend_WalaBody, "测试台发的哇啦");
        assertEquals(OK, press(R.id.HCTest_WalaSendBtn, "walaSendCallback"));
        assertEquals(walas + 1, Harness.server().backend().walas().size());
        // The new wala is appended, so it sits at the old count's index.
        String walaid = Harness.server().backend().walas().get(walas).getString("commentid");
        type(R.id.HCTest_WalaReply_CommentId, walaid);
        type(R.id.HCTest_WalaReply_WalaBody, "回复");
        assertEquals(OK, press(R.id.HCTest_WalaReplyBtn, "walaReplyCallback"));
        type(R.id.HCTest_WalaAddFlower_CommentId, walaid);
        assertEquals(OK, press(R.id.HCTest_WalaAddFlowerBtn, "walaAddFlowerCallback"));
        type(R.id.HCTest_AddCollection_MerchantId, "1001");
        press(R.id.HCTest_AddCollectionBtn, "memberAddCollectionCallback");
        // Merchant IDs are kept in the record as strings.
        assertTrue(me.getJSONArray("_collections").contains("1001"));
        type(R.id.HCTest_CancelCollection_MerchantId, "1001");
        press(R.id.HCTest_CancelCollectionBtn, "memberCancelCollectionCallback");
        assertTrue(me.getJSONArray("_collections").isEmpty());

        // An order for an open slot of a later session, its list and detail, then its cancel.
        List<SportOtt> otts = (List<SportOtt>) ask(h -> new SportManager().loadSportOttList(App.getInstance(), 288732L, 1001L, 7, h, 1));
        // Uses the last session, the latest one in the list.
        String ottid = otts.get(otts.size() - 1).getOttid();
        SportOtt ott = (SportOtt) ask(h -> new SportManager().loadSportOttDetail(App.getInstance(), Long.valueOf(ottid), null, h, 1));
        SportOtiVO open = null;
        for (SportFieldVO field : ott.getFieldVoList()) {
            for (SportOtiVO oti : field.getOtiVoList()) {
                // open == null keeps the first open slot found and ignores later ones.
                open = open == null && SportOtiVO.STATUS_OPEN.equals(oti.getStatus()) ? oti : open;
            }
        }
        assertNotNull(open);
        type(R.id.HCTest_OrderAdd_OttId, ottid);
        type(R.id.HCTest_OrderAdd_Mobile, mobile);
        type(R.id.HCTest_OrderAdd_OtiIdList, open.getOtiid());
        assertEquals(OK, press(R.id.HCTest_OrderAddByIdListBtn, "addedOrder"));
        // Cancels the new order before the same slot is ordered again below.
        String tradeno = cancelLastOrder(me);
        press(R.id.HCTest_OrderListBtn, "loadedOrderList");
        assertTrue(log().toString().contains(tradeno));
        type(R.id.HCTest_OrderDetail_TradeNo, tradeno);
        assertTrue(press(R.id.HCTest_OrderDetailBtn, "loadedOrderDetail").contains(tradeno));
        type(R.id.HCTest_OrderAdd_OtiId, open.getOtiid());
        type(R.id.HCTest_OrderAdd_Quantity, 1);
        assertEquals(OK, press(R.id.HCTest_OrderAddByIdBtn, "addedOrder"));
        // The second order gets a trade number that differs from the first.
        assertTrue(!tradeno.equals(cancelLastOrder(me)));

        // These take the placeholder code "none", and their answers are not checked, only that
        // they arrive.
        type(R.id.HCTest_ChargeWaBi_cardpass, "none");
        press(R.id.HCTest_ChargeWaBiBtn, "chargeWaBiCallback");
        type(R.id.HCTest_BindTicket_TicketCode, "none");
        press(R.id.HCTest_BindTicketBtn, "bindTicketCallback");
        assertEquals(OK, press(R.id.HCTest_LoadDiZhiTicketBtn, "loadedDiZhiTicket"));
        assertEquals(OK, press(R.id.HCTest_LoadDuiHuanTicketBtn, "loadedDuiHuanTicket"));
        assertEquals(OK, press(R.id.HCTest_LoadActivityTicketBtn, "loadedActivityTicket"));
        int feedbacks = Harness.server().backend().feedbacks().size();
        type(R.id.HCTest_Feedback_Email, "a@b.example");
        type(R.id.HCTest_Feedback_Body, "测试台反馈");
        assertEquals(OK, press(R.id.HCTest_FeedbackBtn, "feedbackCallback"));
        // Exactly one feedback record is added on the backend.
        assertEquals(feedbacks + 1, Harness.server().backend().feedbacks().size());

        press(R.id.HCTest_LogoutBtn, "memberLogoutCallback");
        assertTrue(!MemberManager.isLogin());
        // Clearing the cache is checked after logout and must still answer with code 0000.
        assertEquals(OK, press(R.id.HCTest_ClearCacheBtn, "clearCacheCallback"));
    }
}
