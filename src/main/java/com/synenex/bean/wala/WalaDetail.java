/*
 * Mutable model of one Wala entry, read by Simple XML from a comment element and Serializable so
 * an instance can be stored or passed as a whole. Unlike ReComment it has setters for most fields,
 * and its nested replies are WalaReply items read from the reCommentList element. Flags stored as
 * strings become booleans through isAlreadyFlower and isBuy, and toString dumps every field.
 */
package com.synenex.bean.wala;

import com.synenex.enums.YesOrNoEnum;
import com.synenex.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "comment")
public class WalaDetail implements Serializable
{
	/**
	 * An explicit serialVersionUID fixes the stream identifier. Otherwise the JVM computes one
	 * from the class structure, and that value changes with most edits to the class.
	 */
	private static final long serialVersionUID = 1L;

	@Element
	private Long commentid;// 瓦拉的id

	@Element
	private String timedesc;// 瓦拉的时间描述

	@Element(required = false)
	private String topic;// 话题

	/**
	 * body is optional here, unlike in ReComment, so an entry without it reads with a null body
	 * instead of failing.
	 */
	@Element(required = false)
	private String body;// 瓦拉的内容

	@Element
	private Integer transfercount; // 转播数

	@Element
	private Long memberid;// 用户id

	@Element(required = false)
	private String recommendTag;// 发送瓦拉用户的称号

	@Element(required = false)
	private String smallpicture;// 瓦拉的图标截图

	@Element
	private String nickname;// 用户昵称

	/**
	 * Kept as one raw string rather than parsed into WalaPicture items the way WalaPictureList is.
	 */
	@Element(required = false)
	private String pictureList;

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

	/**
	 * A primitive int, so when this optional element is absent the field keeps Java's default of
	 * 0.
	 */
	@Element(required = false)
	private int spoiler;// 是否剧透

	@Element
	private Long relatedid;// 和内容关联的ID

	@Element(required = false)
	private String headpic;// 瓦拉用户头像

	@Element
	private String isbuy;// 是否购买了该商品

	@Element
	private String addtime;// 瓦拉发表的时间

	/**
	 * The XML element name reCommentList is bound to this differently named field. Renaming the
	 * field does not affect reading, but changing the name attribute does. The field is null when
	 * the element is absent.
	 */
	@ElementList(name = "reCommentList", required = false)
	private ArrayList<WalaReply> replyList;// 转招瓦拉列表

	public void setPictureList(String pictureList)
	{
		this.pictureList = pictureList;
	}

	public String getPictureList()
	{
		return pictureList;
	}

	public String getTopic()
	{
		return topic;
	}

	public void setTopic(String topic)
	{
		this.topic = topic;
	}

	public Long getCommentid()
	{
		return commentid;
	}

	public void setCommentid(Long commentid)
	{
		this.commentid = commentid;
	}

	public String getTimedesc()
	{
		return timedesc;
	}

	public void setTimedesc(String timedesc)
	{
		this.timedesc = timedesc;
	}

	public String getBody()
	{
		return body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public String getSmallpicture()
	{
		return this.smallpicture;
	}

	public void setSmallpicture(String smallpicture)
	{
		this.smallpicture = smallpicture;
	}

	public Integer getTransfercount()
	{
		return transfercount;
	}

	public void setTransfercount(Integer transfercount)
	{
		this.transfercount = transfercount;
	}

	public Long getMemberid()
	{
		return memberid;
	}

	public void setMemberid(Long memberid)
	{
		this.memberid = memberid;
	}

	public String getRecommendTag()
	{
		return recommendTag;
	}

	public void setRecommendTag(String recommendTag)
	{
		this.recommendTag = recommendTag;
	}

	public String getNickname()
	{
		return this.nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getAlreadyFlower()
	{
		return this.alreadyFlower;
	}

	public void setAlreadyFlower(String alreadyFlower)
	{
		this.alreadyFlower = alreadyFlower;
	}

	public String getTag()
	{
		return this.tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public Integer getFlowernum()
	{
		return this.flowernum;
	}

	public void setFlowernum(Integer flowernum)
	{
		this.flowernum = flowernum;
	}

	public Integer getReplycount()
	{
		return this.replycount;
	}

	public void setReplycount(Integer replycount)
	{
		this.replycount = replycount;
	}

	public Long getRelatedid()
	{
		return this.relatedid;
	}

	public void setRelatedid(Long relatedid)
	{
		this.relatedid = relatedid;
	}

	public String getHeadpic()
	{
		return this.headpic;
	}

	public void setHeadpic(String headpic)
	{
		this.headpic = headpic;
	}

	public String getIsbuy()
	{
		return this.isbuy;
	}

	public void setIsbuy(String isbuy)
	{
		this.isbuy = isbuy;
	}

	public String getAddtime()
	{
		return this.addtime;
	}

	public void setAddtime(String addtime)
	{
		this.addtime = addtime;
	}

	public String getGeneralmark()
	{
		return generalmark;
	}

	public void setGeneralmark(String generalmark)
	{
		this.generalmark = generalmark;
	}

	public ArrayList<WalaReply> getReplyList()
	{
		return replyList;
	}

	public void setReplyList(ArrayList<WalaReply> replyList)
	{
		this.replyList = replyList;
	}

	/**
	 * Applies the same yes-code check as ReComment: true only for a non-blank value exactly equal
	 * to the code of YesOrNoEnum.YES.
	 */
	public boolean isAlreadyFlower()
	{
		return (StringUtil.isNotBlank(alreadyFlower) && alreadyFlower.equals(YesOrNoEnum.YES.getCode())) ? true : false;
	}

	/**
	 * A null or blank isbuy yields false without equals being called.
	 */
	public boolean isBuy()
	{
		return (StringUtil.isNotBlank(this.isbuy) ? this.isbuy.equals(YesOrNoEnum.YES.getCode()) : false);
	}

	@Override
	public String toString()
	{
		// Lists every field, topic first. This includes spoiler, which has no getter, so toString
		// is the only place its value shows.
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("topic=").append(topic).append(",");
		buf.append("commentid=").append(commentid).append(",");
		buf.append("timedesc=").append(timedesc).append(",");
		buf.append("body=").append(body).append(",");
		buf.append("smallpicture=").append(smallpicture).append(",");
		buf.append("transfercount=").append(transfercount).append(",");
		buf.append("memberid=").append(memberid).append(",");
		buf.append("recommendTag=").append(recommendTag).append(",");
		buf.append("spoiler=").append(spoiler).append(",");
		buf.append("nickname=").append(nickname).append(",");
		buf.append("alreadyFlower=").append(alreadyFlower).append(",");
		buf.append("tag=").append(tag).append(",");
		buf.append("flowernum=").append(flowernum).append(",");
		buf.append("replycount=").append(replycount).append(",");
		buf.append("relatedid=").append(relatedid).append(",");
		buf.append("headpic=").append(headpic).append(",");
		buf.append("isbuy=").append(isbuy).append(",");
		buf.append("addtime=").append(addtime).append(",");
		buf.append("generalmark=").append(generalmark).append(",");
		buf.append("replyList=").append(replyList).append(",");
		buf.append("pictureList=").append(pictureList);
		buf.append("]");
		return buf.toString();
	}
}
