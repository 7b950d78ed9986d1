package com.synenex.bean.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Venue catalogue answers (JSON) as the booking screens read them. */
@RunWith(RobolectricTestRunner.class)
public class SportBeansTest {

    private static Object json(String data, TypeReference<?> type) {
        CommonResponse r = new CommonResponse();
        OpenApiParser.parseFromJson("{\"code\":\"0000\",\"data\":" + data + "}", type, r, false);
        assertTrue(r.getMsg(), r.isSuccess());
        return r.getData();
    }

    @Test
    public void projectsMerchantItemsAndDiscounts() {
        ArrayList<SportProject> projects = (ArrayList<SportProject>) json(
                "[{\"itemid\":\"288732\",\"name\":\"羽毛球\",\"status\":\"1\"},{\"itemid\":\"288722\",\"name\":\"足球\"}]",
                new TypeReference<ArrayList<SportProject>>() {});
        assertEquals("288732", projects.get(0).getItemid());
        assertEquals("羽毛球", projects.get(0).getName());
        assertTrue(projects.get(0).isSelected());
        assertFalse(projects.get(1).isSelected());

        // SelectSportActivity hands the chosen project on as a Parcelable
        Parcel p = Parcel.obtain();
        projects.get(0).writeToParcel(p, 0);
        p.setDataPosition(0);
        SportProject back = SportProject.CREATOR.createFromParcel(p);
        assertEquals("288732", back.getItemid());
        assertEquals("羽毛球", back.getName());

        SportMerchant merchant = (SportMerchant) json("{\"sportid\":\"5\",\"name\":\"馆\",\"itemList\":"
                + "[{\"itemid\":\"288732\",\"name\":\"羽毛球\",\"iteminfo\":\"8片场地,木地板\"}]}",
                new TypeReference<SportMerchant>() {});
        SportPlaceItem item = merchant.getItemList().get(0);
        assertEquals("288732", item.getItemid());
        assertEquals("8片场地,木地板", item.getIteminfo());

        ArrayList<DiscountItem> discounts = (ArrayList<DiscountItem>) json(
                "[{\"discountid\":12,\"type\":\"惠\",\"discount\":5,\"description\":\"满百减五\",\"url\":\"http://x/d\"}]",
                new TypeReference<ArrayList<DiscountItem>>() {});
        assertEquals(Long.valueOf(12), discounts.get(0).getDiscountid());
        assertEquals("惠5元", discounts.get(0).getType() + discounts.get(0).getDiscount() + "元");
        assertEquals("满百减五", discounts.get(0).getDescription());
    }

    @Test
    public void ottDetailFieldsAndSlots() {
        SportOtt ott = (SportOtt) json("{\"ottid\":\"9\",\"openType\":\"field\",\"fieldVoList\":[{\"name\":\"1号场\",\"otiVoList\":["
                + "{\"otiid\":101,\"hour\":\"09:00\",\"endhour\":\"10:00\",\"pirce\":\"50\",\"discountprice\":10,"
                + "\"status\":\"" + SportOtiVO.STATUS_OPEN + "\",\"unitType\":\"" + SportOtiVO.UNITTYPE_TIME + "\",\"unitMinute\":\"60\"},"
                + "{\"otiid\":102,\"hour\":\"10:00\",\"endhour\":\"11:00\",\"pirce\":\"50\",\"status\":\"D\","
                + "\"unitType\":\"" + SportOtiVO.UNITTYPE_WHOLE + "\",\"unitMinute\":\"60\"}]}]}",
                new TypeReference<SportOtt>() {});
        SportFieldVO field = ott.getFieldVoList().get(0);
        assertEquals("1号场", field.getName());
        SportOtiVO open = field.getOtiVoList().get(0);
        long otiid = open.getOtiid();
        assertEquals(101L, otiid);
        assertEquals(SportOtiVO.STATUS_OPEN, open.getStatus());
        assertEquals(50, Integer.parseInt(open.getPirce()));
        assertEquals(Integer.valueOf(10), open.getDiscountprice());
        assertEquals(1, Integer.parseInt(open.getUnitMinute()) / 60);
        assertFalse(SportOtiVO.UNITTYPE_TIME.equals(field.getOtiVoList().get(1).getUnitType()));
        assertFalse(SportOtiVO.STATUS_OPEN.equals(field.getOtiVoList().get(1).getStatus()));
        // ChooseActivity appends "endhour@otiid," to incidentals, which the server never sends
        open.setIncidentals(open.getIncidentals() + "11:00@102,");
        assertEquals("11:00@102,", open.getIncidentals());
    }

    @Test
    public void projectParamSendsMemberEncodeOnlyWhenLoggedIn() {
        SportProjectParam param = new SportProjectParam();
        assertTrue(param.validate());
        assertTrue(param.getParamMap().isEmpty());
        param.setMemberEncode("m1");
        HashMap<String, String> map = param.getParamMap();
        assertEquals("m1", map.get("memberEncode"));
        assertTrue(new SportMerchantMapParam().getParamMap().isEmpty());
    }
}
