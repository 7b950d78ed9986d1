/*
 * Holds one picture address from a required picture element. There is no setter, so only Simple
 * XML fills it.
 */
package com.synenex.bean.wala;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 瓦拉图片
 */
@Root
public class WalaPicture
{
	@Element
	private String picture;// 图片地址

	public String getPicture()
	{
		return this.picture;
	}

	@Override
	public String toString()
	{
		return "[picture=" + picture + "]";
	}
}
