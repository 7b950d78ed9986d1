// Stands in for the MiPush SDK's LoggerInterface: where the push SDK would write its log.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
