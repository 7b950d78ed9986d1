// Stands in for the MiPush SDK's MiPushMessage: a pushed message. Nothing pushes here; the setters
// let a test build the message a push would have brought and hand it to the receiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    /**
     * Only description, title and content have setters here. Every other field keeps its Java
     * default (null, 0 or false), and the extra map starts empty and fills only through the map
     * that getExtra returns. The SDK's class has public setters for its fields.
     */
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mMessageId;
    private int mPassThrough;
    private String mDescription;
    private String mTitle;
    private boolean mNotified;
    private int mNotifyId;
    private int mNotifyType;
    private String mCategory;
    private HashMap<String, String> mExtra = new HashMap<String, String>();
    private int mMessageType;
    private boolean mArrivedMessage;
    private String mContent;

    public String getTopic() {
        return mTopic;
    }

    public String getAlias() {
        return mAlias;
    }

    public String getUserAccount() {
        return mUserAccount;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public int getPassThrough() {
        return mPassThrough;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isNotified() {
        return mNotified;
    }

    public int getNotifyId() {
        return mNotifyId;
    }

    public int getNotifyType() {
        return mNotifyType;
    }

    public String getCategory() {
        return mCategory;
    }

    public Map<String, String> getExtra() {
        return mExtra;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public boolean isArrivedMessage() {
        return mArrivedMessage;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
