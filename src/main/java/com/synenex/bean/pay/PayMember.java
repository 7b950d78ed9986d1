/*
 * Holds a member's account figures from the order XML: wabi, bank charge, balance and point value
 * as integers, plus an alimember flag interpreted by isAliMember.
 */
package com.synenex.bean.pay;

import com.synenex.util.StringUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class PayMember {
	/**
	 * All five elements are required, so a member element missing any of them fails to
	 * deserialize.
	 */
	@Element
	private Integer wabi;
	
	@Element
	private Integer bankcharge;
	
	/**
	 * The XML element is spelled "banlance"; changing the name here would stop the balance from
	 * being read.
	 */
	@Element(name = "banlance")
	private Integer balance;
	
	@Element
	private Integer pointvalue;
	
	@Element
	private String alimember;

	public Integer getWabi() {
		return wabi;
	}

	public void setWabi(Integer wabi) {
		this.wabi = wabi;
	}

	public Integer getBankcharge() {
		return bankcharge;
	}

	public void setBankcharge(Integer bankcharge) {
		this.bankcharge = bankcharge;
	}

	public Integer getBalance() {
		return balance;
	}

	public void setBalance(Integer balance) {
		this.balance = balance;
	}

	public String getAlimember() {
		return alimember;
	}
	
	public Integer getPointvalue() {
		return pointvalue;
	}

	public void setPointvalue(Integer pointvalue) {
		this.pointvalue = pointvalue;
	}

	public void setAlimember(String alimember) {
		this.alimember = alimember;
	}
	
	public boolean isAliMember(){
		// True only for the exact text "1"; "true" or " 1" give false, and null gives false
		// through the blank check.
		return StringUtil.isNotBlank(alimember) && "1".equals(alimember) ? true : false;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("wabi=").append(this.wabi).append(",") ;
		buf.append("bankcharge=").append(this.bankcharge).append(",");
		buf.append("balance=").append(this.balance).append(",");
		buf.append("pointvalue=").append(this.pointvalue).append(",");
		buf.append("alimember=").append(this.alimember);
		buf.append("]");
		return buf.toString();
	}
	
}
