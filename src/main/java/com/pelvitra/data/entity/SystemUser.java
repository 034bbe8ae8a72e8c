/*
 * Plain profile holder: an int id plus seven strings for login name, password, real name, phone,
 * address, signature and avatar address. All accessors store and return values unchanged.
 */
package com.pelvitra.data.entity;

/**
 * 登录用户（登录返回的 data，保存在 Cache 中）
 */
public class SystemUser {
	/**
	 * Property names follow the field spelling exactly, e.g. getPassWord and getImageurl, so any
	 * binding by name must use passWord and imageurl.
	 */
	private int id;
	private String loginName;// 登录名
	private String passWord;// 密码
	private String realName;// 真实姓名
	private String phone;// 手机号
	private String addressMs;// 地址
	private String signatureContent;// 个性签名
	private String imageurl;// 头像地址

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddressMs() {
		return addressMs;
	}
	public void setAddressMs(String addressMs) {
		this.addressMs = addressMs;
	}
	public String getSignatureContent() {
		return signatureContent;
	}
	public void setSignatureContent(String signatureContent) {
		this.signatureContent = signatureContent;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
