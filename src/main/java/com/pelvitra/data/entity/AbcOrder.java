/*
 * Plain data holder for an order record, with every value, amount included, kept as a string.
 * SetValue can fill it from JSON by matching property names to its setters.
 */
package com.pelvitra.data.entity;

/**
 * 农行订单
 */
public class AbcOrder {
	private String orderNo;// 订单号
	private String orderAmount;// 订单金额
	private String paymentNum;// 缴费号
	private String orderStatus;// 订单状态

	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}
	public String getPaymentNum() {
		return paymentNum;
	}
	public void setPaymentNum(String paymentNum) {
		this.paymentNum = paymentNum;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
}
