/*
 * Holds one topic entry with title code, page, content, type, order, disabled flag and creation
 * date, through plain getters and setters that store values unchanged.
 */
package com.pelvitra.data.entity;

import java.util.Date;

/**
 * Unlike the bill entities it does not implement Serializable, so it cannot go through Java object
 * serialization as is.
 */
public class Topic {
	
	
	private Integer id;
	
	/**
	 * isLogin, topTitleName and topType hold their codes as Strings, not numbers, so callers must
	 * store and compare the code text such as "1".
	 */
	private String isLogin;  //(1-登录  0-未登录)
	
	private String topTitleName;  //0首页１查询进度２常见问题3办事指南４政策法规
	
	private String topTitlePage;
	
	private String topContent;
	
	private String topType;  //0-文字1-图片
	
	/**
	 * Boxed Integer, so it is null when unset and any ordering by it must handle null.
	 */
	private Integer topOrder;
	
	private Integer isDisabled;
	
	private Date createDate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}

	public String getTopTitleName() {
		return topTitleName;
	}

	public void setTopTitleName(String topTitleName) {
		this.topTitleName = topTitleName;
	}

	public String getTopTitlePage() {
		return topTitlePage;
	}

	public void setTopTitlePage(String topTitlePage) {
		this.topTitlePage = topTitlePage;
	}

	public String getTopContent() {
		return topContent;
	}

	public void setTopContent(String topContent) {
		this.topContent = topContent;
	}

	public String getTopType() {
		return topType;
	}

	public void setTopType(String topType) {
		this.topType = topType;
	}

	public Integer getTopOrder() {
		return topOrder;
	}

	public void setTopOrder(Integer topOrder) {
		this.topOrder = topOrder;
	}

	public Integer getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(Integer isDisabled) {
		this.isDisabled = isDisabled;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	
	
}
