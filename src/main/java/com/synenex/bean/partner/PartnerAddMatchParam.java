/*
 * Holds the parameters for creating a match between two lists of members within a group, validates
 * them and flattens them into a string map. fill2Map joins each team array with commas through
 * Array2String before the blank checks, so the map holds one string per team.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 创建比赛
 */
public class PartnerAddMatchParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	private String[] teama;							// 球队A成员Encode
	private String[] teamb; 						// 球队B成员Encode
	private Long groupid;							// 所属Group
	private String memberEncode;					// 加密Encode

	public String[] getTeama() {
		return teama;
	}
	public void setTeama(String[] teama) {
		this.teama = teama;
	}
	public String[] getTeamb() {
		return teamb;
	}
	public void setTeamb(String[] teamb) {
		this.teamb = teamb;
	}
	public Long getGroupid() {
		return groupid;
	}
	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}
	public String getMemberEncode() {
		return memberEncode;
	}
	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	/**
	 * Joins the array with commas, so {"a","b","c"} gives "a,b,c". Returns null rather than an
	 * empty string for a null or empty array. A null element is appended as the text "null" by
	 * StringBuilder. The builder starts with room for seven characters per element (21 for three),
	 * which is only a size hint.
	 */
	private String Array2String(String[] array){
		String resu = null;
		if(array == null || array.length == 0){
			return resu;
		}else{
			StringBuilder resuBuf = new StringBuilder(array.length*7);
			resuBuf.append(array[0]);
			for(int i = 1; i < array.length; i++){
				resuBuf.append(",");
				resuBuf.append(array[i]);
			}
			resu = resuBuf.toString();
		}
		return resu;
	}

	/**
	 * Requires groupid and memberEncode, and needs both team arrays to be non-null with at least
	 * one element; the elements themselves are not inspected.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(groupid)
				&& (teama != null && teama.length != 0)
				&& (teamb != null && teamb.length != 0)
				&& !StringUtil.isBlank(memberEncode);
	}
	/**
	 * The joined strings are built first so that the blank check runs on the text that is actually
	 * put. An empty array yields null, which is left out unless includeEmptyAttr is true.
	 */
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		String ta = Array2String(teama);
		String tb = Array2String(teamb);
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(ta))) {
			param.put("teama", ta);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tb))) {
			param.put("teamb", tb);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(groupid))) {
			param.put("groupid", String.valueOf(groupid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
	}


}
