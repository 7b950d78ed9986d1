/*
 * Request parameters for listing Wala entries tied to a tag and relatedid, with from and maxnum
 * passed along as text and an optional memberEncode. validate needs tag, relatedid, from and
 * maxnum. fill2Map writes each value into the caller's map under its field name.
 */
package com.synenex.bean.wala;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class WalaListParam extends OpenApiBaseRequest implements OpenApiRequestInterface
{
	private String memberEncode;
	private String tag;
	private Long relatedid;
	private Integer from;
	private Integer maxnum;

	public String getMemberEncode()
	{
		return memberEncode;
	}

	public void setMemberEncode(String memberEncode)
	{
		this.memberEncode = memberEncode;
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public Long getRelatedid()
	{
		return relatedid;
	}

	public void setRelatedid(Long relatedid)
	{
		this.relatedid = relatedid;
	}

	public Integer getFrom()
	{
		return from;
	}

	public void setFrom(Integer from)
	{
		this.from = from;
	}

	public Integer getMaxnum()
	{
		return maxnum;
	}

	public void setMaxnum(Integer maxnum)
	{
		this.maxnum = maxnum;
	}

	@Override
	public boolean validate()
	{
		// Any blank value among tag, relatedid, from or maxnum fails the check; memberEncode is
		// left out of it.
		return (StringUtil.isBlank(tag) || StringUtil.isBlank(relatedid) || StringUtil.isBlank(from) || StringUtil.isBlank(maxnum)) ? false : true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr)
	{
		// With includeEmptyAttr true, every key is written whatever its value. For tag "x",
		// relatedid null, from 20, maxnum 10 and memberEncode null, the map gets memberEncode
		// null, tag "x", relatedid "null", from "20" and maxnum "10".
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode)))
		{
			param.put("memberEncode", memberEncode);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tag)))
		{
			param.put("tag", tag);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(relatedid)))
		{
			param.put("relatedid", String.valueOf(relatedid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(from)))
		{
			param.put("from", String.valueOf(from));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(maxnum)))
		{
			param.put("maxnum", String.valueOf(maxnum));
		}
	}
}
