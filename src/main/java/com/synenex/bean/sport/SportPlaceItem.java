/*
 * A sport item offered by a venue, made Parcelable so it can travel in an Intent or Bundle.
 * writeToParcel and CREATOR must stay in step: they write and read the same three strings in the
 * same order, which is itemid, name, iteminfo.
 */
package com.synenex.bean.sport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 场馆开放的运动项目
 */
public class SportPlaceItem implements Parcelable {

    private String itemid; // 项目id
    private String name; // 项目名称
    private String iteminfo; // 项目说明

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIteminfo() {
        return iteminfo;
    }

    public void setIteminfo(String iteminfo) {
        this.iteminfo = iteminfo;
    }

    @Override
    public String toString() {
        return "[itemid=" + itemid + ",name=" + name + ",iteminfo=" + iteminfo + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it at the same position in
     * createFromParcel. Otherwise every later field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemid);
        dest.writeString(name);
        dest.writeString(iteminfo);
    }

    public static final Creator<SportPlaceItem> CREATOR = new Creator<SportPlaceItem>() {

        @Override
        public SportPlaceItem[] newArray(int size) {
            return new SportPlaceItem[size];
        }

        @Override
        public SportPlaceItem createFromParcel(Parcel source) {
            // Fields are assigned directly because the class has only the default constructor.
            // Null strings round-trip through the Parcel as null.
            SportPlaceItem item = new SportPlaceItem();
            item.itemid = source.readString();
            item.name = source.readString();
            item.iteminfo = source.readString();
            return item;
        }
    };
}
