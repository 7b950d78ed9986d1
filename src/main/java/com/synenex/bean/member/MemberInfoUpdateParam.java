package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 头像，昵称，性别， 会员信息更新参数类
 * 
 * 
 */
public class MemberInfoUpdateParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * 会员标识串
	 */
	private String memberEncode;
	/**
	 * 昵称
	 */
	private String nickname;
	/**
	 * 性别
	 */
	private String sex;
	/**
	 * 头像文件类型;png:PNG;jpg:JPG;gif:GIF;如无，请使用默认头像
	 */
	private String filetype;
	/**
	 * 头像logo图片16进制字符串
	 */
	private String logoHex;
	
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

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * @param sex the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}


	/**
	 * @return the filetype
	 */
	public String getFiletype() {
		return filetype;
	}

	/**
	 * @param filetype the filetype to set
	 */
	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	/**
	 * @return the logoHex
	 */
	public String getLogoHex() {
		return logoHex;
	}

	/**
	 * @param logoHex the logoHex to set
	 */
	public void setLogoHex(String logoHex) {
		this.logoHex = logoHex;
	}

	@Override
	public boolean validate() {
		// memberEncode is required, plus at least one of nickname, sex or logoHex. filetype alone
		// does not count: memberEncode with only filetype "png" is invalid. logoHex without
		// filetype passes.
		if(StringUtil.isBlank(this.memberEncode) || (StringUtil.isBlank(this.nickname)
				&& StringUtil.isBlank(this.sex) && StringUtil.isBlank(this.logoHex))) { 
			return false;
		}
		return true;
	}

	@Override
    public void fill2Map(HashMap<String, String> param, boolean allowEmptyString) {
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.memberEncode))) { 
			param.put("memberEncode", this.memberEncode);
		}
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.nickname))) { 
			param.put("nickname", this.nickname);
		}
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.sex))) { 
			param.put("sex", this.sex);
		}
		// Nothing ties filetype to logoHex. When allowEmptyString is false, a hex image can go out
		// with no filetype key.
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.filetype))) { 
			param.put("filetype", this.filetype);
		}
		// logoHex holds the whole image as hex, at two characters per byte. A 30 KB picture
		// therefore adds about 60,000 characters to the map.
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.logoHex))) { 
			param.put("logoHex", this.logoHex);
		}
	}

}
