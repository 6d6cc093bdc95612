/*
 * Builds Android intents for installing an APK file, launching a named activity and uninstalling a
 * package. Only InstallActivity starts its intent itself, through the supplied context; the other
 * two return the intent for the caller to start.
 */
package com.nortarex.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Intent管理器
 * 
 */
public class ApplicationUtil extends Activity {
	
	
	/**
	 * 安装指定APK路径[APK的完整路径]
	 * @param context 上下文
	 * @param fileUrlName APK路径
	 */
	public void InstallActivity(Context context, String fileUrlName) {
		Intent installintent = new Intent();
		installintent.setAction("android.intent.action.VIEW");
		// Starting an activity from a context that is not an Activity needs this flag.
		installintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//关键的一步，设置启动模式，将会以一个新的任务队列来启动该Activity
		// The file path becomes a file URI typed as an APK, which hands it to the system package
		// installer.
		installintent.setDataAndType(Uri.fromFile(new File(fileUrlName)),"application/vnd.android.package-archive");
		context.startActivity(installintent);
	}
	
	/**
	 * 启动指定包名和指定类名的Activity
	 * @param packages 包名称
	 * @param className 类名称
	 * @return
	 */
	public Intent RunActivity(String packages, String className) {
		Intent runintent = new Intent(Intent.ACTION_MAIN);
		ComponentName componentName = new ComponentName(packages,className);
		runintent.setComponent(componentName);
		return runintent;
	}
	
	/**
	 * 卸载指定包名的应用
	 * @param packages 包名称
	 * @return
	 */
	public Intent DeleteActivity(String packages) {
		// The "package:" scheme is the URI form that ACTION_DELETE expects, naming the app to
		// remove.
		Uri packageURI = Uri.parse("package:" + packages);
		return new Intent(Intent.ACTION_DELETE,packageURI);
	}
	
}
