/*
 * Maps a data response whose pictureList element wraps WalaPicture items. The list must be present
 * for reading to succeed, and toString prints it through each item's toString.
 */
package com.synenex.bean.wala;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "data")
public class WalaPictureList
{
	@ElementList(name = "pictureList")
	private ArrayList<WalaPicture> list;

	public ArrayList<WalaPicture> getList()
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
