package com.nortarex.entity;

import java.io.Serializable;

/**
 * Which price field is filled depends on the type: a card bundle fills tsf and customerrulename,
 * any other type fills foreruleprice.
 */
public class StorelistEntity implements Serializable{
	 
	public String productcode;//产品编码
	public String forerulecode;//预存规则编码 	资费
	public String forerulename;//预存规则名称 	资费
	public String tsf;	 //套卡价格
	public String sbyj; //终端价格	 
	public String isvalid; //是否有效	 
	public String customerrulename; //用户类型	是套卡有此字段
	public String foreruleprice;//预存价格	非套卡是此字段
 
}
