// Stands in for the MiPush SDK's MiPushCommandMessage: the result of a push command such as
// "register" (result code 0 is success; for "register" the first argument is the registration id).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    private final String mCommand;
    private final List<String> mCommandArguments;
    private final long mResultCode;

    MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        mCommand = command;
        mCommandArguments = commandArguments;
        mResultCode = resultCode;
    }

    public String getCommand() {
        return mCommand;
    }

    public List<String> getCommandArguments() {
        return mCommandArguments;
    }

    public long getResultCode() {
        return mResultCode;
    }
}
