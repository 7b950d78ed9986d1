package com.synenex.bean.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;
import com.synenex.bean.sys.SysAppUpgradeInfo;
import com.synenex.bean.sys.SysAppUpgradeResult;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiParser;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account params (login, 3rd-party login, reset password, feedback) and the upgrade answer. */
@RunWith(RobolectricTestRunner.class)
public class MemberBeansTest {

    @Test
    public void loginParams() {
        MemberLoginParam login = new MemberLoginParam();
        login.setUsername("13800000000");
        assertFalse(login.validate());
        login.setPassword("secret1");
        assertTrue(login.validate());
        HashMap<String, String> map = login.getParamMap();
        assertEquals("13800000000", map.get("username"));
        assertEquals("secret1", map.get("password"));

        Open3rdLoginParam open = new Open3rdLoginParam();
        open.setUserid("u1");
        open.setSource("sina");
        assertFalse(open.validate());
        open.setAccessToken("tok");
        assertTrue(open.validate());
        assertEquals("tok", open.getParamMap().get("accessToken"));
        assertEquals("sina", open.getParamMap().get("source"));

        MemberWeiXinLoginParam wx = new MemberWeiXinLoginParam();
        assertFalse(wx.validate());
        wx.setCode("c1");
        assertTrue(wx.validate());
        assertEquals("c1", wx.getParamMap().get("code"));
    }

    @Test
    public void resetPasswordAndFeedbackParams() {
        MemberResetPasswordParam reset = new MemberResetPasswordParam();
        reset.setMobile("13800000000");
        reset.setPassword("new123");
        assertFalse(reset.validate());
        reset.setCheckCode("1234");
        assertTrue(reset.validate());
        assertEquals("1234", reset.getParamMap().get("checkCode"));

        MemberFeedbackParam feedback = new MemberFeedbackParam();
        feedback.setTag("sport");
        assertFalse(feedback.validate());
        feedback.setBody("很好");
        assertTrue(feedback.validate());
        assertNull(feedback.getParamMap().get("email"));
        feedback.setEmail("13800000000");
        assertEquals("13800000000", feedback.getParamMap().get("email"));
        assertEquals("很好", feedback.getParamMap().get("body"));
    }

    @Test
    public void upgradeInfo() {
        CommonResponse r = new CommonResponse();
        OpenApiParser.parseFromXml("<data><upGrade><foceversion>4.0</foceversion><specificversion>5.0</specificversion>"
                + "<remark>修复问题</remark><upgradeUrl>http://x/app.apk</upgradeUrl></upGrade></data>",
                new TypeReference<SysAppUpgradeResult>() {}, r, false);
        assertTrue(r.getMsg(), r.isSuccess());
        SysAppUpgradeInfo info = ((SysAppUpgradeResult) r.getData()).getUpgradeInfo();
        assertEquals("4.0", info.getFoceversion());
        assertEquals("5.0", info.getSpecificversion());
        assertEquals("修复问题", info.getRemark());
        assertEquals("http://x/app.apk", info.getUpgradeUrl());
        // versions may be left out when there is nothing new
        r = new CommonResponse();
        OpenApiParser.parseFromXml("<data><upGrade></upGrade></data>", new TypeReference<SysAppUpgradeResult>() {}, r, false);
        assertNull(((SysAppUpgradeResult) r.getData()).getUpgradeInfo().getFoceversion());
    }
}
