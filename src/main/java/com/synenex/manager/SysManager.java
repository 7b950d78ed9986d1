/*
 * Clears the stored configuration through ConfigManager, then immediately delivers a success
 * CommonResponse to the given handler and message code.
 */
package com.synenex.manager;

import android.content.Context;
import android.os.Handler;

import com.synenex.core.CommonResponse;
import com.synenex.enums.CodeEnum;
import com.synenex.util.CommonUtil;

public class SysManager {

    public void clearCache(Context context, final Handler handler, final Integer handlerMsgCode) {
        ConfigManager.clearConfig();
        CommonUtil.delivery2Handler(handler, handlerMsgCode, new CommonResponse(CodeEnum.SUCCESS));
    }
}
