/*
 * Serializable holder for the detail of one group activity: its sport and item, place, date and
 * times, the owner's identity and picture, share and invite links, and two lists of PartnerMember
 * entries. Every field is set and read through plain accessors with no checks, so any of them may
 * be null. Nothing here derives one field from another. The only behaviour beyond the accessors is
 * toString, which prints each field and, through the two lists, each nested PartnerMember.
 */
package com.synenex.bean.partner;

import java.io.Serializable;
import java.util.ArrayList;

public class PartnerGroupDetail implements Serializable{

	/**
	 * Fixed at 1 so Java serialization keeps matching this class after compatible field changes;
	 * changing it makes streams written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private Long groupid;
	private Long tradeno;
	private Integer memberflag;
	private String inviteurl;
	private Long sportid;
	private String sportname;
	private Long itemid;
	private String itemname;
	private String title;
	private String address;
	private String fieldinfo;
	/**
	 * Play date and start, end and add times are plain strings, so no date format is enforced or
	 * checked here.
	 */
	private String playdate;
	private Long memberid;
	private String headpic;
	/**
	 * Stored as given and not counted from memberList, so the two can disagree if a caller sets
	 * only one of them.
	 */
	private Integer membercount;
	private String membername;
	private String starttime;
	private String endtime;
	private String addtime;
	/**
	 * Both lists hold PartnerMember objects and are kept by reference, so changes a caller makes
	 * to a list it passed in or got back show up in this object.
	 */
	private ArrayList<PartnerMember> memberList;
	private ArrayList<PartnerMember> rankingList;
	private String shareurl;
	
	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public Long getGroupid() {
		return groupid;
	}
	
	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}
	
	public Long getTradeno() {
		return tradeno;
	}
	
	public void setTradeno(Long tradeno) {
		this.tradeno = tradeno;
	}
	

	public Integer getMemberflag() {
		return memberflag;
	}

	public void setMemberflag(Integer memberflag) {
		this.memberflag = memberflag;
	}

	public String getInviteurl() {
		return inviteurl;
	}
	
	public void setInviteurl(String inviteurl) {
		this.inviteurl = inviteurl;
	}
	
	public Long getSportid() {
		return sportid;
	}
	
	public void setSportid(Long sportid) {
		this.sportid = sportid;
	}
	
	public String getSportname() {
		return sportname;
	}
	
	public void setSportname(String sportname) {
		this.sportname = sportname;
	}
	
	public Long getItemid() {
		return itemid;
	}
	
	public void setItemid(Long itemid) {
		this.itemid = itemid;
	}
	
	public String getItemname() {
		return itemname;
	}
	
	public void setItemname(String itemname) {
		this.itemname = itemname;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getFieldinfo() {
		return fieldinfo;
	}
	
	public void setFieldinfo(String fieldinfo) {
		this.fieldinfo = fieldinfo;
	}
	
	public String getPlaydate() {
		return playdate;
	}
	
	public void setPlaydate(String playdate) {
		this.playdate = playdate;
	}
	
	public Long getMemberid() {
		return memberid;
	}
	
	public void setMemberid(Long memberid) {
		this.memberid = memberid;
	}
	
	public Integer getMembercount() {
		return membercount;
	}
	
	public void setMembercount(Integer membercount) {
		this.membercount = membercount;
	}
	
	public String getMembername() {
		return membername;
	}
	
	public void setMembername(String membername) {
		this.membername = membername;
	}
	
	public String getStarttime() {
		return starttime;
	}
	
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	
	public String getEndtime() {
		return endtime;
	}
	
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	
	public String getAddtime() {
		return addtime;
	}
	
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	
	/**
	 * Returns the held list itself, not a copy, and returns null when it was never set.
	 */
	public ArrayList<PartnerMember> getMemberList() {
		return memberList;
	}
	
	public void setMemberList(ArrayList<PartnerMember> memberList) {
		this.memberList = memberList;
	}
	
	public ArrayList<PartnerMember> getRankingList() {
		return rankingList;
	}
	
	public void setRankingList(ArrayList<PartnerMember> rankingList) {
		this.rankingList = rankingList;
	}
	
	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	
	/**
	 * Built by concatenation, so null fields print as "null". String fields are wrapped in single
	 * quotes while numbers and lists are not. The lists print through ArrayList's own toString,
	 * which calls PartnerMember.toString for each entry.
	 */
	@Override
	public String toString() {
		return "PartnerGroupDetail{" + "groupid=" + groupid + ", tradeno="
				+ tradeno + ", memberflag=" + memberflag + ", inviteurl='" + inviteurl + '\''
				+ ", sportid=" + sportid + ", sportname='" + sportname + '\''
				+ ", itemid=" + itemid + ", itemname='" + itemname + '\''
				+ ", title='" + title + '\'' + ", address='" + address + '\''
				+ ", fieldinfo='" + fieldinfo + '\'' + ", playdate='"
				+ playdate + '\'' + ", memberid=" + memberid + ", headpic='"
				+ headpic + '\'' + ", membercount=" + membercount
				+ ", membername='" + membername + '\'' + ", starttime='"
				+ starttime + '\'' + ", endtime='" + endtime + '\''
				+ ", addtime='" + addtime + '\'' + ", memberList=" + memberList
				+ ", rankingList=" + rankingList
				+ ", shareurl='" + shareurl + '\''	+ '}';
	}

}
