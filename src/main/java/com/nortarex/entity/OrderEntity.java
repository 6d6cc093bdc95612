/*
 * Response holder whose only field is an OrderMessageEntity result.
 */
package com.nortarex.entity;

import java.io.Serializable;

public class OrderEntity implements Serializable{
	 
	public OrderMessageEntity resultMsg;
	
}
