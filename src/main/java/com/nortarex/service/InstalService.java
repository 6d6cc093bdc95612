package com.nortarex.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nortarex.utils.ApplicationUtil;
import com.nortarex.utils.UninatllApkInfo;

/**
 * 安装服务: started with the extra "appadd" (the path the update apk is downloaded to) just before
 * the download is queued; when a download completes, opens the installer for that apk if the file
 * is there, then stops.
 */
public class InstalService extends Service {
	private String appadd;// 安装包路径
	private BroadcastReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start overwrites the path; the receiver reads it only when a download completes, so
		// the latest path wins.
		appadd = intent.getStringExtra("appadd");
		// Registered once per service life, so repeated starts do not open the installer twice.
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Any completed download sets this off, and its id is not checked; the file
					// check keeps a missing apk from being opened.
					if (new UninatllApkInfo().fileIsExists(appadd)) {
						new ApplicationUtil().InstallActivity(InstalService.this, appadd);
					}
					// Stops even when there is no file, so onDestroy still unregisters the
					// receiver.
					stopSelf();
				}
			};
			registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		// Not restarted after being killed, because a restart with a null intent would throw at
		// getStringExtra.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
