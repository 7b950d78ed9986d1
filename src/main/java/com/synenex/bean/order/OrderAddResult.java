/*
 * Order-creation result that reuses all of OrderDetail's fields and XML mapping unchanged.
 */
package com.synenex.bean.order;

public class OrderAddResult extends OrderDetail
{
	private static final long serialVersionUID = 1L;
}
