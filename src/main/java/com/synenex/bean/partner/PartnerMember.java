/*
 * Serializable entry for one member, used in PartnerGroupDetail's member and ranking lists. It
 * holds the member's identity and picture, win and loss counts and scores, a ranking and a win
 * rate. All values are stored exactly as set, with no calculation.
 */
package com.synenex.bean.partner;

import java.io.Serializable;

public class PartnerMember implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Long memberid;
	private String membername;
	private String headpic;
	private Integer losescore;
	private Integer winscore;
	private Integer losenum;
	private Integer winnum;
	/**
	 * The only primitive field, so an unset ranking reads as 0, while the other counters read as
	 * null until set.
	 */
	private int ranking;
	/**
	 * Kept as a string and not computed from winnum and losenum here, so its format is whatever
	 * the setter was given.
	 */
	private String winrate;
	
	public String getWinrate() {
		return winrate;
	}

	public void setWinrate(String winrate) {
		this.winrate = winrate;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public Long getMemberid() {
		return memberid;
	}
	
	public void setMemberid(Long memberid) {
		this.memberid = memberid;
	}
	
	public String getMembername() {
		return membername;
	}
	
	public void setMembername(String membername) {
		this.membername = membername;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public Integer getLosescore() {
		return losescore;
	}

	public void setLosescore(Integer losescore) {
		this.losescore = losescore;
	}

	public Integer getWinscore() {
		return winscore;
	}

	public void setWinscore(Integer winscore) {
		this.winscore = winscore;
	}

	public Integer getLosenum() {
		return losenum;
	}

	public void setLosenum(Integer losenum) {
		this.losenum = losenum;
	}

	public Integer getWinnum() {
		return winnum;
	}

	public void setWinnum(Integer winnum) {
		this.winnum = winnum;
	}

	/**
	 * Prints every field except winrate, so two members that differ only in win rate print the
	 * same text.
	 */
	@Override
	public String toString() {
		return "PartnerMember{" + "memberid=" + memberid + ", membername='"
				+ membername + '\'' + ", headpic='" + headpic + '\''
				+ ", losescore=" + losescore + ", winscore=" + winscore
				+ ", losenum=" + losenum + ", winnum=" + winnum + ", ranking="
				+ ranking + '}';
	}
	
	

}
