package com.nortarex.entity;

import java.io.Serializable;

/**
 * Product description; every field is a String, including the prices and flags, so callers have to
 * parse numbers themselves.
 */
public class ProductEntity implements Serializable {

	public String orderno;//产品排序号   
	public String producttypecode;//定义产品大类
	public String producttypecodename;//定义产品大类
	public String productcode;//产品编码
	public String productname;//产品名称
	public String isvalid;//是否有效
	public String productprops;//产品属性
	public String accesstype;//接入方式
	public String amountvalue;//金额   
	public String feeunit;//费用单位编号
	public String feeunitname;//费用单位名称
	public String imageurl;//产品图片地址
	public String deposit;//终端价格
	public String price;//现价      
	public String newopeninfo;//开户方式信息
	public String productintro;//产品说明
	public String istime;//是否有时长 
	public String isinfo;//是否上传资料  
	public String fbprice;//折扣前价格  
	public String businesstype;//业务类型
	public String productprice;//价格（元）
	public String renewinfo;//续费
	public String flow;//流量
	public String acctitemtypeid;//下发类型	
	public String status;//描述信息		
	
	/**
	 * The fields from here down are missing from standard tariffs, so expect null there.
	 */
	public String keyvalue;  //自定义资费编号  	标准资费没有
	public String spcode;   //SP编码     标准资费没有
	public String newfeeinfo;//新增月资费信息  	标准资费没有
	public String customerprops;//客户属性      标准资费没有
	public String defaultorderflag;//默认订购标志 	  标准资费没有
	public String operatorcode; //省份编码      标准资费没有
	public String comboflag; //主副卡标志   标准资费没有
	public String baseproductflag;//标准标志    标准资费没有
	public String packageflag;//打包标志   标准资费没有
	public String preferinfo;  //优惠编码    标准资费没有
	public String borderlineflag;//是否刷卡 标准资费没有
	public String borderlineflagname;//是否刷卡 标准资费没有
	
}
