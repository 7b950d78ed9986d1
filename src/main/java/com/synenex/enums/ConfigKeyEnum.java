package com.synenex.enums;

/**
 * 配置数据表key类型
 */
public enum ConfigKeyEnum {
    /**
     * 设备id
     */
    DEVICE_ID,
    /**
     * 手机串号
     */
    IMEI,
    /**
     * 手机类型
     */
    MOBILE_TYPE,

    /**
     * 屏幕宽
     */
    SCREEN_WIDTH,
    /**
     * 屏幕高
     */
    SCREEN_HEIGHT,
    /**
     * 是否是大屏幕
     */
    IS_LARGE_SCREEN,

    /**
     * 应用版本
     */
    APP_VERSION_NAME,
    /**
     * 是否第一次启动
     */
    IS_FIRST_LUNCH,
    /**
     * 当前选择的城市code
     */
    SELECTED_CITY_CODE,

    /**
     * 当前默认选择的城市名称
     */
    SELECTED_CITY_NAME,


}
