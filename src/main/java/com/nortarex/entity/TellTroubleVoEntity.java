package com.nortarex.entity;

import java.io.Serializable;

/**
 * Summary of one complaint; status takes A, B or C.
 */
public class TellTroubleVoEntity implements Serializable{
 
	public String formid;//投诉单号
	public String subscriberid;//服务号码
	public String customerid;//客户号码
	public String subtype;//用户类型
	public String status;//状态A.工单受理B.工单归档C.工单未受理
	public String formtypecode;//投诉类型编码
	public String formtypename; //投诉类型 
	public String urgetimes; //重复次数 	
	public String sendtime; //工单受理时间(yyyy-mm-dd hh:mi:ss)
	public String address;//用户地址
	public String otherformid; //关联工单
	public String  content;//工单内容
		 
}
