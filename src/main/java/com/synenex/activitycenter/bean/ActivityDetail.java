/*
 * Carries one activity's detail as plain fields, nearly all strings, including counts, dates and
 * Y/N flags; itemid is the only int. It can be passed between components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel move every field in the same fixed order, so the two
 * lists must always be changed together. toString prints a short subset.
 */
package com.synenex.activitycenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动详情
 */
public class ActivityDetail implements Parcelable {

	private String activityid;// 活动id
	private String memberid;// 发起人id
	private String headpic;// 发起人头像
	private String membername;// 发起人昵称
	private String title;// 标题
	private String startdate;// 开始日期
	private String starttime;// 开始时间
	private String enddate;// 结束日期
	private String endtime;// 结束时间
	/**
	 * Held as text like the other counts, so any arithmetic needs parsing first.
	 */
	private String enddays;// 距结束天数
	private String address;// 地址
	private String logo;// 活动图片
	private String summary;// 简介
	private String contactway;// 联系方式
	private String replycount;// 评论数
	private String collectedtimes;// 收藏数
	private String membercount;// 报名人数
	private String status;// 报名状态 Y开放 N关闭
	private String type;// 活动类型 common为普通活动
	private String content;// 详情
	private String joinform;// 报名需填写的项目
	/**
	 * status and isjoin are text, so checking them needs string equality with Y or N.
	 */
	private String isjoin;// 当前用户是否已报名 Y/N
	/**
	 * The only numeric field; it crosses the Parcel with writeInt and readInt, and it is 0 rather
	 * than null when never set.
	 */
	private int itemid;// 项目id
	private String joinnum;// 当前用户报名人数
	private String itemname;// 项目名称
	private String priceinfo;// 费用说明
	private String link;// 链接
	private String xpoint;// 纬度
	private String ypoint;// 经度

	/**
	 * Accessors store and return the raw value, null included, with no parsing or checks.
	 */
	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getMembername() {
		return membername;
	}

	public void setMembername(String membername) {
		this.membername = membername;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getEnddays() {
		return enddays;
	}

	public void setEnddays(String enddays) {
		this.enddays = enddays;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContactway() {
		return contactway;
	}

	public void setContactway(String contactway) {
		this.contactway = contactway;
	}

	public String getReplycount() {
		return replycount;
	}

	public void setReplycount(String replycount) {
		this.replycount = replycount;
	}

	public String getCollectedtimes() {
		return collectedtimes;
	}

	public void setCollectedtimes(String collectedtimes) {
		this.collectedtimes = collectedtimes;
	}

	public String getMembercount() {
		return membercount;
	}

	public void setMembercount(String membercount) {
		this.membercount = membercount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getJoinform() {
		return joinform;
	}

	public void setJoinform(String joinform) {
		this.joinform = joinform;
	}

	public String getIsjoin() {
		return isjoin;
	}

	public void setIsjoin(String isjoin) {
		this.isjoin = isjoin;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getJoinnum() {
		return joinnum;
	}

	public void setJoinnum(String joinnum) {
		this.joinnum = joinnum;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getPriceinfo() {
		return priceinfo;
	}

	public void setPriceinfo(String priceinfo) {
		this.priceinfo = priceinfo;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getXpoint() {
		return xpoint;
	}

	public void setXpoint(String xpoint) {
		this.xpoint = xpoint;
	}

	public String getYpoint() {
		return ypoint;
	}

	public void setYpoint(String ypoint) {
		this.ypoint = ypoint;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * Every field crosses the Parcel, in declaration order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null and readString returns it as null, so unset fields
		// survive the round trip.
		dest.writeString(activityid);
		dest.writeString(memberid);
		dest.writeString(headpic);
		dest.writeString(membername);
		dest.writeString(title);
		dest.writeString(startdate);
		dest.writeString(starttime);
		dest.writeString(enddate);
		dest.writeString(endtime);
		dest.writeString(enddays);
		dest.writeString(address);
		dest.writeString(logo);
		dest.writeString(summary);
		dest.writeString(contactway);
		dest.writeString(replycount);
		dest.writeString(collectedtimes);
		dest.writeString(membercount);
		dest.writeString(status);
		dest.writeString(type);
		dest.writeString(content);
		dest.writeString(joinform);
		dest.writeString(isjoin);
		// The int sits between isjoin and joinnum; createFromParcel must read it at the same
		// place, or every later field shifts.
		dest.writeInt(itemid);
		dest.writeString(joinnum);
		dest.writeString(itemname);
		dest.writeString(priceinfo);
		dest.writeString(link);
		dest.writeString(xpoint);
		dest.writeString(ypoint);
	}

	/**
	 * The platform needs this static creator to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<ActivityDetail> CREATOR = new Parcelable.Creator<ActivityDetail>() {

		@Override
		public ActivityDetail[] newArray(int size) {
			// Used for arrays of details; the slots start null.
			return new ActivityDetail[size];
		}

		@Override
		public ActivityDetail createFromParcel(Parcel source) {
			// Fields are assigned directly, one read per field in exactly the order writeToParcel
			// wrote them.
			ActivityDetail detail = new ActivityDetail();
			detail.activityid = source.readString();
			detail.memberid = source.readString();
			detail.headpic = source.readString();
			detail.membername = source.readString();
			detail.title = source.readString();
			detail.startdate = source.readString();
			detail.starttime = source.readString();
			detail.enddate = source.readString();
			detail.endtime = source.readString();
			detail.enddays = source.readString();
			detail.address = source.readString();
			detail.logo = source.readString();
			detail.summary = source.readString();
			detail.contactway = source.readString();
			detail.replycount = source.readString();
			detail.collectedtimes = source.readString();
			detail.membercount = source.readString();
			detail.status = source.readString();
			detail.type = source.readString();
			detail.content = source.readString();
			detail.joinform = source.readString();
			detail.isjoin = source.readString();
			detail.itemid = source.readInt();
			detail.joinnum = source.readString();
			detail.itemname = source.readString();
			detail.priceinfo = source.readString();
			detail.link = source.readString();
			detail.xpoint = source.readString();
			detail.ypoint = source.readString();
			return detail;
		}
	};

	@Override
	public String toString() {
		// Prints seven fields; content, summary, the address and the other long fields are not
		// included.
		return "[activityid=" + activityid + ",title=" + title + ",type=" + type + ",startdate=" + startdate
				+ ",enddate=" + enddate + ",membercount=" + membercount + ",isjoin=" + isjoin + "]";
	}
}
