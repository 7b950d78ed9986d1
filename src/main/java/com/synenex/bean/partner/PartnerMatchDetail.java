/*
 * Serializable record of one match between two sides within a group, with each side's name and win
 * count. It also holds a list of PartnerMatchScore entries, each carrying its own ids and two side
 * scores. Nothing here computes the win counts from the scores or checks that the scores belong to
 * this match.
 */
package com.synenex.bean.partner;

import java.io.Serializable;
import java.util.ArrayList;

public class PartnerMatchDetail implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Long memberid;
	private Long matchid;
	private Long groupid;
	private String teama;
	private String teamb;
	/**
	 * Win counts are stored as given and never totalled from sportsGroupMatchScoreVoList, so
	 * keeping them consistent with the scores is up to whoever fills the object.
	 */
	private Integer teamawin;
	private Integer teambwin;
	/**
	 * Kept and returned by reference with no copy, and null until set.
	 */
	private ArrayList<PartnerMatchScore> sportsGroupMatchScoreVoList;
	
	public Long getMemberid() {
		return memberid;
	}
	
	public void setMemberid(Long memberid) {
		this.memberid = memberid;
	}
	
	public Long getMatchid() {
		return matchid;
	}
	
	public void setMatchid(Long matchid) {
		this.matchid = matchid;
	}
	
	public Long getGroupid() {
		return groupid;
	}
	
	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}
	
	public String getTeama() {
		return teama;
	}
	
	public void setTeama(String teama) {
		this.teama = teama;
	}
	
	public String getTeamb() {
		return teamb;
	}
	
	public void setTeamb(String teamb) {
		this.teamb = teamb;
	}
	
	public Integer getTeamawin() {
		return teamawin;
	}
	
	public void setTeamawin(Integer teamawin) {
		this.teamawin = teamawin;
	}
	
	public Integer getTeambwin() {
		return teambwin;
	}
	
	public void setTeambwin(Integer teambwin) {
		this.teambwin = teambwin;
	}
	
	public ArrayList<PartnerMatchScore> getSportsGroupMatchScoreVoList() {
		return sportsGroupMatchScoreVoList;
	}
	
	public void setSportsGroupMatchScoreVoList(
			ArrayList<PartnerMatchScore> sportsGroupMatchScoreVoList) {
		this.sportsGroupMatchScoreVoList = sportsGroupMatchScoreVoList;
	}

	/**
	 * Null fields print as "null". The score list prints through ArrayList.toString, which uses
	 * PartnerMatchScore's bracketed format for each entry.
	 */
	@Override
	public String toString() {
		return "PartnerMatchDetail{" + "memberid=" + memberid + ", matchid="
				+ matchid + ", groupid=" + groupid + ", teama='" + teama + '\''
				+ ", teamb='" + teamb + '\'' + ", teamawin=" + teamawin
				+ ", teambwin=" + teambwin + ", sportsGroupMatchScoreVoList="
				+ sportsGroupMatchScoreVoList + '}';
	}

}
