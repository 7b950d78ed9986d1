/*
 * Feeds OpenApiParser literal gateway bodies and checks the CommonResponse it fills. On JSON
 * success it keeps the typed data and raw text; on JSON failure it takes the code with error, or
 * errcode with msg. It handles the XML success and error forms, and gives the parse-error code for
 * missing elements, empty or null bodies. When the JSON path receives XML or plain text, it gives
 * the exception code. parse() always goes through parseFromXml with true, and the tests show that
 * this path also accepts JSON bodies.
 */
package com.synenex.core.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.TypeReference;
import com.synenex.bean.member.Member;
import com.synenex.bean.member.MemberInfoResult;
import com.synenex.core.CommonResponse;
import com.synenex.enums.CodeEnum;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gateway answer rules of OpenApiParser, read into the app's own result classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenApiParserTest {

    /**
     * The anonymous TypeReference subclasses keep the generic element type at run time, so the
     * parser can build Member objects inside the list.
     */
    private static final TypeReference<ArrayList<Member>> MEMBERS = new TypeReference<ArrayList<Member>>() {};
    private static final TypeReference<MemberInfoResult> MEMBER_INFO = new TypeReference<MemberInfoResult>() {};

    private static CommonResponse parse(String body, TypeReference<?> type) {
        // A new CommonResponse on each call keeps fields of an earlier parse out of the next
        // assertion.
        CommonResponse r = new CommonResponse();
        OpenApiParser.parseFromXml(body, type, r, true);
        return r;
    }

    @Test
    public void jsonSuccessFillsTheTypedDataAndKeepsTheRawText() {
        String body = "{\"code\":\"0000\",\"data\":[{\"memberid\":\"7\",\"nickname\":\"Li\"}]}";
        CommonResponse r = parse(body, MEMBERS);
        assertTrue(r.isSuccess());
        ArrayList<?> list = (ArrayList<?>) r.getData();
        assertEquals("Li", ((Member) list.get(0)).getNickname());
        // The raw data is the body exactly as received.
        assertEquals(body, r.getRawData());
        // no code at all also counts as success
        assertTrue(parse("{\"data\":[]}", MEMBERS).isSuccess());
    }

    @Test
    public void jsonFailuresTakeCodeWithErrorOrErrcodeWithMsg() {
        // On failure the data array in the body is dropped, so getData stays null.
        CommonResponse r = parse("{\"code\":\"1001\",\"error\":\"bad\",\"data\":[]}", MEMBERS);
        assertFalse(r.isSuccess());
        assertEquals("1001", r.getCode());
        assertEquals("bad", r.getErrorTip());
        assertNull(r.getData());

        // errcode takes precedence over a success code of 0000, and msg, not error, fills getMsg.
        r = parse("{\"code\":\"0000\",\"errcode\":\"1002\",\"msg\":\"late\"}", MEMBERS);
        assertEquals("1002", r.getCode());
        assertEquals("late", r.getMsg());
    }

    @Test
    public void xmlSuccessAndErrorElement() {
        CommonResponse r = parse("<data><member><memberEncode>e1</memberEncode><memberid>7</memberid>"
                + "<nickname>Li</nickname></member></data>", MEMBER_INFO);
        assertTrue(r.isSuccess());
        assertEquals("Li", ((MemberInfoResult) r.getData()).getMember().getNickname());

        // The XML declaration is accepted, and the error element fills getMsg here, while JSON's
        // error fills getErrorTip.
        r = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><code>2001</code><error>no such member</error></data>",
                MEMBER_INFO);
        assertEquals("2001", r.getCode());
        assertEquals("no such member", r.getMsg());
        assertNull(r.getData());

        // a required element missing, an empty body or none at all: parse error
        assertEquals(CodeEnum.DATA_PARSE_ERROR.getCode(), parse("<data><member/></data>", MEMBER_INFO).getCode());
        assertEquals(CodeEnum.DATA_PARSE_ERROR.getCode(), parse("", MEMBER_INFO).getCode());
        assertEquals(CodeEnum.DATA_PARSE_ERROR.getCode(), parse(null, MEMBER_INFO).getCode());
    }

    @Test
    public void nonJsonBodyOnTheJsonPathIsAnExceptionWithTheXmlErrorText() {
        CommonResponse r = new CommonResponse();
        // The body is XML on the JSON path: the code becomes EXCEPTION, but the XML error text is
        // still taken into msg and no raw data is kept.
        OpenApiParser.parseFromJson("<data><code>3001</code><error>gateway down</error></data>", MEMBERS, r, false);
        assertEquals(CodeEnum.EXCEPTION.getCode(), r.getCode());
        assertEquals("gateway down", r.getMsg());
        assertNull(r.getRawData());

        r = new CommonResponse();
        // Plain text gives EXCEPTION with no msg at all.
        OpenApiParser.parseFromJson("Bad Gateway", MEMBERS, r, false);
        assertEquals(CodeEnum.EXCEPTION.getCode(), r.getCode());
        assertNull(r.getMsg());
        assertFalse(r.isSuccess());
    }
}
