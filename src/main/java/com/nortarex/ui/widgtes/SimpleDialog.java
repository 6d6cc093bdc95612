/*
 * Static helpers for prompts. Some show a toast. The others open a non-cancelable "提示" alert whose
 * "确定" button runs an action: closing the given screen, closing every open screen of a class, or
 * both.
 */
package com.nortarex.ui.widgtes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nortarex.application.AppManager;
import com.nortarex.utils.CustomToastUtils;

/**
 * 提示对话框：标题"提示"，一个"确定"按钮，不可取消，所以按钮的动作一定会执行。
 */
public class SimpleDialog {

	/** 提示，确定只关闭对话框 */
	public static void getDialogs(String msg, Context context) {
		// This overload shows a toast and opens no dialog.
		CustomToastUtils.showDefault(context, msg);
	}

	/** 提示，确定后关闭当前页面 */
	public static void getDialogs(String msg, Context context, final Activity activity) {
		show(context, msg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The captured activity is finished when 确定 is tapped, not when the dialog opens.
				activity.finish();
			}
		});
	}

	/** 提示，确定后关闭cls页面（未打开时什么也不做） */
	public static void getDialogs(String msg, Context context, final Class<?> cls) {
		show(context, msg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// killActivity looks up open screens of cls at tap time, so a screen opened after
				// the dialog appeared is closed too.
				AppManager.getInstance().killActivity(cls);
			}
		});
	}

	/** 提示，确定后关闭当前页面及toClose中的页面，回到登录页 */
	public static void getDialog(String msg, final Activity activity, final Class<?>... toClose) {
		show(activity, msg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// With no classes in toClose, only the given activity is closed.
				activity.finish();
				for (Class<?> cls : toClose) {
					AppManager.getInstance().killActivity(cls);
				}
			}
		});
	}

	/** 登录返回-1005：验证码已刷新，用户名和密码保留 */
	public static void getDialog(Context context) {
		CustomToastUtils.showDefault(context, "尊敬的客户：您输入的验证码有误，请输入新的验证码后重新登录。");
	}

	/** 老会员登录提示框 */
	public static void memberLoginShow(Context context, String msg) {
		CustomToastUtils.showDefault(context, msg);
	}

	private static void show(Context context, String msg, DialogInterface.OnClickListener onOk) {
		// setCancelable(false) blocks the back key, so the dialog can only end through 确定 and its
		// action always runs.
		new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
				.setTitle("提示").setPositiveButton("确定", onOk).create().show();
	}
}
