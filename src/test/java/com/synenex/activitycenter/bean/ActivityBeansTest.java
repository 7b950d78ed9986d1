package com.synenex.activitycenter.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.alibaba.fastjson.TypeReference;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Activity answers (JSON) and the activity / address search params. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBeansTest {

    private static final String DETAIL = "{\"activityid\":\"11\",\"memberid\":\"7\",\"title\":\"周末羽毛球\",\"type\":\"common\","
            + "\"startdate\":\"2026-01-03\",\"starttime\":\"09:00\",\"enddate\":\"2026-01-03\",\"endtime\":\"11:00\","
            + "\"address\":\"体育馆\",\"joinform\":\"realname,sex,joinnum\",\"isjoin\":\"Y\",\"joinnum\":\"2\","
            + "\"membercount\":\"5\",\"collectedtimes\":\"3\",\"status\":\"Y\",\"itemid\":288732,\"xpoint\":\"31.2\",\"ypoint\":\"121.4\"}";

    private static Object json(String data, TypeReference<?> type) {
        CommonResponse r = new CommonResponse();
        OpenApiParser.parseFromJson("{\"code\":\"0000\",\"data\":" + data + "}", type, r, false);
        assertTrue(r.getMsg(), r.isSuccess());
        return r.getData();
    }

    @Test
    public void detailListAndParcel() {
        ActivityDetail d = (ActivityDetail) json(DETAIL, new TypeReference<ActivityDetail>() {});
        assertEquals("11", d.getActivityid());
        assertEquals("common", d.getType());
        assertEquals("2026-01-03", d.getStartdate());
        assertEquals("Y", d.getIsjoin());
        assertEquals(2, Integer.parseInt(d.getJoinnum()));
        assertEquals(288732, d.getItemid());
        assertEquals("31.2", d.getXpoint());

        ArrayList<ActivityDetail> list = (ArrayList<ActivityDetail>) json("[" + DETAIL + "," + DETAIL + "]",
                new TypeReference<ArrayList<ActivityDetail>>() {});
        assertEquals(2, list.size());
        assertEquals("周末羽毛球", list.get(1).getTitle());

        // ActivityDetailActivity returns the detail to the list as a Parcelable
        Parcel p = Parcel.obtain();
        d.writeToParcel(p, 0);
        p.setDataPosition(0);
        ActivityDetail back = ActivityDetail.CREATOR.createFromParcel(p);
        assertEquals("11", back.getActivityid());
        assertEquals("5", back.getMembercount());
        assertEquals("3", back.getCollectedtimes());
        assertEquals(288732, back.getItemid());
        assertEquals("121.4", back.getYpoint());
    }

    @Test
    public void sportListParamKeywordOrFilters() {
        SportListParam param = new SportListParam();
        assertFalse(param.validate()); // maxnum missing
        param.setFrom(10);
        param.setMaxnum(10);
        assertTrue(param.validate());
        param.setName("羽毛球");
        HashMap<String, String> map = param.getParamMap();
        assertEquals("羽毛球", map.get("name"));
        assertEquals("10", map.get("from"));
        assertFalse(map.containsKey("itemid"));

        param = new SportListParam();
        param.setMaxnum(10);
        param.setDate("1");
        param.setCountycode("310104");
        param.setItemid(288732L);
        map = param.getParamMap();
        assertEquals("0", map.get("from"));
        assertEquals("1", map.get("date"));
        assertEquals("310104", map.get("countycode"));
        assertEquals("288732", map.get("itemid"));
        assertNull(map.get("name"));
    }

    @Test
    public void addressSuggestParams() {
        SearchAddressListParam param = new SearchAddressListParam();
        assertFalse(param.validate());
        param.setName("%E4%BD%93");
        param.setCid("289");
        param.setType("0");
        param.setT("1431483726610");
        assertTrue(param.validate());
        HashMap<String, String> map = param.getParamMap();
        assertEquals(4, map.size());
        assertEquals("%E4%BD%93", map.get("wd"));
        assertEquals("289", map.get("cid"));
        assertEquals("0", map.get("type"));
        assertEquals("1431483726610", map.get("t"));
    }
}
