/*
 * Plain holder tying an order number and user id to a business type and a product type, each given
 * as a one-letter code. It has no validation.
 */
package com.pelvitra.data.entity;

/**
 * 订单产品
 */
public class S_Product {
	private Integer id;
	private String orderId;// 订单号
	/**
	 * One-letter code: J for a bill payment, Y for prepaid.
	 */
	private String businessType;// J缴费 Y预付费
	private String userId;// 用户id
	/**
	 * Gas here is only G, unlike SDQGroup, which also allows Q.
	 */
	private String productType;// P电 W水 G燃气

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
}
