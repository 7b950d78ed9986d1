/*
 * Read-only model of one Wala entry as Simple XML reads it from a response. Its nested
 * reCommentList holds entries of the same type, so entries can contain further entries to any
 * depth the document has. Simple XML fills the private fields directly, which is why there are no
 * setters and the getters only expose parsed values. Yes/no flags arrive as strings and become
 * booleans through isAlreadyFlower and isBuy. toString renders every field and recurses into the
 * nested list.
 */
package com.synenex.bean.wala;

import com.synenex.enums.YesOrNoEnum;
import com.synenex.util.StringUtil;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ReComment
{
	/**
	 * Each element without required = false must appear in the XML, and a single missing one makes
	 * reading the whole entry fail. Optional elements that are absent just stay null.
	 */
	@Element
	private Long commentid;// 瓦拉的id

	@Element
	private String timedesc;// 瓦拉的时间描述

	@Element
	private String body;// 瓦拉的内容

	@Element
	private Integer transfercount; // 转播数

	@Element
	private Long memberid;// 用户id

	@Element(required = false)
	private String recommendTag;// 发送瓦拉用户的称号

	@Element
	private String nickname;// 用户昵称

	@Element(required = false)
	private String alreadyFlower;// 当前登录用户是否已经赞过瓦拉

	@Element(required = false)
	private String generalmark;// 当前登录用户的体育Mark

	@Element
	private String tag;// 内容类别

	@Element
	private Integer flowernum;// 被赞的次数

	@Element
	private Integer replycount;// 回复数

	@Element
	private String fromflag;// 内容来自哪

	@Element
	private Long relatedid;// 和内容关联的ID

	@Element(required = false)
	private String headpic;// 瓦拉用户头像

	@Element
	private String isbuy;// 是否购买了该商品

	@Element
	private String addtime;// 瓦拉发表的时间

	/**
	 * An absent list leaves this field null rather than empty, so code iterating it must check for
	 * null first.
	 */
	@ElementList(required = false)
	private ArrayList<ReComment> reCommentList;// 转招瓦拉列表

	public Long getCommentid()
	{
		return commentid;
	}

	public String getTimedesc()
	{
		return timedesc;
	}

	public String getBody()
	{
		return body;
	}

	public Integer getTransfercount()
	{
		return transfercount;
	}

	public Long getMemberid()
	{
		return memberid;
	}

	public String getRecommendTag()
	{
		return recommendTag;
	}

	public String getNickname()
	{
		return this.nickname;
	}

	public String getAlreadyFlower()
	{
		return this.alreadyFlower;
	}

	public String getTag()
	{
		return this.tag;
	}

	public Integer getFlowernum()
	{
		return this.flowernum;
	}

	public Integer getReplycount()
	{
		return this.replycount;
	}

	public String getFromflag()
	{
		return this.fromflag;
	}

	public Long getRelatedid()
	{
		return this.relatedid;
	}

	public String getHeadpic()
	{
		return this.headpic;
	}

	public String getIsbuy()
	{
		return this.isbuy;
	}

	public String getAddtime()
	{
		return this.addtime;
	}

	public String getGeneralmark()
	{
		return generalmark;
	}

	public ArrayList<ReComment> getReCommentList()
	{
		return this.reCommentList;
	}

	/**
	 * True only when the flag is non-blank and exactly equals the code of YesOrNoEnum.YES. A null,
	 * blank or differently cased value gives false, since String.equals is case-sensitive.
	 */
	public boolean isAlreadyFlower()
	{
		return (StringUtil.isNotBlank(alreadyFlower) && alreadyFlower.equals(YesOrNoEnum.YES.getCode())) ? true : false;
	}

	/**
	 * Applies the same rule as isAlreadyFlower to isbuy. The blank check runs first, so equals is
	 * never called on null.
	 */
	public boolean isBuy()
	{
		return (StringUtil.isNotBlank(this.isbuy) ? this.isbuy.equals(YesOrNoEnum.YES.getCode()) : false);
	}

	@Override
	public String toString()
	{
		// Appends every field in declaration order. The nested list prints through
		// ArrayList.toString, which calls toString on each child, so deep nesting yields a long
		// string.
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("commentid=").append(commentid).append(",");
		buf.append("timedesc=").append(timedesc).append(",");
		buf.append("body=").append(body).append(",");
		buf.append("transfercount=").append(transfercount).append(",");
		buf.append("memberid=").append(memberid).append(",");
		buf.append("recommendTag=").append(recommendTag).append(",");
		buf.append("nickname=").append(nickname).append(",");
		buf.append("alreadyFlower=").append(alreadyFlower).append(",");
		buf.append("tag=").append(tag).append(",");
		buf.append("flowernum=").append(flowernum).append(",");
		buf.append("replycount=").append(replycount).append(",");
		buf.append("fromflag=").append(fromflag).append(",");
		buf.append("relatedid=").append(relatedid).append(",");
		buf.append("headpic=").append(headpic).append(",");
		buf.append("isbuy=").append(isbuy).append(",");
		buf.append("addtime=").append(addtime).append(",");
		buf.append("generalmark=").append(generalmark).append(",");
		buf.append("reCommentList=").append(reCommentList);
		buf.append("]");
		return buf.toString();
	}
}
