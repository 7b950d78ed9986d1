/*
 * Static helpers shared by the partner tests: unique mobiles, signing in, sending one
 * PartnerManager request and unwrapping its CommonResponse, creating groups and joining them
 * through the harness backend, and finding views. Every view lookup goes through walk. walk drops
 * any view that is not VISIBLE together with everything under it, so texts, button and all only
 * see what a user sees. count is the only shared state.
 */
package com.synenex.partner;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.Harness;
import com.synenex.bean.partner.PartnerAddGroupParam;
import com.synenex.bean.partner.PartnerGroupDetail;
import com.synenex.core.CommonResponse;
import com.synenex.manager.MemberManager;
import com.synenex.manager.PartnerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** What the partner job tests share: members signed in by mobile, earlier groups, the texts shown. */
final class Partners {

    /**
     * Raised on every newMobile call, so two calls within the same 10 ms still give different
     * numbers.
     */
    private static int count;

    private Partners() {
    }

    /** A mobile no test has used yet. */
    static String newMobile() {
        // Hundredths of a second plus count, reduced mod 100000000 and zero-padded to eight
        // digits, so the result is always "139" followed by eight digits: eleven characters.
        return "139" + String.format("%08d", (System.currentTimeMillis() / 10 + ++count) % 100000000L);
    }

    /** Signs a member in through MemberManager.login (every member here has password 123456). */
    static void signIn(final String mobile) {
        Harness.server();
        // Signing in goes through the app's own login, with a null handler.
        new MemberManager().login(App.getInstance(), mobile, Harness.PASSWORD, null, 0);
        // The wait also checks the mobile, so a member still signed in from before cannot satisfy
        // it early.
        Harness.waitFor(() -> MemberManager.isLogin() && mobile.equals(MemberManager.getLoginMember().getMobile()));
    }

    /** Sends one request through the app's PartnerManager and returns the data of its answer. */
    static Object answer(Consumer<Handler> send) {
        // A one-element array lets the anonymous Handler hand its message back to this method.
        final CommonResponse[] got = new CommonResponse[1];
        send.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = (CommonResponse) msg.obj;
            }
        });
        Harness.waitFor(() -> got[0] != null);
        // A failed answer stops the test, with the server's error tip as the message.
        assertTrue(got[0].getErrorTip(), got[0].isSuccess());
        return got[0].getData();
    }

    /** A group the signed-in member made earlier, joined by friends through its invite link. */
    static PartnerGroupDetail group(String address, String... friends) {
        // Fixed date, times and a quantity of four; address is the only thing that differs between
        // groups.
        PartnerAddGroupParam p = new PartnerAddGroupParam();
        p.setAddress(address);
        p.setPlaydate("2027-3-5");
        p.setStarttime("09:00");
        p.setEndtime("11:00");
        p.setQuantity("4");
        PartnerGroupDetail g = (PartnerGroupDetail) answer(h -> new PartnerManager().addGroup(App.getInstance(), p, h, 0));
        for (String name : friends) {
            join(g, name);
        }
        return g;
    }

    /** A new friend joins the group through its invite link; returns the friend's mobile. */
    static String join(PartnerGroupDetail g, String name) {
        String mobile = newMobile();
        // The join bypasses the app and goes straight to the backend; callers get the mobile back
        // and use id when they need the member id.
        Harness.server().backend().joinByInvite(g.getGroupid(), mobile, name);
        return mobile;
    }

    /** A member's id as the server holds it. */
    static String id(String mobile) {
        return Harness.server().backend().memberByMobile(mobile).getString("memberid");
    }

    /** The views with this id under root, in order. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        // Matches come out in depth-first, parent-before-children order.
        walk(root, v -> v.getId() == id, out);
        return out;
    }

    static <T extends View> T first(View root, Class<T> type) {
        List<View> out = new ArrayList<>();
        walk(root, type::isInstance, out);
        // Throws IndexOutOfBoundsException when no visible view of that type exists.
        return type.cast(out.get(0));
    }

    /** The shown view whose text is this (a button, a menu entry). */
    static View button(View root, String text) {
        List<View> out = new ArrayList<>();
        // Only an exact text match counts; when several views match, the first in tree order wins.
        walk(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), out);
        return out.get(0);
    }

    private static void walk(View view, Predicate<View> test, List<View> out) {
        // INVISIBLE and GONE both prune the whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (test.test(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), test, out);
            }
        }
    }

    /** The texts shown under a view, in order. */
    static List<String> texts(View view) {
        List<View> views = new ArrayList<>();
        // Empty TextViews are skipped, so spacers never add empty parts to the joined strings.
        walk(view, v -> v instanceof TextView && ((TextView) v).getText().length() > 0, views);
        List<String> out = new ArrayList<>();
        for (View v : views) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }
}
