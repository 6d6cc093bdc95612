package com.nortarex.entity;

import java.io.Serializable;

/**
 * Full device record for a subscriber; many fields match IcCidQueryEntity but have no customerid
 * or multi field, and they add ISVIP.
 */
public class UserEquipmentDetailed implements Serializable {
 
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
	/**
	 * Takes the text "Y" or "N" instead of a boolean.
	 */
	public String ISVIP;	     //是否VIP N-否     Y-是

}
