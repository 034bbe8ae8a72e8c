/*
 * Immutable record of one gas payment built from five strings; the amount and creation time stay
 * as text.
 */
package com.pelvitra.util;

/**
 * 燃气缴费记录
 */
public class UserOrderList {
	private String orderNo;
	private String orderAmount;
	private String paymentNum;
	private String createTime;
	private String id;

	/**
	 * Five same-typed arguments in the order orderNo, orderAmount, paymentNum, createTime, id, so
	 * a wrong order compiles silently; only amount, payment number and creation time have getters.
	 */
	public UserOrderList(String orderNo, String orderAmount, String paymentNum, String createTime, String id) {
		this.orderNo = orderNo;
		this.orderAmount = orderAmount;
		this.paymentNum = paymentNum;
		this.createTime = createTime;
		this.id = id;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getPaymentNum() {
		return paymentNum;
	}

	public String getCreateTime() {
		return createTime;
	}
}
