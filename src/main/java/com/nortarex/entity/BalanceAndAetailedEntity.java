/*
 * Serializable pair of an IcCidQueryEntity and a QueryStatusByNoEntity result.
 */
package com.nortarex.entity;

import java.io.Serializable;

/*用户余额查询 、主机详细信息查询  entity*/
public class BalanceAndAetailedEntity implements Serializable {
 
	public IcCidQueryEntity icq;
	public QueryStatusByNoEntity qsbn;
	
}
