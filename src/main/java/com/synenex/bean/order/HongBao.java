/*
 * Holds a shareable red packet: title, text, link and image address. toString lists all four in
 * brackets.
 */
package com.synenex.bean.order;

/**
 * 支付成功后可分享的红包
 */
public class HongBao {

	private String title; // 分享标题
	private String content; // 分享内容
	private String url; // 红包链接
	private String imageurl; // 分享图片

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	@Override
	public String toString() {
		return "[title=" + title + ",content=" + content + ",url=" + url + ",imageurl=" + imageurl + "]";
	}
}
