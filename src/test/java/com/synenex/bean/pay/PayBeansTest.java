package com.synenex.bean.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;
import com.synenex.bean.charge.ChargeTicketDetail;
import com.synenex.bean.charge.ChargeTicketListResult;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pay answers (XML) as PayManager unwraps them for the pay page and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PayBeansTest {

    private static Object xml(String data, TypeReference<?> type) {
        CommonResponse r = new CommonResponse();
        OpenApiParser.parseFromXml("<data>" + data + "</data>", type, r, false);
        assertTrue(r.getMsg(), r.isSuccess());
        return r.getData();
    }

    private static final String ORDER = "<order><due>80</due><discountAmount>20</discountAmount><totalAmount>100</totalAmount></order>";

    /*
     * PAY_ORDER_BATCH_INFO (PayOrder, PayBindCard, PayCardDiscount inside PayOrderBatch) and PAY_SHOW_METHOD
     * (PayMethodResult) go through PayMethod, which reaches App; their parse cases come with the screens.
     */
    @Test
    public void confirmAndCancelAll() {
        PayResult paid = ((PayConfirmResult) xml("<result><status>success</status><due>0</due></result>",
                new TypeReference<PayConfirmResult>() {})).getResult();
        assertTrue(paid.isSuccess());
        assertEquals(0, paid.getDue());
        assertNull(paid.getChargefee());
        PayResult partly = ((PayConfirmResult) xml("<result><status>fail</status><due>30</due><chargefee>30</chargefee></result>",
                new TypeReference<PayConfirmResult>() {})).getResult();
        assertFalse(partly.isSuccess());
        assertEquals(Integer.valueOf(30), partly.getChargefee());

        PayOrder order = ((PayCancelAllDiscountResult) xml(ORDER, new TypeReference<PayCancelAllDiscountResult>() {})).getPayOrder();
        assertEquals(80, order.getDue());
    }

    @Test
    public void payTask() {
        PayFeed feed = ((PayTaskResult) xml("<payMethod><payurl>http://x/pay</payurl><requestMethod>post</requestMethod>"
                + "<payparamList><payparam><paramname>prepayid</paramname><paramvalue>wx1</paramvalue></payparam>"
                + "<payparam><paramname>sign</paramname><paramvalue>s</paramvalue></payparam></payparamList></payMethod>",
                new TypeReference<PayTaskResult>() {})).getPayFeed();
        assertEquals("http://x/pay", feed.getPayurl());
        assertEquals("post", feed.getRequestMethod());
        assertEquals(2, feed.getPayparamList().size());
        assertEquals("wx1", feed.getPayParamValue("prepayid"));
        assertEquals("s", feed.getPayParamValue("sign"));
        assertNull(feed.getPayParamValue("partnerid"));
    }

    @Test
    public void ticketsAndCards() {
        PayTicket ticket = ((PayTicketListResult) xml("<cardList><card><cardno>C1</cardno><cardtype>A</cardtype>"
                + "<edition>2D</edition><amount>20</amount><timeto>2026-12-31</timeto></card></cardList>",
                new TypeReference<PayTicketListResult>() {})).getTicketList().get(0);
        assertEquals("C1", ticket.getCardno());
        assertEquals("A", ticket.getCardtype());
        assertEquals("20", ticket.getAmount());
        assertEquals("2026-12-31", ticket.getTimeto());
        PayTicket used = ((PayUseTicketResult) xml("<card><discountid>77</discountid><due>60</due></card>",
                new TypeReference<PayUseTicketResult>() {})).getPayTicket();
        assertEquals("77", used.getDiscountid());
        assertEquals(60, Integer.parseInt(used.getDue()));

        ChargeTicketDetail card = ((ChargeTicketListResult) xml("<cardList><card><cardno>D1</cardno><amount>50</amount>"
                + "<starttime>2026-01-01</starttime><endtime>2026-12-31</endtime></card></cardList>",
                new TypeReference<ChargeTicketListResult>() {})).getList().get(0);
        assertEquals("D1", card.getCardno());
        assertEquals("50", card.getAmount().toString());
        assertEquals("2026-01-01", card.getStarttime());
        assertEquals("2026-12-31", card.getEndtime());
    }
}
