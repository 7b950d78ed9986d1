package com.synenex.service;

import com.alibaba.fastjson.TypeReference;
import com.synenex.core.openapi.OpenApiSimpleResult;

/**
 * Anonymous TypeReference subclass, so fastjson keeps the OpenApiSimpleResult type at runtime when
 * parsing.
 */
class WalaSendService$WalaSendTask$EncodeThread$1 extends TypeReference<OpenApiSimpleResult>
{

    final WalaSendService.WalaSendTask.EncodeThread encodeThread;

    WalaSendService$WalaSendTask$EncodeThread$1(WalaSendService.WalaSendTask.EncodeThread thread)
    {
        super();
        encodeThread = thread;
    }
}
