/*
 * Response holder: a ReturnStateEntity result plus a list of TellTroubleVoEntity work orders.
 */
package com.nortarex.entity;

import java.io.Serializable;
import java.util.List;

public class TellTroubleSetVoEntity implements Serializable{
 
	public ReturnStateEntity  resultMsg;//成功与否及失败原因
	public List<TellTroubleVoEntity> tellTroubleVo;
 
}
