/*
 * Stand-in for the app's backend (state and gateway methods), served by StubServer for tests and
 * the start. Its state starts from stubs/seed.json; every answer is computed from that state and
 * the request. Each handler answers one OpenApiMethodEnum constant, keyed by the constant's name.
 * Third-party payments only get a pay page URL and stay unpaid: only a test's own markPaid call
 * pays them.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.bean.charge.ChargeTicketListResult;
import com.synenex.bean.common.PictureList;
import com.synenex.bean.member.MemberInfoResult;
import com.synenex.bean.member.MemberLoginResult;
import com.synenex.bean.member.Open3rdLoginResult;
import com.synenex.bean.order.OrderAddResult;
import com.synenex.bean.order.OrderDetailResult;
import com.synenex.bean.order.OrderList;
import com.synenex.bean.pay.PayCancelAllDiscountResult;
import com.synenex.bean.pay.PayCancelTicketResult;
import com.synenex.bean.pay.PayConfirmResult;
import com.synenex.bean.pay.PayOrderBatchInfoResult;
import com.synenex.bean.pay.PaySPCodeListResult;
import com.synenex.bean.pay.PayShowMethodResult;
import com.synenex.bean.pay.PayTaskResult;
import com.synenex.bean.pay.PayTicketListResult;
import com.synenex.bean.pay.PayUseTicketResult;
import com.synenex.bean.sport.SportOtiVO;
import com.synenex.bean.sys.SysAppUpgradeResult;
import com.synenex.bean.wala.WalaDetailResult;
import com.synenex.bean.wala.WalaList;
import com.synenex.bean.wala.WalaReplyList;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.enums.CodeEnum;
import com.synenex.enums.OrderStatusEnum;
import com.synenex.enums.SportMerchantFeatureEnum;
import com.synenex.enums.SportMerchantStatusEnum;
import com.synenex.enums.TicketTypeEnum;
import com.synenex.enums.YesOrNoEnum;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class StubBackend {

    /** A refusal a real backend would give: a numeric code and a message. */
    public static class Refusal extends Exception {
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer: the data (keyed by field names) and, for XML answers, the result class. */
    static final class Ans {
        final Object data;
        final Class<?> xml;

        Ans(Object data, Class<?> xml) {
            this.data = data;
            this.xml = xml;
        }
    }

    private interface Handler {
        Ans run(Map<String, String> p) throws Refusal;
    }

    private static final String YES = YesOrNoEnum.YES.getCode();
    private static final String NO = YesOrNoEnum.NO.getCode();
    private static final String TAKEN = "N";

    final String base;
    final Map<String, byte[]> uploads = new HashMap<>();
    private final JSONObject seed;
    private final Map<String, Handler> table = new HashMap<>();
    private final Random random = new Random();
    private long seq = 100000;

    private final Map<String, String> projects = new LinkedHashMap<>();
    private final Map<String, JSONObject> venues = new LinkedHashMap<>();
    private final Map<Long, JSONObject> otts = new LinkedHashMap<>();
    private final Map<Long, JSONObject> slots = new LinkedHashMap<>();
    private final Map<Long, JSONObject> members = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<Long, JSONObject> reminders = new LinkedHashMap<>();
    private final Map<String, JSONObject> tickets = new LinkedHashMap<>();
    private final Map<String, JSONObject> spcodes = new LinkedHashMap<>();
    private final Map<String, JSONObject> wabiCards = new LinkedHashMap<>();
    private final Map<Long, JSONObject> walas = new LinkedHashMap<>();
    private final Map<Long, JSONObject> activities = new LinkedHashMap<>();
    private final Map<Long, JSONObject> groups = new LinkedHashMap<>();
    private final Map<Long, JSONObject> matches = new LinkedHashMap<>();
    private final JSONArray feedbacks = new JSONArray();
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final JSONObject upgrade = new JSONObject();

    StubBackend(String base, JSONObject seed) {
        this.base = base;
        this.seed = seed;
        load();
        routes();
    }

    Ans call(String method, Map<String, String> p) throws Refusal {
        Handler h = table.get(method);
        if (h == null) {
            throw new Refusal("4004", "not served: " + method);
        }
        p.put("_method", method);
        return h.run(p);
    }

    // ================================================================== test hooks

    /** The SMS code last issued for a mobile (registration, binding, password resets). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Marks an order paid, as a third-party payment would; true when it was unpaid. */
    public synchronized boolean markPaid(String tradeno) {
        JSONObject o = orders.get(tradeno);
        if (o == null || !OrderStatusEnum.New.getCode().equals(o.getString("status"))) {
            return false;
        }
        pay(o, o.getString("chosenMethod") == null ? "aliwapPay" : o.getString("chosenMethod"));
        return true;
    }

    /** Makes APP_UPGRADE announce a newer version (specific version, forced version, remark). */
    public synchronized void setUpgrade(String specificversion, String foceversion, String remark) {
        upgrade.put("specificversion", specificversion);
        upgrade.put("foceversion", foceversion);
        upgrade.put("remark", remark);
        upgrade.put("upgradeUrl", base + "/apk/SyneNex-" + specificversion + ".apk");
    }

    /** An order (tradeno, status, totalAmount, due, ...), or null. */
    public synchronized JSONObject order(String tradeno) {
        return orders.get(tradeno);
    }

    /** A member by mobile (balance, pointvalue, wabi, nickname, ...), or null. */
    public synchronized JSONObject memberByMobile(String mobile) {
        for (JSONObject m : members.values()) {
            if (mobile.equals(m.getString("mobile"))) {
                return m;
            }
        }
        return null;
    }

    /** Sets a member's account balance (yuan). */
    public synchronized void setBalance(String mobile, int balance) {
        memberByMobile(mobile).put("balance", balance);
    }

    /**
     * A friend opens a group's invite link (a page outside the app) and joins: the member with this
     * mobile, made with password 123456 when new. Returns the member id.
     */
    public synchronized String joinByInvite(long groupid, String mobile, String nickname) {
        JSONObject m = memberByMobile(mobile);
        if (m == null) {
            m = newMember(nickname, mobile, "123456");
        }
        JSONArray ms = groups.get(groupid).getJSONArray("_members");
        if (!ms.contains(m.getLongValue("memberid"))) {
            ms.add(m.getLongValue("memberid"));
        }
        return m.getString("memberid");
    }

    /** Gives a member a voucher valid 90 days: cardtype D worth amount yuan, A one slot or ticket. */
    public synchronized void giveTicket(String mobile, String cardno, String cardtype, int amount) {
        JSONObject t = obj("cardno", cardno, "pass", cardno, "cardtype", cardtype, "amount", amount, "from", 0, "to", 90,
                "member", mobile);
        bindSeedOwner(t);
        tickets.put(cardno, t);
    }

    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized List<JSONObject> walas() {
        return new ArrayList<>(walas.values());
    }

    public synchronized List<JSONObject> activities() {
        return new ArrayList<>(activities.values());
    }

    public synchronized List<JSONObject> groups() {
        return new ArrayList<>(groups.values());
    }

    public synchronized JSONArray feedbacks() {
        return new JSONArray(new ArrayList<>(feedbacks));
    }

    public synchronized Map<String, JSONObject> devices() {
        return new LinkedHashMap<>(devices);
    }

    // ================================================================== dispatcher table

    private void routes() {
        // member
        table.put("MEMBER_REG_DKEY", this::regDKey);
        table.put("MEMBER_REG_CHECK_NICKNAME", this::checkNickname);
        table.put("MEMBER_MOBILE_REGISTER", this::register);
        table.put("MEMBER_LOGIN", this::login);
        table.put("MEMBER_3RD_LOGIN", p -> login3rd(p.get("source"), p.get("userid")));
        table.put("MEMBER_WECHAT_LOGIN", p -> login3rd("wechat", p.get("code")));
        table.put("MEMBER_INFO", p -> xml(MemberInfoResult.class, obj("member", pubMember(me(p), p.get("memberEncode")))));
        table.put("MEMBER_INFO_UPDATE", this::infoUpdate);
        table.put("MEMBER_BIND_MOBILE", this::bindMobile);
        table.put("MEMBER_CHANGE_LOGIN_PASS", this::changeLoginPass);
        table.put("MEMBER_CHANGE_PAY_PASSWORD_DEKY", this::payPassDKey);
        table.put("MEMBER_CHANGE_PAY_PASSWORD", this::changePayPass);
        table.put("MEMBER_RESET_PASSWORD_DKEY", this::resetDKey);
        table.put("MEMBER_RESET_PASSWORD", this::resetPassword);
        table.put("MEMBER_FEEDBACK", this::feedback);
        table.put("MEMBER_ADD_COLLECTION", p -> collect(p, true));
        table.put("MEMBER_CANCEL_COLLECTION", p -> collect(p, false));
        table.put("PUSH_DEVICE", this::pushDevice);
        table.put("RED_PACKET_SIGN", this::redPacketSign);
        table.put("CHARGE_WABI", this::chargeWabi);
        table.put("CHARGE_BIND_TICKET", this::bindTicket);
        table.put("CHARGE_TICKET_LIST", this::chargeTicketList);
        table.put("CHARGE_ACTIVITY_CODE_LIST", this::activityCodeList);
        // venues and booking
        table.put("SPORT_PROJECT_LIST", p -> json(projectList(new ArrayList<>(projects.keySet()))));
        // The main tab's grid: the index sports, then the "all" cell it takes as the last one.
        table.put("SPORT_PROJECT_INDEXITEMLIST", p -> {
            JSONArray list = projectList(seed.getJSONArray("indexProjects").toJavaList(String.class));
            list.add(obj("itemid", "0000", "name", "全部", "status", ""));
            return json(list);
        });
        table.put("SPORT_MERCHANT_LIST", this::merchantList);
        table.put("MAP_ALL_MERCHANT", this::mapAll);
        table.put("SPORT_MERCHANT_DETAIL", this::merchantDetail);
        table.put("DISCOUNT_LIST", this::discountList);
        table.put("SPORT_OTT_LIST", this::ottList);
        table.put("SPORT_OTT_DETAIL", this::ottDetail);
        table.put("NEAR_SPORT_LIST", this::nearList);
        table.put("PICTURE_LIST", this::pictureList);
        table.put("SPORT_LIST", this::sportList);
        table.put("IS_BOOKING", this::isBooking);
        table.put("BOOKING_SPORT", this::bookingSport);
        table.put("CANCLE_SPORT", this::cancelBooking);
        // orders
        table.put("ORDER_ADD", this::orderAdd);
        table.put("ORDER_LIST", this::orderList);
        table.put("ORDER_DETAIL", p -> xml(OrderDetailResult.class, wrap(OrderDetailResult.class, orderOut(myOrder(p)))));
        table.put("ORDER_CANCEL", this::orderCancel);
        table.put("Red_Envelope", this::hongBao);
        // payment
        table.put("PAY_ORDER_BATCH_INFO", this::batchInfo);
        table.put("PAY_SHOW_METHOD", this::showMethod);
        table.put("PAY_CANCEL_ALL_DISCOUNT", this::cancelAllDiscount);
        table.put("PAY_USE_POINT", this::usePoint);
        table.put("PAY_TICKET_LIST", this::payTicketList);
        table.put("PAY_USE_TICKET", this::useTicket);
        table.put("PAY_CANCEL_TICKET", this::cancelTicket);
        table.put("PAY_SPCODE_LIST", this::spcodeList);
        table.put("PAY_USE_SPCODE", this::useSpcode);
        table.put("PAY_BY_BALANCE_CONFIRM", this::payByBalance);
        table.put("PAY_BY_TICKET_CONFIRM", this::payByTicket);
        table.put("PAY_SELECT_METHOD", this::selectMethod);
        table.put("PAY_SELECT_WB", this::selectMethod);
        table.put("PAY_RSA_SIGN", this::rsaSign);
        // partners
        table.put("PARTNER_ADD_GROUP", this::addGroup);
        table.put("PARTNER_GET_GROUP", this::getGroup);
        table.put("PARTNER_GROUP_LIST", this::groupList);
        table.put("PARTNER_DEL_GROUP", this::delGroup);
        table.put("PARTNER_DEL_MEMBER", this::delMember);
        table.put("PARTNER_JOIN_GROUP", this::joinGroup);
        table.put("PARTNER_GROUP_MEMBER_LIST", this::groupMemberList);
        table.put("PARTNER_ADD_MATCH", this::addMatch);
        table.put("PARTNER_MATCH_LIST", p -> json(matchesOf(group(p, true), null)));
        table.put("PARTNER_ADD_MATCH_SCORE", this::addScore);
        table.put("PARTNER_MATCH_SCORE_LIST", p -> json(match(p).getJSONArray("sportsGroupMatchScoreVoList")));
        table.put("PARTNER_MATCH_SCORE_DELETE", this::deleteScore);
        table.put("PARTNER_MATCH_DELETE", this::deleteMatch);
        table.put("PARTNER_MATCH_TOP_LIST", p -> json(ranking(group(p, true))));
        table.put("PARTNER_MATCH_GET_PARTNERMEMBER", this::partnerMember);
        // wala
        table.put("WALA_AND_REPLY_LIST", this::walaList);
        table.put("WALA_DETAIL", this::walaDetail);
        table.put("WALA_REPLY_LIST", this::walaReplyList);
        table.put("WALA_SEND", this::walaSend);
        table.put("WALA_REPLY", this::walaReply);
        table.put("WALA_LIKE", p -> like(p, true));
        table.put("WALA_CANLCE", p -> like(p, false));
        table.put("UPLOAD_PHOTO", this::uploadPhoto);
        // activity center
        table.put("SPORT_COMMEND_LIST", p -> json(banners("commend", p)));
        table.put("SPORT_INDEXCOMMEND_LIST", p -> json(banners("index", p)));
        table.put("SPORT_ACTIVITY_COMMEND_LIST", p -> json(banners("activity", p)));
        table.put("SPORT_ACTIVITY_LIST", this::activityList);
        table.put("SPORT_ACTIVITY_DETAIL", p -> json(activityOut(activity(p), meOrNull(p))));
        table.put("SPORT_JOIN_ACTIVITY", this::joinActivity);
        table.put("SPORT_QUIT_ACTIVITY", this::quitActivity);
        table.put("JOIN_ACTIVITY_LIST", this::joinedActivities);
        table.put("MEMBER_ACTIVITY_LIST", this::builtActivities);
        table.put("APPLY_ACTIVITY_STATUS", this::toggleSignup);
        table.put("BUILD_ACTIVITY", this::buildActivity);
        // system
        table.put("APP_UPGRADE", p -> xml(SysAppUpgradeResult.class, wrap(SysAppUpgradeResult.class, upgrade)));
        table.put("LUNCH_AD", this::lunchAd);
    }

    // ================================================================== seed

    private void load() {
        for (Object o : seed.getJSONArray("projects")) {
            JSONArray a = (JSONArray) o;
            projects.put(a.getString(0), a.getString(1));
        }
        for (Object o : seed.getJSONArray("members")) {
            JSONObject s = (JSONObject) o;
            JSONObject m = newMember(s.getString("nickname"), s.getString("mobile"), s.getString("password"));
            m.put("_paypass", s.getString("paypass"));
            m.put("sex", s.getString("sex"));
            m.put("balance", s.getIntValue("balance"));
            m.put("pointvalue", s.getIntValue("pointvalue"));
            m.put("wabi", s.getIntValue("wabi"));
        }
        int days = seed.getIntValue("ottDays");
        for (Object o : seed.getJSONArray("venues")) {
            JSONObject v = (JSONObject) o;
            venues.put(v.getString("sportid"), v);
            for (Object i : v.getJSONArray("items")) {
                for (int d = 0; d < days; d++) {
                    addOtt(v, (JSONObject) i, d);
                }
            }
        }
        for (Object o : seed.getJSONArray("tickets")) {
            JSONObject t = copy((JSONObject) o);
            bindSeedOwner(t);
            tickets.put(t.getString("cardno"), t);
        }
        for (Object o : seed.getJSONArray("spcodes")) {
            JSONObject c = copy((JSONObject) o);
            bindSeedOwner(c);
            spcodes.put(c.getString("pass"), c);
        }
        for (Object o : seed.getJSONArray("wabiCards")) {
            wabiCards.put(((JSONObject) o).getString("pass"), copy((JSONObject) o));
        }
        for (Object o : seed.getJSONArray("activities")) {
            JSONObject s = (JSONObject) o;
            JSONObject v = venues.get(s.getString("sportid"));
            JSONObject a = copy(s);
            a.put("startdate", day(s.getIntValue("start")));
            a.put("enddate", day(s.getIntValue("end")));
            a.put("address", v.getString("address") + " " + v.getString("name"));
            a.put("countycode", v.getString("countycode"));
            a.put("citycode", v.getString("citycode"));
            a.put("xpoint", v.getString("y"));
            a.put("ypoint", v.getString("x"));
            a.put("ownerid", memberByMobile(s.getString("owner")).getLongValue("memberid"));
            a.put("logo", pic("activity-" + s.getString("activityid")));
            a.put("_joins", new JSONObject());
            activities.put(a.getLong("activityid"), a);
        }
        for (Object o : seed.getJSONArray("walas")) {
            JSONObject s = (JSONObject) o;
            JSONObject author = memberByMobile(s.getString("member"));
            JSONArray pics = new JSONArray();
            for (int i = 0; i < s.getIntValue("pics"); i++) {
                pics.add(pic("wala-" + s.getString("relatedid") + "-" + i));
            }
            newWala(author, s.getString("tag"), s.getString("relatedid"), s.getString("body"),
                    s.getString("score"), pics, System.currentTimeMillis() - s.getLongValue("ago") * 60000L);
        }
    }

    private void bindSeedOwner(JSONObject card) {
        card.put("starttime", day(card.getIntValue("from")));
        card.put("endtime", day(card.getIntValue("to")));
        if (card.containsKey("member")) {
            card.put("owner", memberByMobile(card.getString("member")).getLongValue("memberid"));
        }
    }

    private void addOtt(JSONObject v, JSONObject item, int d) {
        long ottid = ++seq;
        JSONObject ott = new JSONObject();
        ott.put("ottid", ottid);
        ott.put("sportid", v.getString("sportid"));
        ott.put("itemid", item.getString("itemid"));
        ott.put("date", day(d));
        ott.put("openType", item.containsKey("fields") ? "field" : "period");
        ott.put("_item", item);
        List<Long> ids = new ArrayList<>();
        if (item.containsKey("fields")) {
            JSONArray hours = item.getJSONArray("hours");
            JSONArray peak = item.getJSONArray("peak");
            JSONArray taken = item.getJSONArray("taken");
            for (int f = 0; f < item.getJSONArray("fields").size(); f++) {
                for (int h = hours.getIntValue(0); h < hours.getIntValue(1); h++) {
                    int price = peak != null && h >= peak.getIntValue(0) ? peak.getIntValue(1) : item.getIntValue("price");
                    boolean isTaken = taken != null && taken.contains(JSONArray.parseArray("[" + f + "," + h + "]"));
                    ids.add(addSlot(ottid, f, hh(h), hh(h + 1), price, isTaken ? TAKEN : SportOtiVO.STATUS_OPEN, 60));
                }
            }
        } else {
            JSONArray options = item.getJSONArray("tickets");
            for (int t = 0; t < options.size(); t++) {
                JSONObject o = options.getJSONObject(t);
                ids.add(addSlot(ottid, t, o.getString("from"), o.getString("to"), o.getIntValue("price"),
                        SportOtiVO.STATUS_OPEN, o.getIntValue("minute")));
            }
        }
        ott.put("_slots", ids);
        otts.put(ottid, ott);
    }

    private long addSlot(long ottid, int field, String hour, String endhour, int price, String status, int minute) {
        long otiid = ++seq;
        JSONObject s = new JSONObject();
        s.put("otiid", otiid);
        s.put("ottid", ottid);
        s.put("field", field);
        s.put("hour", hour);
        s.put("endhour", endhour);
        s.put("price", price);
        s.put("status", status);
        s.put("minute", minute);
        slots.put(otiid, s);
        return otiid;
    }

    // ================================================================== member

    private JSONObject newMember(String nickname, String mobile, String password) {
        long id = ++seq;
        JSONObject m = new JSONObject();
        m.put("memberid", id);
        m.put("nickname", nickname);
        m.put("membername", nickname);
        m.put("mobile", mobile);
        m.put("bindMobile", mobile == null ? NO : YES);
        m.put("headpic", pic("head-" + id));
        m.put("balance", 0);
        m.put("pointvalue", 0);
        m.put("wabi", 0);
        m.put("bankcharge", 0);
        m.put("addtime", now());
        m.put("_password", password);
        m.put("_collections", new JSONArray());
        members.put(id, m);
        return m;
    }

    /** The member as the app's Member bean reads it, carrying the session token. */
    private JSONObject pubMember(JSONObject m, String token) {
        JSONObject out = new JSONObject();
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.put(e.getKey(), e.getValue());
            }
        }
        out.put("memberid", m.getString("memberid"));
        out.put("memberEncode", token);
        return out;
    }

    private String session(JSONObject m) {
        String token = m.getString("memberid") + "E" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(token, m.getLong("memberid"));
        return token;
    }

    private JSONObject meOrNull(Map<String, String> p) {
        Long id = sessions.get(s(p, "memberEncode"));
        return id == null ? null : members.get(id);
    }

    private JSONObject me(Map<String, String> p) throws Refusal {
        JSONObject m = meOrNull(p);
        if (m == null) {
            throw new Refusal(CodeEnum.LOGIN_REQUIRED.getCode(), CodeEnum.LOGIN_REQUIRED.getDesc());
        }
        return m;
    }

    private Ans issueCode(String key) {
        // The code is only kept in smsCodes for the smsCode test hook, and no text message is sent
        // to the mobile.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(key, code);
        return simple("验证码已发送");
    }

    private void checkCode(String key, String code) throws Refusal {
        if (code == null || !code.equals(smsCodes.get(key))) {
            throw new Refusal("1002", "验证码错误");
        }
        smsCodes.remove(key);
    }

    private Ans regDKey(Map<String, String> p) throws Refusal {
        String mobile = need(p, "mobile");
        if (memberByMobile(mobile) != null) {
            throw new Refusal("1003", "该手机号已注册");
        }
        return issueCode(mobile);
    }

    private Ans checkNickname(Map<String, String> p) throws Refusal {
        String nickname = need(p, "nickname");
        for (JSONObject m : members.values()) {
            if (nickname.equals(m.getString("nickname"))) {
                throw new Refusal("1004", "该昵称已被使用");
            }
        }
        return simple("ok");
    }

    private Ans register(Map<String, String> p) throws Refusal {
        String mobile = need(p, "mobile");
        if (memberByMobile(mobile) != null) {
            throw new Refusal("1003", "该手机号已注册");
        }
        checkCode(mobile, s(p, "dynamicNumber"));
        JSONObject m = newMember(need(p, "nickname"), mobile, need(p, "password"));
        m.put("citycode", s(p, "citycode"));
        return simple(m.getString("memberid"));
    }

    private Ans login(Map<String, String> p) throws Refusal {
        String name = s(p, "username");
        for (JSONObject m : members.values()) {
            if (name != null && (name.equals(m.getString("mobile")) || name.equals(m.getString("nickname")))
                    && m.getString("_password") != null && m.getString("_password").equals(p.get("password"))) {
                return xml(MemberLoginResult.class, obj("member", pubMember(m, session(m))));
            }
        }
        throw new Refusal("1001", "用户名或密码错误");
    }

    private Ans login3rd(String source, String userid) throws Refusal {
        if (source == null || userid == null || userid.trim().isEmpty()) {
            throw new Refusal("1005", "第三方登录信息不全");
        }
        JSONObject found = null;
        for (JSONObject m : members.values()) {
            if ((source + ":" + userid).equals(m.getString("_open"))) {
                found = m;
            }
        }
        if (found == null) {
            found = newMember(source + "_" + userid, null, null);
            found.put("source", source);
            found.put("_open", source + ":" + userid);
        }
        return xml(Open3rdLoginResult.class, obj("member", pubMember(found, session(found))));
    }

    private Ans infoUpdate(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        if (s(p, "nickname") != null) {
            m.put("nickname", s(p, "nickname"));
            m.put("membername", s(p, "nickname"));
        }
        if (s(p, "sex") != null) {
            m.put("sex", s(p, "sex"));
        }
        if (s(p, "logoHex") != null) {
            m.put("headpic", upload("head", p.get("logoHex")));
        }
        return simple("ok");
    }

    private Ans bindMobile(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        String mobile = need(p, "mobile");
        JSONObject other = memberByMobile(mobile);
        if (other != null && other != m) {
            throw new Refusal("1003", "该手机号已被其他账号绑定");
        }
        checkCode(mobile, s(p, "dynamicNumber"));
        m.put("mobile", mobile);
        m.put("bindMobile", YES);
        return simple("ok");
    }

    private Ans changeLoginPass(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        if (!need(p, "oldpwd").equals(m.getString("_password"))) {
            throw new Refusal("1006", "原密码错误");
        }
        m.put("_password", need(p, "newpwd"));
        return simple("ok");
    }

    private Ans payPassDKey(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        return issueCode(s(p, "mobile") != null ? s(p, "mobile") : m.getString("mobile"));
    }

    private Ans changePayPass(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        String mobile = m.getString("mobile");
        if (mobile == null) {
            throw new Refusal("1007", "请先绑定手机");
        }
        checkCode(mobile, s(p, "checkCode"));
        m.put("_paypass", need(p, "password"));
        return simple("ok");
    }

    private Ans resetDKey(Map<String, String> p) throws Refusal {
        String mobile = need(p, "mobile");
        if (memberByMobile(mobile) == null) {
            throw new Refusal("1008", "该手机号未注册");
        }
        return issueCode(mobile);
    }

    private Ans resetPassword(Map<String, String> p) throws Refusal {
        String mobile = need(p, "mobile");
        JSONObject m = memberByMobile(mobile);
        if (m == null) {
            throw new Refusal("1008", "该手机号未注册");
        }
        checkCode(mobile, s(p, "checkCode"));
        m.put("_password", need(p, "password"));
        return simple("ok");
    }

    private Ans feedback(Map<String, String> p) throws Refusal {
        JSONObject f = new JSONObject();
        f.put("tag", s(p, "tag"));
        f.put("email", s(p, "email"));
        f.put("body", need(p, "body"));
        f.put("addtime", now());
        feedbacks.add(f);
        return simple("感谢您的反馈");
    }

    private Ans collect(Map<String, String> p, boolean add) throws Refusal {
        JSONArray c = me(p).getJSONArray("_collections");
        String id = venue(need(p, "relatedid")).getString("sportid");
        c.remove(id);
        if (add) {
            c.add(id);
        }
        return simple("ok");
    }

    private Ans pushDevice(Map<String, String> p) throws Refusal {
        JSONObject d = new JSONObject();
        for (String k : new String[]{"uuid", "userId", "pushToken", "acceptPush", "pushConfig"}) {
            d.put(k, s(p, k));
        }
        devices.put(need(p, "uuid"), d);
        return simple("ok");
    }

    private Ans redPacketSign(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        if (m.containsKey("_redpacket")) {
            throw new Refusal("1009", "已经领取过红包");
        }
        m.put("_redpacket", need(p, "userid"));
        m.put("pointvalue", m.getIntValue("pointvalue") + 100);
        return simple("100");
    }

    private Ans chargeWabi(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject card = wabiCards.get(need(p, "cardpass"));
        if (card == null || card.containsKey("used")) {
            throw new Refusal("1010", "充值卡密码错误或已使用");
        }
        card.put("used", m.getLongValue("memberid"));
        m.put("wabi", m.getIntValue("wabi") + card.getIntValue("wabi"));
        return simple(String.valueOf(m.getIntValue("wabi")));
    }

    private Ans bindTicket(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        String pass = need(p, "cardPass");
        JSONObject card = null;
        String type = null;
        for (JSONObject t : tickets.values()) {
            if (pass.equals(t.getString("pass"))) {
                card = t;
                type = t.getString("cardtype");
            }
        }
        if (card == null && spcodes.containsKey(pass)) {
            card = spcodes.get(pass);
            type = TicketTypeEnum.TICKET_TYPE_SPCODE.getCode();
        }
        if (card == null) {
            throw new Refusal("1011", "票券密码错误");
        }
        if (card.containsKey("owner")) {
            throw new Refusal("1012", "该票券已被绑定");
        }
        card.put("owner", m.getLongValue("memberid"));
        return simple(type);
    }

    private Ans chargeTicketList(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        if (TicketTypeEnum.TICKET_TYPE_SPCODE.getCode().equals(s(p, "cardtype"))) {
            return activityCodeList(p);
        }
        JSONArray list = new JSONArray();
        for (JSONObject t : tickets.values()) {
            if (owned(t, m) && !t.containsKey("usedBy") && t.getString("cardtype").equals(s(p, "cardtype"))) {
                list.add(pick(t, "cardno", "amount", "starttime", "endtime"));
            }
        }
        return xml(ChargeTicketListResult.class, obj("cardList", page(list, p)));
    }

    private Ans activityCodeList(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONArray list = new JSONArray();
        for (JSONObject c : spcodes.values()) {
            if (owned(c, m) && !c.containsKey("usedBy")) {
                list.add(spcodeOut(c));
            }
        }
        return xml(PaySPCodeListResult.class, obj("spcodeList", page(list, p)));
    }

    private static JSONObject spcodeOut(JSONObject c) {
        JSONObject o = pick(c, "pass", "sdid", "remark");
        o.put("timefrom", c.getString("starttime"));
        o.put("timeto", c.getString("endtime"));
        return o;
    }

    private static boolean owned(JSONObject card, JSONObject m) {
        return card.containsKey("owner") && card.getLongValue("owner") == m.getLongValue("memberid");
    }

    // ================================================================== venues and booking

    private JSONArray projectList(List<String> ids) {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            list.add(obj("itemid", id, "name", projects.get(id), "status", ""));
        }
        return list;
    }

    private JSONObject venue(String sportid) throws Refusal {
        JSONObject v = venues.get(sportid);
        if (v == null) {
            throw new Refusal("2001", "场馆不存在");
        }
        return v;
    }

    private static boolean hasItem(JSONObject v, String itemid) {
        for (Object i : v.getJSONArray("items")) {
            if (((JSONObject) i).getString("itemid").equals(itemid)) {
                return true;
            }
        }
        return false;
    }

    /** A venue as the app's SportMerchant reads it. */
    private JSONObject merchantOut(JSONObject v, JSONObject member) {
        JSONObject o = new JSONObject();
        o.put("sportid", v.getString("sportid"));
        o.put("name", v.getString("name"));
        o.put("logo", pic("venue-" + v.getString("sportid")));
        o.put("generalmark", v.getString("mark"));
        o.put("contactphone", v.getString("phone"));
        o.put("address", v.getString("address"));
        o.put("pointx", v.getString("x"));
        o.put("pointy", v.getString("y"));
        o.put("transport", join(v.getJSONObject("traffic").values(), "；"));
        o.put("otherinfo", v.getJSONObject("otherinfo").toJSONString());
        o.put("traffic", v.getJSONObject("traffic").toJSONString());
        o.put("service", v.getJSONObject("service").toJSONString());
        o.put("booking", YES);
        o.put("status", SportMerchantStatusEnum.OPEN.getCode());
        o.put("collection", member != null && member.getJSONArray("_collections").contains(v.getString("sportid")) ? YES : NO);
        o.put("cepingUrl", base + "/page/review/" + v.getString("sportid"));
        String discount = null;
        for (Object d : seed.getJSONArray("discounts")) {
            if (((JSONObject) d).getString("sportid").equals(v.getString("sportid"))) {
                discount = ((JSONObject) d).getString("type");
            }
        }
        o.put("discounttype", discount);
        JSONArray items = new JSONArray();
        for (Object i : v.getJSONArray("items")) {
            JSONObject it = (JSONObject) i;
            items.add(obj("itemid", it.getString("itemid"), "name", projects.get(it.getString("itemid")), "iteminfo", it.getString("info")));
        }
        o.put("itemList", items);
        return o;
    }

    private Ans merchantList(Map<String, String> p) {
        JSONObject member = meOrNull(p);
        String feature = s(p, "feature");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : venues.values()) {
            if ((s(p, "citycode") == null || v.getString("citycode").equals(s(p, "citycode")))
                    && (s(p, "countycode") == null || v.getString("countycode").equals(s(p, "countycode")))
                    && (s(p, "lineid") == null || v.getJSONArray("lines").contains(s(p, "lineid")))
                    && (s(p, "itemid") == null || hasItem(v, s(p, "itemid")))
                    && (s(p, "name") == null || v.getString("name").contains(s(p, "name")) || v.getString("address").contains(s(p, "name")))
                    && (feature == null || SportMerchantFeatureEnum.BOOKING.getCode().equals(feature)
                        || v.getJSONObject("otherinfo").containsKey(feature))) {
                found.add(v);
            }
        }
        if ("generalmark".equals(s(p, "orderField"))) {
            found.sort((a, b) -> b.getString("mark").compareTo(a.getString("mark")));
        } else if ("clickedtimes".equals(s(p, "orderField"))) {
            found.sort((a, b) -> followers(b) - followers(a));
        }
        JSONArray list = new JSONArray();
        for (JSONObject v : found) {
            list.add(merchantOut(v, member));
        }
        return json(page(list, p));
    }

    private int followers(JSONObject v) {
        int n = 0;
        for (JSONObject m : members.values()) {
            n += m.getJSONArray("_collections").contains(v.getString("sportid")) ? 1 : 0;
        }
        return n;
    }

    private Ans mapAll(Map<String, String> p) {
        JSONArray list = new JSONArray();
        for (JSONObject v : venues.values()) {
            if (s(p, "citycode") == null || v.getString("citycode").equals(s(p, "citycode"))) {
                list.add(merchantOut(v, meOrNull(p)));
            }
        }
        return json(list);
    }

    private Ans merchantDetail(Map<String, String> p) throws Refusal {
        return json(merchantOut(venue(need(p, "sportid")), meOrNull(p)));
    }

    private Ans discountList(Map<String, String> p) {
        JSONArray list = new JSONArray();
        for (Object o : seed.getJSONArray("discounts")) {
            JSONObject d = (JSONObject) o;
            if (d.getString("sportid").equals(s(p, "sportid")) && d.getString("itemid").equals(s(p, "itemid"))) {
                JSONObject out = pick(d, "discountid", "type", "discount", "description");
                out.put("url", base + "/page/discount/" + d.getString("discountid"));
                list.add(out);
            }
        }
        return json(list);
    }

    private List<JSONObject> ottsOf(String sportid, String itemid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : otts.values()) {
            if (o.getString("sportid").equals(sportid) && o.getString("itemid").equals(itemid)) {
                list.add(o);
            }
        }
        return list;
    }

    /** A session (one play date of a venue's item) as SportOtt reads it, without its grid. */
    private JSONObject ottOut(JSONObject ott) {
        JSONObject item = ott.getJSONObject("_item");
        JSONObject o = new JSONObject();
        o.put("ottid", ott.getString("ottid"));
        o.put("itemid", ott.getString("itemid"));
        o.put("itemname", projects.get(ott.getString("itemid")));
        o.put("playdate", ott.getString("date"));
        o.put("week", week(ott.getString("date")));
        o.put("openType", ott.getString("openType"));
        int min = Integer.MAX_VALUE, max = 0, open = 0;
        for (Object id : ott.getJSONArray("_slots")) {
            JSONObject s = slots.get(((Number) id).longValue());
            min = Math.min(min, s.getIntValue("price"));
            max = Math.max(max, s.getIntValue("price"));
            if (SportOtiVO.STATUS_OPEN.equals(s.getString("status"))) {
                open++;
            }
        }
        o.put("remain", String.valueOf(open));
        o.put("booking", open > 0 ? YES : NO);
        o.put("gewaMinprice", String.valueOf(min));
        o.put("gewaMaxprice", String.valueOf(max));
        o.put("sportMinprice", String.valueOf(min));
        o.put("sportMaxprice", String.valueOf(max));
        JSONObject discount = item.getJSONObject("discount");
        if (discount != null) {
            o.put("discountid", discount.getLong("id"));
            o.put("discountprice", discount.getInteger("price"));
            o.put("buynum", discount.getInteger("buynum"));
        }
        return o;
    }

    private Ans ottList(Map<String, String> p) throws Refusal {
        venue(need(p, "sportid"));
        JSONArray list = new JSONArray();
        for (JSONObject ott : ottsOf(s(p, "sportid"), need(p, "itemid"))) {
            list.add(ottOut(ott));
        }
        return json(page(list, p));
    }

    private Ans ottDetail(Map<String, String> p) throws Refusal {
        JSONObject ott = otts.get(l(p, "ottid"));
        if (ott == null) {
            throw new Refusal("2002", "场次不存在");
        }
        JSONObject item = ott.getJSONObject("_item");
        JSONObject o = ottOut(ott);
        JSONArray dates = new JSONArray();
        for (JSONObject other : ottsOf(ott.getString("sportid"), ott.getString("itemid"))) {
            JSONObject vo = ottOut(other);
            dates.add(obj("ottdate", other.getString("date"), "ottid", other.getString("ottid"),
                    "playdate", other.getString("date"), "booking", vo.getString("booking"), "week", vo.getString("week")));
        }
        o.put("ottVoList", dates);
        JSONArray names = item.containsKey("fields") ? item.getJSONArray("fields") : new JSONArray();
        if (!item.containsKey("fields")) {
            for (Object t : item.getJSONArray("tickets")) {
                names.add(((JSONObject) t).getString("name"));
            }
        }
        JSONObject discount = item.getJSONObject("discount");
        JSONArray fields = new JSONArray();
        for (int f = 0; f < names.size(); f++) {
            JSONArray otis = new JSONArray();
            for (Object id : ott.getJSONArray("_slots")) {
                JSONObject s = slots.get(((Number) id).longValue());
                if (s.getIntValue("field") == f) {
                    JSONObject vo = obj("otiid", s.getLong("otiid"), "hour", s.getString("hour"), "endhour", s.getString("endhour"),
                            "pirce", s.getString("price"), "status", s.getString("status"),
                            "unitType", s.getIntValue("minute") == 0 ? SportOtiVO.UNITTYPE_WHOLE : SportOtiVO.UNITTYPE_TIME,
                            "unitMinute", String.valueOf(Math.max(60, s.getIntValue("minute"))));
                    if (discount != null) {
                        vo.put("discountprice", discount.getInteger("price"));
                    }
                    otis.add(vo);
                }
            }
            fields.add(obj("name", names.getString(f), "otiVoList", otis));
        }
        o.put("fieldVoList", fields);
        if (item.containsKey("fields")) {
            List<String> hours = new ArrayList<>();
            for (int h = item.getJSONArray("hours").getIntValue(0); h < item.getJSONArray("hours").getIntValue(1); h++) {
                hours.add(hh(h));
            }
            o.put("hour", join(hours, ","));
        }
        return json(o);
    }

    private Ans nearList(Map<String, String> p) throws Refusal {
        JSONObject here = venue(need(p, "sportid"));
        String itemid = s(p, "itemid");
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject v : venues.values()) {
            if (v != here && v.getString("citycode").equals(here.getString("citycode")) && (itemid == null || hasItem(v, itemid))) {
                near.add(v);
            }
        }
        final double x = here.getDoubleValue("x"), y = here.getDoubleValue("y");
        near.sort((a, b) -> Double.compare(km(a, x, y), km(b, x, y)));
        JSONArray list = new JSONArray();
        for (JSONObject v : near) {
            List<JSONObject> today = ottsOf(v.getString("sportid"), itemid);
            list.add(obj("sportid", v.getString("sportid"), "name", v.getString("name"), "address", v.getString("address"),
                    "contactphone", v.getString("phone"), "opentype", today.isEmpty() ? "" : today.get(0).getString("openType"),
                    "distance", km(v, x, y) < 1 ? Math.round(km(v, x, y) * 1000) + "M" : String.format("%.1fKM", km(v, x, y)),
                    "remain", today.isEmpty() ? 0 : Integer.parseInt(ottOut(today.get(0)).getString("remain"))));
        }
        return json(page(list, p));
    }

    private Ans pictureList(Map<String, String> p) throws Refusal {
        JSONObject v = venue(need(p, "relatedid"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < v.getIntValue("pics"); i++) {
            list.add(obj("pictureUrl", pic("venue-" + v.getString("sportid") + "-" + i), "width", "600", "height", "400"));
        }
        return xml(PictureList.class, obj("list", page(list, p)));
    }

    private Ans sportList(Map<String, String> p) {
        JSONObject member = meOrNull(p);
        JSONArray list = new JSONArray();
        for (JSONObject a : activitiesNewestFirst()) {
            if ((s(p, "name") == null || a.getString("title").contains(s(p, "name")) || a.getString("content").contains(s(p, "name")))
                    && (s(p, "itemid") == null || "null".equals(s(p, "itemid")) || a.getString("itemid").equals(s(p, "itemid")))
                    && (s(p, "countycode") == null || a.getString("countycode").equals(s(p, "countycode")))
                    && (s(p, "date") == null || within(s(p, "date"), a))) {
                list.add(activityOut(a, member));
            }
        }
        return json(page(list, p));
    }

    private JSONObject reminder(JSONObject m, Map<String, String> p) {
        for (JSONObject r : reminders.values()) {
            if (r.getLongValue("memberid") == m.getLongValue("memberid") && r.getString("sportid").equals(s(p, "sportid"))
                    && r.getString("itemid").equals(s(p, "itemid"))) {
                return r;
            }
        }
        return null;
    }

    private Ans isBooking(Map<String, String> p) throws Refusal {
        JSONObject r = reminder(me(p), p);
        return json(r == null ? null : pick(r, "remindid", "sportid", "itemid", "ottdate", "pushmsg", "addtime", "memberid"));
    }

    private Ans bookingSport(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        venue(need(p, "sportid"));
        JSONObject r = reminder(m, p);
        if (r == null) {
            r = obj("remindid", String.valueOf(++seq), "sportid", need(p, "sportid"), "itemid", need(p, "itemid"),
                    "memberid", m.getString("memberid"), "addtime", now());
            reminders.put(r.getLong("remindid"), r);
        }
        r.put("ottdate", need(p, "ottdate"));
        r.put("pushmsg", need(p, "pushmsg"));
        return json(pick(r, "remindid", "sportid", "itemid", "ottdate", "pushmsg", "addtime", "memberid"));
    }

    private Ans cancelBooking(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject r = reminders.get(l(p, "remindid"));
        if (r == null || r.getLongValue("memberid") != m.getLongValue("memberid")) {
            throw new Refusal("2003", "提醒不存在");
        }
        reminders.remove(r.getLong("remindid"));
        return json(pick(r, "remindid", "sportid", "itemid", "ottdate", "pushmsg", "addtime", "memberid"));
    }

    // ================================================================== orders

    private Ans orderAdd(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject ott = otts.get(l(p, "ottid"));
        if (ott == null) {
            throw new Refusal("2002", "场次不存在");
        }
        JSONObject item = ott.getJSONObject("_item");
        JSONObject v = venues.get(ott.getString("sportid"));
        List<JSONObject> chosen = new ArrayList<>();
        int quantity;
        if (s(p, "otiIdList") != null) {
            for (String id : s(p, "otiIdList").split(",")) {
                if (!id.trim().isEmpty()) {
                    chosen.add(slots.get(Long.valueOf(id.trim())));
                }
            }
            quantity = chosen.size();
        } else {
            chosen.add(slots.get(l(p, "otiid")));
            quantity = i(p, "quantity", 0);
        }
        if (chosen.isEmpty() || quantity < 1 || quantity > 4) {
            throw new Refusal("3001", "请选择1到4个场次");
        }
        for (JSONObject s : chosen) {
            if (s == null || s.getLongValue("ottid") != ott.getLongValue("ottid")) {
                throw new Refusal("3002", "场次不存在");
            }
            if (!SportOtiVO.STATUS_OPEN.equals(s.getString("status"))) {
                throw new Refusal("3003", s.getString("hour") + "的场地已被预订");
            }
        }
        JSONObject discount = item.getJSONObject("discount");
        int total = 0, special = discount == null ? 0 : discount.getIntValue("buynum");
        List<String> lines = new ArrayList<>();
        String names = item.containsKey("fields") ? "fields" : null;
        for (JSONObject s : chosen) {
            String name = names != null ? item.getJSONArray("fields").getString(s.getIntValue("field"))
                    : item.getJSONArray("tickets").getJSONObject(s.getIntValue("field")).getString("name");
            int each = names != null ? s.getIntValue("price") : s.getIntValue("price") * quantity;
            if (special-- > 0) {
                each = discount.getIntValue("price") + (names != null ? 0 : s.getIntValue("price") * (quantity - 1));
            }
            total += each;
            lines.add(name + " " + s.getString("hour") + "-" + s.getString("endhour") + (names != null ? "" : " x" + quantity) + " " + each + "元");
            if (names != null) {
                s.put("status", TAKEN);
            }
        }
        JSONObject first = chosen.get(0), last = chosen.get(chosen.size() - 1);
        JSONObject o = new JSONObject();
        String tradeno = String.valueOf(2000000000L + ++seq);
        o.put("tradeno", tradeno);
        o.put("orderid", String.valueOf(seq));
        o.put("memberid", m.getLongValue("memberid"));
        o.put("ottid", ott.getLongValue("ottid"));
        o.put("sportid", v.getLongValue("sportid"));
        o.put("sportname", v.getString("name"));
        o.put("itemid", ott.getLongValue("itemid"));
        o.put("itemname", projects.get(ott.getString("itemid")));
        o.put("address", v.getString("address"));
        o.put("citycode", v.getString("citycode"));
        o.put("mobile", need(p, "mobile"));
        o.put("quantity", quantity);
        o.put("unitprice", first.getString("price"));
        o.put("totalAmount", total);
        o.put("playdate", ott.getString("date"));
        o.put("starttime", first.getString("hour"));
        o.put("endtime", last.getString("endhour"));
        o.put("playtime", ott.getString("date") + " " + first.getString("hour") + " - " + ott.getString("date") + " " + last.getString("endhour"));
        o.put("description", join(lines, ";"));
        o.put("ordertitle", v.getString("name") + projects.get(ott.getString("itemid")));
        o.put("addtime", now());
        o.put("_created", System.currentTimeMillis());
        o.put("status", OrderStatusEnum.New.getCode());
        o.put("paymethod", "none");
        o.put("ordertype", "sport");
        o.put("ukey", m.getString("memberid"));
        o.put("_slots", names != null ? ids(chosen) : new JSONArray());
        o.put("_discounts", new JSONArray());
        orders.put(tradeno, o);
        return xml(OrderAddResult.class, orderOut(o));
    }

    private static JSONArray ids(List<JSONObject> chosen) {
        JSONArray a = new JSONArray();
        for (JSONObject s : chosen) {
            a.add(s.getLong("otiid"));
        }
        return a;
    }

    /** The order as the app's OrderDetail reads it. */
    private JSONObject orderOut(JSONObject o) {
        expire(o);
        JSONObject out = pick(o, "tradeno", "orderid", "ottid", "sportid", "sportname", "itemid", "itemname", "address",
                "citycode", "mobile", "quantity", "unitprice", "totalAmount", "playtime", "description", "ordertitle",
                "addtime", "status", "paymethod", "ordertype", "ukey");
        int discount = discountAmount(o);
        out.put("discount", discount);
        out.put("amount", due(o));
        out.put("totalfee", o.getIntValue("totalAmount"));
        long left = Math.max(0, o.getLongValue("_created") + 15 * 60000L - System.currentTimeMillis()) / 1000;
        out.put("validsecond", String.valueOf(left));
        out.put("validtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.getLongValue("_created") + 15 * 60000L)));
        if (discount > 0) {
            out.put("disreason", join(discountTitles(o), ";"));
        }
        return out;
    }

    private JSONObject myOrder(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        String tradeno = s(p, "tradeNo") != null ? s(p, "tradeNo") : s(p, "tradeno");
        JSONObject o = tradeno == null ? null : orders.get(tradeno);
        if (o == null || o.getLongValue("memberid") != m.getLongValue("memberid")) {
            throw new Refusal("3004", "订单不存在");
        }
        expire(o);
        return o;
    }

    /** An order left unpaid past its 15 minutes is cancelled, its slots and discounts freed. */
    private void expire(JSONObject o) {
        if (OrderStatusEnum.New.getCode().equals(o.getString("status"))
                && System.currentTimeMillis() >= o.getLongValue("_created") + 15 * 60000L) {
            clearDiscounts(o);
            release(o);
            o.put("status", OrderStatusEnum.CANCEL.getCode());
        }
    }

    private JSONObject newOrder(Map<String, String> p) throws Refusal {
        JSONObject o = myOrder(p);
        if (!OrderStatusEnum.New.getCode().equals(o.getString("status"))) {
            throw new Refusal("3005", "订单" + OrderStatusEnum.getEnumByCode(o.getString("status")).getDesc());
        }
        return o;
    }

    private Ans orderList(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONArray list = new JSONArray();
        List<JSONObject> all = new ArrayList<>(orders.values());
        Collections.reverse(all);
        for (JSONObject o : all) {
            if (o.getLongValue("memberid") == m.getLongValue("memberid")
                    && (s(p, "ordertype") == null || s(p, "ordertype").equals(o.getString("ordertype")))) {
                list.add(orderOut(o));
            }
        }
        return xml(OrderList.class, wrap(OrderList.class, page(list, p)));
    }

    private Ans orderCancel(Map<String, String> p) throws Refusal {
        JSONObject o = newOrder(p);
        clearDiscounts(o);
        release(o);
        o.put("status", OrderStatusEnum.CANCEL.getCode());
        return simple("ok");
    }

    private void release(JSONObject o) {
        for (Object id : o.getJSONArray("_slots")) {
            slots.get(((Number) id).longValue()).put("status", SportOtiVO.STATUS_OPEN);
        }
    }

    private Ans hongBao(Map<String, String> p) {
        JSONObject h = seed.getJSONObject("hongbao");
        return json(obj("title", h.getString("title"), "content", h.getString("content"),
                "url", base + "/page/hongbao", "imageurl", pic("hongbao")));
    }

    // ================================================================== payment

    private static int discountAmount(JSONObject o) {
        int sum = 0;
        for (Object d : o.getJSONArray("_discounts")) {
            sum += ((JSONObject) d).getIntValue("amount");
        }
        return Math.min(sum, o.getIntValue("totalAmount"));
    }

    private static int due(JSONObject o) {
        return o.getIntValue("totalAmount") - discountAmount(o);
    }

    private static List<String> discountTitles(JSONObject o) {
        List<String> t = new ArrayList<>();
        for (Object d : o.getJSONArray("_discounts")) {
            t.add(((JSONObject) d).getString("title"));
        }
        return t;
    }

    private JSONObject payOrder(JSONObject o) {
        return obj("due", due(o), "discountAmount", discountAmount(o), "totalAmount", o.getIntValue("totalAmount"));
    }

    private JSONObject applied(JSONObject o, String kind) {
        for (Object d : o.getJSONArray("_discounts")) {
            if (kind.equals(((JSONObject) d).getString("kind"))) {
                return (JSONObject) d;
            }
        }
        return null;
    }

    /** Adds a discount of at most the order's due, returning it; one of another kind goes (they do not combine). */
    private JSONObject addDiscount(JSONObject o, String kind, String id, String title, int amount) {
        for (Object x : new ArrayList<>(o.getJSONArray("_discounts"))) {
            if (!kind.equals(((JSONObject) x).getString("kind"))) {
                removeDiscount(o, (JSONObject) x);
            }
        }
        JSONObject d = obj("kind", kind, "id", id, "title", title, "amount", Math.min(amount, due(o)));
        o.getJSONArray("_discounts").add(d);
        return d;
    }

    private void removeDiscount(JSONObject o, JSONObject d) {
        o.getJSONArray("_discounts").remove(d);
        JSONObject m = members.get(o.getLong("memberid"));
        if ("point".equals(d.getString("kind"))) {
            m.put("pointvalue", m.getIntValue("pointvalue") + d.getIntValue("points"));
        } else if ("card".equals(d.getString("kind"))) {
            tickets.get(d.getString("cardno")).remove("usedBy");
        } else if (d.containsKey("pass")) {
            spcodes.get(d.getString("pass")).remove("usedBy");
        }
    }

    private void clearDiscounts(JSONObject o) {
        for (Object d : new ArrayList<>(o.getJSONArray("_discounts"))) {
            removeDiscount(o, (JSONObject) d);
        }
    }

    private JSONObject payDiscount(String id) {
        for (Object d : seed.getJSONArray("payDiscounts")) {
            if (((JSONObject) d).getString("id").equals(id)) {
                return (JSONObject) d;
            }
        }
        return null;
    }

    private JSONArray payMethods() {
        return seed.getJSONArray("payMethods");
    }

    private void pay(JSONObject o, String method) {
        o.put("status", OrderStatusEnum.PAID.getCode());
        o.put("paymethod", method);
        o.put("paidtime", now());
        for (Object d : o.getJSONArray("_discounts")) {
            if (((JSONObject) d).containsKey("pass")) {
                spcodes.get(((JSONObject) d).getString("pass")).put("usedBy", o.getString("tradeno"));
            }
        }
    }

    private Ans batchInfo(Map<String, String> p) throws Refusal {
        JSONObject o = myOrder(p);
        JSONObject m = members.get(o.getLong("memberid"));
        JSONObject batch = new JSONObject();
        batch.put("member", obj("wabi", m.getIntValue("wabi"), "bankcharge", m.getIntValue("bankcharge"),
                "balance", m.getIntValue("balance"), "pointvalue", m.getIntValue("pointvalue"), "alimember", NO));
        batch.put("order", payOrder(o));
        JSONArray discounts = new JSONArray();
        JSONObject used = applied(o, "discount");
        for (Object x : seed.getJSONArray("payDiscounts")) {
            JSONObject d = (JSONObject) x;
            if (d.getString("sportid") == null || d.getString("sportid").equals(o.getString("sportid"))) {
                JSONObject out = pick(d, "id", "title", "description");
                out.put("isenable", "1");
                out.put("needBindMobile", "1".equals(d.getString("needBindMobile")) ? "1" : "0");
                out.put("needSpcode", "1".equals(d.getString("needSpcode")) ? "1" : "0");
                out.put("usedDiscountId", used != null && used.getString("id").equals(d.getString("id")) ? d.getString("id") : null);
                out.put("cancelable", "1");
                discounts.add(out);
            }
        }
        batch.put("discountList", discounts);
        batch.put("payMethodList", payMethods());
        JSONArray cards = new JSONArray();
        for (Object d : o.getJSONArray("_discounts")) {
            if ("card".equals(((JSONObject) d).getString("kind"))) {
                cards.add(new JSONObject());
            }
        }
        batch.put("bindcardList", cards);
        int points = m.getIntValue("pointvalue"), min = seed.getJSONObject("points").getIntValue("min");
        batch.put("pointdiscount", obj("isenable", points >= min && due(o) > 0 ? "1" : "0", "minpoint", min,
                "maxpoint", Math.min(points, due(o) * 100), "title", seed.getJSONObject("points").getString("title"), "cancelable", "1"));
        batch.put("carddiscount", obj("isenable", "1", "cancelable", "1"));
        return xml(PayOrderBatchInfoResult.class, obj("payOrderBatch", batch));
    }

    private JSONObject methodResult(JSONObject o) {
        JSONObject r = obj("tradeno", o.getString("tradeno"), "discountAmount", discountAmount(o),
                "totalAmount", o.getIntValue("totalAmount"), "due", due(o), "alimember", NO, "payMethodList", payMethods());
        r.put("status", OrderStatusEnum.New.getCode().equals(o.getString("status")) ? "new" : "success");
        return r;
    }

    private Ans showMethod(Map<String, String> p) throws Refusal {
        JSONObject o = newOrder(p);
        String id = s(p, "discountId");
        if (id != null) {
            JSONObject d = payDiscount(id);
            if (d == null || (d.getString("sportid") != null && !d.getString("sportid").equals(o.getString("sportid")))) {
                throw new Refusal("4001", "该优惠不适用于本订单");
            }
            if ("1".equals(d.getString("needSpcode"))) {
                throw new Refusal("4002", "请输入活动码");
            }
            if ("1".equals(d.getString("needBindMobile")) && !YES.equals(members.get(o.getLong("memberid")).getString("bindMobile"))) {
                throw new Refusal("4003", "请先绑定手机");
            }
            JSONObject old = applied(o, "discount");
            if (old != null) {
                removeDiscount(o, old);
            }
            addDiscount(o, "discount", id, d.getString("title"), d.getIntValue("amount"));
            if (due(o) == 0) {
                pay(o, "discount");
            }
        }
        return xml(PayShowMethodResult.class, wrap(PayShowMethodResult.class, methodResult(o)));
    }

    private Ans cancelAllDiscount(Map<String, String> p) throws Refusal {
        JSONObject o = newOrder(p);
        clearDiscounts(o);
        return xml(PayCancelAllDiscountResult.class, wrap(PayCancelAllDiscountResult.class, payOrder(o)));
    }

    private Ans usePoint(Map<String, String> p) throws Refusal {
        JSONObject o = newOrder(p);
        JSONObject m = members.get(o.getLong("memberid"));
        int points = i(p, "pointvalue", 0), min = seed.getJSONObject("points").getIntValue("min");
        JSONObject old = applied(o, "point");
        if (old != null) {
            removeDiscount(o, old);
        }
        if (points < min || points > m.getIntValue("pointvalue")) {
            throw new Refusal("4013", "可用积分不足");
        }
        JSONObject d = addDiscount(o, "point", "point", "积分抵值", points / 100);
        d.put("points", d.getIntValue("amount") * 100);
        m.put("pointvalue", m.getIntValue("pointvalue") - d.getIntValue("points"));
        return simple(String.valueOf(due(o)));
    }

    private JSONObject ticketOut(JSONObject t, JSONObject o) {
        JSONObject out = pick(t, "cardno", "cardtype", "edition", "amount");
        out.put("timeto", t.getString("endtime") + " 23:59:59");
        out.put("due", String.valueOf(due(o)));
        for (Object d : o.getJSONArray("_discounts")) {
            if (t.getString("cardno").equals(((JSONObject) d).getString("cardno"))) {
                out.put("discountid", ((JSONObject) d).getString("id"));
            }
        }
        return out;
    }

    private Ans payTicketList(Map<String, String> p) throws Refusal {
        JSONObject o = myOrder(p);
        JSONObject m = members.get(o.getLong("memberid"));
        JSONArray list = new JSONArray();
        for (JSONObject t : tickets.values()) {
            if (owned(t, m) && (!t.containsKey("usedBy") || o.getString("tradeno").equals(t.getString("usedBy")))) {
                list.add(ticketOut(t, o));
            }
        }
        return xml(PayTicketListResult.class, obj("ticketList", list));
    }

    private Ans useTicket(Map<String, String> p) throws Refusal {
        JSONObject o = newOrder(p);
        JSONObject t = tickets.get(need(p, "cardNo"));
        if (t == null || !owned(t, members.get(o.getLong("memberid"))) || t.containsKey("usedBy")) {
            throw new Refusal("4005", "票券不可用");
        }
        if (due(o) == 0) {
            throw new Refusal("4006", "订单无需再抵用");
        }
        int amount = TicketTypeEnum.TICKET_TYPE_DUIHUAN.getCode().equals(t.getString("cardtype"))
                ? o.getIntValue("totalAmount") / Math.max(1, o.getIntValue("quantity")) : t.getIntValue("amount");
        JSONObject d = addDiscount(o, "card", String.valueOf(++seq), "票券" + t.getString("cardno"), amount);
        d.put("cardno", t.getString("cardno"));
        t.put("usedBy", o.getString("tradeno"));
        return xml(PayUseTicketResult.class, obj("payTicket", ticketOut(t, o)));
    }

    private Ans cancelTicket(Map<String, String> p) throws Refusal {
        JSONObject o = newOrder(p);
        for (Object x : o.getJSONArray("_discounts")) {
            JSONObject d = (JSONObject) x;
            if ("card".equals(d.getString("kind")) && d.getString("id").equals(s(p, "discountId"))) {
                removeDiscount(o, d);
                return xml(PayCancelTicketResult.class, obj("payTicket", ticketOut(tickets.get(d.getString("cardno")), o)));
            }
        }
        throw new Refusal("4007", "该订单未使用此票券");
    }

    private Ans spcodeList(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONArray list = new JSONArray();
        for (JSONObject c : spcodes.values()) {
            if (owned(c, m) && !c.containsKey("usedBy") && (s(p, "spid") == null || c.getString("sdid").equals(s(p, "spid")))) {
                list.add(spcodeOut(c));
            }
        }
        return xml(PaySPCodeListResult.class, obj("spcodeList", page(list, p)));
    }

    private Ans useSpcode(Map<String, String> p) throws Refusal {
        JSONObject o = newOrder(p);
        JSONObject c = spcodes.get(need(p, "cardPass"));
        if (c == null || c.containsKey("usedBy") || (c.containsKey("owner") && !owned(c, members.get(o.getLong("memberid"))))) {
            throw new Refusal("4008", "活动码无效或已使用");
        }
        JSONObject rule = payDiscount(c.getString("sdid"));
        JSONObject old = applied(o, "discount");
        if (old != null) {
            removeDiscount(o, old);
        }
        JSONObject d = addDiscount(o, "discount", rule.getString("id"), rule.getString("title"), rule.getIntValue("amount"));
        d.put("pass", c.getString("pass"));
        c.put("usedBy", o.getString("tradeno"));
        return json(obj("tradeno", o.getString("tradeno"), "due", String.valueOf(due(o)), "discount", d.getString("amount"),
                "totalAmount", o.getString("totalAmount"), "discountamount", String.valueOf(discountAmount(o)),
                "discountid", rule.getString("id"), "totalfee", o.getString("totalAmount")));
    }

    private Ans payByBalance(Map<String, String> p) throws Refusal {
        JSONObject o = newOrder(p);
        JSONObject m = members.get(o.getLong("memberid"));
        if (m.getString("_paypass") == null) {
            throw new Refusal("4009", "请先设置支付密码");
        }
        if (!m.getString("_paypass").equals(s(p, "payPass"))) {
            throw new Refusal("4010", "支付密码错误");
        }
        int due = due(o), balance = m.getIntValue("balance");
        if (balance < due) {
            o.put("_balancePart", balance);
            return xml(PayConfirmResult.class, obj("result", obj("status", "fail", "due", due, "chargefee", due - balance)));
        }
        m.put("balance", balance - due);
        pay(o, "gewaPay");
        return xml(PayConfirmResult.class, obj("result", obj("status", "success", "due", 0)));
    }

    private Ans payByTicket(Map<String, String> p) throws Refusal {
        JSONObject o = newOrder(p);
        if (due(o) > 0) {
            throw new Refusal("4011", "还需支付" + due(o) + "元");
        }
        pay(o, "ticket");
        return xml(PayConfirmResult.class, obj("result", obj("status", "success", "due", 0)));
    }

    private Ans selectMethod(Map<String, String> p) throws Refusal {
        JSONObject o = newOrder(p);
        String alias = need(p, "payMethod");
        boolean known = false;
        for (Object x : payMethods()) {
            known |= alias.equals(((JSONObject) x).getString("payalias"));
        }
        if (!known || "gewaPay".equals(alias)) {
            throw new Refusal("4012", "不支持的支付方式");
        }
        o.put("chosenMethod", alias);
        int amount = due(o) - ("PAY_SELECT_WB".equals(p.get("_method")) ? o.getIntValue("_balancePart") : 0);
        JSONArray params = new JSONArray();
        params.add(obj("paramname", "tradeno", "paramvalue", o.getString("tradeno")));
        params.add(obj("paramname", "amount", "paramvalue", String.valueOf(amount)));
        if ("wxAppTenPay".equals(alias)) {
            params.add(obj("paramname", "partnerid", "paramvalue", "1900000000"));
            params.add(obj("paramname", "prepayid", "paramvalue", "wx" + o.getString("tradeno")));
            params.add(obj("paramname", "noncestr", "paramvalue", Long.toHexString(random.nextLong() & Long.MAX_VALUE)));
            params.add(obj("paramname", "timestamp", "paramvalue", String.valueOf(System.currentTimeMillis() / 1000)));
            params.add(obj("paramname", "package", "paramvalue", "Sign=WXPay"));
            params.add(obj("paramname", "sign", "paramvalue", md5(o.getString("tradeno") + alias)));
        }
        JSONObject feed = obj("payurl", base + "/pay/" + alias + "/" + o.getString("tradeno"), "requestMethod", "get",
                "payparamList", params);
        return xml(PayTaskResult.class, obj("payFeed", feed));
    }

    private Ans rsaSign(Map<String, String> p) throws Refusal {
        me(p);
        return simple(md5(need(p, "payMethodAlias") + need(p, "oristr")));
    }

    // ================================================================== partners

    private JSONObject group(Map<String, String> p, boolean mustBelong) throws Refusal {
        JSONObject m = me(p);
        JSONObject g = groups.get(l(p, "groupid"));
        if (g == null || (mustBelong && !g.getJSONArray("_members").contains(m.getLongValue("memberid")))) {
            throw new Refusal("5001", "球局不存在");
        }
        return g;
    }

    private JSONObject partnerOut(long memberid) {
        JSONObject m = members.get(memberid);
        return obj("memberid", memberid, "membername", m.getString("nickname"), "headpic", m.getString("headpic"),
                "winnum", 0, "losenum", 0, "winscore", 0, "losescore", 0, "winrate", "0%", "ranking", 0);
    }

    private JSONObject groupOut(JSONObject g) {
        JSONObject out = new JSONObject();
        for (Map.Entry<String, Object> e : g.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.put(e.getKey(), e.getValue());
            }
        }
        JSONObject owner = members.get(g.getLong("memberid"));
        out.put("membername", owner.getString("nickname"));
        out.put("headpic", owner.getString("headpic"));
        out.put("membercount", g.getJSONArray("_members").size());
        JSONArray list = new JSONArray();
        for (Object id : g.getJSONArray("_members")) {
            list.add(partnerOut(((Number) id).longValue()));
        }
        out.put("memberList", list);
        out.put("rankingList", ranking(g));
        return out;
    }

    private Ans addGroup(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject g = new JSONObject();
        if (s(p, "tradeno") != null) {
            p.put("tradeNo", s(p, "tradeno"));
            JSONObject o = myOrder(p);
            for (JSONObject old : groups.values()) {
                if (o.getString("tradeno").equals(old.getString("tradeno"))) {
                    return json(groupOut(old));
                }
            }
            for (String k : new String[]{"tradeno", "sportid", "sportname", "itemid", "itemname", "address", "playdate",
                    "starttime", "endtime", "quantity"}) {
                g.put(k, o.get(k));
            }
            g.put("fieldinfo", o.getString("description"));
            g.put("title", o.getString("sportname") + o.getString("itemname"));
        } else {
            for (String k : new String[]{"address", "playdate", "starttime", "endtime", "quantity"}) {
                g.put(k, need(p, k));
            }
            g.put("title", s(p, "title") != null ? s(p, "title") : "约球");
        }
        long id = ++seq;
        g.put("groupid", id);
        g.put("memberid", m.getLongValue("memberid"));
        g.put("memberflag", 1);
        g.put("addtime", now());
        g.put("inviteurl", base + "/page/partner/invite/" + id);
        g.put("shareurl", base + "/page/partner/share/" + id);
        JSONArray ms = new JSONArray();
        ms.add(m.getLongValue("memberid"));
        g.put("_members", ms);
        groups.put(id, g);
        return json(groupOut(g));
    }

    private Ans getGroup(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        if (s(p, "groupid") != null) {
            return json(groupOut(group(p, false)));
        }
        JSONObject latest = null;
        for (JSONObject g : groups.values()) {
            if (g.getJSONArray("_members").contains(m.getLongValue("memberid")) && g.getLongValue("memberid") != m.getLongValue("memberid")) {
                latest = g;
            }
        }
        return json(latest == null ? null : groupOut(latest));
    }

    private Ans groupList(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONArray list = new JSONArray();
        List<JSONObject> all = new ArrayList<>(groups.values());
        Collections.reverse(all);
        for (JSONObject g : all) {
            if (g.getJSONArray("_members").contains(m.getLongValue("memberid"))) {
                list.add(groupOut(g));
            }
        }
        return json(page(list, p));
    }

    private Ans delGroup(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject g = group(p, true);
        if (g.getLongValue("memberid") == m.getLongValue("memberid")) {
            groups.remove(g.getLong("groupid"));
            matches.values().removeIf(x -> x.getLongValue("groupid") == g.getLongValue("groupid"));
        } else {
            g.getJSONArray("_members").remove(m.getLong("memberid"));
        }
        return json(groupOut(g));
    }

    private Ans delMember(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject g = group(p, true);
        long who = l(p, "memberid");
        if (g.getLongValue("memberid") != m.getLongValue("memberid") && who != m.getLongValue("memberid")) {
            throw new Refusal("5002", "只有发起人可以移除球友");
        }
        if (who == g.getLongValue("memberid")) {
            throw new Refusal("5003", "发起人不能被移除");
        }
        g.getJSONArray("_members").remove(Long.valueOf(who));
        return json(groupOut(g));
    }

    private Ans joinGroup(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject g = group(p, false);
        if (!g.getJSONArray("_members").contains(m.getLongValue("memberid"))) {
            g.getJSONArray("_members").add(m.getLongValue("memberid"));
        }
        return json(statsOf(g, m.getLongValue("memberid")));
    }

    private Ans groupMemberList(Map<String, String> p) throws Refusal {
        JSONObject g = group(p, true);
        JSONArray list = new JSONArray();
        for (Object id : g.getJSONArray("_members")) {
            JSONObject m = members.get(((Number) id).longValue());
            list.add(obj("memberid", m.getString("memberid"), "membername", m.getString("nickname"), "nickname", m.getString("nickname"),
                    "headpic", m.getString("headpic"), "mobile", m.getString("mobile")));
        }
        return json(page(list, p));
    }

    private Ans addMatch(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject g = group(p, true);
        String a = need(p, "teama"), b = need(p, "teamb");
        for (String id : (a + "," + b).split(",")) {
            if (!id.trim().isEmpty() && !g.getJSONArray("_members").contains(Long.valueOf(id.trim()))) {
                throw new Refusal("5004", "队员不在本球局中");
            }
        }
        long id = ++seq;
        JSONObject match = obj("matchid", id, "groupid", g.getLongValue("groupid"), "memberid", m.getLongValue("memberid"),
                "teama", a, "teamb", b, "teamawin", 0, "teambwin", 0, "sportsGroupMatchScoreVoList", new JSONArray());
        matches.put(id, match);
        return json(match);
    }

    private List<JSONObject> matchesOf(JSONObject g, Long memberid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject x : matches.values()) {
            if ((g == null || x.getLongValue("groupid") == g.getLongValue("groupid"))
                    && (memberid == null || team(x, memberid) != 0)) {
                list.add(x);
            }
        }
        return list;
    }

    private JSONObject match(Map<String, String> p) throws Refusal {
        JSONObject g = group(p, true);
        JSONObject x = matches.get(l(p, "matchid"));
        if (x == null || x.getLongValue("groupid") != g.getLongValue("groupid")) {
            throw new Refusal("5005", "比赛不存在");
        }
        return x;
    }

    private Ans addScore(Map<String, String> p) throws Refusal {
        JSONObject x = match(p);
        int a = i(p, "teamascore", -1), b = i(p, "teambscore", -1);
        if (a < 0 || b < 0) {
            throw new Refusal("5006", "请输入比分");
        }
        JSONObject score = obj("scoreid", ++seq, "matchid", x.getLongValue("matchid"), "groupid", x.getLongValue("groupid"),
                "teamascore", a, "teambscore", b);
        x.getJSONArray("sportsGroupMatchScoreVoList").add(score);
        recount(x);
        return json(score);
    }

    private static void recount(JSONObject x) {
        int aw = 0, bw = 0;
        for (Object s : x.getJSONArray("sportsGroupMatchScoreVoList")) {
            int a = ((JSONObject) s).getIntValue("teamascore"), b = ((JSONObject) s).getIntValue("teambscore");
            aw += a > b ? 1 : 0;
            bw += b > a ? 1 : 0;
        }
        x.put("teamawin", aw);
        x.put("teambwin", bw);
    }

    private Ans deleteScore(Map<String, String> p) throws Refusal {
        JSONObject x = match(p);
        long id = l(p, "scoreid");
        if (!x.getJSONArray("sportsGroupMatchScoreVoList").removeIf(s -> ((JSONObject) s).getLongValue("scoreid") == id)) {
            throw new Refusal("5007", "比分不存在");
        }
        recount(x);
        return simple("ok");
    }

    private Ans deleteMatch(Map<String, String> p) throws Refusal {
        matches.remove(match(p).getLong("matchid"));
        return simple("ok");
    }

    /** 1 when the member plays in team a, 2 in team b, 0 otherwise. */
    private static int team(JSONObject x, long memberid) {
        for (int t = 0; t < 2; t++) {
            for (String id : x.getString(t == 0 ? "teama" : "teamb").split(",")) {
                if (id.trim().equals(String.valueOf(memberid))) {
                    return t + 1;
                }
            }
        }
        return 0;
    }

    /** Games won and lost, points scored (winscore) and conceded (losescore), in one group or all. */
    private JSONObject statsOf(JSONObject g, long memberid) {
        JSONObject out = partnerOut(memberid);
        int win = 0, lose = 0, scored = 0, conceded = 0;
        for (JSONObject x : matchesOf(g, memberid)) {
            int t = team(x, memberid);
            for (Object s : x.getJSONArray("sportsGroupMatchScoreVoList")) {
                int mine = ((JSONObject) s).getIntValue(t == 1 ? "teamascore" : "teambscore");
                int theirs = ((JSONObject) s).getIntValue(t == 1 ? "teambscore" : "teamascore");
                win += mine > theirs ? 1 : 0;
                lose += mine < theirs ? 1 : 0;
                scored += mine;
                conceded += theirs;
            }
        }
        out.put("winnum", win);
        out.put("losenum", lose);
        out.put("winscore", scored);
        out.put("losescore", conceded);
        out.put("winrate", (win + lose == 0 ? 0 : win * 100 / (win + lose)) + "%");
        return out;
    }

    private JSONArray ranking(JSONObject g) {
        List<JSONObject> list = new ArrayList<>();
        for (Object id : g.getJSONArray("_members")) {
            list.add(statsOf(g, ((Number) id).longValue()));
        }
        list.sort((a, b) -> a.getIntValue("winnum") != b.getIntValue("winnum") ? b.getIntValue("winnum") - a.getIntValue("winnum")
                : (b.getIntValue("winscore") - b.getIntValue("losescore")) - (a.getIntValue("winscore") - a.getIntValue("losescore")));
        JSONArray out = new JSONArray();
        for (int r = 0; r < list.size(); r++) {
            list.get(r).put("ranking", r + 1);
            out.add(list.get(r));
        }
        return out;
    }

    private Ans partnerMember(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject g = s(p, "groupid") == null ? null : group(p, true);
        return json(statsOf(g, m.getLongValue("memberid")));
    }

    // ================================================================== wala

    private JSONObject newWala(JSONObject author, String tag, String relatedid, String body, String score, JSONArray pics, long time) {
        long id = ++seq;
        JSONObject w = new JSONObject();
        w.put("commentid", id);
        w.put("tag", tag);
        w.put("relatedid", Long.valueOf(relatedid));
        w.put("memberid", author.getLongValue("memberid"));
        w.put("body", body);
        w.put("generalmark", score);
        w.put("_time", time);
        w.put("_pics", pics);
        w.put("_likers", new JSONArray());
        w.put("_replies", new JSONArray());
        walas.put(id, w);
        JSONObject a = "activity".equals(tag) ? activities.get(Long.valueOf(relatedid)) : null;
        if (a != null) {
            a.put("replycount", a.getIntValue("replycount") + 1);
        }
        return w;
    }

    private JSONObject replyOut(JSONObject r) {
        JSONObject m = members.get(r.getLong("memberid"));
        return obj("nickname", m.getString("nickname"), "body", r.getString("body"), "timedesc", ago(r.getLongValue("time")),
                "headpic", m.getString("headpic"));
    }

    /** A comment as the app's WalaDetail reads it, for the asking member. */
    private JSONObject walaOut(JSONObject w, JSONObject viewer, int replies) {
        JSONObject author = members.get(w.getLong("memberid"));
        JSONObject o = pick(w, "commentid", "tag", "relatedid", "memberid", "body", "generalmark");
        o.put("nickname", author.getString("nickname"));
        o.put("headpic", author.getString("headpic"));
        o.put("timedesc", ago(w.getLongValue("_time")));
        o.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(w.getLongValue("_time"))));
        o.put("transfercount", 0);
        o.put("flowernum", w.getJSONArray("_likers").size());
        o.put("replycount", w.getJSONArray("_replies").size());
        o.put("alreadyFlower", viewer != null && w.getJSONArray("_likers").contains(viewer.getLongValue("memberid")) ? YES : NO);
        boolean bought = false;
        for (JSONObject order : orders.values()) {
            bought |= order.getLongValue("memberid") == w.getLongValue("memberid") && order.getLongValue("sportid") == w.getLongValue("relatedid")
                    && !OrderStatusEnum.New.getCode().equals(order.getString("status")) && !OrderStatusEnum.CANCEL.getCode().equals(order.getString("status"));
        }
        o.put("isbuy", bought ? YES : NO);
        JSONArray pics = new JSONArray();
        for (Object url : w.getJSONArray("_pics")) {
            pics.add(obj("picture", url));
        }
        if (!pics.isEmpty()) {
            o.put("pictureList", pics.toJSONString());
            o.put("smallpicture", w.getJSONArray("_pics").getString(0));
        }
        JSONArray list = new JSONArray();
        JSONArray all = w.getJSONArray("_replies");
        for (int i = Math.max(0, all.size() - replies); i < all.size(); i++) {
            list.add(replyOut(all.getJSONObject(i)));
        }
        o.put("replyList", list);
        return o;
    }

    private JSONObject wala(Map<String, String> p) throws Refusal {
        JSONObject w = walas.get(l(p, "commentid"));
        if (w == null) {
            throw new Refusal("6001", "哇啦不存在");
        }
        return w;
    }

    private Ans walaList(Map<String, String> p) throws Refusal {
        JSONObject viewer = meOrNull(p);
        String tag = need(p, "tag"), relatedid = need(p, "relatedid");
        JSONArray list = new JSONArray();
        List<JSONObject> all = new ArrayList<>(walas.values());
        all.sort((a, b) -> Long.compare(b.getLongValue("_time"), a.getLongValue("_time")));
        for (JSONObject w : all) {
            if (tag.equals(w.getString("tag")) && relatedid.equals(w.getString("relatedid"))) {
                list.add(walaOut(w, viewer, 3));
            }
        }
        return xml(WalaList.class, obj("list", page(list, p)));
    }

    private Ans walaDetail(Map<String, String> p) throws Refusal {
        return xml(WalaDetailResult.class, wrap(WalaDetailResult.class, walaOut(wala(p), meOrNull(p), 3)));
    }

    private Ans walaReplyList(Map<String, String> p) throws Refusal {
        JSONArray list = new JSONArray();
        JSONArray all = wala(p).getJSONArray("_replies");
        for (int i = all.size() - 1; i >= 0; i--) {
            list.add(replyOut(all.getJSONObject(i)));
        }
        return xml(WalaReplyList.class, obj("list", page(list, p)));
    }

    private Ans walaSend(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        String tag = need(p, "tag"), relatedid = need(p, "relatedid");
        if ("activity".equals(tag) ? !activities.containsKey(l(p, "relatedid")) : !venues.containsKey(relatedid)) {
            throw new Refusal("6003", "评论对象不存在");
        }
        String body = s(p, "body") == null ? "" : s(p, "body");
        if (body.length() > 140) {
            throw new Refusal(CodeEnum.CONTENT_TOO_LONG.getCode(), CodeEnum.CONTENT_TOO_LONG.getDesc());
        }
        JSONArray pics = new JSONArray();
        if (s(p, "picturepath") != null) {
            for (String url : s(p, "picturepath").split(",")) {
                if (!url.trim().isEmpty()) {
                    pics.add(url.trim());
                }
            }
        }
        if (s(p, "pic") != null) {
            pics.add(upload("wala", p.get("pic")));
        }
        if (body.isEmpty() && pics.isEmpty()) {
            throw new Refusal(CodeEnum.CONTENT_REQUIRED.getCode(), CodeEnum.CONTENT_REQUIRED.getDesc());
        }
        return simple(newWala(m, tag, relatedid, body, s(p, "score"), pics, System.currentTimeMillis()).getString("commentid"));
    }

    private Ans walaReply(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject w = wala(p);
        w.getJSONArray("_replies").add(obj("memberid", m.getLongValue("memberid"), "body", need(p, "body"), "time", System.currentTimeMillis()));
        return simple(String.valueOf(w.getJSONArray("_replies").size()));
    }

    private Ans like(Map<String, String> p, boolean like) throws Refusal {
        JSONObject m = me(p);
        JSONArray likers = wala(p).getJSONArray("_likers");
        boolean liked = likers.contains(m.getLongValue("memberid"));
        if (like == liked) {
            throw new Refusal("6002", like ? "已经赞过了" : "还没有赞过");
        }
        if (like) {
            likers.add(m.getLongValue("memberid"));
        } else {
            likers.remove(m.getLong("memberid"));
        }
        return simple(String.valueOf(likers.size()));
    }

    private Ans uploadPhoto(Map<String, String> p) throws Refusal {
        me(p);
        String hex = need(p, "pic");
        String url = upload("photo", hex);
        int w = 600, h = 400;
        try {
            java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream(uploads.get(url.substring(base.length()))));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
            }
        } catch (Exception ignored) {
            // not a readable image: the size stays the app's upload size
        }
        return simple(url + "@" + w + ":" + h);
    }

    // ================================================================== activity center

    private List<JSONObject> activitiesNewestFirst() {
        List<JSONObject> all = new ArrayList<>(activities.values());
        Collections.reverse(all);
        return all;
    }

    private JSONObject activity(Map<String, String> p) throws Refusal {
        JSONObject a = activities.get(l(p, "activityid"));
        if (a == null) {
            throw new Refusal("7001", "活动不存在");
        }
        return a;
    }

    /** An activity as the app's ActivityDetail reads it, for the asking member. */
    private JSONObject activityOut(JSONObject a, JSONObject viewer) {
        JSONObject owner = members.get(a.getLong("ownerid"));
        JSONObject o = pick(a, "activityid", "title", "startdate", "starttime", "enddate", "endtime", "address", "logo",
                "summary", "contactway", "status", "type", "content", "joinform", "itemid", "priceinfo", "xpoint", "ypoint");
        o.put("memberid", owner.getString("memberid"));
        o.put("membername", owner.getString("nickname"));
        o.put("headpic", owner.getString("headpic"));
        o.put("itemname", projects.get(a.getString("itemid")));
        o.put("replycount", String.valueOf(a.getIntValue("replycount")));
        o.put("collectedtimes", String.valueOf(a.getIntValue("collectedtimes")));
        int count = 0;
        for (Object j : a.getJSONObject("_joins").values()) {
            count += ((JSONObject) j).getIntValue("joinnum");
        }
        o.put("membercount", String.valueOf(count));
        JSONObject mine = viewer == null ? null : a.getJSONObject("_joins").getJSONObject(viewer.getString("memberid"));
        o.put("isjoin", mine != null ? "Y" : "N");
        o.put("joinnum", mine != null ? mine.getString("joinnum") : "0");
        o.put("link", base + "/page/activity/" + a.getString("activityid"));
        long days = (parseDay(a.getString("enddate")) - parseDay(day(0))) / 86400000L;
        o.put("enddays", String.valueOf(Math.max(0, days)));
        if (o.getString("contactway") == null) {
            o.put("contactway", owner.getString("mobile"));
        }
        return o;
    }

    private JSONArray banners(String kind, Map<String, String> p) {
        JSONArray list = new JSONArray();
        for (Object x : seed.getJSONArray("banners")) {
            JSONObject b = (JSONObject) x;
            if (kind.equals(b.getString("kind"))) {
                JSONObject out = pick(b, "commendid", "title", "activityid");
                out.put("logo", pic("banner-" + b.getString("commendid")));
                out.put("link", base + "/page/banner/" + b.getString("commendid"));
                JSONObject a = b.getString("activityid").isEmpty() ? null : activities.get(b.getLong("activityid"));
                if (a != null) {
                    JSONObject vo = new JSONObject();
                    for (Map.Entry<String, Object> e : activityOut(a, meOrNull(p)).entrySet()) {
                        vo.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                    out.put("sportActivityVo", vo);
                }
                list.add(out);
            }
        }
        return list;
    }

    private Ans activityList(Map<String, String> p) {
        JSONObject viewer = meOrNull(p);
        JSONArray list = new JSONArray();
        String key = s(p, "keyWord");
        for (JSONObject a : activitiesNewestFirst()) {
            if ((s(p, "type") == null || a.getString("type").equals(s(p, "type")))
                    && (s(p, "countycode") == null || s(p, "countycode").equals(a.getString("countycode")))
                    && (s(p, "categoryid") == null || s(p, "categoryid").equals(a.getString("itemid")))
                    && (key == null || a.getString("title").contains(key) || a.getString("content").contains(key))) {
                list.add(activityOut(a, viewer));
            }
        }
        return json(page(list, p));
    }

    private Ans joinActivity(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject a = activity(p);
        if (!"Y".equals(a.getString("status"))) {
            throw new Refusal("7002", "活动报名已关闭");
        }
        if (a.getJSONObject("_joins").containsKey(m.getString("memberid"))) {
            throw new Refusal("7003", "您已报名该活动");
        }
        JSONObject join = new JSONObject();
        for (String k : new String[]{"realname", "sex", "mobile", "address", "otherinfo", "joindate"}) {
            join.put(k, s(p, k));
        }
        join.put("joinnum", Math.max(1, i(p, "joinnum", 1)));
        join.put("time", System.currentTimeMillis());
        a.getJSONObject("_joins").put(m.getString("memberid"), join);
        return json(JSON.toJSONString(activityOut(a, m).getString("membercount")));
    }

    private Ans quitActivity(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject a = activity(p);
        if (a.getJSONObject("_joins").remove(m.getString("memberid")) == null) {
            throw new Refusal("7004", "您未报名该活动");
        }
        return json(JSON.toJSONString(activityOut(a, m).getString("membercount")));
    }

    private Ans joinedActivities(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONArray list = new JSONArray();
        for (JSONObject a : activitiesNewestFirst()) {
            if (a.getJSONObject("_joins").containsKey(m.getString("memberid"))) {
                list.add(activityOut(a, m));
            }
        }
        return json(page(list, p));
    }

    private Ans builtActivities(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONArray list = new JSONArray();
        for (JSONObject a : activitiesNewestFirst()) {
            if (a.getLongValue("ownerid") == m.getLongValue("memberid")) {
                list.add(activityOut(a, m));
            }
        }
        return json(page(list, p));
    }

    private Ans toggleSignup(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject a = activity(p);
        if (a.getLongValue("ownerid") != m.getLongValue("memberid")) {
            throw new Refusal("7005", "只有发起人可以修改报名状态");
        }
        a.put("status", "Y".equals(a.getString("status")) ? "N" : "Y");
        return json(JSON.toJSONString(a.getString("status")));
    }

    private Ans buildActivity(Map<String, String> p) throws Refusal {
        JSONObject m = me(p);
        JSONObject a;
        if (s(p, "activityid") != null) {
            a = activity(p);
            if (a.getLongValue("ownerid") != m.getLongValue("memberid")) {
                throw new Refusal("7005", "只能编辑自己发起的活动");
            }
        } else {
            a = new JSONObject();
            long id = ++seq;
            a.put("activityid", String.valueOf(id));
            a.put("type", "common");
            a.put("status", "Y");
            a.put("ownerid", m.getLongValue("memberid"));
            a.put("citycode", s(p, "citycode"));
            a.put("_joins", new JSONObject());
            activities.put(id, a);
        }
        String content = need(p, "contentdetail");
        if (content.length() < 20) {
            throw new Refusal("7006", "活动详情不能少于20字");
        }
        a.put("title", need(p, "title"));
        a.put("address", need(p, "address"));
        a.put("content", content);
        a.put("summary", content);
        a.put("contactway", need(p, "contactway"));
        String[] begin = (s(p, "bgtime") == null ? day(0) + " 00:00" : s(p, "bgtime")).split(" ");
        String[] end = (s(p, "edtime") == null ? begin[0] + " 23:59" : s(p, "edtime")).split(" ");
        a.put("startdate", begin[0]);
        a.put("starttime", begin.length > 1 ? begin[1] : "");
        a.put("enddate", end[0]);
        a.put("endtime", end.length > 1 ? end[1] : "");
        a.put("itemid", s(p, "categoryid") != null ? s(p, "categoryid") : "0");
        a.put("countycode", s(p, "livecounty"));
        a.put("joinform", s(p, "joinform"));
        a.put("priceinfo", s(p, "priceinfo"));
        a.put("feetype", s(p, "feetype"));
        a.put("sportid", s(p, "relatedid"));
        JSONObject v = s(p, "relatedid") == null ? null : venues.get(s(p, "relatedid"));
        a.put("xpoint", v == null ? s(p, "pointy") : v.getString("y"));
        a.put("ypoint", v == null ? s(p, "pointx") : v.getString("x"));
        if (s(p, "pic") != null) {
            a.put("logo", upload("activity", p.get("pic")));
        } else if (s(p, "logo") != null) {
            a.put("logo", s(p, "logo"));
        } else if (a.getString("logo") == null) {
            a.put("logo", pic("activity-" + a.getString("activityid")));
        }
        return json(activityOut(a, m));
    }

    // ================================================================== system, suggestions

    private Ans lunchAd(Map<String, String> p) {
        String name = seed.getJSONObject("launchAds").getString(s(p, "cityCode") == null ? "" : s(p, "cityCode"));
        return simple(name == null ? "" : pic(name));
    }

    /** Address suggestions for a text: the venues' addresses and names that contain it. */
    JSONArray suggest(String text) {
        JSONArray s = new JSONArray();
        if (text.isEmpty()) {
            return s;
        }
        for (JSONObject v : venues.values()) {
            if (v.getString("address").contains(text) || v.getString("name").contains(text)) {
                String city = "";
                for (Object c : seed.getJSONArray("cities")) {
                    if (((JSONObject) c).getString("code").equals(v.getString("citycode"))) {
                        city = ((JSONObject) c).getString("name");
                    }
                }
                s.add(city + "$" + v.getString("address") + "$" + v.getString("name") + "$$" + v.getString("countycode") + "$");
            }
        }
        return s;
    }

    // ================================================================== helpers

    private static Ans json(Object data) {
        return new Ans(data, null);
    }

    private static Ans xml(Class<?> cls, Object data) {
        return new Ans(data, cls);
    }

    private static Ans simple(String result) {
        return xml(OpenApiSimpleResult.class, obj("code", CodeEnum.SUCCESS.getCode(), "result", result));
    }

    /** The data for a result class with one annotated member, keyed by that member's field name. */
    private static JSONObject wrap(Class<?> cls, Object payload) {
        for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Element.class) || f.isAnnotationPresent(ElementList.class)) {
                    return obj(f.getName(), payload);
                }
            }
        }
        throw new IllegalStateException(cls + " has no element");
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int k = 0; k < kv.length; k += 2) {
            o.put((String) kv[k], kv[k + 1]);
        }
        return o;
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            if (from.get(k) != null) {
                o.put(k, from.get(k));
            }
        }
        return o;
    }

    private static JSONObject copy(JSONObject o) {
        return JSON.parseObject(o.toJSONString());
    }

    private static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static String need(Map<String, String> p, String k) throws Refusal {
        String v = s(p, k);
        if (v == null) {
            throw new Refusal("1000", "缺少参数" + k);
        }
        return v;
    }

    private static int i(Map<String, String> p, String k, int def) {
        try {
            return s(p, k) == null ? def : Integer.parseInt(s(p, k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long l(Map<String, String> p, String k) throws Refusal {
        try {
            return Long.parseLong(need(p, k));
        } catch (NumberFormatException e) {
            throw new Refusal("1000", "参数错误" + k);
        }
    }

    /** One page of a list, by the request's from and maxnum. */
    private static JSONArray page(JSONArray list, Map<String, String> p) {
        int from = Math.max(0, i(p, "from", 0)), max = i(p, "maxnum", list.size());
        JSONArray out = new JSONArray();
        for (int k = from; k < list.size() && k < from + max; k++) {
            out.add(list.get(k));
        }
        return out;
    }

    private static double km(JSONObject v, double x, double y) {
        double dx = (v.getDoubleValue("x") - x) * 111.32 * Math.cos(Math.toRadians(y)), dy = (v.getDoubleValue("y") - y) * 110.57;
        return Math.sqrt(dx * dx + dy * dy);
    }

    private String pic(String name) {
        return base + "/pic/" + name + ".png";
    }

    /** Stores hex-encoded picture bytes and gives their URL on this server. */
    private String upload(String name, String hex) {
        String path = "/pic/" + name + "-" + (++seq) + ".jpg";
        byte[] bytes = new byte[hex.length() / 2];
        for (int k = 0; k < bytes.length; k++) {
            bytes[k] = (byte) Integer.parseInt(hex.substring(2 * k, 2 * k + 2), 16);
        }
        uploads.put(path, bytes);
        return base + path;
    }

    private static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String join(Iterable<?> parts, String sep) {
        StringBuilder b = new StringBuilder();
        for (Object part : parts) {
            b.append(b.length() == 0 ? "" : sep).append(part);
        }
        return b.toString();
    }

    private static String hh(int h) {
        return String.format("%02d:00", h);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static long parseDay(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether the activity runs on the day asked: yyyy-MM-dd, or the app's today, tomorrow, weekend. */
    private static boolean within(String date, JSONObject a) {
        String from = "today".equals(date) ? day(0) : "tomorrow".equals(date) ? day(1) : date, to = from;
        if ("weekend".equals(date)) {
            int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            from = day(dow == Calendar.SUNDAY ? 0 : Calendar.SATURDAY - dow);
            to = day(dow == Calendar.SUNDAY ? 0 : Calendar.SATURDAY - dow + 1);
        }
        return to.compareTo(a.getString("startdate")) >= 0 && from.compareTo(a.getString("enddate")) <= 0;
    }

    private static String week(String date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parseDay(date));
        return "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
    }

    private static String ago(long time) {
        long min = (System.currentTimeMillis() - time) / 60000;
        if (min < 1) {
            return "刚刚";
        }
        if (min < 60) {
            return min + "分钟前";
        }
        if (min < 24 * 60) {
            return min / 60 + "小时前";
        }
        return new SimpleDateFormat("MM-dd").format(new Date(time));
    }
}
