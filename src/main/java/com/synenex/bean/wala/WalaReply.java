/*
 * One reply read by Simple XML. Nickname, body and time description must be present, while the
 * avatar may be missing and then reads as null. There are getters only, so the values come solely
 * from parsing, and Serializable lets a reply be stored or passed as a whole.
 */
package com.synenex.bean.wala;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 瓦拉的回复
 */
@Root
public class WalaReply implements Serializable
{
	private static final long serialVersionUID = 1L;

	@Element
	private String nickname;// 回复用户昵称

	@Element
	private String body;// 回复内容

	@Element
	private String timedesc;// 回复的时间描述

	@Element(required = false)
	private String headpic;// 回复用户头像

	public String getNickname()
	{
		return this.nickname;
	}

	public String getBody()
	{
		return this.body;
	}

	public String getTimedesc()
	{
		return this.timedesc;
	}

	public String getHeadpic()
	{
		return this.headpic;
	}

	@Override
	public String toString()
	{
		return "[nickname=" + nickname + ",body=" + body + ",timedesc=" + timedesc + ",headpic=" + headpic + "]";
	}
}
