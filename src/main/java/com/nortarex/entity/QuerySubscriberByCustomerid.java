/*
 * Serializable wrapper holding a list of UserEquipmentDetailed subscriber records.
 */
package com.nortarex.entity;

import java.io.Serializable;
import java.util.List;

public class QuerySubscriberByCustomerid implements Serializable {
	 
	public List<UserEquipmentDetailed> subscriberinfos;
	
}
