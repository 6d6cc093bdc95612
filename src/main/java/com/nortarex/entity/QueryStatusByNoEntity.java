package com.nortarex.entity;

import java.io.Serializable;

/*主机详细信息查询*/
public class QueryStatusByNoEntity implements Serializable{
	 
	public String businesstype;	//业务类型 C.BUSINESSTYPE
	public String deviceno;	     //终端序列号  T.DEVICENO	;		 
	public String STATE_CODE;	 //当前状态完整点   T.SUBSTATUS
	public String STATE;	     //当前状态     V_DEVICESUBSCRIBER_NEW.SUBSTATUS_NAME
	public String productname;	     //当前主机套餐名称   A.PRODUCTNAME
	public String SUBSCRIBERID;	     //服务号码  S.SUBSCRIBERID 
	public String SUBTYPECODE;	     //用户大类型    B.SUBTYPE
	public String SUBTYPE;	     //用户类型  T.SUBTYPE
	public String mastermachine;	     //主副机标志   	Y 是     N 不是
	public String linkman;	     //联系人   	C.OWNER
	public String installaddress;	     //安装地址  	C.INSTALLADDRESS
	public String businesstypecode;//业务类型编码    
	public String customerid;//客户标识       客户标识
	public String displayDeviceNo;	     //终端显示序列号  	displayDeviceNo
	/**
	 * The fee, balance and invoice flag are text values, the same as in OfferEntity.
	 */
	public String SUMFEE;//费用信息
	public String BALANCE;//可用余额
	public String FPSTATUS;//是否允许发票
	public ReturnStateEntity  resultMsg;//成功与否及失败原因
}
