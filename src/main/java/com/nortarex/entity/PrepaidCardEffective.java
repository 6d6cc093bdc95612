package com.nortarex.entity;

import java.io.Serializable;

/*IC卡有效期查询*/
public class PrepaidCardEffective implements Serializable{
	 
	public ReturnStateEntity resultMsg;
  
	public String STATEVALUE;//usertable.state 10,正常  20,暂停  30,预销 40,销户
	public String STARTDATE;// 有效期TO_CHAR(E.STARTTIME, 'YYYY-MM-DD HH24:MI:SS') 
	public String ENDDATE;	//有效期TO_CHAR(E.ENDTIME,'YYYY-MM-DD HH24:MI:SS') 
	public String BALANCE;	//可用余额B.ENABLEBALANCE
	/**
	 * Holds the same values in the field order above, so each index matches one field.
	 */
	public String[] multi;// 上面各个参数顺序一一对应 
}
