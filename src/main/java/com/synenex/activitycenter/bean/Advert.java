/*
 * Holds an advert record (id, link, image, title, activity id) that can be passed between Android
 * components through a Parcel, and turns a map of activity properties into an ActivityDetail.
 * setSportActivityVo hands a non-null map to setValue, which feeds each entry to setMethod.
 * setMethod creates activityDetail on first use and copies recognised keys into it as strings,
 * with itemid parsed to an int. Only the five string fields go through a parcel, in one fixed
 * order shared by writeToParcel and CREATOR.
 */
package com.synenex.activitycenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Advert implements Parcelable {

	/**
	 * Rebuilds an Advert from a parcel by reading the same five strings that writeToParcel wrote;
	 * the map and activityDetail are not restored and stay null.
	 */
	public static final Parcelable.Creator<Advert> CREATOR = new Parcelable.Creator<Advert>() {

		@Override
		public Advert[] newArray(int size) {
			return new Advert[size];
		}

		@Override
		public Advert createFromParcel(Parcel source) {
			Advert commend = new Advert();
			// Reads must keep the write order, since parcel strings carry no field names; reading
			// out of order would shift values between fields, for example link ending up in
			// commendid.
			commend.commendid = source.readString();
			commend.link = source.readString();
			commend.logo = source.readString();
			commend.title = source.readString();
			commend.activityid = source.readString();
			return commend;
		}
	};

	private String commendid;// 广告 Id
	private String link;// 链接
	private String logo;// 广告图片链接
	private String title;// 广告标题
	private String activityid;// 活动 ID
	private String key = "sportActivityVo";
	private Map<String, String> sportActivityVo;
	private ActivityDetail activityDetail;// 活动具体内容

	public String getCommendid() {
		return commendid;
	}

	public void setCommendid(String commendid) {
		this.commendid = commendid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getActivityid() {
		return activityid;
	}

	/**
	 * The map is copied into activityDetail before it is stored, so activityDetail is filled as
	 * soon as the map arrives; a null map leaves activityDetail as it was but still clears the
	 * stored map.
	 */
	public void setSportActivityVo(Map<String, String> sportActivityVo) {
		if(sportActivityVo!=null){
			setValue(sportActivityVo);
		}
		this.sportActivityVo = sportActivityVo;
	}

	public Map<String, String> getSportActivityVo() {
		return sportActivityVo;
	}

	public void setActivityDetail(ActivityDetail activityDetail) {
		this.activityDetail = activityDetail;
	}

	public ActivityDetail getActivityDetail() {
		return activityDetail;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes defines the parcel layout; a new field must be read at the
		// same position in CREATOR.
		dest.writeString(commendid);
		dest.writeString(link);
		dest.writeString(logo);
		dest.writeString(title);
		dest.writeString(activityid);
	}

	@Override
	public String toString() {
		return "[" + "commendid=" + commendid +
				",link=" + link +
				",logo=" + logo + 
				",title=" + title + 
				",activityid=" + activityid +
				",sportActivityVo=" + sportActivityVo +
				"]";
	}
	
	/**
	 * Walks every key of the raw map and passes each pair to setMethod; because setMethod catches
	 * its own exceptions, one bad entry does not stop the later ones.
	 */
	public void setValue(Map map){
		Set set = map.keySet();
		for(Iterator iter = set.iterator(); iter.hasNext();) {
			Object key = iter.next();
			Object value = map.get(key);
			setMethod(key, value);
		}
	}
	/**
	 * Copies one entry into activityDetail by matching the key exactly (case-sensitive, untrimmed)
	 * against known property names; unknown keys are ignored but still cause activityDetail to be
	 * created. Values go through String.valueOf, so a null value becomes the text "null".
	 */
	public void setMethod(Object key,Object value){
		try{
			// A non-String key throws ClassCastException here, and an empty key throws on
			// substring; both end in the catch, so that entry sets nothing.
			String methodName = (String) key;
			methodName = methodName.trim() ;
			String first = methodName.substring(0,1);
			String start = methodName.substring(0,1).toUpperCase();
			if( !first.equals(start)){
				methodName = methodName.substring(0,1).toUpperCase() +  methodName.substring(1);
			}
			if (!String.valueOf(key).startsWith("set")) {
				methodName = "set" + methodName;
			}
			if(activityDetail==null){
				activityDetail = new ActivityDetail();
			}
			if (key.equals("activityid")) {
				activityDetail.setActivityid(String.valueOf(value));
			} else if (key.equals("memberid")) {
				activityDetail.setMemberid(String.valueOf(value));
			} else if (key.equals("headpic")) {
				activityDetail.setHeadpic(String.valueOf(value));
			} else if (key.equals("membername")) {
				activityDetail.setMembername(String.valueOf(value));
			} else if (key.equals("title")) {
				activityDetail.setTitle(String.valueOf(value));
			} else if (key.equals("startdate")) {
				activityDetail.setStartdate(String.valueOf(value));
			} else if (key.equals("starttime")) {
				activityDetail.setStarttime(String.valueOf(value));
			} else if (key.equals("enddate")) {
				activityDetail.setEnddate(String.valueOf(value));
			} else if (key.equals("endtime")) {
				activityDetail.setEndtime(String.valueOf(value));
			} else if (key.equals("enddays")) {
				activityDetail.setEnddays(String.valueOf(value));
			} else if (key.equals("address")) {
				activityDetail.setAddress(String.valueOf(value));
			} else if (key.equals("logo")) {
				activityDetail.setLogo(String.valueOf(value));
			} else if (key.equals("summary")) {
				activityDetail.setSummary(String.valueOf(value));
			} else if (key.equals("contactway")) {
				activityDetail.setContactway(String.valueOf(value));
			} else if (key.equals("replycount")) {
				activityDetail.setReplycount(String.valueOf(value));
			} else if (key.equals("collectedtimes")) {
				activityDetail.setCollectedtimes(String.valueOf(value));
			} else if (key.equals("membercount")) {
				activityDetail.setMembercount(String.valueOf(value));
			} else if (key.equals("status")) {
				activityDetail.setStatus(String.valueOf(value));
			} else if (key.equals("type")) {
				activityDetail.setType(String.valueOf(value));
			} else if (key.equals("content")) {
				activityDetail.setContent(String.valueOf(value));
			} else if (key.equals("joinform")) {
				activityDetail.setJoinform(String.valueOf(value));
			} else if (key.equals("isjoin")) {
				activityDetail.setIsjoin(String.valueOf(value));
			} else if (key.equals("itemid")) {
				// itemid is the only numeric property: "12" becomes 12, while "12.0" or a null
				// value makes parseInt throw and the catch skips the entry.
				activityDetail.setItemid(Integer.parseInt(String.valueOf(value)));
			} else if (key.equals("priceinfo")) {
				activityDetail.setPriceinfo(String.valueOf(value));
			} else if (key.equals("link")) {
				activityDetail.setLink(String.valueOf(value));
			} else if (key.equals("itemname")) {
				activityDetail.setItemname(String.valueOf(value));
			} else if (key.equals("xpoint")) {
				activityDetail.setXpoint(String.valueOf(value));
			} else if (key.equals("ypoint")) {
				activityDetail.setYpoint(String.valueOf(value));
			}
		}catch(Exception e){
			// Failures are only printed, so callers get no signal that an entry was dropped.
			e.printStackTrace();
		}
	}
}
