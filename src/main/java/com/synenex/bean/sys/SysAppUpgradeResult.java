/*
 * Maps a response rooted at a data element that holds one upGrade child. Simple XML treats that
 * child as required by default, so a response without it fails to read.
 */
package com.synenex.bean.sys;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "data")
public class SysAppUpgradeResult
{
	@Element(name = "upGrade")
	private SysAppUpgradeInfo upgradeInfo;

	public SysAppUpgradeInfo getUpgradeInfo()
	{
		return upgradeInfo;
	}

	@Override
	public String toString()
	{
		return "[upgradeInfo=" + upgradeInfo + "]";
	}
}
