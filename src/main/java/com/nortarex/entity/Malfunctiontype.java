package com.nortarex.entity;

import java.io.Serializable;

public class Malfunctiontype implements Serializable{

	public  String faulttype;//故障类型 0,全程故障       1,部分故障   2,故障   3,延迟
	/**
	 * Holds several marks separated by '@', which the client splits into an array.
	 */
	public  String faultmark;//故障标记  用于端上分类 @ 分割   数组0,1
}
