/*
 * Holds the Member from a third-party login response's data root; toString embeds Member.toString
 * and prints null when member is unset.
 */
package com.synenex.bean.member;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 第三方登录返回结果类
 * 
 * 
 */
@Root(name = "data")
public class Open3rdLoginResult {
	
	@Element
	private Member member;

	/**
	 * @return the member
	 */
	public Member getMember() {
		return member;
	}

	@Override
	public String toString() {
		return "[Member=" + this.member + "]";
	}

}
