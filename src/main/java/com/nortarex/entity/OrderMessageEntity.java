/*
 * Order reply fields: returnCore, order number, message and token ID, all strings.
 */
package com.nortarex.entity;

import java.io.Serializable;

public class OrderMessageEntity implements Serializable{
 
	public String returnCore;
	public String orderNo;
	public String message;
	public String tokenId;
	 
}
