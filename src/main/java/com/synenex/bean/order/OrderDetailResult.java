/*
 * Simple XML wrapper: the required order child of the data element parses into OrderDetail.
 */
package com.synenex.bean.order;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 订单详情返回结果
 */
@Root(name = "data")
public class OrderDetailResult
{
	@Element(name = "order")
	private OrderDetail orderDetail;

	public OrderDetail getOrderDetail()
	{
		return orderDetail;
	}

	@Override
	public String toString()
	{
		return "[orderDetail=" + orderDetail + "]";
	}
}
