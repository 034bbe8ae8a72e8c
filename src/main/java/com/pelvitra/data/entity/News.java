/*
 * Plain holder for one news item, with a title, HTML content and a picture address, each with an
 * unchecked getter and setter; it does not implement Serializable.
 */
package com.pelvitra.data.entity;

/**
 * 新闻
 */
public class News {
	private String title;// 标题
	/**
	 * Holds markup, so it must be rendered as HTML rather than shown as plain text.
	 */
	private String content;// 内容(html)
	private String picPathS;// 图片地址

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
	public String getPicPathS() {
		return picPathS;
	}
	public void setPicPathS(String picPathS) {
		this.picPathS = picPathS;
	}
}
