/*
 * Response holder for replies that carry nothing but a ReturnStateEntity status.
 */
package com.nortarex.entity;

import java.io.Serializable;

/**
 * 单纯返回resultMsg的Entity
 */
public class SingleResultMsg implements Serializable {
	public ReturnStateEntity  resultMsg;
}
