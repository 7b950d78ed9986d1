/*
 * Checks the tables that MemberManager, SearchHelper and SportManager read and write through the
 * App's process-wide DaoSession. The login member is stored as the LoginMemberDO row at id 1.
 * There are three search histories, each ordered by use, and a sport project cache that
 * SportManager serves only when the rows are fresh and belong to the same member. setUp empties
 * every table these tests touch, and tearDown removes the login row so the next test starts as a
 * guest. Cache reads go through loadProjects, which drives the main looper until the handler gets
 * its single message.
 */
package com.synenex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.synenex.App;
import com.synenex.Harness;
import com.synenex.bean.member.Member;
import com.synenex.bean.sport.SportProject;
import com.synenex.core.CommonResponse;
import com.synenex.helper.BeanCopyHelper;
import com.synenex.helper.SearchHelper;
import com.synenex.manager.MemberManager;
import com.synenex.manager.SportManager;
import com.synenex.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local tables the managers keep: the logged-in member, the search histories and the sport
 * project cache.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    /**
     * 6 × 3600 × 1000 = 21,600,000 ms is the freshness limit; the third cache case steps one
     * minute past it.
     */
    private static final long SIX_HOURS = 6 * 3600 * 1000L;
    private DaoSession session;

    @Before
    public void setUp() {
        // The session is process-wide, so rows of earlier tests are removed first.
        session = App.getDaoSession();
        session.getLoginMemberDao().deleteAll();
        session.getSportProjectDao().deleteAll();
        SearchHelper.removeSearchKeywords();
        SearchHelper.removeSearchSportwords();
        SearchHelper.removeSearchAddresswords();
    }

    @After
    public void tearDown() {
        session.getLoginMemberDao().deleteAll();
    }

    @Test
    public void loginMemberIsTheRowAtIdOne() {
        assertFalse(MemberManager.isLogin());
        assertNull(MemberManager.getLoginMemberEncode());
        assertNull(MemberManager.getLoginMember());

        Member member = new Member();
        member.setMemberEncode("enc-1");
        member.setNickname("球友");
        member.setMobile("13812345678");
        member.setBalance(1200);
        member.setLoginType(2);
        // As MemberManager.saveLoginMember stores it.
        LoginMemberDO record = BeanCopyHelper.cast2LoginMemberDO(member);
        // The row is given id 1, the id at which the managers read the login member.
        record.setId(1L);
        session.getLoginMemberDao().insert(record);
        // Clears the session's cached entities, so the managers read the stored row back instead
        // of getting the inserted object.
        session.clear();

        assertTrue(MemberManager.isLogin());
        assertEquals("enc-1", MemberManager.getLoginMemberEncode());
        Member stored = MemberManager.getLoginMember();
        assertEquals("球友", stored.getNickname());
        assertEquals("13812345678", stored.getMobile());
        // Balance comes back boxed as an Integer, so an Integer is compared.
        assertEquals(Integer.valueOf(1200), stored.getBalance());
        assertEquals(2, stored.getLoginType());

        // Logging out with a null handler must still remove the row.
        new MemberManager().logout(App.getInstance(), null, 0);
        assertFalse(MemberManager.isLogin());
        assertNull(MemberManager.getLoginMember());
    }

    @Test
    public void searchHistoriesCountUsesPerKind() {
        assertNull(SearchHelper.getSearchKeyList());
        // A blank keyword is not stored, and null is returned.
        assertNull(SearchHelper.addSearchKey(" "));
        SearchHelper.addSearchKey("网球");
        SearchHelper.addSearchKey("羽毛球");
        // Each add returns the list ordered by use count, most used first: 羽毛球 at two uses leads
        // 网球 at one; after two more adds, 网球 at three leads.
        assertEquals(Arrays.asList("羽毛球", "网球"), SearchHelper.addSearchKey("羽毛球"));
        SearchHelper.addSearchKey("网球");
        assertEquals(Arrays.asList("网球", "羽毛球"), SearchHelper.addSearchKey("网球"));

        // The activity searches keep their own tables and counts.
        SearchHelper.addSearchSportKey("篮球");
        SearchHelper.addSearchSportKey("足球");
        // 足球 at two uses leads 篮球 at one, counted apart from the keyword table.
        assertEquals(Arrays.asList("足球", "篮球"), SearchHelper.addSearchSportKey("足球"));
        SearchHelper.addSearchAddressKey("徐汇");
        assertEquals(Arrays.asList("徐汇"), SearchHelper.addSearchAddressKey("徐汇"));
        // Adding the same address twice updates one row to count 2 rather than inserting a
        // duplicate.
        assertEquals(2, session.getSearchAddressDao().loadAll().get(0).getCount());
        // The keyword history is unchanged by the sport and address adds.
        assertEquals(Arrays.asList("网球", "羽毛球"), SearchHelper.getSearchKeyList());

        // Removing one kind of history leaves the others in place.
        SearchHelper.removeSearchSportwords();
        assertNull(SearchHelper.getSearchSportList());
        assertEquals(Arrays.asList("徐汇"), SearchHelper.getSearchAddressList());
    }

    @Test
    public void projectCacheServesOnlyFreshRowsOfTheSameMember() {
        // the shared stand-in: a server of its own, once stopped, would leave the gateway setting
        // pointing at a dead port for every later test
        Harness.server();
        long now = System.currentTimeMillis();
        // Guest rows (where is null) saved just now are served from the table, marked with the ext
        // Cache, in the order they were saved.
        saveProjects(null, now);
        CommonResponse cached = loadProjects();
        assertEquals("Cache", cached.getExt());
        assertEquals(Arrays.asList("保龄球", "射箭"), names(cached));

        // Rows of another member are not the guest's: the list comes from the server, which
        // then replaces the table with rows of the guest.
        session.getSportProjectDao().deleteAll();
        // The second run saves the same two projects under another member's where value.
        saveProjects("enc-other", now);
        CommonResponse fromServer = loadProjects();
        assertNull(fromServer.getExt());
        assertTrue(fromServer.isSuccess());
        // The server answer is detected by a null ext and by a list of 13 projects rather than the
        // cached 2.
        assertEquals(13, names(fromServer).size());
        List<SportProjectDO> rows = session.getSportProjectDao().loadAll();
        assertEquals(13, rows.size());
        assertNull(rows.get(0).getWhere());

        // Rows older than six hours are not served either.
        session.getSportProjectDao().deleteAll();
        // Rows saved six hours and one minute ago are too old, so the list comes without the Cache
        // mark.
        saveProjects(null, now - SIX_HOURS - 60000);
        assertNull(loadProjects().getExt());
    }

    private void saveProjects(String where, long time) {
        // The creation time is stored as the digits of a yyyyMMddHHmmss string read as a long, so
        // later times compare as larger numbers.
        Long createTime = Long.valueOf(DateUtil.getDateString(time, "yyyyMMddHHmmss"));
        // The two projects, in the order the cached list must return them.
        for (SportProject project : Arrays.asList(new SportProject("288734", "", "保龄球"),
                new SportProject("111006658", "1", "射箭"))) {
            SportProjectDO record = BeanCopyHelper.cast2SportProjectDO(project);
            record.setWhere(where);
            record.setCreateTime(createTime);
            session.getSportProjectDao().insert(record);
        }
    }

    /** Loads the list as HomeFragment does and waits for the handler's message. */
    private CommonResponse loadProjects() {
        final List<CommonResponse> received = new ArrayList<CommonResponse>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add((CommonResponse) msg.obj);
            }
        };
        new SportManager().loadSportProjectList(App.getInstance(), handler, 7);
        // Polls for up to 10 s, idling the main looper each round so the message posted there is
        // delivered; an interrupt fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (received.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Exactly one message is expected; a timeout leaves the list empty and fails here.
        assertEquals(1, received.size());
        return received.get(0);
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(CommonResponse response) {
        List<String> names = new ArrayList<String>();
        // The data is cast to a project list without checking, so a response of another type would
        // fail with a ClassCastException.
        for (SportProject project : (List<SportProject>) response.getData()) {
            names.add(project.getName());
        }
        return names;
    }
}
