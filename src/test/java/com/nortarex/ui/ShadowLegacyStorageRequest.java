package com.nortarex.ui;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The host's part: Robolectric refuses, from API 29 on, a download into any but the standard public directories, as
 * the platform does for apps under scoped storage. This app targets API 19, so the platform gives it legacy external
 * storage and creates the directory instead (DownloadManager.Request.setDestinationInExternalPublicDir).
 */
@Implements(DownloadManager.Request.class)
public class ShadowLegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {

	@RealObject
	private DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		// Legacy external storage creates a missing public directory instead of refusing the
		// download.
		File dir = Environment.getExternalStoragePublicDirectory(dirType);
		// The return value is ignored; mkdirs gives false for a directory that already exists.
		dir.mkdirs();
		setDestinationFromBase(dir, subPath);
		// Return the real request so that chained builder calls keep working.
		return request;
	}
}
