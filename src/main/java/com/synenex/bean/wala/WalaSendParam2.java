package com.synenex.bean.wala;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 哇啦发送参数Bean对象.
 */
public class WalaSendParam2 extends OpenApiBaseRequest implements OpenApiRequestInterface {
    /**
     * tag and relatedid are the required fields; validate rejects the request without them.
     */
    private String tag;
    private Long relatedid;
    private String memberEncode;

    private String body;
    private String pic;
    private String filetype;
    private int score;

    private String picturepath;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Long getRelatedid() {
        return relatedid;
    }

    public void setRelatedid(Long relatedid) {
        this.relatedid = relatedid;
    }

    public String getMemberEncode() {
        return memberEncode;
    }

    public void setMemberEncode(String memberEncode) {
        this.memberEncode = memberEncode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setPicturepath(String picturepath) {
        this.picturepath = picturepath;
    }

    public String getPicturepath() {
        return picturepath;
    }

    /**
     * Valid only when tag and relatedid are both non-blank. The remaining fields may be left
     * unset.
     */
    @Override
    public boolean validate() {
        if (StringUtil.isBlank(tag)) {
            return false;
        }
        if (StringUtil.isBlank(relatedid)) {
            return false;
        }
        return true;
    }

    /**
     * Writes each field into param as a string under its own name. includeEmptyAttr true forces
     * every key in, including unset ones. When false, a field is written only if it passes
     * isNotBlank.
     */
    @Override
    public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tag))) {
            param.put("tag", tag);
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(relatedid))) {
            param.put("relatedid", String.valueOf(relatedid));
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
            param.put("memberEncode", String.valueOf(memberEncode));
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(body))) {
            param.put("body", String.valueOf(body));
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(pic))) {
            param.put("pic", pic);
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(filetype))) {
            param.put("filetype", filetype);
        }
        // score is a primitive int, so it is never null and starts at 0. Boxing it lets it share
        // the isNotBlank check used for the object fields.
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(Integer.valueOf(score)))) {
            param.put("score", String.valueOf(score));
        }
        if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(picturepath))) {
            param.put("picturepath", picturepath);
        }
    }
}
