/*
 * Wraps one comment element under a data root and exposes it read-only. Because the element is
 * required, a document without a comment fails the Simple XML read.
 */
package com.synenex.bean.wala;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "data")
public class WalaDetailResult
{
	/**
	 * Required: the comment element, as in WalaList's commentList.
	 */
	@Element(name = "comment")
	private WalaDetail walaDetail;

	public WalaDetail getWalaDetail()
	{
		return this.walaDetail;
	}

	@Override
	public String toString()
	{
		return "[walaDetail=" + walaDetail + "]";
	}
}
