/*
 * Holds one sport venue's details and derives lookup maps from three JSON text fields.
 * setOtherinfo parses otherinfo into a flat string map, while setService and setTraffic parse
 * their text into sorted maps of ServiceContent. Those maps are therefore current only when the
 * fields are set through the setters. The has...Service checks search the raw otherinfo text, the
 * is... checks compare against enum codes, and getAllServiceMap joins the traffic and service maps
 * into one shared map. Parcelling carries the plain fields and the item list, but not the derived
 * maps, service or traffic.
 */
package com.synenex.bean.sport;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synenex.enums.SportMerchantFeatureEnum;
import com.synenex.enums.SportMerchantStatusEnum;
import com.synenex.enums.YesOrNoEnum;
import com.synenex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 体育场馆商户信息
 */
public class SportMerchant implements Parcelable {

    /**
     * Holds the key and text of one parsed JSON entry. As a non-static inner class, each instance
     * also holds a reference to its SportMerchant.
     */
    public class ServiceContent {
        public String key;
        public String value;

        public ServiceContent(String key, String value) {
            this.key = key;
            this.value = value;
        }

    }

    private String sportid; // 商户URL中的ID
    private String name; // 商户名称
    private String logo; // 商户logo
    private String generalmark; // 等级
    private String contactphone;// 商户电话
    private String address; // 商户地址
    private String pointx;
    private String pointy;
    private String transport; // 交通信息
    private String otherinfo; // 场馆设施
    private String booking; // 门店是否提供订场
    private String status; // 馆是否正常营业
    private String collection; // 网友是否已关注该馆
    private String cepingUrl; // 测评地址
    private String discounttype;
    private String traffic;
    private String service;
    /**
     * Parsed form of otherinfo; null when otherinfo is blank or is not a JSON object.
     */
    private HashMap<String, String> serviceMap;
    /**
     * Parsed form of service, keyed 场馆设施_0, 场馆设施_1 and so on.
     */
    private TreeMap<String, Object> serveMap;
    /**
     * Parsed form of traffic, keyed with the 交通信息 prefix in the same way.
     */
    private TreeMap<String, Object> trafficMap;
    /**
     * Shared result of getAllServiceMap. It is created once and filled on each call, so it keeps
     * entries from earlier calls.
     */
    private TreeMap<String, Object> mServiceMap = new TreeMap<String, Object>();

    public String getDiscounttype() {
        return discounttype;
    }

    public void setDiscounttype(String discounttype) {
        this.discounttype = discounttype;
    }

    private ArrayList<SportPlaceItem> itemList;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getGeneralmark() {
        return generalmark;
    }

    public void setGeneralmark(String generalmark) {
        this.generalmark = generalmark;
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

    public String getPointx() {
        // A blank pointx is reported as "0" so that callers parsing a coordinate get a number. The
        // stored field and toString keep the raw value.
        return StringUtil.isBlank(pointx) ? "0" : pointx;
    }

    public void setPointx(String pointx) {
        this.pointx = pointx;
    }

    public String getPointy() {
        return StringUtil.isBlank(pointy) ? "0" : pointy;
    }

    public void setPointy(String pointy) {
        this.pointy = pointy;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getOtherinfo() {
        return otherinfo;
    }

    public void setOtherinfo(String otherinfo) {
        this.otherinfo = otherinfo;
        // Parsing here keeps serviceMap in step with otherinfo. A blank or unparsable value sets
        // it to null.
        this.serviceMap = otherInfo2ServiceMap(otherinfo);
    }

    public String getBooking() {
        return booking;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getCepingUrl() {
        return cepingUrl;
    }

    public void setCepingUrl(String cepingUrl) {
        this.cepingUrl = cepingUrl;
    }

    public ArrayList<SportPlaceItem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<SportPlaceItem> itemList) {
        this.itemList = itemList;
    }

    public boolean isLike() {
        // A null or blank collection counts as not liked; only an exact match with the YES code
        // counts.
        return StringUtil.isNotBlank(collection) && collection.equals(YesOrNoEnum.YES.getCode());
    }

    public boolean isBooking() {
        return StringUtil.isNotBlank(booking) && booking.equals(YesOrNoEnum.YES.getCode());
    }

    public boolean isOpen() {
        return StringUtil.isNotBlank(status) && status.equals(SportMerchantStatusEnum.OPEN.getCode());
    }

    public boolean hasParkService() {
        // This is a substring search over the raw otherinfo text, not over the parsed map. The
        // code therefore matches wherever it appears in the JSON, whether in a key or a value.
        return StringUtil.isNotBlank(otherinfo)
                && otherinfo.indexOf(SportMerchantFeatureEnum.PARK.getCode()) != -1;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
        // The prefix given here keeps these keys apart from the traffic keys when getAllServiceMap
        // merges both maps.
        serveMap = serviceMap("场馆设施", service);
    }

    public String getTraffic() {
        return traffic;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
        trafficMap = serviceMap("交通信息", traffic);
    }

    public Map<String, Object> getserveMap() {
        return this.serveMap;
    }

    public Map<String, Object> getTrafficMap() {
        return this.trafficMap;
    }

    /**
     * Traffic entries go in first and service entries second. Their prefixes differ, so neither
     * overwrites the other. The returned map is the field itself, so a caller's change to it shows
     * in later calls.
     */
    public Map<String, Object> getAllServiceMap() {
        if (this.trafficMap != null) {
            mServiceMap.putAll(this.trafficMap);
        }
        if (this.serveMap != null) {
            mServiceMap.putAll(this.serveMap);
        }
        return mServiceMap;
    }

    /**
     * Parses value as a JSON object and stores each entry as a ServiceContent under key plus a
     * running index. Blank input, text that is not a JSON object, or a null entry value (whose
     * toString throws) all give null. Keys sort as strings in the TreeMap, so with eleven entries
     * "交通信息_10" comes before "交通信息_2".
     */
    private TreeMap<String, Object> serviceMap(String key, String value) {
        TreeMap<String, Object> map = null;
        if (StringUtil.isNotBlank(value)) {
            try {
                JSONObject jsonObject = JSON.parseObject(value);
                map = new TreeMap<String, Object>();
                int i = 0;
                for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                    ServiceContent content = new ServiceContent(entry.getKey(), entry.getValue().toString());
                    map.put(key + "_" + i, content);
                    i++;
                }
            } catch (Exception e) {
                map = null;
            }
        }
        return map;
    }

    public boolean hasSaleService() {
        return StringUtil.isNotBlank(otherinfo)
                && otherinfo.indexOf(SportMerchantFeatureEnum.SALE.getCode()) != -1;
    }

    public boolean hasLeaseService() {
        return StringUtil.isNotBlank(otherinfo)
                && otherinfo.indexOf(SportMerchantFeatureEnum.LEASE.getCode()) != -1;
    }

    public Map<String, String> getServiceMap() {
        // Builds the map lazily when it is still null, as after createFromParcel, which sets
        // otherinfo without the setter. If parsing fails, it is tried again on each call.
        if (serviceMap == null && StringUtil.isNotBlank(otherinfo)) {
            serviceMap = otherInfo2ServiceMap(otherinfo);
        }
        return serviceMap;
    }

    /**
     * Parses the same way as serviceMap, but keeps the JSON keys as they are and stores each
     * value's text. Any failure gives null.
     */
    private HashMap<String, String> otherInfo2ServiceMap(String otherinfo) {
        HashMap<String, String> map = null;
        if (StringUtil.isNotBlank(otherinfo)) {
            try {
                JSONObject jsonObject = JSON.parseObject(otherinfo);
                map = new HashMap<String, String>();
                for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                    map.put(entry.getKey(), entry.getValue().toString());
                }
            } catch (Exception e) {
                map = null;
            }
        }
        return map;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append("sportid=").append(sportid).append(",");
        buf.append("name=").append(name).append(",");
        buf.append("logo=").append(logo).append(",");
        buf.append("generalmark=").append(generalmark).append(",");
        buf.append("contactphone=").append(contactphone).append(",");
        buf.append("address=").append(address).append(",");
        buf.append("pointx=").append(pointx).append(",");
        buf.append("pointy=").append(pointy).append(",");
        buf.append("transport=").append(transport).append(",");
        buf.append("otherinfo=").append(otherinfo).append(",");
        buf.append("booking=").append(booking).append(",");
        buf.append("status=").append(status).append(",");
        buf.append("booking=").append(booking).append(",");
        buf.append("collection=").append(collection).append(",");
        buf.append("cepingUrl=").append(cepingUrl).append(",");
        // These two calls can change state: getServiceMap may build serviceMap, and
        // getAllServiceMap fills mServiceMap.
        buf.append("serviceMap=").append(getServiceMap()).append(",");
        buf.append("allServiceMap=").append(getAllServiceMap()).append(",");
        buf.append("itemList=").append(itemList);
        buf.append("discounttype=").append(discounttype);
        buf.append("]");
        return buf.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(sportid);
        parcel.writeString(name);
        parcel.writeString(logo);
        parcel.writeString(generalmark);
        parcel.writeString(contactphone);
        parcel.writeString(address);
        parcel.writeString(pointx);
        parcel.writeString(pointy);
        parcel.writeString(transport);
        parcel.writeString(otherinfo);
        parcel.writeString(booking);
        parcel.writeString(status);
        parcel.writeString(collection);
        parcel.writeString(cepingUrl);
        // same order and list format as createFromParcel reads them
        parcel.writeString(discounttype);
        parcel.writeTypedList(itemList);
    }

    public static final Creator<SportMerchant> CREATOR = new Creator<SportMerchant>() {

        @Override
        public SportMerchant[] newArray(int size) {
            return new SportMerchant[size];
        }

        @Override
        public SportMerchant createFromParcel(Parcel source) {
            // Fields are set directly, bypassing the setters. serviceMap is therefore built later
            // by getServiceMap, and service, traffic and their maps stay null in the copy.
            SportMerchant merchant = new SportMerchant();
            merchant.sportid = source.readString();
            merchant.name = source.readString();
            merchant.logo = source.readString();
            merchant.generalmark = source.readString();
            merchant.contactphone = source.readString();
            merchant.address = source.readString();
            merchant.pointx = source.readString();
            merchant.pointy = source.readString();
            merchant.transport = source.readString();
            merchant.otherinfo = source.readString();
            merchant.booking = source.readString();
            merchant.status = source.readString();
            merchant.collection = source.readString();
            merchant.cepingUrl = source.readString();
            merchant.discounttype = source.readString();
            // readTypedList fills the list it is given, so a new empty list is supplied first.
            merchant.itemList = new ArrayList<SportPlaceItem>();
            source.readTypedList(merchant.itemList, SportPlaceItem.CREATOR);

            return merchant;
        }
    };

}
