/*
 * Status pair of message and returnCore strings, embedded as resultMsg in many response entities.
 */
package com.nortarex.entity;

import java.io.Serializable;

/**
 * 返回状态信息实体类
 */
public class ReturnStateEntity implements Serializable {
	public String message;
	public String returnCore;
	
}
