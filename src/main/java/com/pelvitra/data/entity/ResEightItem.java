/*
 * A plain holder for one item's nineteen string fields, each with a getter and setter that store
 * and return values unchanged. It does not implement Serializable, so Java serialization of an
 * object graph containing it throws NotSerializableException.
 */
package com.pelvitra.data.entity;

public class ResEightItem {
	/**
	 * The fields follow the same order and count as RealTimePaymentQueryAnswerArrearItem but with
	 * lower-case names, and khmc, syhm, byhm and dbcxbh are spelled differently from their
	 * counterparts; a copy that matches properties by exact name pairs none of the two classes'
	 * fields, so values must be moved one by one.
	 */
	private String qfxxh;
	private String qfxqfnr;
	private String khmc;
	private String jldh;
	private String yspzh;
	private String dj;
	private String tbdl;
	private String syhm;
	private String byhm;
	private String dbzcbh;
	private String dbcxbh;
	private String cbrq;
	private String qfxqfje;
	private String cs;
	private String yf;
	private String wyj;
	private String bj;
	private String dl;
	private String sdbz;
	public String getQfxxh() {
		return qfxxh;
	}
	public void setQfxxh(String qfxxh) {
		this.qfxxh = qfxxh;
	}
	public String getQfxqfnr() {
		return qfxqfnr;
	}
	public void setQfxqfnr(String qfxqfnr) {
		this.qfxqfnr = qfxqfnr;
	}
	public String getKhmc() {
		return khmc;
	}
	public void setKhmc(String khmc) {
		this.khmc = khmc;
	}
	public String getJldh() {
		return jldh;
	}
	public void setJldh(String jldh) {
		this.jldh = jldh;
	}
	public String getYspzh() {
		return yspzh;
	}
	public void setYspzh(String yspzh) {
		this.yspzh = yspzh;
	}
	public String getDj() {
		return dj;
	}
	public void setDj(String dj) {
		this.dj = dj;
	}
	public String getTbdl() {
		return tbdl;
	}
	public void setTbdl(String tbdl) {
		this.tbdl = tbdl;
	}
	public String getSyhm() {
		return syhm;
	}
	public void setSyhm(String syhm) {
		this.syhm = syhm;
	}
	public String getByhm() {
		return byhm;
	}
	public void setByhm(String byhm) {
		this.byhm = byhm;
	}
	public String getDbzcbh() {
		return dbzcbh;
	}
	public void setDbzcbh(String dbzcbh) {
		this.dbzcbh = dbzcbh;
	}
	public String getDbcxbh() {
		return dbcxbh;
	}
	public void setDbcxbh(String dbcxbh) {
		this.dbcxbh = dbcxbh;
	}
	public String getCbrq() {
		return cbrq;
	}
	public void setCbrq(String cbrq) {
		this.cbrq = cbrq;
	}
	/**
	 * qfxqfje is kept as text, so any sum across items must parse it and handle a null from an
	 * unset item.
	 */
	public String getQfxqfje() {
		return qfxqfje;
	}
	public void setQfxqfje(String qfxqfje) {
		this.qfxqfje = qfxqfje;
	}
	public String getCs() {
		return cs;
	}
	public void setCs(String cs) {
		this.cs = cs;
	}
	public String getYf() {
		return yf;
	}
	public void setYf(String yf) {
		this.yf = yf;
	}
	public String getWyj() {
		return wyj;
	}
	public void setWyj(String wyj) {
		this.wyj = wyj;
	}
	public String getBj() {
		return bj;
	}
	public void setBj(String bj) {
		this.bj = bj;
	}
	public String getDl() {
		return dl;
	}
	public void setDl(String dl) {
		this.dl = dl;
	}
	public String getSdbz() {
		return sdbz;
	}
	public void setSdbz(String sdbz) {
		this.sdbz = sdbz;
	}

	
}
