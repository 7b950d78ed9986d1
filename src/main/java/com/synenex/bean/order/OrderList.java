/*
 * Parses the data element of an order list reply. getOrderList returns null when the orderList
 * element is absent, so callers must check for it.
 */
package com.synenex.bean.order;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 订单列表返回结果
 */
@Root(name = "data")
public class OrderList
{
	/**
	 * Optional, so a member without orders may get an empty data element.
	 */
	@ElementList(name = "orderList", required = false)
	private ArrayList<OrderDetail> orderList;

	public ArrayList<OrderDetail> getOrderList()
	{
		return orderList;
	}

	@Override
	public String toString()
	{
		return "[orderList=" + orderList + "]";
	}
}
