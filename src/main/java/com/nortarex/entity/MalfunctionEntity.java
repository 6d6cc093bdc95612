/*
 * Serializable wrapper holding a list of MalfunctionList entries, one per business type.
 */
package com.nortarex.entity;

import java.io.Serializable;
import java.util.List;

public class MalfunctionEntity implements Serializable{
 
	public List<MalfunctionList> malfunctionList;
	 
}
