/*
 * Response holder combining one ProductEntity, its StorelistEntity list and a ReturnStateEntity
 * result.
 */
package com.nortarex.entity;

import java.io.Serializable;
import java.util.List;

public class QueryProductByProductcodeEntity implements Serializable{
 
	public ProductEntity product;
	public List<StorelistEntity> storelist;
	public ReturnStateEntity resultMsg;
	 
}
