/*
 * Parameters for uploading a picture. validate rejects the request when either memberEncode or pic
 * is blank. fill2Map copies each of the six fields into the request map under its own name. Fields
 * stay null until their setters are called.
 */
package com.synenex.bean.wala;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 上传图片参数类
 */
public class PhotoParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

	/**
	 * 内容类别
	 */
	private String tag;

	/**
	 * 关联的id
	 */
	private Long relatedid;

	/**
	 * 会员标识串
	 */
	private String memberEncode;

	/**
	 * 内容
	 */
	private String body;

	/**
	 * 图片(十六进制)
	 */
	private String pic;

	/**
	 * 图片类型
	 */
	private String filetype;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setRelatedid(Long relatedid) {
		this.relatedid = relatedid;
	}

	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	@Override
	public boolean validate() {
		// Only these two fields are checked; tag, relatedid, body and filetype may all be left
		// unset.
		if(StringUtil.isBlank(this.memberEncode) || StringUtil.isBlank(this.pic)) {
			return false;
		}
		return true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.tag))) {
			param.put("tag", this.tag);
		}
		// relatedid is a Long, checked through isNotBlank and turned into text with
		// String.valueOf. So when includeEmptyAttr is true and the id is null, the value sent is
		// the text null rather than the key being left out.
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.relatedid))) {
			param.put("relatedid", String.valueOf(this.relatedid));
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.memberEncode))) {
			param.put("memberEncode", this.memberEncode);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.body))) {
			param.put("body", this.body);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.pic))) {
			param.put("pic", this.pic);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.filetype))) {
			param.put("filetype", this.filetype);
		}
	}
}
