/*
 * A serializable holder for one arrears item whose nineteen fields are all strings with upper-case
 * names; each setter stores its argument unchanged and nothing converts or checks the values, so
 * amounts and dates keep the text form they arrive in.
 */
package com.pelvitra.data.entity;

import java.io.Serializable;

/**
 * 欠费项
 */
public class RealTimePaymentQueryAnswerArrearItem implements Serializable{
	/**
	 * Because the getter names keep the fields' upper-case letters, JavaBeans introspection leaves
	 * them as they are: getQFXXH yields property QFXXH, not qFXXH, so name-based mapping must use
	 * the upper-case spelling.
	 */
	private String QFXXH;				// 欠费项序号
	private String QFXQFNR;				// 欠费项欠费内容
	private String QHBM;				// 渠化簿册
	private String JLDH;				// 记录单号
	private String YSPZH;				// 原始凭证号
	private String DJ;					// 单价
	private String TBDL;				// 提报电量
	private String SYHH;				// 上月读表行号
	private String BYHH;				// 本月读表行号
	private String DBZCBH;				// 调表（正常）不出帐编号
	private String DBCCBH;				// 调表（超差）不出帐编号
	private String CBRQ;				// 抄表日期
	/**
	 * QFXQFJE is text, so a total across items requires parsing each value, and a null from an
	 * unset item must be handled by the caller.
	 */
	private String QFXQFJE;				// 欠费金额
	private String CS;					// 表数
	private String YF;					// 应付
	private String WYJ;					// 违约金
	private String BJ;					// 补缴
	private String DL;					// 电量
	private String SDBZ;				// 是否大于标志
	public String getQFXXH() {
		return QFXXH;
	}
	/**
	 * The parameter is lower case and the field upper case, so the bare assignment reaches the
	 * field without this; the same holds for every setter below.
	 */
	public void setQFXXH(String qfxxh) {
		QFXXH = qfxxh;
	}
	public String getQFXQFNR() {
		return QFXQFNR;
	}
	public void setQFXQFNR(String qfxqfnr) {
		QFXQFNR = qfxqfnr;
	}
	public String getQHBM() {
		return QHBM;
	}
	public void setQHBM(String qhbm) {
		QHBM = qhbm;
	}
	public String getJLDH() {
		return JLDH;
	}
	public void setJLDH(String jldh) {
		JLDH = jldh;
	}
	public String getYSPZH() {
		return YSPZH;
	}
	public void setYSPZH(String yspzh) {
		YSPZH = yspzh;
	}
	public String getDJ() {
		return DJ;
	}
	public void setDJ(String dj) {
		DJ = dj;
	}
	public String getTBDL() {
		return TBDL;
	}
	public void setTBDL(String tbdl) {
		TBDL = tbdl;
	}
	public String getSYHH() {
		return SYHH;
	}
	public void setSYHH(String syhh) {
		SYHH = syhh;
	}
	public String getBYHH() {
		return BYHH;
	}
	public void setBYHH(String byhh) {
		BYHH = byhh;
	}
	public String getDBZCBH() {
		return DBZCBH;
	}
	public void setDBZCBH(String dbzcbh) {
		DBZCBH = dbzcbh;
	}
	public String getDBCCBH() {
		return DBCCBH;
	}
	public void setDBCCBH(String dbccbh) {
		DBCCBH = dbccbh;
	}
	public String getCBRQ() {
		return CBRQ;
	}
	public void setCBRQ(String cbrq) {
		CBRQ = cbrq;
	}
	public String getQFXQFJE() {
		return QFXQFJE;
	}
	public void setQFXQFJE(String qfxqfje) {
		QFXQFJE = qfxqfje;
	}
	public String getCS() {
		return CS;
	}
	public void setCS(String cs) {
		CS = cs;
	}
	public String getYF() {
		return YF;
	}
	public void setYF(String yf) {
		YF = yf;
	}
	public String getWYJ() {
		return WYJ;
	}
	public void setWYJ(String wyj) {
		WYJ = wyj;
	}
	public String getBJ() {
		return BJ;
	}
	public void setBJ(String bj) {
		BJ = bj;
	}
	public String getDL() {
		return DL;
	}
	public void setDL(String dl) {
		DL = dl;
	}
	public String getSDBZ() {
		return SDBZ;
	}
	public void setSDBZ(String sdbz) {
		SDBZ = sdbz;
	}
	
}
