/*
 * A plain holder of one response's values, eighteen strings and one Integer, each with a getter
 * and setter that store and return the value unchanged. It does not implement Serializable, and no
 * method derives or checks any field.
 */
package com.pelvitra.data.entity;

public class ResponseEight {
	private String ecdCode;
	private String wdoDate;
	private String clzWater;
	/**
	 * getO51Date maps to the JavaBeans property o51Date, since the leading O would stay upper case
	 * only if the second letter were also upper case.
	 */
	private String o51Date;
	private String occCode;
	private String ocnCode;
	private String olzWater;
	private String jfhNum;
	private String clmName;
	private String qfiInfo;//欠费缴费代码
	/**
	 * qfmMoney is the only Integer field: it is null until set, unboxing it then throws
	 * NullPointerException, and it holds whole numbers only, up to 2147483647, so a fractional
	 * amount such as 12.50 cannot be stored without scaling.
	 */
	private Integer qfmMoney;//欠费金额
	/**
	 * The remaining amount fields from fmz to oan are strings, so they keep whatever scale the
	 * source used and are not summed or compared numerically here.
	 */
	private String fmz; //分摊租
	private String smz; //实摊租
	private String tmz; //税前摊差
	private String tmp; //单价
	private String fkf; //管理费
	private String pcf; //实收
	private String oan;// 滞纳金
	private String sdbz;// 是否大于标志
	
	
	public String getEcdCode() {
		return ecdCode;
	}
	public void setEcdCode(String ecdCode) {
		this.ecdCode = ecdCode;
	}
	public String getWdoDate() {
		return wdoDate;
	}
	public void setWdoDate(String wdoDate) {
		this.wdoDate = wdoDate;
	}
	public String getClzWater() {
		return clzWater;
	}
	public void setClzWater(String clzWater) {
		this.clzWater = clzWater;
	}
	public String getO51Date() {
		return o51Date;
	}
	public void setO51Date(String o51Date) {
		this.o51Date = o51Date;
	}
	public String getOccCode() {
		return occCode;
	}
	public void setOccCode(String occCode) {
		this.occCode = occCode;
	}
	public String getOcnCode() {
		return ocnCode;
	}
	public void setOcnCode(String ocnCode) {
		this.ocnCode = ocnCode;
	}
	public String getOlzWater() {
		return olzWater;
	}
	public void setOlzWater(String olzWater) {
		this.olzWater = olzWater;
	}
	public String getJfhNum() {
		return jfhNum;
	}
	public void setJfhNum(String jfhNum) {
		this.jfhNum = jfhNum;
	}
	public String getClmName() {
		return clmName;
	}
	public void setClmName(String clmName) {
		this.clmName = clmName;
	}
	public String getQfiInfo() {
		return qfiInfo;
	}
	public void setQfiInfo(String qfiInfo) {
		this.qfiInfo = qfiInfo;
	}
	public Integer getQfmMoney() {
		return qfmMoney;
	}
	public void setQfmMoney(Integer qfmMoney) {
		this.qfmMoney = qfmMoney;
	}
	public String getFmz() {
		return fmz;
	}
	public void setFmz(String fmz) {
		this.fmz = fmz;
	}
	public String getSmz() {
		return smz;
	}
	public void setSmz(String smz) {
		this.smz = smz;
	}
	public String getTmz() {
		return tmz;
	}
	public void setTmz(String tmz) {
		this.tmz = tmz;
	}
	public String getTmp() {
		return tmp;
	}
	public void setTmp(String tmp) {
		this.tmp = tmp;
	}
	public String getFkf() {
		return fkf;
	}
	public void setFkf(String fkf) {
		this.fkf = fkf;
	}
	public String getPcf() {
		return pcf;
	}
	public void setPcf(String pcf) {
		this.pcf = pcf;
	}
	public String getOan() {
		return oan;
	}
	public void setOan(String oan) {
		this.oan = oan;
	}
	public String getSdbz() {
		return sdbz;
	}
	public void setSdbz(String sdbz) {
		this.sdbz = sdbz;
	}
	
	
}
