/*
 * Stand-in for xUtils 2's com.lidroid.xutils.bitmap.PauseOnScrollListener (xUtils 2 is served by no
 * registry), written from the app's calls: a list scroll listener that pauses image loading while
 * the list scrolls or flings. BitmapUtils loads through Universal Image Loader, so this is UIL's own
 * listener on the same loader.
 */
package com.lidroid.xutils.bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
		// bitmapUtils is ignored here: the shared loader pauses instead.
		super(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
	}
}
