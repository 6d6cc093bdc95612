package com.nortarex.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.nortarex.application.AppManager;

/**
 * Base of the app's screens. Each screen draws its own top bar, so the window has no title. A
 * screen calls setContentView, then findViewById() to look up its views and initView() to fill
 * them, from its own onCreate.
 */
public abstract class BaseActivity extends Activity {

	protected Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which subclasses call after super.onCreate;
		// requesting it later throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered so AppManager can finish this screen from another one.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 查找控件 */
	protected abstract void findViewById();

	/** 初始化控件 */
	protected abstract void initView();

	protected void openActivity(Class<?> pClass) {
		startActivity(new Intent(this, pClass));
	}

	/** 首页按返回键: 确认后退出应用 */
	public void BackShowExit(Context context) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This finishes every screen but does not end the process, so static
						// fields keep their values.
						AppManager.getInstance().finishAllActivity();
					}
				})
				.setNegativeButton("取消", null).show();
	}

	/** dp -> px */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5 = 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
