/*
 * Maps a data response whose reCommentList element wraps WalaReply items, the same element name
 * WalaDetail uses for its nested replies. Here the list is required.
 */
package com.synenex.bean.wala;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "data")
public class WalaReplyList
{
	@ElementList(name = "reCommentList")
	private ArrayList<WalaReply> list;

	public ArrayList<WalaReply> getList()
	{
		return this.list;
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("list=").append(list);
		buf.append("]");
		return buf.toString();
	}
}
