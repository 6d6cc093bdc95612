/*
 * Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (xUtils 2 is served by no registry),
 * written from the app's calls: display loads an image from a URL into an ImageView in the
 * background. It hands on to Universal Image Loader, which the app's BaseApplication sets up
 * (ImageLoaderConfig.initImageLoader) before any screen runs.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	/** The app's containers are ImageViews; the image goes into the view as its drawable. */
	public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(displayConfig.getLoadingDrawable())
				.showImageOnFail(displayConfig.getLoadFailedDrawable())
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// Unlike xUtils, a container that is not an ImageView throws here.
		ImageLoader.getInstance().displayImage(uri, (ImageView) container, options);
	}
}
