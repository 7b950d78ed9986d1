/*
 * Parses a one-element project list from a gateway JSON answer, parcels its first SportProject,
 * and reads it back through CREATOR. It checks that itemid and name survived the round trip.
 */
package com.synenex.bean.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.alibaba.fastjson.TypeReference;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiParser;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sport project as SelectSportActivity hands it on. */
@RunWith(RobolectricTestRunner.class)
public class SportBeansTest {

    /**
     * Catches a Parcelable that writes and reads its fields in another order: the job tests hand it
     * on within one process, where Robolectric never parcels it.
     */
    @Test
    public void projectSurvivesAParcel() {
        CommonResponse r = new CommonResponse();
        // The data is an array, so the TypeReference asks for an ArrayList and element 0 is the
        // one parcelled.
        OpenApiParser.parseFromJson("{\"code\":\"0000\",\"data\":[{\"itemid\":\"288732\",\"name\":\"羽毛球\",\"status\":\"1\"}]}",
                new TypeReference<ArrayList<SportProject>>() {}, r, false);
        assertTrue(r.getMsg(), r.isSuccess());
        Parcel p = Parcel.obtain();
        ((ArrayList<SportProject>) r.getData()).get(0).writeToParcel(p, 0);
        // Rewinds the parcel so CREATOR reads from the first written field.
        p.setDataPosition(0);
        SportProject back = SportProject.CREATOR.createFromParcel(p);
        assertEquals("288732", back.getItemid());
        assertEquals("羽毛球", back.getName());
    }
}
