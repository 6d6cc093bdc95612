/*
 * Checks whether a package is installed, whether a file exists at a path and which version code an
 * installed package has, by querying the PackageManager and the file system. The methods are
 * instance methods, but no object state is kept, so one instance can serve every call.
 */
package com.nortarex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 验证
 * 
 * @类名称 UninatllApkInfo
 */
public class UninatllApkInfo {

	/* 验证是否已经安装 */
	public boolean getUninatllApkInfo(Context context, String packageName) {
        boolean isInstalled;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed. The
            // catch turns this, or any other exception, into false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if(packageInfo != null){
                isInstalled = true;
                // The result also goes to standard output, which Android sends to logcat.
                System.out.println("已安装");
            }else{
                isInstalled = false;
                System.out.println("没安装");
            }
        } catch (Exception e) {
            isInstalled = false;
        }
		return isInstalled;
	}

	/**
	 * 验证安装包是否存在
	 * 
	 * @param filePath
	 */
	public boolean fileIsExists(String filePath) {
        boolean results;
		File file = new File(filePath);
		// File.exists is also true for a directory, so a directory at this path counts as present.
		if (!file.exists()) {
            results = false;
            System.out.println("没有安装包"+filePath);
		} else {
            results = true;
            System.out.println("有安装包");
		}
        return results;
	}

    /**
     * 返回版本号
     * @param context
     * @param packages
     * @return
     */
    public double getVersionCode(Context context,String packages) {
        int versionCode = 0;
        try {
            // Returns 0 when the package is not found. The int version code is widened to double
            // on return.
            versionCode = context.getPackageManager().
                    getPackageInfo(packages, 0).versionCode;   //获取软件版本号，对应AndroidManifest.xml下android:versionCode
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
