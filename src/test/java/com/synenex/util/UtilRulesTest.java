/*
 * Plain JUnit tests, with no Android runner, of StringUtil's input checks and of the day and
 * countdown texts from DateUtil and TimeUtil. The date tests read the clock, so their expected
 * values are built from Calendar at run time.
 */
package com.synenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The input checks of the sign-up and account screens, and the day and countdown texts the
 * booking, activity and payment screens show.
 */
public class UtilRulesTest {

    @Test
    public void mobilePasswordAndNicknameChecks() {
        // A mobile is 11 digits starting with 1: a leading 2, 10 digits or 12 digits fail, and
        // null gives false.
        assertTrue(StringUtil.checkMobile("13812345678"));
        assertFalse(StringUtil.checkMobile("23812345678"));
        assertFalse(StringUtil.checkMobile("1381234567"));
        assertFalse(StringUtil.checkMobile("138123456789"));
        assertFalse(StringUtil.checkMobile(null));

        // Passwords run 6 to 16 characters: abc12 has 5 and the rejected long one 17, and a space
        // or Chinese characters fail.
        assertTrue(StringUtil.checkPassword("abc123"));
        assertTrue(StringUtil.checkPassword("Abcdefgh12345678"));
        assertFalse(StringUtil.checkPassword("abc12"));
        assertFalse(StringUtil.checkPassword("Abcdefgh123456789"));
        assertFalse(StringUtil.checkPassword("abc 123"));
        assertFalse(StringUtil.checkPassword("密码abc123"));

        // Nicknames take 2 to 16 characters, Chinese ones included: "a" has 1 and the rejected
        // long one 17, and an underscore fails.
        assertTrue(StringUtil.checkNickName("球友A9"));
        assertTrue(StringUtil.checkNickName("ab"));
        assertFalse(StringUtil.checkNickName("a"));
        assertFalse(StringUtil.checkNickName("a_b"));
        assertFalse(StringUtil.checkNickName("abcdefghijklmnopq"));
    }

    @Test
    public void dayStringsAndRemainingHours() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        assertEquals(day.format(c.getTime()), DateUtil.getTodayData());
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day.format(c.getTime()), DateUtil.getTomoData());
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day.format(c.getTime()), DateUtil.getTheDayData());

        assertEquals("06/01", DateUtil.formatToString("2015-06-01", "MM/dd"));
        // 2015-06-01 fell on a Monday and 2015-06-07 on a Sunday; null gives the empty string.
        assertEquals("周一", DateUtil.getCnWeek(DateUtil.parseStringToDate("2015-06-01")));
        assertEquals("周日", DateUtil.getCnWeek(DateUtil.parseStringToDate("2015-06-07")));
        assertEquals("", DateUtil.getCnWeek(null));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar.MONTH counts from 0, so 1 is added: isBeforeDate takes a month from 1 to 12.
        // Today itself is not before.
        assertTrue(DateUtil.isBeforeDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH)));
        Calendar today = Calendar.getInstance();
        assertFalse(DateUtil.isBeforeDate(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));

        // The end time has minutes only, so 2h06m ahead leaves 2:05 (2:06 on the minute).
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String[] left = DateUtil.getHourTimes(minute.format(
                new Date(System.currentTimeMillis() + (2 * 60 + 6) * 60000L))).split(":");
        assertEquals(2, Integer.parseInt(left[0]));
        assertTrue(Integer.parseInt(left[1]) == 5 || Integer.parseInt(left[1]) == 6);
        // Past: neither part is above 0, which the screens show as ended.
        String[] past = DateUtil.getHourTimes(minute.format(
                new Date(System.currentTimeMillis() - 30 * 60000L))).split(":");
        // Thirty minutes past gives hours 0 and negative minutes.
        assertTrue(Integer.parseInt(past[0]) <= 0 && Integer.parseInt(past[1]) < 0);
        // Text that is no date gives "0:00".
        assertEquals("0:00", DateUtil.getHourTimes("明天"));
    }

    @Test
    public void paymentCountdown() {
        // The countdown is mm:ss of whole seconds. 90500 ms is 90.5 s, shown as 01:30 with the
        // half second dropped; zero and negative times both show 00:00.
        assertEquals("15:00", TimeUtil.getLeftTime(15 * 60 * 1000));
        assertEquals("01:30", TimeUtil.getLeftTime(90500));
        assertEquals("00:00", TimeUtil.getLeftTime(0));
        assertEquals("00:00", TimeUtil.getLeftTime(-1000));
    }
}
