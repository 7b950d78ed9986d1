package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 注册新账户参数类
 * 创建蛙蛙帐号 
 * 
 */
public class MemberRegParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 验证码
	 */
	private String dynamicNumber;
	/**
	 * 会员昵称
	 */
	private String nickname;
	/**
	 * 会员密码
	 */
	private String password;
	/**
	 * 城市编码
	 */
	private String citycode;

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @return the dynamicNumber
	 */
	public String getDynamicNumber() {
		return dynamicNumber;
	}

	/**
	 * @param dynamicNumber the dynamicNumber to set
	 */
	public void setDynamicNumber(String dynamicNumber) {
		this.dynamicNumber = dynamicNumber;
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
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the citycode
	 */
	public String getCitycode() {
		return citycode;
	}

	/**
	 * @param citycode the citycode to set
	 */
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	@Override
	public boolean validate() {
		// All five fields must be non-blank, citycode included. A caller with no city code cannot
		// build a valid registration request.
		if(StringUtil.isBlank(this.mobile) || StringUtil.isBlank(this.dynamicNumber) 
				|| StringUtil.isBlank(this.nickname) || StringUtil.isBlank(this.password)
				|| StringUtil.isBlank(this.citycode)) { 
			return false;
		}
		return true;
	}

	@Override
    public void fill2Map(HashMap<String, String> param, boolean allowEmptyString) {
		// With allowEmptyString true, all five keys are put, null values included. With false,
		// blanks are dropped, so the map gains between 0 and 5 entries.
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.mobile))) { 
			param.put("mobile", this.mobile);
		}
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.dynamicNumber))) { 
			param.put("dynamicNumber", this.dynamicNumber);
		}			
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.nickname))) { 
			param.put("nickname", this.nickname);
		}	
		// The password is put exactly as set. Nothing in this class transforms it.
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.password))) { 
			param.put("password", this.password);
		}	
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.citycode))) { 
			param.put("citycode", this.citycode);
		}	
	}

}
