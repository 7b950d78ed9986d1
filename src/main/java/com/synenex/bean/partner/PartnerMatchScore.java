/*
 * Serializable score row that ties a score id to a match and a group, with one score for each
 * side. It has no logic beyond its accessors and a compact toString.
 */
package com.synenex.bean.partner;

import java.io.Serializable;

public class PartnerMatchScore implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Long matchid;
	private Long groupid;
	private Long scoreid;
	private Integer teamascore;
	private Integer teambscore;
	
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
	
	public Long getScoreid() {
		return scoreid;
	}
	
	public void setScoreid(Long scoreid) {
		this.scoreid = scoreid;
	}
	
	public Integer getTeamascore() {
		return teamascore;
	}
	
	public void setTeamascore(Integer teamascore) {
		this.teamascore = teamascore;
	}
	
	public Integer getTeambscore() {
		return teambscore;
	}
	
	public void setTeambscore(Integer teambscore) {
		this.teambscore = teambscore;
	}

	/**
	 * Appends the fields in the order groupid, matchid, scoreid, then the two scores, which
	 * differs from the declaration order. Null values append as "null". For example, groupid 5,
	 * matchid 9, no scoreid and scores 6 and 4 give
	 * "[groupid=5,matchid=9,scoreid=null,teamascore=6,teambscore=4]".
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("groupid=").append(groupid).append(",");
		buf.append("matchid=").append(matchid).append(",");
		buf.append("scoreid=").append(scoreid).append(",");
		buf.append("teamascore=").append(teamascore).append(",");
		buf.append("teambscore=").append(teambscore);
		buf.append("]");
		return buf.toString();
	}	

}
