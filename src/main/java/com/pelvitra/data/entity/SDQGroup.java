/*
 * Plain holder linking a user id to one payment number under a named group, with the utility
 * company name and a one-letter utility type code. Accessors store values unchecked.
 */
package com.pelvitra.data.entity;

/**
 * 水电气缴费户号分组
 */
public class SDQGroup {
	/**
	 * Both ids are primitive ints and read 0 until they are set.
	 */
	private int groupId;
	private int userId;
	private String paymentNum;// 缴费号
	private String companyName;// 单位名称
	private String groupName;// 分组名称(自己/家人/朋友/同事)
	/**
	 * Gas has two codes, Q and G, so any check for gas must accept both letters; W and P are
	 * single codes.
	 */
	private String groupType;// W水 P电 Q/G燃气

	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getPaymentNum() {
		return paymentNum;
	}
	public void setPaymentNum(String paymentNum) {
		this.paymentNum = paymentNum;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupType() {
		return groupType;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
}
