package com.nortarex.entity;

import java.io.Serializable;

/**
 * Details of one complaint ticket; every field is text.
 */
public class TellTroubleDetailVoEntity implements Serializable{
	 
	public String formid;//投诉单号
	public String sender;//接单人
	public String dutyMan;//责任人
	public String userName;//用户名
	public String deptname;//业务受理部门
	public String userId;//服务号码
	public String status;//状态
	public String sendtime;//派单时间
	public String userAddr;//安装地址
	public String linkPhone;//客户手机
	public String officePhone;//客户办公电话
	public String homePhone;//客户住宅电话
	public String sendMemo;//派单备注信息
	  
}
