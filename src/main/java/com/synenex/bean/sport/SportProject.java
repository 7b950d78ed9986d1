/*
 * A sport project with an id, a name and a status flag, where status "1" marks the project
 * selected by default. It is both Parcelable and Serializable, so it can be passed by either
 * mechanism. The Parcel form writes itemid, status and name in that order, and the three-argument
 * constructor takes them in the same order.
 */
package com.synenex.bean.sport;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 运动项目
 */
public class SportProject implements Parcelable, Serializable {

    private String itemid; // 项目id
    private String status; // "1" 为默认选中项
    private String name; // 项目名称

    public SportProject() {
    }

    public SportProject(String itemid, String status, String name) {
        this.itemid = itemid;
        this.status = status;
        this.name = name;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 是否默认选中
     */
    public boolean isSelected() {
        // The constant is on the left, so a null status gives false.
        return "1".equals(status);
    }

    @Override
    public String toString() {
        return "[itemid=" + itemid + ",status=" + status + ",name=" + name + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemid);
        dest.writeString(status);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<SportProject> CREATOR = new Parcelable.Creator<SportProject>() {

        @Override
        public SportProject[] newArray(int size) {
            return new SportProject[size];
        }

        @Override
        public SportProject createFromParcel(Parcel source) {
            // This relies on Java evaluating arguments left to right. The three reads therefore
            // come back as itemid, status and name, matching both the order in writeToParcel and
            // the constructor's parameter order.
            return new SportProject(source.readString(), source.readString(), source.readString());
        }
    };
}
