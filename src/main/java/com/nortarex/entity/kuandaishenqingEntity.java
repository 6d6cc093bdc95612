/*
 * Serializable class with no fields or methods, so instances carry no data.
 */
package com.nortarex.entity;

import java.io.Serializable;

public class kuandaishenqingEntity implements Serializable {
	
}
