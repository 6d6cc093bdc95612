package com.nortarex.config;

import org.json.JSONArray;

/**
 * Process-wide flags and values handed from one screen to the next; they start at Java's defaults
 * and are lost if the process is killed.
 */
public class Constants {
	public static final String BASE_IMAGE_CACHE = "nortarex/imagecache";//图片缓存目录

	/**
	 * Nothing here clears these values; one stays until some screen writes it again.
	 */
	public static int REFRESHMARK;//1: 设备列表需要刷新
	public static int AGREEMENT;//1: 登录后已同意服务协议
	public static int Kuandaixieyi;//1: 已勾选宽带协议
	public static int returnCore;//登录返回码 0 或 211(无设备)

	//数字电视产品订购 -> MyDialogAdapter
	public static String password;//订购密码
	public static String paytype;//01 财付通, 02 银行托收
	public static String lastprice;//计算后的费用
	public static JSONArray jsarray;//所有相关产品信息
	public static int num;//产品关系的个数
	public static String productcode;//产品code
	public static String subscriberid;//用户id
	public static String deviceno;//用户终端
	public static String msg;//提示信息
	public static String[] relationDetails;//产品关系描述
}
