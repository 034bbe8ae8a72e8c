/*
 * Serializable holder for one coupon's details: an int id plus nine strings for the title,
 * description, two image addresses, merchant and store names, address, phone number and details.
 * Each field has a plain getter and setter with no checks, so any value, including null, is stored
 * exactly as given.
 */
package com.pelvitra.data.entity;

import java.io.Serializable;

/**
 * 优惠券详情
 */
public class CouponInfo implements Serializable {
	/**
	 * Fixed serialization version; changing it makes instances serialized before the change fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so a coupon whose id was never set reads back 0 rather than null.
	 */
	private int couponId;
	private String title;// 标题
	private String description;// 描述
	private String thumbnailImage;// 缩略图
	private String retailImage;// 大图
	private String merName;// 商户名称
	private String storeName;// 门店名称
	private String address;// 地址
	private String phoneNumber;// 电话
	private String details;// 详情

	public int getCouponId() {
		return couponId;
	}
	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getThumbnailImage() {
		return thumbnailImage;
	}
	public void setThumbnailImage(String thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}
	public String getRetailImage() {
		return retailImage;
	}
	public void setRetailImage(String retailImage) {
		this.retailImage = retailImage;
	}
	public String getMerName() {
		return merName;
	}
	public void setMerName(String merName) {
		this.merName = merName;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
}
