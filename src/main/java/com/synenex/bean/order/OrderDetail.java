/*
 * Describes one order as returned by the service, read from XML by the Simple XML framework
 * through the @Root and @Element annotations on its fields. Besides plain accessors, it derives a
 * few answers from raw strings. It reports whether the order is for goods and whether its status
 * code counts as new or successful. It also looks up a readable status description in
 * OrderStatusEnum. OrderAddResult reuses this class unchanged, and toString lists most fields for
 * logging.
 */
package com.synenex.bean.order;

import com.synenex.enums.OrderStatusEnum;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class OrderDetail implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	@Element(required = false)
	private String des;
	/**
	 * 场馆项目
	 */	
	@Element
	private Long ottid;
	
	/**
	 * 订单编号
	 */	
	@Element
	private String orderid;
	
	/**
	 * 支付方式
	 */
	@Element
	private String paymethod;
	
	/**
	 * 运动id
	 */
	@Element
	private Long sportid;
	
	/**
	 * 场馆ID
	 */
	@Element
	private Long itemid;
	
	/**
	 * 交易号
	 */
	@Element
	private String tradeno;
	
	/**
	 * 优惠金额
	 */
	@Element
	private Integer discount;
	
	/**
	 * 金额
	 */
	@Element
	private Integer totalfee;
	
	/**
	 * 描述
	 */
	@Element(required = false)
	private String description;
	
	@Element
	private String mobile;
	
	/**运动名称 */
	@Element(required = false)
	private String sportname;
	
	/**
	 * 出票数量 
	 */
	@Element
	private Integer quantity;
	
	/**订单标题*/
	@Element(required = false)
	private String ordertitle;
	
	/**场馆名称*/
	@Element
	private String itemname;
	
	/**
	 * 订单金额
	 */
	@Element
	private Integer amount;
	
	/**订单总金额 */
	@Element
	private Integer totalAmount;
	
	/**打折金额*/
    @Element(required=false)
    private String prepay;
    
	/**
	 * 场地时间
	 */
	@Element
	private String playtime;
	
	@Element
	private String ukey;
	
	/**
	 * 添加时间
	 */
	@Element
	private String addtime;
	
	/**
	 * 订单类型
	 */
	@Element 
	private String ordertype;
	
	/**
	 * 运动地址
	 */
	@Element(required = false)
	private String address;
	
	/**
	 * 订单状态
	 */
	@Element
	private String status;
	
	/** * 有效时间 (日期)*/
	@Element
	private String validtime;
	
	/**
	 * 退款原因
	 */
	@Element(required = false)
	private String disreason;
	
	/**
	 * Lets code mark an order as goods even when ordertype says otherwise; the method below
	 * combines both sources.
	 */
	public boolean isGoodsOrder = false;
	
	/**
	 * Writing "goods".equals(ordertype) keeps a null ordertype from throwing; in that case the
	 * result depends only on the flag.
	 */
	public boolean isGoodsOrder() {
	    return isGoodsOrder || "goods".equals(ordertype);
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
	
	public Long getOttid()
	{
		return ottid;
	}
	public void setOttid(Long ottid)
	{
		this.ottid = ottid;
	}
	public Long getItemid()
	{
		return itemid;
	}
	public void setItemid(Long itemid)
	{
		this.itemid = itemid;
	}
	public String getTradeno()
	{
		return tradeno;
	}
	public void setTradeno(String tradeno)
	{
		this.tradeno = tradeno;
	}
	public String getValidtime()
	{
		return validtime;
	}
	public void setValidtime(String validtime)
	{
		this.validtime = validtime;
	}

	public String getDisreason()
	{
		return disreason;
	}

	public void setDisreason(String disreason)
	{
		this.disreason = disreason;
	}

	public Integer getAmount()
	{
		return amount;
	}

	public void setAmount(Integer amount)
	{
		this.amount = amount;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	/**
	 * Declared among the accessors but mapped like every other field, and it is a required
	 * element.
	 */
	@Element
	private String citycode;
	
	/**
	 * 单价
	 */
	@Element
	private String unitprice;
	
	@Element
	private String validsecond;
	
	public String getUnitprice()
	{
		return unitprice;
	}

	public void setUnitprice(String unitprice)
	{
		this.unitprice = unitprice;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUkey() {
		return ukey;
	}

	public void setUkey(String ukey) {
		this.ukey = ukey;
	}

	public String getItemname()
	{
		return itemname;
	}

	public void setItemname(String itemname)
	{
		this.itemname = itemname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrepay() {
		return prepay;
	}

	public void setPrepay(String prepay) {
		this.prepay = prepay;
	}

	public Integer getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Integer totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getPaymethod()
	{
		return paymethod;
	}

	public void setPaymethod(String paymethod)
	{
		this.paymethod = paymethod;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getTotalfee() {
		return totalfee;
	}

	public void setTotalfee(Integer totalfee) {
		this.totalfee = totalfee;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public String getValidsecond() {
		return validsecond;
	}

	public void setValidsecond(String validsecond) {
		this.validsecond = validsecond;
	}

	public Integer getDiscount() {
		return discount;
	}

	public void setDiscount(Integer discount) {
		this.discount = discount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getSportid() {
		return sportid;
	}

	public void setSportid(Long sportid) {
		this.sportid = sportid;
	}

	public String getOrdertitle() {
		return ordertitle;
	}

	public void setOrdertitle(String ordertitle) {
		this.ordertitle = ordertitle;
	}

	public String getSportname()
	{
		return sportname;
	}

	public void setSportname(String sportname)
	{
		this.sportname = sportname;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	//根据状态来判断订单是否为新订单
	public boolean isNewOrder(){
		// A case-sensitive match against the New code; a null status gives false without reaching
		// the comparison.
		if(status != null && OrderStatusEnum.New.getCode().equals(status)){
			return true;
		}else{
			return false;
		}
	}
	public boolean isSuccess()
	{
		// Unlike isNewOrder, this ignores case and accepts either the PAID or the Success code, so
		// "paid" and "PAID" both count; a null status gives false.
		if (status != null && (OrderStatusEnum.PAID.getCode().equalsIgnoreCase(status) || OrderStatusEnum.Success.getCode().equalsIgnoreCase(status)))
		{
			return true;
		} else
		{
			return false;
		}
	}
	public String getStatusDesc() {
		// Returns null instead of a description whenever getEnumByCode finds no constant for the
		// status.
		OrderStatusEnum item = OrderStatusEnum.getEnumByCode(status);
		if(null==item) {
			return null;
		}
		return item.getDesc();
	}

	@Override
	public String toString()
	{
		// Builds "[name=value,...]" with a comma after every pair except the final mobile one.
		// Null fields print as "null", and the isGoodsOrder flag is left out.
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("des=").append(des).append(",");
		
		buf.append("ottid=").append(ottid).append(",");
		buf.append("itemid=").append(itemid).append(",");
		buf.append("tradeno=").append(tradeno).append(",");
		buf.append("validtime=").append(validtime).append(",");
		buf.append("disreason=").append(disreason).append(",");
		buf.append("amount=").append(amount).append(",");
		buf.append("citycode=").append(citycode).append(",");
		buf.append("unitprice=").append(unitprice).append(",");
		buf.append("addtime=").append(addtime).append(",");
		buf.append("ukey=").append(ukey).append(",");
		buf.append("itemname=").append(itemname).append(",");
		buf.append("description=").append(description).append(",");
		buf.append("prepay=").append(prepay).append(",");
		buf.append("totalAmount=").append(totalAmount).append(",");
		buf.append("paymethod=").append(paymethod).append(",");
		buf.append("quantity=").append(quantity).append(",");
		buf.append("playtime=").append(playtime).append(",");
		buf.append("status=").append(status).append(",");
		buf.append("totalfee=").append(totalfee).append(",");
		buf.append("ordertype=").append(ordertype).append(",");
		buf.append("validsecond=").append(validsecond).append(",");
		buf.append("discount=").append(discount).append(",");
		buf.append("address=").append(address).append(",");
		buf.append("sportid=").append(sportid).append(",");
		buf.append("ordertitle=").append(ordertitle).append(",");
		buf.append("sportname=").append(sportname).append(",");
		buf.append("orderid=").append(orderid).append(",");
		buf.append("mobile=").append(mobile);
		
		buf.append("]");
		return buf.toString();
	}
	
}
