/*
 * Maps a data response whose commentList element wraps WalaDetail entries. The list is required,
 * and toString prints it through each entry's own toString.
 */
package com.synenex.bean.wala;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "data")
public class WalaList
{
	@ElementList(name = "commentList")
	private ArrayList<WalaDetail> list;

	public ArrayList<WalaDetail> getList()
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
