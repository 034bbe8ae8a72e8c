/*
 * Plain holder for one order line: a product code, a period and a boxed amount.
 */
package com.pelvitra.data.entity;

/**
 * 订单明细
 */
public class S_OrderItem {
	private String productName;// P电费 W水费
	/**
	 * Holds either a prepayment marker or a month, so it cannot always be parsed as a month.
	 */
	private String itemTime;// 预存 或 月份
	private Double amount;// 金额

	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getItemTime() {
		return itemTime;
	}
	public void setItemTime(String itemTime) {
		this.itemTime = itemTime;
	}
	public Double getAmount() {
		return amount;
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
