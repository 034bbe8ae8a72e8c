/*
 * Holds one bill record as a serializable data holder with customer, assignment, reply, lock and
 * timing fields, and no behaviour beyond storage. Three constructors fill none, six, or all of the
 * fields. The accessors read and write fields directly, with no validation, defaulting or copying,
 * so a getter returns exactly what was last set. The three int fields (publicState, levelFlag,
 * billstate) read 0 when never set, and every other field reads null. The two Clob fields hold
 * JDBC large-text references rather than their text.
 */
package com.pelvitra.data.entity;

import java.io.Serializable;
import java.sql.Clob;
import java.util.Date;

public class SNBill implements Serializable {

	/**
	 * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String billid;
	/**
	 * Boxed Long, so an unknown customer id can be null; unboxing it into a long throws
	 * NullPointerException when unset.
	 */
	private Long custid;
	private Date createTime;
	private String empid;
	private String source;
	private String handleType;
	private String acceptType;
	private String dutyDepart;
	/**
	 * Primitive, unlike the Integer flags below, so it cannot express unset and reads 0 after the
	 * no-arg constructor.
	 */
	private int publicState;
	private String custname;
	private String phone;
	private String custype;
	private String area;
	private String address;
	/**
	 * A JDBC Clob is a handle to character data and is only required to stay valid for the
	 * transaction in which it was created, so its text should be read while that transaction is
	 * open.
	 */
	private Clob content;
	private String keyword;
	private String bindbillid;
	private Integer billtype; // 同类表示
	private Date endbilltime;  // 要求完成时间
	private String assignEmpid;
	private Date assignTime;
	/**
	 * The same Clob lifetime rule as content applies here.
	 */
	private Clob assignContent;
	private int levelFlag;
	
	/**
	 * Plain int with no range check here; SnBillInfo.setBillstate turns 0 to 4 into display labels
	 * and leaves other values unlabelled.
	 */
	private int billstate;
	private Integer replyGrade; // 回复满意度
	private String replyEmpid;
	private String replyContent;
	private Integer islock; // 电话是否处于锁定状态、1:处于锁定/0:处于未锁定状态
	
	private String lockEmpid;
	private Integer transactType;
	
	private String connectionid;
	private Integer billflag;
	private Integer replyFlag;  // 0/1   已读标志
	
	/**
	 * replyTime and finishTime are plain Date fields set only through the setters or the full
	 * constructor; nothing here orders them against createTime.
	 */
	private Date replyTime;
	private Integer isvalid;
	
	private Date finishTime;
	/**
	 * Leaves every reference field null and the three int fields 0.
	 */
	public SNBill(){
		
	}
	/**
	 * Sets only the id, creation time, employee id and the three int state fields; all remaining
	 * fields stay null.
	 */
	public SNBill(String billid,Date createTime,String empid,int publicState,int levelFlag,int billstate){
		this.billid=billid;
		this.createTime=createTime;
		this.empid=empid;
		this.publicState=publicState;
		this.levelFlag=levelFlag;
		this.billstate=billstate;
	}
	/**
	 * Arguments are positional and follow field declaration order; many neighbouring parameters
	 * share a type (String, Integer, Date), so two swapped arguments still compile and silently
	 * land in the wrong fields.
	 */
	public SNBill(String billid,Long custid,Date createTime,String empid,String source,String handleType,String acceptType,String dutyDepart,
			int publicState,String custname,String phone,String custype,String area,String address,Clob content,String keyword,String bindbillid,
			Integer billtype,Date endbilltime,String assignEmpid,Date assignTime,Clob assignContent,
			int levelFlag,int billstate,Integer replyGrade,String replyEmpid,String replyContent,Integer islock,String lockEmpid,
			Integer transactType,String connectionid,Integer billflag,Integer replyFlag,Date replyTime,Integer isvalid,Date finishTime){
		this.billid=billid;
		this.custid=custid;
		this.createTime=createTime;
		this.empid=empid;
		this.source=source;
		this.handleType=handleType;
		this.acceptType=acceptType;
		this.dutyDepart=dutyDepart;
		this.publicState=publicState;
		this.custname=custname;
		this.phone=phone;
		this.custype=custype;
		this.area=area;
		this.address=address;
		this.content=content;
		this.keyword=keyword;
		this.bindbillid=bindbillid;
		this.billtype=billtype;
		this.endbilltime=endbilltime;
		this.assignEmpid=assignEmpid;
		this.assignTime=assignTime;
		this.assignContent=assignContent;
		this.levelFlag=levelFlag;
		this.billstate=billstate;
		this.replyGrade=replyGrade;
		this.replyEmpid=replyEmpid;
		this.replyContent=replyContent;
		this.islock=islock;
		this.lockEmpid=lockEmpid;
		this.transactType=transactType;
		this.connectionid=connectionid;
		this.billflag=billflag;
		this.replyFlag=replyFlag;
		this.replyTime=replyTime;
		this.isvalid=isvalid;
		this.finishTime=finishTime;
	}
	public String getBillid() {
		return billid;
	}
	public void setBillid(String billid) {
		this.billid = billid;
	}
	public Long getCustid() {
		return custid;
	}
	public void setCustid(Long custid) {
		this.custid = custid;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getEmpid() {
		return empid;
	}
	public void setEmpid(String empid) {
		this.empid = empid;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getHandleType() {
		return handleType;
	}
	public void setHandleType(String handleType) {
		this.handleType = handleType;
	}
	public String getAcceptType() {
		return acceptType;
	}
	public void setAcceptType(String acceptType) {
		this.acceptType = acceptType;
	}
	public String getDutyDepart() {
		return dutyDepart;
	}
	public void setDutyDepart(String dutyDepart) {
		this.dutyDepart = dutyDepart;
	}
	public int getPublicState() {
		return publicState;
	}
	public void setPublicState(int publicState) {
		this.publicState = publicState;
	}
	public String getCustname() {
		return custname;
	}
	public void setCustname(String custname) {
		this.custname = custname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCustype() {
		return custype;
	}
	public void setCustype(String custype) {
		this.custype = custype;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * Returns the stored Clob reference itself, not a copy of its text.
	 */
	public Clob getContent() {
		return content;
	}
	public void setContent(Clob content) {
		this.content = content;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getBindbillid() {
		return bindbillid;
	}
	public void setBindbillid(String bindbillid) {
		this.bindbillid = bindbillid;
	}
	public Integer getBilltype() {
		return billtype;
	}
	public void setBilltype(Integer billtype) {
		this.billtype = billtype;
	}
	public Date getEndbilltime() {
		return endbilltime;
	}
	public void setEndbilltime(Date endbilltime) {
		this.endbilltime = endbilltime;
	}
	public String getAssignEmpid() {
		return assignEmpid;
	}
	public void setAssignEmpid(String assignEmpid) {
		this.assignEmpid = assignEmpid;
	}
	public Date getAssignTime() {
		return assignTime;
	}
	public void setAssignTime(Date assignTime) {
		this.assignTime = assignTime;
	}
	public Clob getAssignContent() {
		return assignContent;
	}
	public void setAssignContent(Clob assignContent) {
		this.assignContent = assignContent;
	}
	public int getLevelFlag() {
		return levelFlag;
	}
	public void setLevelFlag(int levelFlag) {
		this.levelFlag = levelFlag;
	}
	public int getBillstate() {
		return billstate;
	}
	/**
	 * Stores any int unchanged; no label is derived here, unlike SnBillInfo.
	 */
	public void setBillstate(int billstate) {
		this.billstate = billstate;
	}
	public Integer getReplyGrade() {
		return replyGrade;
	}
	public void setReplyGrade(Integer replyGrade) {
		this.replyGrade = replyGrade;
	}
	public String getReplyEmpid() {
		return replyEmpid;
	}
	public void setReplyEmpid(String replyEmpid) {
		this.replyEmpid = replyEmpid;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public Integer getIslock() {
		return islock;
	}
	/**
	 * Accepts null and any number; lockEmpid is set separately and is not changed here.
	 */
	public void setIslock(Integer islock) {
		this.islock = islock;
	}
	public String getLockEmpid() {
		return lockEmpid;
	}
	public void setLockEmpid(String lockEmpid) {
		this.lockEmpid = lockEmpid;
	}
	public Integer getTransactType() {
		return transactType;
	}
	public void setTransactType(Integer transactType) {
		this.transactType = transactType;
	}
	public String getConnectionid() {
		return connectionid;
	}
	public void setConnectionid(String connectionid) {
		this.connectionid = connectionid;
	}
	public Integer getBillflag() {
		return billflag;
	}
	public void setBillflag(Integer billflag) {
		this.billflag = billflag;
	}
	public Integer getReplyFlag() {
		return replyFlag;
	}
	public void setReplyFlag(Integer replyFlag) {
		this.replyFlag = replyFlag;
	}
	public Date getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(Date replyTime) {
		this.replyTime = replyTime;
	}
	public Integer getIsvalid() {
		return isvalid;
	}
	public void setIsvalid(Integer isvalid) {
		this.isvalid = isvalid;
	}
	public Date getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}
	
	
}
