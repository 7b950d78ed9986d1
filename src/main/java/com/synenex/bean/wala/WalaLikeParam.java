/*
 * Request parameters for liking a Wala entry. validate requires commentid and memberEncode, while
 * relatedid and tag are optional extras. fill2Map puts each present value into the caller's map
 * under the field's name.
 */
package com.synenex.bean.wala;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class WalaLikeParam extends OpenApiBaseRequest implements OpenApiRequestInterface
{
	// 瓦拉点赞
	private Long commentid;// 瓦拉的ID
	private String memberEncode;// 会员编码
	private Long relatedid;
	private String tag;

	public void setRelatedid(Long relatedid)
	{
		this.relatedid = relatedid;
	}

	public Long getRelatedid()
	{
		return this.relatedid;
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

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

	@Override
	public boolean validate()
	{
		// Fails if either commentid or memberEncode is blank; relatedid and tag are not checked.
		return (StringUtil.isBlank(commentid) || StringUtil.isBlank(memberEncode)) ? false : true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr)
	{
		// Each block writes its key when includeEmptyAttr is true, and otherwise only for a
		// non-blank value. For example, with commentid 7, tag and relatedid null and
		// includeEmptyAttr true, all four keys are written: commentid holds "7", relatedid holds
		// the text "null", and tag holds a null value.
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(relatedid)))
		{
			param.put("relatedid", String.valueOf(relatedid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tag)))
		{
			param.put("tag", tag);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(commentid)))
		{
			param.put("commentid", String.valueOf(commentid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode)))
		{
			// Unlike the tag line, memberEncode goes through String.valueOf, which turns null into
			// the text "null" instead of a null value.
			param.put("memberEncode", String.valueOf(memberEncode));
		}
	}
}
