package com.nortarex.entity;

import java.io.Serializable;

/**
 * One prepaid rule; fundnum and presentnum are doubles, so amounts can carry rounding error when
 * summed.
 */
public class Forerules implements Serializable{
 
	public String forerulecode;	/**预存规则编号	 */
	public String forerulename;	/**预存规则名称	 */
	public String sumnum;	/**预存款账目类型	 */
	public double fundnum;	/**ics卡预存款资金金额	 */
	public double presentnum;	/**ics卡预存款赠送金额	 */
	public String presentaccountbook;	/**ics卡预存款赠送账目类型	 */
	public String foreaccountbook;	/**预存款抵扣账目类型	 */
	/**
	 * Gives this rule's priority among the prepaid rules.
	 */
	public int orderno;	/**预存规则优先级	 */
	public DateEntity forestartdate;	/**预存规则生效期	 */
	public DateEntity foreenddate;	/**预存规则失效期	 */
	public DateEntity createdate;	/**预存规则生成时间	 */
	public String operatorcode;	/**预存规则	 */
	public String states;	/**是否有效	 */
	public String remark;	/**规则说明	 */
	public String duration;	/**优惠券有效天数	 */
	public String fitcustomer;	/**优惠券适用区域name	 */
	public String productcode;//所属产品编码	 
}
