/*
 * Holds one nearby sport venue and lets it pass between Android components through the Parcelable
 * contract. writeToParcel and CREATOR.createFromParcel form a pair. The writer puts six strings
 * and then one int in a fixed order, and the reader takes them back in exactly that order. Adding
 * or moving a field means changing both.
 */
package com.synenex.bean.sport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附近的体育商户信息
 */
public class NearSport implements Parcelable {
    private String sportid; // 商户URL中的ID
    private String name; // 商户名称
    private String contactphone;// 商户电话
    private String address; // 商户地址
    private String opentype; // 营业类型
    private String distance; // 相应场馆的距离
    private int remain; // 场地剩余状态

    public String getSportid() {
        return sportid;
    }

    public void setSportid(String sportid) {
        this.sportid = sportid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getRemain() {
        return remain;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append("sportid=").append(sportid).append(",");
        buf.append("name=").append(name).append(",");
        buf.append("contactphone=").append(contactphone).append(",");
        buf.append("address=").append(address).append(",");
        buf.append("opentype=").append(opentype);
        buf.append("distance=").append(distance);
        buf.append("remain=").append(remain);
        buf.append("]");
        return buf.toString();
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flag is set.
        return 0;
    }

    public static final Creator<NearSport> CREATOR = new Creator<NearSport>() {

        @Override
        public NearSport[] newArray(int size) {
            return new NearSport[size];
        }

        @Override
        public NearSport createFromParcel(Parcel source) {
            // Fields are assigned directly in the same order writeToParcel writes them. Reading in
            // any other order would put, for example, the name into sportid.
            NearSport merchant = new NearSport();
            merchant.sportid = source.readString();
            merchant.name = source.readString();
            merchant.contactphone = source.readString();
            merchant.address = source.readString();
            merchant.opentype = source.readString();
            merchant.distance = source.readString();
            // remain is read last with readInt because it is the only int and was written last.
            merchant.remain = source.readInt();
            return merchant;
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order of these writes is the format that createFromParcel reads back. flags is not
        // consulted because no field is itself a Parcelable.
        parcel.writeString(sportid);
        parcel.writeString(name);
        parcel.writeString(contactphone);
        parcel.writeString(address);
        parcel.writeString(opentype);
        parcel.writeString(distance);
        parcel.writeInt(remain);

    }

}
