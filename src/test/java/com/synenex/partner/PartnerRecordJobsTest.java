/*
 * Robolectric tests that drive the partner record screen end to end against the harness server:
 * adding matches of one or two a side, entering and deleting scores, permission toasts, the
 * ranking tab, and removing members through the member list. Each test signs in, seeds a group,
 * its members and earlier matches through Partners and played, and opens PartnerRecordActivity
 * either with a group extra or from the main screen's group list. It then clicks views and
 * compares the joined visible texts with expected strings. It also rereads the server through
 * PartnerManager calls wrapped by Partners.answer, so a screen that only looks right cannot pass.
 * The h1200dp qualifier gives a tall window, so the lists lay out enough rows for getChildAt to
 * reach them.
 */
package com.synenex.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.bean.member.Member;
import com.synenex.activity.MainActivity;
import com.synenex.bean.partner.PartnerGroupDetail;
import com.synenex.bean.partner.PartnerMatchDetail;
import com.synenex.manager.MemberManager;
import com.synenex.manager.PartnerManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A group's record: members, matches of one or two a side, their scores, the ranking; the member lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PartnerRecordJobsTest {

    /**
     * Used only by matches, members and played to read or seed server state; the screens under
     * test make their own requests.
     */
    private final PartnerManager pm = new PartnerManager();

    /**
     * Runs once per class, before any test, so the backend is up before the first login.
     */
    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /**
     * Logging out after every test means the next Harness.login or Partners.signIn starts with no
     * member signed in.
     */
    @After
    public void signOut() {
        new MemberManager().logout(App.getInstance(), null, 0);
    }

    /**
     * Advances the main looper's clock by millis so delayed posts, such as the record's reload
     * after a score or delete, actually run, then settles for another 300 ms.
     */
    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Harness.settle(300);
    }

    /**
     * setup takes the activity through create, start and resume; the 1000 ms settle lets its first
     * group and match loads return before anything is asserted.
     */
    private static PartnerRecordActivity open(Intent in) {
        PartnerRecordActivity record = Robolectric.buildActivity(PartnerRecordActivity.class, in).setup().get();
        Harness.settle(1000);
        return record;
    }

    /**
     * The group detail travels under PartnerRecordActivity.PARTNERGROUPDETAIL, the same key the
     * record screen reads.
     */
    private static PartnerRecordActivity open(PartnerGroupDetail g) {
        Intent in = new Intent(App.getInstance(), PartnerRecordActivity.class);
        return open(in.putExtra(PartnerRecordActivity.PARTNERGROUPDETAIL, g));
    }

    /**
     * Joins every visible non-empty text under root with "|" in tree order, so one contains or
     * equals check covers a whole row or page; hidden views add nothing.
     */
    private static String shown(View root) {
        return String.join("|", Partners.texts(root));
    }

    private static String shown(PartnerRecordActivity record) {
        return shown(record.getWindow().getDecorView());
    }

    /** Taps a slot of the add-match panel, then the friend of that name in the pool that opens. */
    private static void put(PartnerRecordActivity record, int slot, String name) {
        View panel = record.findViewById(R.id.add_layout);
        panel.findViewById(slot).performClick();
        Harness.settle(50);
        ((View) Partners.button(panel.findViewById(R.id.staff), name).getParent()).performClick();
        Harness.settle(50);
    }

    /**
     * Clicks the first row of the match list, then returns whatever dialog opened last; when the
     * tap only shows a permission toast, this is an older dialog or null.
     */
    private static Dialog tapMatch(PartnerRecordActivity record) {
        ListView list = (ListView) record.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Harness.settle(100);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills both score fields and presses finish; the dialog either toasts a validation message or
     * sends the score to the server.
     */
    private static void score(Dialog dialog, String a, String b) {
        ((EditText) dialog.findViewById(R.id.ed_score_a)).setText(a);
        ((EditText) dialog.findViewById(R.id.ed_score_b)).setText(b);
        dialog.findViewById(R.id.finish).performClick();
        Harness.settle(300);
    }

    /**
     * Null until some toast has shown since the last ShadowToast.reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The group's matches as the server holds them. */
    private JSONArray matches(PartnerGroupDetail g) {
        // The group id goes out as a string; JSONArray.toJSON turns the returned beans into JSON,
        // so fields are read by key names such as teama and teamb.
        return (JSONArray) JSONArray.toJSON(Partners.answer(h -> pm.loadMatchList(App.getInstance(), g.getGroupid() + "", h, 0)));
    }

    private JSONArray scores(PartnerGroupDetail g) {
        // Scores of the first match only; this throws if the group has no match.
        return matches(g).getJSONObject(0).getJSONArray("sportsGroupMatchScoreVoList");
    }

    /** The group's member ids as the server holds them. */
    private String members(PartnerGroupDetail g) {
        List<String> ids = new ArrayList<>();
        for (Object m : (List<?>) Partners.answer(h -> pm.loadGroupMemberList(App.getInstance(), 0, 100, g.getGroupid() + "", h, 0))) {
            ids.add(((Member) m).getMemberid());
        }
        return ids.toString();
    }

    /** A match played earlier (team ids comma-joined), with its scores. */
    private void played(PartnerGroupDetail g, String teama, String teamb, int... scores) {
        // Team ids are comma-joined and split into arrays; scores are read as a, b pairs, so 21,
        // 10, 21, 18 adds 21:10 and then 21:18. An odd count would overrun the array.
        String gid = g.getGroupid() + "";
        PartnerMatchDetail m = (PartnerMatchDetail) Partners.answer(h -> pm.addMatch(App.getInstance(),
                teama.split(","), teamb.split(","), gid, h, 0));
        for (int i = 0; i < scores.length; i += 2) {
            int a = scores[i], b = scores[i + 1];
            // Each score goes to the match just created, in argument order, so the first pair
            // becomes the first score row.
            Partners.answer(h -> pm.addMatchScore(App.getInstance(), gid, m.getMatchid() + "", a, b, h, 0));
        }
    }

    /**
     * The group is reached the way a member does it: the main screen's right button opens the
     * group list, and the first real row is picked past any header views.
     */
    @Test
    public void fromThePageAddAMatchEnterItsScoreAndTheRecordAndRankingFollow() {
        Harness.login();
        PartnerGroupDetail g = Partners.group("静安体育馆");
        String wang = Partners.join(g, "小王");
        Partners.join(g, "小李");
        Partners.join(g, "小张");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.settle(500);
        main.findViewById(R.id.right_btn).performClick();
        Harness.settle(1500);
        ListView groups = ((PullAllRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        int first = groups.getHeaderViewsCount();
        groups.performItemClick(groups.getChildAt(first), first, first);
        PartnerRecordActivity record = open(shadowOf(main).getNextStartedActivity());
        // Four member chips: the signed-in owner plus the three friends who joined.
        assertEquals(4, ((ViewGroup) record.findViewById(R.id.staff_member)).getChildCount());
        // A fresh record shows the owner's 0% rate and four zero tallies, then the empty-match
        // text.
        assertTrue(shown(record), shown(record).contains("静安体育馆|运动达人|0%|0|0|0|0|PK战况|排行榜|暂无比赛记录"));

        record.findViewById(R.id.add_bt).performClick();
        put(record, R.id.left1, "运动达人");
        put(record, R.id.rigth1, "小王");
        // The finish button of the add panel creates a one-a-side match; the list row shows 0:0
        // until a score arrives.
        record.findViewById(R.id.add_layout).findViewById(R.id.finish).performClick();
        Harness.waitFor(() -> shown(record.findViewById(R.id.listview)).equals("运动达人|0:0|小王"));
        JSONObject m = matches(g).getJSONObject(0);
        // The server must hold the owner as team a and the first friend as team b, in the slots
        // they were placed in.
        assertEquals(MemberManager.getLoginMember().getMemberid() + " " + Partners.id(wang),
                m.getString("teama") + " " + m.getString("teamb"));

        Dialog dialog = tapMatch(record);
        // A 21:15 score for team a.
        score(dialog, "21", "15");
        Harness.waitFor(() -> scores(g).size() == 1);
        assertTrue(shown(dialog.getWindow().getDecorView()).contains("运动达人|小王|21|15"));
        // The record refreshes on a delay, so the clock is advanced before the tallies are read.
        later(1000);
        // One match won out of one gives 100%, one win, no losses, and 21 points for against 15.
        assertTrue(shown(record), shown(record).contains("静安体育馆|运动达人|100%|1|0|21|15|PK战况|排行榜|"));
        assertEquals("运动达人|1:0|21|15|小王", shown(record.findViewById(R.id.listview)));

        record.findViewById(R.id.rigth_button).performClick();
        Harness.settle(1000);
        String ranking = shown(record);
        // The ranking lists the winner first; a member who has not played ranks next with no
        // tallies shown.
        assertTrue(ranking, ranking.contains("|1|运动达人|胜局 : 1|负局 : 0|21|15|2|小李|"));
        // The friend who lost ranks fourth with 15 points for and 21 against.
        assertTrue(ranking, ranking.endsWith("|4|小王|胜局 : 0|负局 : 1|15|21"));
        // The toolbar shares the results.
        record.findViewById(R.id.right_btn).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aMatchNeedsOneOrTwoASideAndAScoreOfTwoDifferentNumbers() {
        Harness.login();
        // Alone in a group, the add button invites friends instead.
        PartnerRecordActivity alone = open(Partners.group("卢湾体育馆"));
        alone.findViewById(R.id.add_bt).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        PartnerGroupDetail g = Partners.group("卢湾体育馆", "小王", "小李", "小张");
        PartnerRecordActivity record = open(g);
        record.findViewById(R.id.add_bt).performClick();
        View finish = record.findViewById(R.id.add_layout).findViewById(R.id.finish);
        // With no slot filled, finish only toasts that the players are incomplete.
        finish.performClick();
        assertEquals("对战成员没添加完整哦", toast());
        put(record, R.id.left1, "运动达人");
        // Clearing the toast first makes sure the next assertion sees a new toast rather than the
        // earlier one.
        ShadowToast.reset();
        // One player on one side is still incomplete.
        finish.performClick();
        assertEquals("对战成员没添加完整哦", toast());
        put(record, R.id.left2, "小李");
        put(record, R.id.rigth1, "小王");
        put(record, R.id.rigth2, "小张");
        // Two a side; this button asks for the first score at once.
        record.findViewById(R.id.add_score).performClick();
        // add_score both creates the match and opens the score dialog, so the test first waits for
        // the match on the server.
        Harness.waitFor(() -> matches(g).size() == 1);
        JSONObject m = matches(g).getJSONObject(0);
        assertEquals(2, m.getString("teama").split(",").length);
        assertEquals(2, m.getString("teamb").split(",").length);
        Harness.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog names the four players in slot order: left1, left2, rigth1, rigth2.
        assertTrue(shown(dialog.getWindow().getDecorView()).startsWith("运动达人|小李|小王|小张"));

        // An empty score field is refused.
        score(dialog, "", "15");
        assertEquals("比分不能为空哦", toast());
        // A tie is refused as well, and neither refusal reaches the server, as the next check
        // proves.
        score(dialog, "21", "21");
        assertEquals("比分不能相同哦~", toast());
        assertEquals(0, scores(g).size());
        // 19:21 is a win for team b, so the row reads 0:1.
        score(dialog, "19", "21");
        Harness.waitFor(() -> scores(g).size() == 1);
        Harness.settle(300);
        assertEquals("运动达人|小李|0:1|19|21|小王|小张", shown(record.findViewById(R.id.listview)));
    }

    @Test
    public void onlyTheOwnerLauncherOrPlayersEditAMatchAndAScoreGoesOnlyWhenDeleteIsChosen() {
        Harness.login();
        PartnerGroupDetail g = Partners.group("虹口足球场");
        String wang = Partners.join(g, "小王");
        String li = Partners.join(g, "小李");
        String zhang = Partners.join(g, "小张");
        // Two scores, 21:10 and 21:18, between two friends; played runs under the owner's login,
        // so the owner also started the match.
        played(g, Partners.id(wang), Partners.id(li), 21, 10, 21, 18);

        // Someone not in the match, who neither owns the group nor started the match, changes nothing.
        Partners.signIn(zhang);
        PartnerRecordActivity record = open(g);
        tapMatch(record);
        // The tap gives a toast instead of the score dialog.
        assertEquals("无权限修改比分~", toast());
        record.findViewById(R.id.delete).performClick();
        assertEquals("无权限删除该组~", toast());

        // The owner cancels deleting the first score, then deletes the second.
        Harness.login();
        record = open(g);
        Dialog dialog = tapMatch(record);
        ViewGroup list = (ViewGroup) dialog.findViewById(R.id.layout_score);
        // The first score row's long press opens a bottom menu; cancel must leave both scores in
        // place.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_tv_cancel).performClick();
        list.getChildAt(1).performLongClick();
        // bottom_tv_1 is the delete entry, chosen here for the second row.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_tv_1).performClick();
        Harness.waitFor(() -> scores(g).size() == 1);
        // The remaining score has 10 for team b, so the 21:18 score is the one removed.
        assertEquals(10, scores(g).getJSONObject(0).getIntValue("teambscore"));
        Harness.settle(300);
        assertEquals("小王|1:0|21|10|小李", shown(record.findViewById(R.id.listview)));

        // A player of the match may delete it.
        Partners.signIn(wang);
        record = open(g);
        record.findViewById(R.id.delete).performClick();
        // Delete reloads on a delay, so the clock is advanced before waiting for the server.
        later(300);
        Harness.waitFor(() -> matches(g).isEmpty());
        // With no match left, the record ends with its empty-match text.
        assertTrue(shown(record), shown(record).endsWith("暂无比赛记录"));
    }

    @Test
    public void theOwnerRemovesAMemberOthersSeeTheGridAndInvite() {
        Harness.login();
        String me = MemberManager.getLoginMember().getMemberid();
        PartnerGroupDetail g = Partners.group("源深体育中心");
        String wang = Partners.join(g, "小王");
        String li = Partners.join(g, "小李");
        String zhang = Partners.join(g, "小张");
        // Two a side, with the owner and the second friend against the first and third friends,
        // 21:12.
        played(g, me + "," + Partners.id(li), Partners.id(wang) + "," + Partners.id(zhang), 21, 12);

        PartnerRecordActivity record = open(g);
        record.findViewById(R.id.staff_member_bt).performClick();
        // The member list is started for a result; the record reloads when that result comes back.
        Intent next = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(PartnerMemberMListViewActivity.class.getName(), next.getComponent().getClassName());
        PartnerMemberMListViewActivity members = Robolectric.buildActivity(PartnerMemberMListViewActivity.class, next).setup().get();
        Harness.settle(300);
        String page = shown(members.getWindow().getDecorView());
        assertTrue(page, page.contains("人员名单(4人)"));
        // The owner's own row has no dial button and cannot be removed.
        List<View> rows = Partners.all(members.findViewById(R.id.member_listview), R.id.swipe);
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.phone_icon).getVisibility());
        // The fourth row is the last friend to join; the "是" button of the confirm dialog removes
        // them.
        rows.get(3).findViewById(R.id.delete).performClick();
        Partners.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
        later(300);
        // The server keeps the remaining ids in join order.
        Harness.waitFor(() -> members(g).equals("[" + me + ", " + Partners.id(wang) + ", " + Partners.id(li) + "]"));
        assertTrue(shown(members.getWindow().getDecorView()).contains("人员名单(3人)"));
        ShadowActivity result = shadowOf(members);
        // A result code of 1 is what the record receives after a removal.
        assertEquals(1, result.getResultCode());

        // The record reloads; the pair with the removed member still opens its score.
        shadowOf(record).receiveResult(next, result.getResultCode(), result.getResultIntent());
        Harness.settle(1000);
        assertEquals(3, ((ViewGroup) record.findViewById(R.id.staff_member)).getChildCount());
        Dialog dialog = tapMatch(record);
        assertTrue(dialog.isShowing());
        // The match that lost one of its players still opens its score dialog, with team a and the
        // score shown first.
        assertTrue(shown(dialog.getWindow().getDecorView()).startsWith("运动达人|小李|21|12"));

        Partners.signIn(wang);
        record = open(g);
        // For a member who is not the owner, tapping the chips opens the grid view instead of the
        // editable list.
        record.findViewById(R.id.staff_member).performClick();
        next = shadowOf(record).getNextStartedActivity();
        PartnerMemberMGridViewActivity grid = Robolectric.buildActivity(PartnerMemberMGridViewActivity.class, next).setup().get();
        Harness.settle(300);
        assertTrue(shown(grid.getWindow().getDecorView()).contains("人员名单(3人)|运动达人|小王|小李"));
        // right_tv opens the same invite alert.
        grid.findViewById(R.id.right_tv).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
