/*
 * A flat serializable record of one arrears entry, holding meter, period and money values as
 * strings plus two Integer keys. The accessors only store and return values; nothing validates,
 * parses or totals them, so any arithmetic on prices, costs, fees or balances happens in callers
 * after they parse the strings. All fields start null.
 */
package com.pelvitra.data.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding,
 * removing or retyping a field changes it and makes earlier serialized instances unreadable.
 */
public class GasQueryResArrearsItem implements Serializable {
	/**
	 * id and gasQueryResponseId are boxed Integers, so they read as null until set, and unboxing
	 * an unset one into an int throws NullPointerException.
	 */
	private Integer id;
	/**
	 * Nothing in this class checks that gasQueryResponseId matches the id of any GasQueryResponse;
	 * the link exists only if callers set it.
	 */
	private Integer gasQueryResponseId;
	private String ammeterCard;
	private String arrearsNumber;
	private String useGasMonth;
	private String lastSwot;
	private String theSwot;
	/**
	 * Prices, costs and tolerance come in five numbered groups of three fields; the count is
	 * fixed, so a sixth group needs new fields and accessors, and unused groups are simply left
	 * null.
	 */
	private String gasPrices1;
	private String gasCosts1;
	private String tolerance1;
	private String gasPrices2;
	private String gasCosts2;
	private String tolerance2;
	private String gasPrices3;
	private String gasCosts3;
	private String tolerance3;
	private String gasPrices4;
	private String gasCosts4;
	private String tolerance4;
	private String gasPrices5;
	private String gasCosts5;
	private String tolerance5;
	/**
	 * Money values such as penaltyMoney and the three otherFee fields are strings, so their scale
	 * and format are whatever the source supplied; comparing them as strings orders lexically,
	 * e.g. "9.00" sorts after "10.00".
	 */
	private String penaltyMoney;
	private String otherFee1;
	private String otherFee2;
	private String otherFee3;
	private String arrearsMoney;
	private String lastSurplus;
	private String theSurplus;
	/**
	 * roundingArrearsMoney is kept apart from arrearsMoney; neither setter derives one from the
	 * other, so both must be set separately.
	 */
	private String roundingArrearsMoney;
	/**
	 * packetsStr is stored as one unparsed string; this class imposes no length limit.
	 */
	private String packetsStr;
	/**
	 * createTime is free text with no enforced date format, so sorting by it is only chronological
	 * if every writer uses the same zero-padded layout.
	 */
	private String createTime;// 创建时间

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getGasQueryResponseId() {
		return gasQueryResponseId;
	}

	public void setGasQueryResponseId(Integer gasQueryResponseId) {
		this.gasQueryResponseId = gasQueryResponseId;
	}

	public String getAmmeterCard() {
		return ammeterCard;
	}

	public void setAmmeterCard(String ammeterCard) {
		this.ammeterCard = ammeterCard;
	}

	public String getArrearsNumber() {
		return arrearsNumber;
	}

	public void setArrearsNumber(String arrearsNumber) {
		this.arrearsNumber = arrearsNumber;
	}

	public String getUseGasMonth() {
		return useGasMonth;
	}

	public void setUseGasMonth(String useGasMonth) {
		this.useGasMonth = useGasMonth;
	}

	public String getLastSwot() {
		return lastSwot;
	}

	public void setLastSwot(String lastSwot) {
		this.lastSwot = lastSwot;
	}

	public String getTheSwot() {
		return theSwot;
	}

	public void setTheSwot(String theSwot) {
		this.theSwot = theSwot;
	}

	public String getGasPrices1() {
		return gasPrices1;
	}

	public void setGasPrices1(String gasPrices1) {
		this.gasPrices1 = gasPrices1;
	}

	public String getGasCosts1() {
		return gasCosts1;
	}

	public void setGasCosts1(String gasCosts1) {
		this.gasCosts1 = gasCosts1;
	}

	public String getTolerance1() {
		return tolerance1;
	}

	public void setTolerance1(String tolerance1) {
		this.tolerance1 = tolerance1;
	}

	public String getGasPrices2() {
		return gasPrices2;
	}

	public void setGasPrices2(String gasPrices2) {
		this.gasPrices2 = gasPrices2;
	}

	public String getGasCosts2() {
		return gasCosts2;
	}

	public void setGasCosts2(String gasCosts2) {
		this.gasCosts2 = gasCosts2;
	}

	public String getTolerance2() {
		return tolerance2;
	}

	public void setTolerance2(String tolerance2) {
		this.tolerance2 = tolerance2;
	}

	public String getGasPrices3() {
		return gasPrices3;
	}

	public void setGasPrices3(String gasPrices3) {
		this.gasPrices3 = gasPrices3;
	}

	public String getGasCosts3() {
		return gasCosts3;
	}

	public void setGasCosts3(String gasCosts3) {
		this.gasCosts3 = gasCosts3;
	}

	public String getTolerance3() {
		return tolerance3;
	}

	public void setTolerance3(String tolerance3) {
		this.tolerance3 = tolerance3;
	}

	public String getGasPrices4() {
		return gasPrices4;
	}

	public void setGasPrices4(String gasPrices4) {
		this.gasPrices4 = gasPrices4;
	}

	public String getGasCosts4() {
		return gasCosts4;
	}

	public void setGasCosts4(String gasCosts4) {
		this.gasCosts4 = gasCosts4;
	}

	public String getTolerance4() {
		return tolerance4;
	}

	public void setTolerance4(String tolerance4) {
		this.tolerance4 = tolerance4;
	}

	public String getGasPrices5() {
		return gasPrices5;
	}

	public void setGasPrices5(String gasPrices5) {
		this.gasPrices5 = gasPrices5;
	}

	public String getGasCosts5() {
		return gasCosts5;
	}

	public void setGasCosts5(String gasCosts5) {
		this.gasCosts5 = gasCosts5;
	}

	public String getTolerance5() {
		return tolerance5;
	}

	public void setTolerance5(String tolerance5) {
		this.tolerance5 = tolerance5;
	}

	public String getPenaltyMoney() {
		return penaltyMoney;
	}

	public void setPenaltyMoney(String penaltyMoney) {
		this.penaltyMoney = penaltyMoney;
	}

	public String getOtherFee1() {
		return otherFee1;
	}

	public void setOtherFee1(String otherFee1) {
		this.otherFee1 = otherFee1;
	}

	public String getOtherFee2() {
		return otherFee2;
	}

	public void setOtherFee2(String otherFee2) {
		this.otherFee2 = otherFee2;
	}

	public String getOtherFee3() {
		return otherFee3;
	}

	public void setOtherFee3(String otherFee3) {
		this.otherFee3 = otherFee3;
	}

	public String getArrearsMoney() {
		return arrearsMoney;
	}

	public void setArrearsMoney(String arrearsMoney) {
		this.arrearsMoney = arrearsMoney;
	}

	public String getLastSurplus() {
		return lastSurplus;
	}

	public void setLastSurplus(String lastSurplus) {
		this.lastSurplus = lastSurplus;
	}

	public String getTheSurplus() {
		return theSurplus;
	}

	public void setTheSurplus(String theSurplus) {
		this.theSurplus = theSurplus;
	}

	public String getRoundingArrearsMoney() {
		return roundingArrearsMoney;
	}

	public void setRoundingArrearsMoney(String roundingArrearsMoney) {
		this.roundingArrearsMoney = roundingArrearsMoney;
	}

	public String getPacketsStr() {
		return packetsStr;
	}

	public void setPacketsStr(String packetsStr) {
		this.packetsStr = packetsStr;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
