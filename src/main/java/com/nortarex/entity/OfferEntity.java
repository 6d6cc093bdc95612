/*
 * Response holder: ReturnStateEntity result, one UserEquipmentDetailed record, plus STATE_CODE,
 * STATE, SUMFEE, BALANCE and FPSTATUS strings.
 */
package com.nortarex.entity;

import java.io.Serializable;

public class OfferEntity implements Serializable{
	 
	public ReturnStateEntity resultMsg;
	public UserEquipmentDetailed subscriberinfos;
	public String STATE_CODE;
	public String STATE;
	public String SUMFEE;
	public String BALANCE;
	public String FPSTATUS;
	
}
