/*
 * Response holder: a ReturnStateEntity result plus a list of Forerules entries.
 */
package com.nortarex.entity;

import java.io.Serializable;
import java.util.List;

public class PrepayRuleDetailVo implements Serializable{
	 
	public ReturnStateEntity  resultMsg;
	public List<Forerules> forerules;
 
}
