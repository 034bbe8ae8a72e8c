/*
 * Serializable holder for a real-time bill lookup reply, with five string fields whose odd
 * upper-case names are also the accessor names (getYJFH, setYJFH and so on). No field is parsed or
 * checked here.
 */
package com.pelvitra.data.entity;

import java.io.Serializable;

/**
 * 水电费实时查询应答
 */
public class RealTimePayment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String YJFH;// 缴费号
	private String YCLM;// 户名
	private String YQFI;// 地址
	/**
	 * The amount stays a string counted in fen, e.g. "1250" means 12.50 yuan, so it must be parsed
	 * and divided by 100 before it is shown as money.
	 */
	private String YQFM;// 欠费金额(分)
	private String YOLZ;// 流水号

	public String getYJFH() {
		return YJFH;
	}
	public void setYJFH(String YJFH) {
		this.YJFH = YJFH;
	}
	public String getYCLM() {
		return YCLM;
	}
	public void setYCLM(String YCLM) {
		this.YCLM = YCLM;
	}
	public String getYQFI() {
		return YQFI;
	}
	public void setYQFI(String YQFI) {
		this.YQFI = YQFI;
	}
	public String getYQFM() {
		return YQFM;
	}
	public void setYQFM(String YQFM) {
		this.YQFM = YQFM;
	}
	public String getYOLZ() {
		return YOLZ;
	}
	public void setYOLZ(String YOLZ) {
		this.YOLZ = YOLZ;
	}
}
