/*
 * A serializable holder for one order's string values, each reachable through a getter and setter
 * pair that stores or returns the value as given, with no checks, parsing or defaults, so every
 * field stays null until set.
 */
package com.pelvitra.data.entity;

import java.io.Serializable;

public class AbcOrderDate implements Serializable{

	/**
	 * Java serialization compares this value when reading an instance back; changing it makes
	 * earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String zCIsJx;
	
	public String getzCIsJx() {
		return zCIsJx;
	}
	public void setzCIsJx(String zCIsJx) {
		this.zCIsJx = zCIsJx;
	}
	public String getOrderAmount() {
		return OrderAmount;
	}
	/**
	 * OrderAmount and orderAmount differ only in case, so the bare assignment reaches the field
	 * without this.
	 */
	public void setOrderAmount(String orderAmount) {
		OrderAmount = orderAmount;
	}
	public String getPaymentNum() {
		return paymentNum;
	}
	public void setPaymentNum(String paymentNum) {
		this.paymentNum = paymentNum;
	}
	private String OrderAmount ;
	private String paymentNum ; 
	private String json;
	private String packedId;
	private String type;
	private String jftype;
	private String userId;
	private String OrderNum ;
	private String paymentType ;
	
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public String getPackedId() {
		return packedId;
	}
	public void setPackedId(String packedId) {
		this.packedId = packedId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getJftype() {
		return jftype;
	}
	public void setJftype(String jftype) {
		this.jftype = jftype;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	
}
