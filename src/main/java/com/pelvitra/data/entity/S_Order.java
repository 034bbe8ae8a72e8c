/*
 * Serializable holder for one payment order: its number, user, payment platform, amounts, date and
 * time, description, status code with display text, and payment number. It applies no validation,
 * so fields hold whatever the caller sets, and nothing here keeps orderAmount and payAmount
 * consistent with each other.
 */
package com.pelvitra.data.entity;

import java.io.Serializable;

/**
 * 支付订单
 */
public class S_Order implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderNo;// 订单号
	/**
	 * The user id is a string here, while SDQGroup and SystemUser hold user ids as int, so values
	 * must be converted between them.
	 */
	private String orderUser;// 用户id
	private String orderPayPlatform;// 支付平台
	/**
	 * Boxed Double, so the value is null until set; unboxing it into a double expression then
	 * throws NullPointerException.
	 */
	private Double orderAmount;// 订单金额
	/**
	 * Date and time are two separate strings, in yyyy/MM/dd and HH:mm:ss, so a full timestamp
	 * needs both fields and both patterns.
	 */
	private String orderDate;// 日期 yyyy/MM/dd
	private String orderTime;// 时间 HH:mm:ss
	private String orderDes;// 订单描述
	/**
	 * Two-character code, e.g. "01" awaiting payment or "05" refunded; compare it as a string,
	 * because "01" and "1" differ.
	 */
	private String orderStatus;// 01待支付 05已退款
	private String orderStatusDes;// 状态描述
	private Double payAmount;// 支付金额
	private String paymentNum;// 缴费号

	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getOrderUser() {
		return orderUser;
	}
	public void setOrderUser(String orderUser) {
		this.orderUser = orderUser;
	}
	public String getOrderPayPlatform() {
		return orderPayPlatform;
	}
	public void setOrderPayPlatform(String orderPayPlatform) {
		this.orderPayPlatform = orderPayPlatform;
	}
	public Double getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(Double orderAmount) {
		this.orderAmount = orderAmount;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getOrderDes() {
		return orderDes;
	}
	public void setOrderDes(String orderDes) {
		this.orderDes = orderDes;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getOrderStatusDes() {
		return orderStatusDes;
	}
	public void setOrderStatusDes(String orderStatusDes) {
		this.orderStatusDes = orderStatusDes;
	}
	public Double getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(Double payAmount) {
		this.payAmount = payAmount;
	}
	public String getPaymentNum() {
		return paymentNum;
	}
	public void setPaymentNum(String paymentNum) {
		this.paymentNum = paymentNum;
	}
}
