/*
 * One business type code together with its list of Malfunctiontype entries.
 */
package com.nortarex.entity;

import java.io.Serializable;
import java.util.List;

public class MalfunctionList implements Serializable{
 
	public String businesstypecode;
	public List<Malfunctiontype> malfunctiontype;
 
}
