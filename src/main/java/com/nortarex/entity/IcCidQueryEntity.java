package com.nortarex.entity;

import java.io.Serializable;

/**
 * Result of a query by IC card or CID: the subscriber's details plus the resultMsg status.
 */
public class  IcCidQueryEntity implements Serializable {
 
	public String businesstypecode;//业务类型编码    
	public String businesstype;	     //业务类型 C.BUSINESSTYPE
	public String deviceno;	     //终端序列号  T.DEVICENO		 
	public String substatuscode;	     //当前状态完整点   T.SUBSTATUS
	public String substatus;	     //当前状态     V_DEVICESUBSCRIBER_NEW.SUBSTATUS_NAME
	public String productname;	     //当前主机套餐名称   A.PRODUCTNAME
	public String subscriberid;	     //服务号码  S.SUBSCRIBERID 
	public String subtypecode;	     //用户大类型    B.SUBTYPE
	public String subtype;	     //用户类型  T.SUBTYPE
	public String mastermachine;	     //主副机标志   	Y 是     N 不是
	public String sex;	     //用户性别     0 女     1 男    2 未知   3 其他
	public String linkman;	     //联系人   	C.OWNER
	public String linkmanmobilephone;	     //联系人电话  C.MOBILE
	public String linkmanemail;	     //联系人邮件  C.EMAIL
	public String installaddresscode;	     //安装地址  	C.INSTALLADDRESSCODE
	public String installaddress;	     //安装地址  	C.INSTALLADDRESS
	public String papertype;	     //证件类型  	C.PAPERTYPE
	public String paperno;	     //证件号码 	C.PAPERNO   
	public String displayDeviceNo;	     //终端显示序列号  	displayDeviceNo
	public String creditcardflag;	     //是否信用卡   Y or N
	public String customerid;	     //客户标识
	public String postFlag;	     //是否需要发票邮寄  
	public String postAddress;	     //发票邮寄地址  
	public String postEmail;	     //发票邮件邮箱
	/**
	 * Phone and contact values split on commas, in the fixed index order listed below; read
	 * resultMsg first, because fields can be missing on failure.
	 */
	public String[] multi;//上面各种电话号码
	/**
	 * A returnCore of "0" means the query succeeded, as stated below.
	 */
	public ReturnStateEntity  resultMsg;//成功与否及失败原因
 
	/* resultMsg.returnCore == 0 查询成功*/	

	/* 电话号码除去”,”后,数组multi存放顺序如下:
	 * 0.ownerphone            1.ownerphone1	    2.ownerfax   
	 * 3.ownerbestContactTime  4.ownerhomeaddress 5.owneroffice  
	 * 6.linkmanphone    7.linkmanphone1  8.linkmanphone2  
	 * 9.linkmanfax      10.linkmanbestContactTime  11.linkmanhomeaddress
	 * 12.linkmanoffice,
	 */
	
}
