/*
 * Request parameters for fetching one Wala entry by commentid, with an optional memberEncode.
 * validate checks only commentid, and fill2Map writes both values into the caller's map.
 */
package com.synenex.bean.wala;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class WalaDetailParam extends OpenApiBaseRequest implements OpenApiRequestInterface
{
	private Long commentid;// 瓦拉id
	private String memberEncode;

	public Long getCommentid()
	{
		return commentid;
	}

	public String getMemberEncode()
	{
		return memberEncode;
	}

	public void setMemberEncode(String memberEncode)
	{
		this.memberEncode = memberEncode;
	}

	public void setCommentid(Long commentid)
	{
		this.commentid = commentid;
	}

	@Override
	public boolean validate()
	{
		// memberEncode plays no part in this check, so a request without it still validates.
		return StringUtil.isBlank(this.commentid) ? false : true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr)
	{
		// memberEncode is put as-is, so with includeEmptyAttr true a null one becomes a null map
		// value.
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode)))
		{
			param.put("memberEncode", memberEncode);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(commentid)))
		{
			// String.valueOf turns a null Long into the text "null". With includeEmptyAttr true,
			// an unset commentid is therefore sent as "null" rather than omitted.
			param.put("commentid", String.valueOf(commentid));
		}
	}
}
