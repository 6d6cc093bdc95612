package com.nortarex.entity;

import java.io.Serializable;

/**
 * Each field is a separate calendar part; the month convention is not fixed by this class.
 */
public class DateEntity implements Serializable{
	 
	//x年
	public int year;
	
	//x月
	public int month ; 
	
	//x日
	public int dayOfMonth;
	
	//x时
	public int hourOfDay;
	
    //x分 
	public int minute ;
    
	public int second;//x秒
}
