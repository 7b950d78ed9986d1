/*
 * Holds process-wide static state that screens read and write directly: the chosen city, the
 * located coordinates and a few flags. Alongside it are a built-in city table and two helpers. One
 * checks the build flavor; the other clears the input method manager's references to views of a
 * closing page.
 */
package com.synenex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * App-wide constants and the city and location values shared between screens.
 */
public class Constant {

    /** 当前选择的城市code，LocationUtil 和城市选择页写入 */
    public static String APP_CITYCODE = "";
    /** 当前定位的城市名称 */
    public static String APP_CITYNAME = "";
    /** 当前定位的经度 */
    public static String APP_POINTX = "";
    /** 当前定位的纬度 */
    public static String APP_POINTY = "";

    /** 用户是否手动切换过城市 */
    public static boolean SELECTED_CHANGE_CITY = false;

    /** 本次启动是否已提示过升级 */
    public static boolean istoUpgrad = false;

    /** 图片解码格式 */
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;

    /** 百度活动渠道包的 flavor */
    private static final String BAIDU_FLAVOR = "baidu";

    /**
     * 内置城市列表，每行为 {citycode, cityname, provincename, shortname}。
     * Rows of the "热门城市" province form the hot group at the top of the city screen.
     */
    public static final String[][] LOCALCITY = {
            {"310000", "上海", "热门城市", "shanghai"},
            {"110000", "北京", "热门城市", "beijing"},
            {"440100", "广州", "热门城市", "guangzhou"},
            {"440300", "深圳", "热门城市", "shenzhen"},
            {"330100", "杭州", "热门城市", "hangzhou"},
            {"320100", "南京", "热门城市", "nanjing"},
            {"510100", "成都", "热门城市", "chengdu"},
            {"420100", "武汉", "热门城市", "wuhan"},
            {"310000", "上海", "上海", "shanghai"},
            {"110000", "北京", "北京", "beijing"},
            {"120000", "天津", "天津", "tianjin"},
            {"500000", "重庆", "重庆", "chongqing"},
            {"440100", "广州", "广东", "guangzhou"},
            {"440300", "深圳", "广东", "shenzhen"},
            {"330100", "杭州", "浙江", "hangzhou"},
            {"330200", "宁波", "浙江", "ningbo"},
            {"320100", "南京", "江苏", "nanjing"},
            {"320500", "苏州", "江苏", "suzhou"},
            {"320200", "无锡", "江苏", "wuxi"},
            {"510100", "成都", "四川", "chengdu"},
            {"420100", "武汉", "湖北", "wuhan"},
            {"610100", "西安", "陕西", "xian"},
            {"370200", "青岛", "山东", "qingdao"},
            {"210200", "大连", "辽宁", "dalian"},
            {"350200", "厦门", "福建", "xiamen"},
    };

    /**
     * 是否是百度活动渠道包，此渠道不提供分享
     */
    public static boolean isBaiduAct() {
        // The constant is the receiver of equals, so a null flavor yields false.
        return BAIDU_FLAVOR.equals(BuildConfig.FLAVOR);
    }

    /**
     * 释放 InputMethodManager 对已关闭页面 View 的引用，避免内存泄漏
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        // With no context there is no page whose views could be released.
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // No service was returned, so there is nothing to clear.
        if (imm == null) {
            return;
        }
        // Private fields of the platform's InputMethodManager that can hold a view; they are
        // reached by reflection because no public API exposes them.
        String[] fields = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : fields) {
            try {
                Field field = imm.getClass().getDeclaredField(name);
                // Needed before a private field can be read or written.
                field.setAccessible(true);
                Object view = field.get(imm);
                // A null or non-view value is skipped, and the next field is checked.
                if (view instanceof View) {
                    // Only a view of the closing page is released; one of another page means the
                    // input method has moved on, so the rest is left as it is.
                    if (((View) view).getContext() == destContext) {
                        field.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (NoSuchFieldException e) {
                // Newer platforms no longer keep this field, so there is nothing to release.
            } catch (IllegalAccessException e) {
                // Access failures are printed, and the remaining fields are still tried.
                e.printStackTrace();
            }
        }
    }
}
