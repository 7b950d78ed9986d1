package com.synenex.bean.wala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiParser;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wala detail and replies (XML) and the photo upload param. */
@RunWith(RobolectricTestRunner.class)
public class WalaBeansTest {

    private static final String REPLY = "<reComment><nickname>Li</nickname><body>同去</body><timedesc>1分钟前</timedesc>"
            + "<headpic>http://x/h.png</headpic></reComment>";

    private static Object xml(String data, TypeReference<?> type) {
        CommonResponse r = new CommonResponse();
        OpenApiParser.parseFromXml("<data>" + data + "</data>", type, r, false);
        assertTrue(r.getMsg(), r.isSuccess());
        return r.getData();
    }

    @Test
    public void detailWithRepliesAndReplyList() {
        WalaDetail detail = ((WalaDetailResult) xml("<comment><commentid>3</commentid><timedesc>刚刚</timedesc>"
                + "<transfercount>0</transfercount><memberid>7</memberid><nickname>Wang</nickname><tag>sport</tag>"
                + "<flowernum>2</flowernum><replycount>1</replycount><relatedid>5</relatedid><isbuy>0</isbuy>"
                + "<addtime>2026-01-01 10:00:00</addtime><body>好场地</body><reCommentList>" + REPLY + "</reCommentList>"
                + "</comment>", new TypeReference<WalaDetailResult>() {})).getWalaDetail();
        assertEquals(Long.valueOf(3), detail.getCommentid());
        assertEquals("好场地", detail.getBody());
        assertEquals("Li", detail.getReplyList().get(0).getNickname());
        assertEquals("同去", detail.getReplyList().get(0).getBody());

        WalaReply reply = ((WalaReplyList) xml("<reCommentList>" + REPLY + REPLY + "</reCommentList>",
                new TypeReference<WalaReplyList>() {})).getList().get(1);
        assertEquals("1分钟前", reply.getTimedesc());
        assertEquals("http://x/h.png", reply.getHeadpic());
    }

    @Test
    public void photoParamNeedsLoginAndPicture() {
        PhotoParam param = new PhotoParam();
        param.setTag("activity");
        param.setRelatedid(5L);
        param.setBody("b");
        param.setFiletype("jpg");
        assertFalse(param.validate());
        param.setMemberEncode("m1");
        assertFalse(param.validate());
        param.setPic("ffd8");
        assertTrue(param.validate());
        HashMap<String, String> map = param.getParamMap();
        assertEquals("5", map.get("relatedid"));
        assertEquals("ffd8", map.get("pic"));
        assertEquals("jpg", map.get("filetype"));
        assertEquals("activity", map.get("tag"));
        assertEquals("m1", map.get("memberEncode"));
        param.setBody(null);
        assertNull(param.getParamMap().get("body"));
    }
}
