/*
 * Describes a collect request for a member: tag selects the kind of item, relatedid is the item's
 * id and memberEncode identifies the member. validate needs all three, and fill2Map turns the
 * numeric id into text for the map.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 会员收藏场馆参数类
 *  
 * 
 */
public class MemberCollectionParam extends OpenApiBaseRequest implements OpenApiRequestInterface{
	/**
	 * GYMCARD:场馆   
	 */
	private String tag;
	/**
	 * 相关id
	 */
	private Long relatedid;
	/**
	 * 会员标识串
	 */
	private String memberEncode;
	
	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return the relatedid
	 */
	public Long getRelatedid() {
		return relatedid;
	}

	/**
	 * @param relatedid the relatedid to set
	 */
	public void setRelatedid(Long relatedid) {
		this.relatedid = relatedid;
	}

	/**
	 * @return the memberEncode
	 */
	public String getMemberEncode() {
		return memberEncode;
	}

	/**
	 * @param memberEncode the memberEncode to set
	 */
	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	@Override
	public boolean validate() {
		if(StringUtil.isBlank(this.tag) || StringUtil.isBlank(this.relatedid) || StringUtil.isBlank(this.memberEncode)) { 
			return false;
		}
		return true;
	}

	/**
	 * When allowEmptyString is false, only non-blank fields are written; when it is true, all
	 * three keys are always put.
	 */
	@Override
    public void fill2Map(HashMap<String, String> param, boolean allowEmptyString) {
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.tag))) { 
			param.put("tag", this.tag);
		}
		// With allowEmptyString true and relatedid null, String.valueOf receives a null object and
		// puts the four-letter text "null"; a value of 42 is put as "42".
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.relatedid))) { 
			param.put("relatedid", String.valueOf(this.relatedid));
		}
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.memberEncode))) { 
			param.put("memberEncode", this.memberEncode);
		}
	}

}
