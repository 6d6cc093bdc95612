/*
 * Static recharge card number and amount, shared process-wide and null until assigned.
 */
package com.nortarex.application;

public class AllVariables {
	public static String card_number;//充值卡号
	public static String input_money;//充值金额
}
