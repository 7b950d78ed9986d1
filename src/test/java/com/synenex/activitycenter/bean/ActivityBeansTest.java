/*
 * Parses one gateway JSON answer into ActivityDetail through OpenApiParser, then writes the result
 * to a Parcel. It rewinds the parcel, reads it back through CREATOR and checks that every parsed
 * field survived, including the numeric itemid among the string fields.
 */
package com.synenex.activitycenter.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.alibaba.fastjson.TypeReference;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activity detail as ActivityDetailActivity returns it to the list. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBeansTest {

    /**
     * Catches a Parcelable that writes and reads its fields in another order: the job tests return
     * it within one process, where Robolectric never parcels it.
     */
    @Test
    public void detailSurvivesAParcel() {
        CommonResponse r = new CommonResponse();
        OpenApiParser.parseFromJson("{\"code\":\"0000\",\"data\":{\"activityid\":\"11\",\"title\":\"周末羽毛球\","
                + "\"membercount\":\"5\",\"collectedtimes\":\"3\",\"itemid\":288732,\"ypoint\":\"121.4\"}}",
                new TypeReference<ActivityDetail>() {}, r, false);
        // The parser's message is the assertion text, so a parse failure names its cause.
        assertTrue(r.getMsg(), r.isSuccess());
        Parcel p = Parcel.obtain();
        ((ActivityDetail) r.getData()).writeToParcel(p, 0);
        // Reading must start from the beginning; without the rewind, createFromParcel would read
        // past the written data.
        p.setDataPosition(0);
        ActivityDetail back = ActivityDetail.CREATOR.createFromParcel(p);
        assertEquals("11", back.getActivityid());
        assertEquals("周末羽毛球", back.getTitle());
        assertEquals("5", back.getMembercount());
        assertEquals("3", back.getCollectedtimes());
        // itemid is sent as an unquoted JSON number, unlike the other fields, and must come back
        // as the same number.
        assertEquals(288732, back.getItemid());
        assertEquals("121.4", back.getYpoint());
    }
}
