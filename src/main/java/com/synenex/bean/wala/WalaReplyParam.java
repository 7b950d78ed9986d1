/*
 * Request parameters for posting a reply to a Wala entry. validate needs commentid, memberEncode
 * and body all non-blank. fill2Map writes the three values, converted with String.valueOf, into
 * the caller's map under their own names.
 */
package com.synenex.bean.wala;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class WalaReplyParam extends OpenApiBaseRequest implements OpenApiRequestInterface
{
	// 瓦拉回复
	private Long commentid;// 瓦拉的ID
	private String memberEncode;// 会员编码
	private String body;// 回复的内容

	public Long getCommentid()
	{
		return commentid;
	}

	public void setCommentid(Long commentid)
	{
		this.commentid = commentid;
	}

	public String getMemberEncode()
	{
		return memberEncode;
	}

	public void setMemberEncode(String memberEncode)
	{
		this.memberEncode = memberEncode;
	}

	public String getBody()
	{
		return body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	@Override
	public boolean validate()
	{
		// A single blank field is enough to fail, so a blank body is rejected just like a missing
		// commentid or memberEncode.
		return (StringUtil.isBlank(commentid) || StringUtil.isBlank(memberEncode) || StringUtil.isBlank(body)) ? false : true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr)
	{
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(commentid)))
		{
			param.put("commentid", String.valueOf(commentid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode)))
		{
			// String.valueOf returns a set value unchanged but turns null into the text "null".
			// That text is what gets written when includeEmptyAttr is true and the field is unset.
			param.put("memberEncode", String.valueOf(memberEncode));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(body)))
		{
			param.put("body", String.valueOf(body));
		}
	}
}
