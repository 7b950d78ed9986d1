package com.synenex.bean.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Order list / detail (XML) and the red envelope (JSON) as the order screens read them. */
@RunWith(RobolectricTestRunner.class)
public class OrderBeansTest {

    static String order(String tradeno, String status) {
        String[][] els = {{"ottid", "9"}, {"orderid", "1"}, {"paymethod", "gewaPay"}, {"sportid", "5"}, {"itemid", "288732"},
                {"tradeno", tradeno}, {"discount", "0"}, {"totalfee", "100"}, {"mobile", "13800000000"}, {"quantity", "1"},
                {"itemname", "羽毛球"}, {"amount", "100"}, {"totalAmount", "100"}, {"playtime", "2026-01-01 09:00"},
                {"ukey", "u"}, {"addtime", "2026-01-01 08:00"}, {"ordertype", "sport"}, {"status", status},
                {"validtime", "2026-01-01 08:15"}, {"citycode", "310000"}, {"unitprice", "100"}, {"validsecond", "900"},
                {"sportname", "体育馆"}};
        StringBuilder b = new StringBuilder("<order>");
        for (String[] e : els) {
            b.append('<').append(e[0]).append('>').append(e[1]).append("</").append(e[0]).append('>');
        }
        return b.append("</order>").toString();
    }

    private static Object xml(String body, TypeReference<?> type) {
        CommonResponse r = new CommonResponse();
        OpenApiParser.parseFromXml(body, type, r, false);
        assertTrue(r.getMsg(), r.isSuccess());
        return r.getData();
    }

    @Test
    public void listAndDetail() {
        OrderList list = (OrderList) xml("<data><orderList>" + order("T1", "new") + order("T2", "paid")
                + "</orderList></data>", new TypeReference<OrderList>() {});
        assertEquals(2, list.getOrderList().size());
        assertEquals("T2", list.getOrderList().get(1).getTradeno());
        assertEquals("体育馆", list.getOrderList().get(0).getSportname());
        // a member without orders
        assertNull(((OrderList) xml("<data></data>", new TypeReference<OrderList>() {})).getOrderList());

        OrderDetailResult detail = (OrderDetailResult) xml("<data>" + order("T3", "paid") + "</data>",
                new TypeReference<OrderDetailResult>() {});
        assertEquals("T3", detail.getOrderDetail().getTradeno());
        assertEquals("900", detail.getOrderDetail().getValidsecond());
    }

    @Test
    public void redEnvelope() {
        CommonResponse r = new CommonResponse();
        OpenApiParser.parseFromJson("{\"code\":\"0000\",\"data\":{\"title\":\"红包\",\"content\":\"分享领取\","
                + "\"url\":\"http://x/hb\",\"imageurl\":\"http://x/hb.png\"}}", new TypeReference<HongBao>() {}, r, false);
        HongBao hb = (HongBao) r.getData();
        assertEquals("红包", hb.getTitle());
        assertEquals("分享领取", hb.getContent());
        assertEquals("http://x/hb", hb.getUrl());
        assertEquals("http://x/hb.png", hb.getImageurl());
    }
}
