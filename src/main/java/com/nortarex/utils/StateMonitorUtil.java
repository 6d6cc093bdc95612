/*
 * Turns status codes and amounts from service responses into user messages, dialogs and yes/no
 * decisions, and builds the URLs for placing a payment order and for querying its result. Every
 * member is static and no state is shared. The first userCardState relies on getOweValidation to
 * choose between its owing and non-owing messages. getOrderUrl URL-encodes its parameters through
 * encodeParam and uses smartAndBroadband to pick one of two order types. Most status checks call
 * equals on their argument, so a null code throws NullPointerException.
 */
package com.nortarex.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nortarex.ui.R;
import com.nortarex.ui.widgtes.SimpleDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 状态监控的方法
 * 
 * @类名称 StateMonitorUtil
 */
public class StateMonitorUtil {

	/**
	 * Builds the status text for a card by checking the amount owed first and the status code
	 * second. It returns null when nothing is owed and the code is none of the listed ones. Only
	 * an owing "04" card makes `bootandnoboot` visible.
	 */
	public static String userCardState(Context _mActivity,
			LinearLayout bootandnoboot, String str_user_statusname,
			String str_user_status, String str_owemoney) {
		String msg = null;
		// The terminal label from resources is inserted into most of the messages below.
		String terminal = _mActivity.getResources().getString(
				R.string.terminal);
		// Any amount other than exactly "0", "0.0" or "" counts as owing, so "12.50" takes this
		// branch and so does "0.00".
		if (getOweValidation(str_owemoney)) {
			if (str_user_status.equals("04")) {
				bootandnoboot.setVisibility(View.VISIBLE);
				msg = KCStringUtils.getTextString(_mActivity,
						R.string.jiaofei_userstate_owe_halt, terminal,
						str_owemoney);
			} else {
				msg = KCStringUtils.getTextString(_mActivity,
						R.string.jiaofei_owe_normal, str_user_statusname,
						str_owemoney);
			}
		} else {
			// Codes "00" through "03" all give the same cancellation text with the status name.
			// The tests are separate ifs, but the codes are distinct, so at most one of them
			// matches.
			if (str_user_status.equals("00")) {
				msg = KCStringUtils.getTextString(_mActivity,
						R.string.jiaofei_userstate_cancellation, terminal,
						str_user_statusname);
			}
			if (str_user_status.equals("01")) {
				msg = KCStringUtils.getTextString(_mActivity,
						R.string.jiaofei_userstate_cancellation, terminal,
						str_user_statusname);
			}
			if (str_user_status.equals("02")) {
				msg = KCStringUtils.getTextString(_mActivity,
						R.string.jiaofei_userstate_cancellation, terminal,
						str_user_statusname);
			}
			if (str_user_status.equals("03")) {
				msg = KCStringUtils.getTextString(_mActivity,
						R.string.jiaofei_userstate_cancellation, terminal,
						str_user_statusname);
			}
			// "07" and the two "ECB" halt codes below use messages that take only the terminal
			// label.
			if (str_user_status.equals("07")) {
				msg = KCStringUtils.getTextString(_mActivity,
						R.string.jiaofei_userstate_pause, terminal);
			}
			if (str_user_status.equals("ECB01")) {
				msg = KCStringUtils.getTextString(_mActivity,
						R.string.jiaofei_userstate_advances_halt, terminal);
			}
			if (str_user_status.equals("ECB02")) {
				msg = KCStringUtils.getTextString(_mActivity,
						R.string.jiaofei_userstate_normal_halt, terminal);
			}
			if (str_user_status.equals("ECB03")) {
				msg = KCStringUtils.getTextString(_mActivity,
						R.string.jiaofei_is_owe_prompt, terminal, str_owemoney);
			}
		}
		return msg;
	}

	/**
	 * Returns true only when `str_user_status` is "00" or "ECB03"; every other value shows a dialog
	 * and returns false. `str_user_statusname` is used only in the fallback message.
	 */
	public static boolean userCardState(Context _mActivity,
			String str_user_status, String str_user_statusname) {
		boolean canRecharge = false;
		// Only "00" and "ECB03" allow a recharge; every other code shows one dialog and leaves
		// canRecharge false.
		if (str_user_status.equals("00") || str_user_status.equals("ECB03")) {
			canRecharge = true;
		} else {
			if (str_user_status.equals("04")) {
				SimpleDialog.getDialogs(
						KCStringUtils.getTextString(_mActivity,
								R.string.chongzhika_qianfeitingji_msg),
						_mActivity);
			} else if (str_user_status.equals("ECB01")) {
				SimpleDialog.getDialogs(
						KCStringUtils.getTextString(_mActivity,
								R.string.chongzhika_dianfutingji_msg),
						_mActivity);

			} else if (str_user_status.equals("02")) {
				SimpleDialog.getDialogs(
						KCStringUtils.getTextString(_mActivity,
								R.string.chongzhika_tingji_msg), _mActivity);
			} else {
				// The fallback dialog covers every code not tested above and inserts the readable
				// status name.
				SimpleDialog.getDialogs(
						KCStringUtils.getTextString(_mActivity,
								R.string.chongzhika_qita_msg, str_user_statusname),
						_mActivity);
			}
		}
		return canRecharge;
	}

	/**
	 * 判断返回码是否正常，不正常时提示返回信息
	 * 
	 * @param _ReturnCode
	 * @param _ReturnMsg
	 * @return
	 */
	public static boolean getErrorValidation(Context _mActivity,
			String _ReturnCode, String _ReturnMsg) {
		boolean isSuccess = false;
		// Both "0000" and "211" count as success. Any other code shows the server's message in a
		// toast and returns false.
		if (_ReturnCode.equals("0000") || _ReturnCode.equals("211")) {
			isSuccess = true;
		} else {
			CustomToastUtils.showDefault(_mActivity, _ReturnMsg);
		}
		return isSuccess;

	}

	/**
	 * 判断返回码是否正常
	 * 
	 * @param _ReturnCode
	 * @return
	 */
	public static boolean getErrorValidation(Context _mActivity,
			String _ReturnCode) {
		boolean isSuccess = false;
		// The success codes are the same as in the overload above, but this one never shows
		// anything to the user.
		if (_ReturnCode.equals("0000") || _ReturnCode.equals("211")) {
			isSuccess = true;
		} else if (_ReturnCode.equals("0001") || _ReturnCode.equals("-1000")
				|| _ReturnCode.equals("-1001") || _ReturnCode.equals("-1002")) {

		} else if (_ReturnCode.equals("9001")) {

		}
		return isSuccess;

	}

	/**
	 * 判断是否为欠费
	 * 
	 * @param oweMoney
	 * @return
	 */
	public static boolean getOweValidation(String oweMoney) {
		boolean isOwing = true;
		// The tests are exact string matches, so "0.00" or " 0" count as owing. A null argument
		// throws NullPointerException at the first equals.
		if (!oweMoney.equals("0.0") && !oweMoney.equals("")
				&& !oweMoney.equals("0") && !oweMoney.equals(null)) {
			isOwing = true;
		} else {
			isOwing = false;
		}
		return isOwing;
	}

	/**
	 * Returns false only for "00". getOrderUrl takes true as kdJfOrder and false as tvJfOrder in
	 * its case 0.
	 */
	public static boolean smartAndBroadband(String str) {
		boolean smart = true;
		if (str.equals("00")) {
			smart = false;
		} else {
			smart = true;
		}
		return smart;
	}

	/**
	 * 生成支付下单地址
	 * 
	 * @param businesstypecode
	 *            业务类型编码
	 * @param input_money
	 *            充值金额
	 * @param owemoney
	 *            欠费金额
	 * @param payType
	 *            支付类型
	 * @param deviceNo
	 *            终端机编号
	 * @param displayDeviceNo
	 *            卡号
     * @param operType
     *            操作类型
     * @param PayModuleType
     *            支付模块的类型
     */
	public static String getOrderUrl(String businesstypecode,String input_money, String owemoney,
			String payType, String deviceNo, String displayDeviceNo, String operType,
			int PayModuleType) {
		// Each value is URL-encoded before it is joined into the query, so "12.50" stays as it is
		// and a space becomes "+". businesstypecode is not encoded because it is only compared.
		input_money = encodeParam(input_money);
		owemoney = encodeParam(owemoney);
		payType = encodeParam(payType);
		deviceNo = encodeParam(deviceNo);
		displayDeviceNo = encodeParam(displayDeviceNo);
		operType = encodeParam(operType);
		String Url = null;
		// A PayModuleType outside 0 to 2 matches no case, and the method returns null. Case 1 also
		// sends owemoney as the fee. Case 2 sends an empty operType and no displayDeviceNo.
		switch (PayModuleType) {
		case 0:
			if (smartAndBroadband(businesstypecode)) {
				Url = "https://www.cabletv.example/pay/createOrder?orderAmount="+ input_money + "&payType=" + payType
						+ "&returnUrl=&orderType=kdJfOrder&deviceNo="+ deviceNo + "&operType=" + operType + "&displayDeviceNo="+ displayDeviceNo + "&channelcode=ANDROID";

			} else {
				Url = "https://www.cabletv.example/pay/createOrder?orderAmount="+ input_money + "&payType=" + payType
						+ "&returnUrl=&orderType=tvJfOrder&deviceNo="+ deviceNo + "&operType=" + operType + "&displayDeviceNo="+ displayDeviceNo + "&channelcode=ANDROID";
			}
			break;
		case 1:
			Url = "https://www.cabletv.example/pay/createOrder?orderAmount="+ input_money + "&payType=" + payType + "&fee="+ owemoney
					+ "&returnUrl=&orderType=kdJyffOrder&deviceNo="+ deviceNo + "&operType=" + operType + "&displayDeviceNo="
					+ displayDeviceNo + "&channelcode=ANDROID";
			break;
		case 2:

			Url = "https://www.cabletv.example/pay/createOrder?orderAmount="+ input_money + "&payType=" + payType
					+ "&returnUrl=&orderType=offOrder&deviceNo="+ deviceNo
					+ "&operType=&channelcode=ANDROID";
			break;
		}

		return Url;

	}

	/**
	 * 生成支付结果查询地址
	 * 
	 * @param orderNo
	 * @return
	 */
	public static String getResultQueryUrl(String orderNo) {
		// The order number is URL-encoded like the order parameters.
		return "https://www.cabletv.example/pay/queryResult?orderNo="
				+ encodeParam(orderNo);

	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null argument into the text "null", which then appears in the
			// query. Java always supports UTF-8, so the catch is reached only in theory and
			// rethrows as an unchecked exception.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean getSubtype(String subtype) {
		boolean Subtype;
		// A substring test, so "城中村" anywhere in `subtype` gives true.
		if (subtype.contains("城中村")) {// 验证是否为城中村
			Subtype = true;
		} else {
			Subtype = false;
		}

		return Subtype;

	}

	public static void abnormalHints(Context context, String user_status) {
		// The given status text is inserted into a fixed dialog that tells the user the operation
		// cannot be carried out in that state.
		SimpleDialog.getDialogs("尊敬的客户：当前终端设备处于" + user_status
				+ "状态，不能执行该操作。", context);
	}

	/**
	 * Maps two-digit ticket codes to labels, and "03" and "05" share one label. An unknown code is
	 * returned unchanged, and so is null, because the constant is the receiver of equals.
	 */
	public static String getTroubleTicketStatus(String status) {
		if ("00".equals(status)) {
			status = "未派";
		} else if ("01".equals(status)) {
			status = "待派";
		} else if ("02".equals(status)) {
			status = "正在处理中";
		} else if ("03".equals(status)) {
			status = "已取消";
		} else if ("04".equals(status)) {
			status = "处理成功";
		} else if ("05".equals(status)) {
			status = "已取消";
		} else if ("06".equals(status)) {
			status = "已暂停";
		} else if ("07".equals(status)) {
			status = "处理失败";
		} else if ("08".equals(status)) {
			status = "已回退";
		}
		return status;
	}

	public static boolean getOffer(String _str) {
		boolean isSucess = true;
		// Returns false only for "0000", the reverse of getErrorValidation, where "0000" means
		// success.
		if (_str.equals("0000")) {
			isSucess = false;

		}
		return isSucess;
	}

	/* 终端用户状态办理 */
	public static boolean getStatus(String user_status, String str_status,
			Context context) {
		boolean isSucess = false;
		// Only "00" returns true. The listed codes show a message with `str_status`, while "02",
		// "04" and "ECB01" each show a fixed dialog. Any other code returns false with no dialog.
		if (user_status.equals("00")) {
			isSucess = true;
		} else if (user_status.equals("01")
				|| user_status.equals("03") || user_status.equals("07")
				|| user_status.equals("ECB02") || user_status.equals("ECB03")) {
			SimpleDialog.getDialogs(KCStringUtils.getTextString(context,
					R.string.experCard_massge, str_status), context);
		} else if (user_status.equals("02")) {
			SimpleDialog.getDialogs("尊敬的客户，您的终端处于已停状态，请开机后再办理业务。", context);
		} else if (user_status.equals("04")) {
			SimpleDialog
					.getDialogs(
							"尊敬的客户，您的终端处于欠费停机状态，需办理缴清欠费并开机后再办理业务。",
							context);
		} else if (user_status.equals("ECB01")) {
			SimpleDialog.getDialogs(
					"尊敬的客户：您当前终端处于垫付停机状态，请到实体营业厅更改帐号并办理开机。", context);
		}
		return isSucess;
	}

	public static boolean getBuffetOrder(String str_substatuscode,
			String str_substatus, String producttypecode,
			String terminal_productname, String sumfee, String displaydeviceno,
			Context context) {
		boolean isSucess = false;
		// The halt states are checked before "00", so a stopped terminal is refused before its
		// product type is looked at.
		if (str_substatuscode.equals("02")) {// 停机
			SimpleDialog.getDialogs("尊敬的客户，当前该终端为停机状态，请开机后再办理业务。", context);
		} else if (str_substatuscode.equals("04")) {// 欠费停机
			SimpleDialog.getDialogs("尊敬的客户，您的终端已处于欠费停机状态，需清欠开机后再进行产品订购。", context);
		} else if (str_substatuscode.equals("ECB01")) {// 垫付停机
			SimpleDialog.getDialogs(
					"尊敬的客户，您当前终端处于垫付停机态，请到实体营业厅更改扣款账号。", context);
		} else if (str_substatuscode.equals("00")) {
			// For product types "02" to "06", a terminal whose name contains "单向" is refused with
			// a dialog, and any other name passes.
			if (producttypecode.equals("02") || producttypecode.equals("03")
					|| producttypecode.equals("04")
					|| producttypecode.equals("05")
					|| producttypecode.equals("06")) {
				if (terminal_productname.contains("单向")) {
					SimpleDialog.getDialogs("尊敬的客户：互动产品只允许双向终端订购。", context);
				} else {
					isSucess = true;

				}
			} else if (producttypecode.equals("01")
					|| producttypecode.equals("04")
					|| producttypecode.equals("05")
					|| producttypecode.equals("06")) { // 查找当前账号是否为高清终端
				// For example, product type "01" with a terminal name containing "标清" shows the
				// dialog and returns false.
				if (terminal_productname.contains("标清")) {
					SimpleDialog.getDialogs("尊敬的客户：高清产品只允许高清终端订购。", context);
				} else {
					isSucess = true;
				}
			} else {
				// Any other product type passes whenever the status is "00".
				isSucess = true;
			}
		}

		else {
			// Every status code not handled above shows this dialog with the readable status name.
			SimpleDialog.getDialogs("尊敬的客户，当前该终端为" + str_substatus
					+ "状态，不能办理数字电视订购业务。", context);
		}

		return isSucess;
	}

}
