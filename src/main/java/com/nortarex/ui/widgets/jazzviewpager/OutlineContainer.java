package com.nortarex.ui.widgets.jazzviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that holds one JazzyViewPager page. A pager adapter that may meet pages wrapped in it
 * compares its first child with the page object (see MainActivity.MyAdapter.isViewFromObject).
 */
public class OutlineContainer extends FrameLayout {

	/**
	 * Only this constructor exists, so the container is created in code and cannot be declared in
	 * an XML layout.
	 */
	public OutlineContainer(Context context) {
		super(context);
	}
}
