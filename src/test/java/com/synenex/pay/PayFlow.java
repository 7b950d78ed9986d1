/*
 * Helpers shared by the pay tests. ask sends one manager request and waits for its CommonResponse;
 * session, open and booking rebuild a ChooseBean from the seeded venue's sessions, and order turns
 * such a booking into a real backend order. pay, dialogText, clickDialog and next read screens and
 * dialogs through Robolectric shadows. Tests share one backend that keeps the orders they place,
 * so session searches from the latest session backwards for one that still has enough open slots,
 * and restoreMember puts back the seeded balance, points and phone binding.
 */
package com.synenex.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.bean.order.ChooseBean;
import com.synenex.bean.order.OrderDetail;
import com.synenex.bean.sport.SportFieldVO;
import com.synenex.bean.sport.SportOtiVO;
import com.synenex.bean.sport.SportOtt;
import com.synenex.core.CommonResponse;
import com.synenex.manager.OrderManager;
import com.synenex.manager.SportManager;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the pay tests share: a booking as ChooseActivity hands it on, a new order, dialog texts. */
final class PayFlow {

    /** The seeded venue and its badminton courts (a field item with a first-slot discount). */
    static final long VENUE = 1001L, BADMINTON = 288732L, SWIMMING = 288699L;

    private PayFlow() {
    }

    /**
     * The request to send, given the Handler that receives its answer.
     */
    interface Ask {
        void send(Handler handler);
    }

    /** Sends one request through a manager and returns its answer. */
    static CommonResponse ask(Ask ask) {
        // Unlike Partners.answer, this does not check success; callers get the response whatever
        // it says.
        final CommonResponse[] box = new CommonResponse[1];
        ask.send(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                box[0] = (CommonResponse) msg.obj;
            }
        });
        Harness.waitFor(() -> box[0] != null);
        return box[0];
    }

    /**
     * The latest session of an item (as ChooseActivity loads it: list, then detail) that still has
     * n court slots open at the regular price, or a ticket kind: other tests book courts too.
     */
    @SuppressWarnings("unchecked")
    static SportOtt session(long venue, long item, int n) {
        final SportManager sports = new SportManager();
        ArrayList<SportOtt> otts = (ArrayList<SportOtt>) ask(h -> sports.loadSportOttList(App.getInstance(), item, venue, 7, h, 1)).getData();
        // The loop walks from the last session back and has no lower bound, so if none qualifies,
        // otts.get(-1) throws.
        for (int i = otts.size() - 1; ; i--) {
            final long ottid = Long.parseLong(otts.get(i).getOttid());
            SportOtt ott = (SportOtt) ask(h -> sports.loadSportOttDetail(App.getInstance(), ottid, null, h, 1)).getData();
            // Courts need n open regular-price slots; a ticket session needs one open kind, since
            // n becomes the quantity.
            if (open(ott).size() >= (field(ott) ? n : 1)) {
                return ott;
            }
        }
    }

    private static boolean field(SportOtt ott) {
        return SportOtt.OPEN_TYPE_FIELD.equals(ott.getOpenType());
    }

    /** The open slots of a session, courts only at the regular (lowest) price, in order: [field name, slot]. */
    private static List<Object[]> open(SportOtt ott) {
        // regular is the lowest price over every slot, taken ones included; with prices 60, 80 and
        // 60, regular is 60, and only the two 60 slots can be picked.
        int regular = Integer.MAX_VALUE;
        for (SportFieldVO f : ott.getFieldVoList()) {
            for (SportOtiVO o : f.getOtiVoList()) {
                regular = Math.min(regular, Integer.parseInt(o.getPirce()));
            }
        }
        List<Object[]> out = new ArrayList<Object[]>();
        for (SportFieldVO f : ott.getFieldVoList()) {
            for (SportOtiVO o : f.getOtiVoList()) {
                // Ticket kinds pass regardless of price; court slots must be open and at the
                // regular price.
                if (SportOtiVO.STATUS_OPEN.equals(o.getStatus()) && (!field(ott) || Integer.parseInt(o.getPirce()) == regular)) {
                    out.add(new Object[] {f.getName(), o});
                }
            }
        }
        return out;
    }

    /** A booking as ChooseActivity passes it on: n open court slots, or one ticket kind times n. */
    static ChooseBean booking(long item, int n) {
        return booking(VENUE, item, n);
    }

    /**
     * The venue name and address are fixed strings, whatever venue is passed.
     */
    static ChooseBean booking(long venue, long item, int n) {
        SportOtt ott = session(venue, item, n);
        ChooseBean b = new ChooseBean();
        b.setName("徐汇体育馆");
        b.setAddress("上海市徐汇区漕溪北路1111号");
        b.setItemid(ott.getItemid());
        b.setItemName(ott.getItemname());
        b.setOttid(ott.getOttid());
        b.setDate(ott.getPlaydate());
        b.setWeek(ott.getWeek());
        b.setOpenType(ott.getOpenType());
        b.setBuynum(ott.getBuynum());
        // Courts count by slots, so quantity stays 1; tickets keep one kind and carry n as the
        // quantity.
        b.setQuantity(field(ott) ? 1 : n);
        // session already guaranteed enough open entries, so subList cannot overrun.
        for (Object[] slot : open(ott).subList(0, field(ott) ? n : 1)) {
            b.addFieldVoName((String) slot[0]);
            b.addOtiVOid((SportOtiVO) slot[1]);
        }
        return b;
    }

    /** A new order of n court slots, placed as ConfirmOrderActivity places it; its trade number. */
    static String order(int n) {
        return order(VENUE, BADMINTON, n);
    }

    static String order(long venue, long item, int n) {
        ChooseBean b = booking(venue, item, n);
        // Slot ids are comma-joined, with a trailing comma, e.g. "11,12,".
        StringBuilder ids = new StringBuilder();
        for (SportOtiVO o : b.getOtiVOs()) {
            ids.append(o.getOtiid()).append(",");
        }
        final long ottid = Long.parseLong(b.getOttid());
        // The order is placed under Harness.MOBILE, the signed-in member's phone.
        OrderDetail d = (OrderDetail) ask(h -> new OrderManager().addOrderByIdList(App.getInstance(), ottid,
                Harness.MOBILE, ids.toString(), h, 1)).getData();
        return d.getTradeno();
    }

    static Intent payIntent(String tradeno) {
        // The trade number travels as the string extra ORDER.
        return new Intent(App.getInstance(), PayOrderActivity.class).putExtra("ORDER", tradeno);
    }

    /** Opens the pay screen of an order and, once it has loaded, closes its first-time tip. */
    static PayOrderActivity pay(String tradeno) {
        PayOrderActivity a = Robolectric.buildActivity(PayOrderActivity.class, payIntent(tradeno)).setup().get();
        // The wait ends once the first-time tip's text shows; closeLeft then closes it.
        Harness.waitFor(() -> dialogText().contains("15分钟内完成付款"));
        clickDialog(R.id.closeLeft);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The member's balance, points and bound phone as seeded; the pay tests change them. */
    static void restoreMember() {
        // The backend's member JSON is changed in place.
        JSONObject m = Harness.server().backend().memberByMobile(Harness.MOBILE);
        m.put("balance", 500);
        m.put("pointvalue", 3000);
        m.put("bindMobile", "1");
    }

    /** The text of the dialog showing last (prompt_view's title and content). */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // No dialog, or one not showing, yields "", so contains checks fail instead of throwing.
        if (d == null || !d.isShowing()) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.title, R.id.content}) {
            TextView t = (TextView) d.findViewById(id);
            if (t != null && t.isShown()) {
                // Each shown text is followed by "|", e.g. "title|content|".
                s.append(t.getText()).append('|');
            }
        }
        return s.toString();
    }

    /** Clicks a button of the dialog showing last. */
    static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Waits for the screen to start the next one and returns its intent. */
    static Intent next(android.content.ContextWrapper a) {
        // peek waits without consuming; get then takes the intent, so a second call returns the
        // screen started after it.
        Harness.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }
}
