/*
 * Maps an order batch element: member, order, optional discounts, payment methods, bound cards,
 * and point and card discounts. isConfirmed and initEnable derive the public Boolean flags from
 * those parts the first time they find each flag null, then reuse the stored values. The other
 * helpers search or filter the discount and method lists, treating a missing list as empty.
 */
package com.synenex.bean.pay;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class PayOrderBatch {
	/**
	 * member and order are required; a batch without them fails to deserialize.
	 */
	@Element
	private PayMember member;
	
	@Element
	private PayOrder order;
	
	@ElementList(name="discountList", required = false)
	private ArrayList<PayDiscount> discountList;
	
	@ElementList(name="payMethodList", required = false)
	private ArrayList<PayMethod> payMethodList;
	
	@ElementList(name="bindcardList", required = false)
	private ArrayList<PayBindCard> bindcardList;
	
	@Element(required = false)
	private PayPointDiscount pointdiscount;
	
	@Element(required = false)
	private PayCardDiscount carddiscount;
	
	/**
	 * Returns false while anything can still be cancelled, true otherwise; a card discount whose
	 * cancelable is "1" sets canCancelCardPay to true and makes the result false.
	 */
	public boolean isConfirmed(){
		if(null == canCancelCardPay){
			this.canCancelCardPay = null != this.carddiscount && this.carddiscount.isCancelable();
		}
		
		if(null == canCancelPoint){
			this.canCancelPoint = null != this.pointdiscount && this.pointdiscount.isCancelable();
		}
		
		if(null == canCancelDiscount){
			this.canCancelDiscount = false;
			// The flag ends true if any discount is cancelable, and the loop does not stop early;
			// a null or empty list leaves it false.
			for (PayDiscount discount : null == discountList ? new ArrayList<PayDiscount>() : discountList) {
				if(discount.isCancelable()){
					this.canCancelDiscount = true;
				}
			}
		}
		
		// Flags already set, by earlier calls or directly since they are public, are used as they
		// stand.
		if(this.canCancelCardPay || this.canCancelDiscount || this.canCancelPoint ){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Same pattern as isConfirmed but for the enable flags; nothing is returned, so callers read
	 * canUseCardPay, canUsePointPay and canUseDiscount afterwards.
	 */
	public void initEnable(){
		if(null == canUseCardPay){
			this.canUseCardPay = null != this.carddiscount && this.carddiscount.isEnable();
		}
		
		if(null == canUsePointPay){
			this.canUsePointPay = null != this.pointdiscount && this.pointdiscount.isEnable();
		}
		
		if(null == canUseDiscount){
			this.canUseDiscount = false;
			for (PayDiscount discount : null == discountList ? new ArrayList<PayDiscount>() : discountList) {
				if(discount.isEnable()){
					this.canUseDiscount = true;
				}
			}
		}
	}
	
	/**
	 * null means not yet computed; see isConfirmed and initEnable.
	 */
	public Boolean canCancelDiscount = null;
	public Boolean canCancelCardPay = null;
	public Boolean canCancelPoint = null;
	
	public Boolean canUseCardPay = null;
	public Boolean canUsePointPay = null;
	public Boolean canUseDiscount = null;
	
	public String pointDiscountId = "";
	public boolean hasRemind = false;
	
	public PayMember getMember() {
		return member;
	}

	public void setMember(PayMember member) {
		this.member = member;
	}

	public PayOrder getOrder() {
		return order;
	}

	public void setOrder(PayOrder order) {
		this.order = order;
	}

	public PayPointDiscount getPointdiscount() {
		return pointdiscount;
	}

	public void setPointdiscount(PayPointDiscount pointdiscount) {
		this.pointdiscount = pointdiscount;
	}

	public PayCardDiscount getCarddiscount() {
		return carddiscount;
	}

	public void setCarddiscount(PayCardDiscount carddiscount) {
		this.carddiscount = carddiscount;
	}

	public ArrayList<PayDiscount> getDiscountList() {
		return discountList;
	}

	public void setDiscountList(ArrayList<PayDiscount> discountList) {
		this.discountList = discountList;
	}

	public ArrayList<PayMethod> getPayMethodList() {
		return payMethodList;
	}

	public void setPayMethodList(ArrayList<PayMethod> payMethodList) {
		this.payMethodList = payMethodList;
	}
	
	public ArrayList<PayBindCard> getBindcardList() {
		return bindcardList;
	}

	public void setBindcardList(ArrayList<PayBindCard> bindcardList) {
		this.bindcardList = bindcardList;
	}
	
	/**
	 * Stops at the first method that accepts balance payment; false for a null or empty list.
	 */
	public boolean isApplyGewaPayMethod(){
		boolean flag = false;
		
		for (PayMethod method : null == payMethodList ? new ArrayList<PayMethod>() : payMethodList) {
			if(method.isApplyGewaPayMethod()){
				flag = true;
				break;
			}
		}
		
		return flag;
	}
	
	
	/**
	 * Appends every given method, creating the list first if the XML had none; lists must not be
	 * null, since addAll throws on null.
	 */
	public void addMethodList(List<PayMethod> lists, boolean hasBalancePay){	
		if(null == payMethodList){
			payMethodList = new ArrayList<PayMethod>();
		}
		payMethodList.addAll(lists);
	}
	
	public PayDiscount usedDiscount(){
		// Returns the first discount whose usedDiscountId is non-blank, or null when none is.
		for(PayDiscount discount : null == discountList ? new ArrayList<PayDiscount>() : discountList){
			if(discount.isUsed()){
				return discount;
			}
		}
		return null;
	}
	
	/**
	 * Replaces the list with a new empty one, so lists obtained earlier from getPayMethodList keep
	 * their entries.
	 */
	public void resetPayMethodList(){
		this.payMethodList = new ArrayList<PayMethod>();
	}
	
	/**
	 * Same test as isApplyGewaPayMethod but collects every match into a new list.
	 */
	public List<PayMethod> getPaymethodSupportBalancePay(){
		List<PayMethod> methods = new ArrayList<PayMethod>();
		for(PayMethod method : null == payMethodList ? new ArrayList<PayMethod>() : payMethodList){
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
		buf.append("member=").append(this.member).append(",");
		buf.append("order=").append(this.order).append(",");
		buf.append("discountList=").append(this.discountList).append(",");
		buf.append("payMethodList=").append(this.payMethodList).append(",");
		buf.append("pointdiscount=").append(this.pointdiscount).append(",");
		buf.append("carddiscount=").append(this.carddiscount).append(",");
		buf.append("]");
		return buf.toString();
	}
	
}
