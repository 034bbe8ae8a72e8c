/*
 * Carries a bill summary as strings for display, with the numeric state kept next to a text label
 * that setBillstate derives from it.
 */
package com.pelvitra.data.entity;

import java.io.Serializable;

public class SnBillInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String billid;
	private String sourceName;
	private String departName;
	private String keyword;
	private String content;
	private String createTime;
	private String cbcontent;// 回复内容
	private int billstate;// 办件状态
	/**
	 * Derived label; null until setBillstate receives 0 to 4 or setBillstateStr is called.
	 */
	private String billstateStr;

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCbcontent() {
		return cbcontent;
	}

	public void setCbcontent(String cbcontent) {
		this.cbcontent = cbcontent;
	}

	public int getBillstate() {
		return billstate;
	}

	public void setBillstate(int billstate) {
		// Maps 0 to one label, 1, 2 and 3 to one shared label, and 4 to a third; any other value
		// hits default and leaves the previous label in place, so setBillstate(4) then
		// setBillstate(9) stores 9 but keeps the label for 4.
		switch (billstate) {
		case 0:
			billstateStr = "待处理";
			break;
		case 1:
			billstateStr = "处理中";
			break;
		case 2:
			billstateStr = "处理中";
			break;
		case 3:
			billstateStr = "处理中";
			break;
		case 4:
			billstateStr = "办结";
			break;
		default:
			break;
		}
		this.billstate = billstate;
	}

	public String getBillstateStr() {
		return billstateStr;
	}

	/**
	 * Overwrites the derived label; a later setBillstate with 0 to 4 replaces it again, so call
	 * order decides which label wins.
	 */
	public void setBillstateStr(String billstateStr) {
		this.billstateStr = billstateStr;
	}
	
	
}
