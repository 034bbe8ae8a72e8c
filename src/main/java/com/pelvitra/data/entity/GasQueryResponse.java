/*
 * A serializable record of one query response, pairing its scalar values with code constants that
 * callers compare against. Each trading-type code constant has a matching DES description
 * constant, and the isStored flag has two constants; the class itself never applies them, so every
 * setter stores its argument unchanged and the fields stay independent of one another.
 */
package com.pelvitra.data.entity;

import java.io.Serializable;

public class GasQueryResponse implements Serializable {
	/**
	 * The fixed serialVersionUID lets instances serialized earlier still load after compatible
	 * changes such as adding a field; changing the number breaks that.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These flag constants are Strings while isStored is an Integer, so a comparison needs a
	 * conversion first, e.g. Integer.valueOf(ISSTOREDYES) gives 1 to compare with getIsStored().
	 */
	public static final String ISSTOREDYES="1";//入库
	public static final String ISSTOREDNO="2";//未入库
	
	/**
	 * Codes and descriptions pair by suffix: TRADINGTYPECODE1013 goes with TRADINGTYPECODE1013DES.
	 * Setting tradingTypeCode to "1013" does not fill tradingTypeCodeDes; the caller must set the
	 * matching description itself, or the two fields disagree.
	 */
	public static final String TRADINGTYPECODE1010="1010";//交易编码
	public static final String TRADINGTYPECODE1010DES="查询成功";//查询状态
	public static final String TRADINGTYPECODE1011="1011";//交易编码
	public static final String TRADINGTYPECODE1011DES="查询失败(未知原因)";//查询状态
	public static final String TRADINGTYPECODE1012="1012";//交易编码
	public static final String TRADINGTYPECODE1012DES="查询失败(用户不存在)";//查询状态
	public static final String TRADINGTYPECODE1013="1013";//交易编码
	public static final String TRADINGTYPECODE1013DES="查询失败(用户无欠费)";//查询状态
	public static final String TRADINGTYPECODE1014="1014";//交易编码
	public static final String TRADINGTYPECODE1014DES="查询失败(用户欠费过多，请到燃气公司缴费)";//查询状态
	
	
	
	/**
	 * Balances and payment totals are strings, so no rounding or arithmetic happens here; callers
	 * parse them before any sum.
	 */
	private String lastBalance;//上期余额
	private String theBalance;//本期余额
	private String totalPayment;//充值总额
	
	
	private Integer id;
	private Integer qqrId;
	private String trtCode;
	/**
	 * packgesLen, isStored and costCount are boxed Integers, null until set; unboxing an unset one
	 * throws NullPointerException.
	 */
	private Integer packgesLen;
	private String userNum;//客户号
	private String userName;
	private String userAddress;//客户地址
	private String phoneNum;//客户电话
	private String totalBalance;//可用余额
	private Integer isStored;//是否入库
	private Integer costCount;//欠费总月数
	private String arrearsDes;//欠费描述json
	/**
	 * packetsStr and arrearsDes hold whole texts with no size check or parsing in this class.
	 */
	private String packetsStr;//原始报文json 
	private String tradingTypeCode;//交易状态码 1010:查询成功  1011:查询失败(未知原因)  1012:查询失败(用户不存在)  1013:查询失败(用户无欠费)  1014:查询失败(用户欠费过多，请到燃气公司缴费)
	private String createTime;// 创建时间
	private String tradingTypeCodeDes;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getQqrId() {
		return qqrId;
	}
	public void setQqrId(Integer qqrId) {
		this.qqrId = qqrId;
	}
	public String getTrtCode() {
		return trtCode;
	}
	public void setTrtCode(String trtCode) {
		this.trtCode = trtCode;
	}
	public Integer getPackgesLen() {
		return packgesLen;
	}
	public void setPackgesLen(Integer packgesLen) {
		this.packgesLen = packgesLen;
	}
	public String getUserNum() {
		return userNum;
	}
	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserAddress() {
		return userAddress;
	}
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getTotalBalance() {
		return totalBalance;
	}
	public void setTotalBalance(String totalBalance) {
		this.totalBalance = totalBalance;
	}
	public Integer getIsStored() {
		return isStored;
	}
	public void setIsStored(Integer isStored) {
		this.isStored = isStored;
	}
	public Integer getCostCount() {
		return costCount;
	}
	public void setCostCount(Integer costCount) {
		this.costCount = costCount;
	}
	public String getLastBalance() {
		return lastBalance;
	}
	public void setLastBalance(String lastBalance) {
		this.lastBalance = lastBalance;
	}
	public String getTheBalance() {
		return theBalance;
	}
	public void setTheBalance(String theBalance) {
		this.theBalance = theBalance;
	}
	public String getTotalPayment() {
		return totalPayment;
	}
	public void setTotalPayment(String totalPayment) {
		this.totalPayment = totalPayment;
	}
	public String getArrearsDes() {
		return arrearsDes;
	}
	public void setArrearsDes(String arrearsDes) {
		this.arrearsDes = arrearsDes;
	}
	public String getTradingTypeCode() {
		return tradingTypeCode;
	}
	public void setTradingTypeCode(String tradingTypeCode) {
		this.tradingTypeCode = tradingTypeCode;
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
	public String getTradingTypeCodeDes() {
		return tradingTypeCodeDes;
	}
	public void setTradingTypeCodeDes(String tradingTypeCodeDes) {
		this.tradingTypeCodeDes = tradingTypeCodeDes;
	}
	
	
	
	
}
