/*
 * Lists every gateway call the app can make, pairing the method name sent to the gateway with the
 * reply format to ask for. Each constant is immutable, and both values are read through the
 * getters when a request is built and its reply parsed. Formats are not uniform within a group, so
 * each entry's format has to match the parser used for its own reply type rather than follow its
 * neighbours.
 */
package com.synenex.core.openapi;

/**
 * 网关接口方法。code作为method参数发送，format决定返回格式：
 * 返回类型由simple-xml解析的用openapi_xml，其余（fastjson解析）用openapi_json
 *
 */
public enum OpenApiMethodEnum {

    // 会员
    MEMBER_LOGIN("member.login", "openapi_xml"),
    /**
     * Each code is sent verbatim as the method parameter, so renaming a constant changes nothing
     * on the wire, but editing its string changes the request.
     */
    MEMBER_3RD_LOGIN("member.3rd.login", "openapi_xml"),
    MEMBER_WECHAT_LOGIN("member.wechat.login", "openapi_xml"),
    MEMBER_INFO("member.info", "openapi_xml"),
    MEMBER_REG_DKEY("member.reg.dkey", "openapi_xml"),
    MEMBER_REG_CHECK_NICKNAME("member.reg.check.nickname", "openapi_xml"),
    MEMBER_MOBILE_REGISTER("member.mobile.register", "openapi_xml"),
    MEMBER_RESET_PASSWORD_DKEY("member.reset.password.dkey", "openapi_xml"),
    MEMBER_RESET_PASSWORD("member.reset.password", "openapi_xml"),
    MEMBER_INFO_UPDATE("member.info.update", "openapi_xml"),
    MEMBER_BIND_MOBILE("member.bind.mobile", "openapi_xml"),
    MEMBER_CHANGE_LOGIN_PASS("member.change.login.pass", "openapi_xml"),
    MEMBER_CHANGE_PAY_PASSWORD_DEKY("member.change.pay.password.deky", "openapi_xml"),
    MEMBER_CHANGE_PAY_PASSWORD("member.change.pay.password", "openapi_xml"),
    MEMBER_FEEDBACK("member.feedback", "openapi_xml"),
    MEMBER_ADD_COLLECTION("member.add.collection", "openapi_xml"),
    MEMBER_CANCEL_COLLECTION("member.cancel.collection", "openapi_xml"),
    PUSH_DEVICE("push.device", "openapi_xml"),
    /**
     * Sits with the member calls and, like them, asks for XML.
     */
    RED_PACKET_SIGN("red.packet.sign", "openapi_xml"),
    // 充值、券
    CHARGE_WABI("charge.wabi", "openapi_xml"),
    CHARGE_BIND_TICKET("charge.bind.ticket", "openapi_xml"),
    CHARGE_TICKET_LIST("charge.ticket.list", "openapi_xml"),
    /**
     * All four charge calls ask for XML.
     */
    CHARGE_ACTIVITY_CODE_LIST("charge.activity.code.list", "openapi_xml"),
    // 场馆、预订
    SPORT_PROJECT_LIST("sport.project.list", "openapi_json"),
    /**
     * Most venue and booking calls from here on ask for JSON.
     */
    SPORT_PROJECT_INDEXITEMLIST("sport.project.indexitemlist", "openapi_json"),
    SPORT_MERCHANT_LIST("sport.merchant.list", "openapi_json"),
    MAP_ALL_MERCHANT("map.all.merchant", "openapi_json"),
    SPORT_MERCHANT_DETAIL("sport.merchant.detail", "openapi_json"),
    DISCOUNT_LIST("discount.list", "openapi_json"),
    SPORT_OTT_LIST("sport.ott.list", "openapi_json"),
    SPORT_OTT_DETAIL("sport.ott.detail", "openapi_json"),
    NEAR_SPORT_LIST("near.sport.list", "openapi_json"),
    /**
     * Asks for XML although the calls around it ask for JSON, so its reply type has to be one
     * simple-xml can read.
     */
    PICTURE_LIST("picture.list", "openapi_xml"),
    SPORT_LIST("sport.list", "openapi_json"),
    IS_BOOKING("is.booking", "openapi_json"),
    BOOKING_SPORT("booking.sport", "openapi_json"),
    /**
     * The code string is sent exactly as written here, whatever the constant is named.
     */
    CANCLE_SPORT("cancle.sport", "openapi_json"),
    // 订单
    ORDER_ADD("order.add", "openapi_xml"),
    ORDER_LIST("order.list", "openapi_xml"),
    ORDER_DETAIL("order.detail", "openapi_xml"),
    ORDER_CANCEL("order.cancel", "openapi_xml"),
    /**
     * Asks for JSON, although the other order calls ask for XML.
     */
    Red_Envelope("red.envelope", "openapi_json"),
    // 支付
    PAY_ORDER_BATCH_INFO("pay.order.batch.info", "openapi_xml"),
    PAY_SHOW_METHOD("pay.show.method", "openapi_xml"),
    PAY_CANCEL_ALL_DISCOUNT("pay.cancel.all.discount", "openapi_xml"),
    PAY_USE_POINT("pay.use.point", "openapi_xml"),
    PAY_TICKET_LIST("pay.ticket.list", "openapi_xml"),
    PAY_USE_TICKET("pay.use.ticket", "openapi_xml"),
    PAY_CANCEL_TICKET("pay.cancel.ticket", "openapi_xml"),
    PAY_SPCODE_LIST("pay.spcode.list", "openapi_xml"),
    /**
     * The only JSON entry among the payment calls; giving it an XML-mapped reply type would also
     * mean changing this format.
     */
    PAY_USE_SPCODE("pay.use.spcode", "openapi_json"),
    PAY_BY_BALANCE_CONFIRM("pay.by.balance.confirm", "openapi_xml"),
    PAY_BY_TICKET_CONFIRM("pay.by.ticket.confirm", "openapi_xml"),
    PAY_SELECT_METHOD("pay.select.method", "openapi_xml"),
    PAY_SELECT_WB("pay.select.wb", "openapi_xml"),
    /**
     * Per the rule on the enum, this reply is read by simple-xml.
     */
    PAY_RSA_SIGN("pay.rsa.sign", "openapi_xml"),
    // 球友
    PARTNER_ADD_GROUP("partner.add.group", "openapi_json"),
    PARTNER_GET_GROUP("partner.get.group", "openapi_json"),
    PARTNER_GROUP_LIST("partner.group.list", "openapi_json"),
    PARTNER_DEL_GROUP("partner.del.group", "openapi_json"),
    PARTNER_DEL_MEMBER("partner.del.member", "openapi_json"),
    PARTNER_JOIN_GROUP("partner.join.group", "openapi_json"),
    PARTNER_GROUP_MEMBER_LIST("partner.group.member.list", "openapi_json"),
    PARTNER_ADD_MATCH("partner.add.match", "openapi_json"),
    PARTNER_MATCH_LIST("partner.match.list", "openapi_json"),
    PARTNER_ADD_MATCH_SCORE("partner.add.match.score", "openapi_json"),
    PARTNER_MATCH_SCORE_LIST("partner.match.score.list", "openapi_json"),
    /**
     * This call and the next ask for XML, unlike the rest of the partner calls.
     */
    PARTNER_MATCH_SCORE_DELETE("partner.match.score.delete", "openapi_xml"),
    PARTNER_MATCH_DELETE("partner.match.delete", "openapi_xml"),
    PARTNER_MATCH_TOP_LIST("partner.match.top.list", "openapi_json"),
    PARTNER_MATCH_GET_PARTNERMEMBER("partner.match.get.partnermember", "openapi_json"),
    // 哇啦
    WALA_AND_REPLY_LIST("wala.and.reply.list", "openapi_xml"),
    WALA_DETAIL("wala.detail", "openapi_xml"),
    WALA_REPLY_LIST("wala.reply.list", "openapi_xml"),
    WALA_SEND("wala.send", "openapi_xml"),
    WALA_REPLY("wala.reply", "openapi_xml"),
    WALA_LIKE("wala.like", "openapi_xml"),
    WALA_CANLCE("wala.canlce", "openapi_xml"),
    /**
     * Every call in this group asks for XML.
     */
    UPLOAD_PHOTO("upload.photo", "openapi_xml"),
    // 活动
    SPORT_COMMEND_LIST("sport.commend.list", "openapi_json"),
    SPORT_INDEXCOMMEND_LIST("sport.indexcommend.list", "openapi_json"),
    SPORT_ACTIVITY_COMMEND_LIST("sport.activity.commend.list", "openapi_json"),
    SPORT_ACTIVITY_LIST("sport.activity.list", "openapi_json"),
    SPORT_ACTIVITY_DETAIL("sport.activity.detail", "openapi_json"),
    SPORT_JOIN_ACTIVITY("sport.join.activity", "openapi_json"),
    SPORT_QUIT_ACTIVITY("sport.quit.activity", "openapi_json"),
    JOIN_ACTIVITY_LIST("join.activity.list", "openapi_json"),
    MEMBER_ACTIVITY_LIST("member.activity.list", "openapi_json"),
    APPLY_ACTIVITY_STATUS("apply.activity.status", "openapi_json"),
    BUILD_ACTIVITY("build.activity", "openapi_json"),
    /**
     * Every activity call asks for JSON.
     */
    SEARCH_ADDRESS("search.address", "openapi_json"),
    // 系统
    APP_UPGRADE("app.upgrade", "openapi_xml"),
    /**
     * The last constant, ended by the semicolon; a new entry needs both a method name and one of
     * the two format strings.
     */
    LUNCH_AD("lunch.ad", "openapi_xml");

    private final String code;

    /**
     * Every constant above uses either openapi_xml or openapi_json; no other value is checked
     * here.
     */
    private final String format;

    /**
     * Both values are fixed per constant; there are no setters.
     */
    OpenApiMethodEnum(String code, String format) {
        this.code = code;
        this.format = format;
    }

    /**
     * @return 网关方法名
     */
    public String getCode() {
        // Sent as the method parameter of the request.
        return code;
    }

    /**
     * @return 返回格式，openapi_xml 或 openapi_json
     */
    public String getFormat() {
        // Chooses how the reply is parsed, so it must agree with the request's parse type.
        return format;
    }
}
