/*
 * Maps a response listing a trade's amounts and the payment methods offered for it.
 * isHasBalancePay answers from the method aliases and caches that answer, while
 * getPaymethodSupportBalancePay filters by each method's applyGewaPay flag, so the two use
 * different tests.
 */
package com.synenex.bean.pay;

import com.synenex.pay.helper.PayHelper;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class PayMethodResult {
	@Element(required = false)
	private String status;
	
	@Element
	private String tradeno;
	
	@Element
	private Integer discountAmount;
	
	@Element
	private Integer totalAmount;	
	
	@Element
	private Integer due;
	
	@Element
	private String alimember;
	
	/**
	 * inline means the paymethod entries sit directly under the root with no wrapping element;
	 * when none appear the field stays null.
	 */
	@ElementList(entry="paymethod",inline = true,required = false)
	private ArrayList<PayMethod> payMethodList;
	/**
	 * Cache for isHasBalancePay; null means not yet computed.
	 */
	private Boolean hasBalancePay = null;
	
	public PayMethodResult(){
		
	}

	public PayMethodResult(ArrayList<PayMethod> payMethods){
		// Copies the given list, so later changes to the caller's list do not affect this result;
		// null stays null.
		this.payMethodList = null == payMethods ? null : new ArrayList<PayMethod>(payMethods);
	}
	
	public boolean isHasBalancePay() {
		// No list means no balance method, and nothing is cached here, so a list set later is
		// still examined.
		if(null == payMethodList){
			return false;
		}
		// Computed on the first call that finds a list; later calls return the stored value even
		// if the list has since changed.
		if(null == hasBalancePay){
			hasBalancePay = false;
			for(PayMethod method : payMethodList){
				String aliase = method.getPayalias();
				// For example, aliases "aliPay" then "gewaPay" stop the loop at the second entry
				// and cache true.
				if(aliase != null && aliase.contains("gewaPay")){
					hasBalancePay = true;
					break;
				}
			}
			return hasBalancePay;
		}
		
		return hasBalancePay;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTradeno() {
		return tradeno;
	}

	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	public Integer getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(Integer discountAmount) {
		this.discountAmount = discountAmount;
	}

	public Integer getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Integer totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Integer getDue() {
		return due;
	}

	public void setDue(Integer due) {
		this.due = due;
	}

	public String getAlimember() {
		return alimember;
	}

	public void setAlimember(String alimember) {
		this.alimember = alimember;
	}

	public ArrayList<PayMethod> getPayMethodList() {
		return payMethodList;
	}

	public void setPayMethodList(ArrayList<PayMethod> payMethodList) {
		this.payMethodList = payMethodList;
	}
	
	public boolean isAliMember(){
		return PayHelper.isNotBlank(alimember) && "1".equals(alimember) ? true : false;
	}
	
	public List<PayMethod> getPaymethodSupportBalancePay(){
		List<PayMethod> methods = new ArrayList<PayMethod>();
		// A null list is treated as empty and yields an empty result.
		int size = payMethodList == null ? 0 : payMethodList.size();
		for(int i=0; i<size; i++){
			PayMethod method = payMethodList.get(i);
			if(method.isApplyGewaPayMethod()){
				methods.add(method);
			}
		}
		
		return methods;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("tradeno=").append(this.tradeno).append(",") ;
		buf.append("discountAmount=").append(this.discountAmount).append(",") ;
		buf.append("totalAmount=").append(this.totalAmount).append(",") ;
		buf.append("due=").append(this.due).append(",") ;
		buf.append("alimember=").append(this.alimember).append(",") ;
		buf.append("payMethodList=").append(this.payMethodList);
		buf.append("]");
		return buf.toString();
	}
	
	
	
	
}
