/*
 * Request parameters for listing the replies of one Wala entry, identified by commentid, with from
 * and maxnum passed along. validate demands all three values. fill2Map converts each one with
 * String.valueOf before putting it into the caller's map.
 */
package com.synenex.bean.wala;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class WalaReplyListParam extends OpenApiBaseRequest implements OpenApiRequestInterface
{
	private Long commentid;// 瓦拉的ID
	private Integer from;
	private Integer maxnum;

	public Long getCommentid()
	{
		return commentid;
	}

	public void setCommentid(Long commentid)
	{
		this.commentid = commentid;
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
		// All three fields are required, and this request carries no member code.
		return (StringUtil.isBlank(commentid) || StringUtil.isBlank(from) || StringUtil.isBlank(maxnum)) ? false : true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr)
	{
		// When includeEmptyAttr is true, a null field is still written, and String.valueOf makes
		// it the text "null". For example, commentid 5, from null and maxnum 10 yields commentid
		// "5", from "null" and maxnum "10".
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(commentid)))
		{
			param.put("commentid", String.valueOf(commentid));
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
