/*
 * Version reply: ReturnStateEntity result, version string and upgrade package download URL.
 */
package com.nortarex.entity;

import java.io.Serializable;

public class VersionEntity implements Serializable {
	
	public ReturnStateEntity resultMsg;
	public String VERSION;//版本号
	public String URL;//升级包下载地址
	 
}
