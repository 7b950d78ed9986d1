/*
 * Upgrade information read by Simple XML, with every element optional: two version thresholds, a
 * note and a download address. The two boolean flags are not mapped from XML. They start false and
 * are filled in afterwards from the versions, so hasNewVersion reads false until that has
 * happened.
 */
package com.synenex.bean.sys;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 版本升级信息
 */
@Root
public class SysAppUpgradeInfo
{
	/**
	 * Versions at or below this one must upgrade.
	 */
	@Element(required = false)
	private String foceversion;

	/**
	 * Versions at or below this one are offered the upgrade.
	 */
	@Element(required = false)
	private String specificversion;

	@Element(required = false)
	private String remark;// 升级说明

	@Element(required = false)
	private String upgradeUrl;// 安装包下载地址

	/**
	 * Client side, set by UpgradeManager from the two versions.
	 */
	private boolean hasNewVersion;

	private boolean mustUpgrade;

	public String getFoceversion()
	{
		return foceversion;
	}

	public String getSpecificversion()
	{
		return specificversion;
	}

	public String getRemark()
	{
		return remark;
	}

	public String getUpgradeUrl()
	{
		return upgradeUrl;
	}

	/**
	 * Returns the flag as last set through setHasNewVersion; it is not computed from the version
	 * strings here.
	 */
	public boolean hasNewVersion()
	{
		return hasNewVersion;
	}

	public void setHasNewVersion(boolean hasNewVersion)
	{
		this.hasNewVersion = hasNewVersion;
	}

	public void setMustUpgrade(boolean mustUpgrade)
	{
		this.mustUpgrade = mustUpgrade;
	}

	@Override
	public String toString()
	{
		return "[foceversion=" + foceversion + ",specificversion=" + specificversion + ",remark=" + remark
				+ ",upgradeUrl=" + upgradeUrl + ",hasNewVersion=" + hasNewVersion + ",mustUpgrade=" + mustUpgrade + "]";
	}
}
