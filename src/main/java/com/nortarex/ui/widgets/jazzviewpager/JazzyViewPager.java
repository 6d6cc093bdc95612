package com.nortarex.ui.widgets.jazzviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带翻页动画的ViewPager。翻页时按当前效果变换正在离开和正在进入的两页。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		CubeOut
	}

	/** null until set: pages turn without an effect */
	private TransitionEffect mEffect;
	/** 每个位置的页面对象，由适配器的instantiateItem登记 */
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		// Entries are never removed; findViewFromObject returns null for a page that is no longer
		// attached.
		mObjs.put(position, obj);
	}

	/**
	 * The child of the pager that shows the page of this position (the page itself, or an
	 * OutlineContainer holding it, as the adapter's isViewFromObject decides); null when that
	 * page is not attached.
	 */
	public View findViewFromObject(int position) {
		Object obj = mObjs.get(position);
		if (obj == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Needs an adapter to be set; the adapter decides whether a child, or its wrapper,
			// shows the object.
			if (getAdapter().isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.CubeOut) {
			for (int i = 0; i < getChildCount(); i++) {
				// Every child is reset first, so a page that has left the turning pair does not
				// stay rotated.
				getChildAt(i).setRotationY(0);
			}
			// 立方体外侧视角：两页绕共同的边转动，离开的一页转到-90°，进入的一页从90°转回0°
			View left = findViewFromObject(position);
			View right = findViewFromObject(position + 1);
			// At offset 0 the page is at rest and keeps rotation 0.
			if (left != null && offset > 0) {
				// The left page turns around its right edge and the right page around its left
				// edge, the edge they share.
				left.setPivotX(left.getMeasuredWidth());
				left.setPivotY(left.getMeasuredHeight() * 0.5f);
				left.setRotationY(-90f * offset);
			}
			if (right != null && offset > 0) {
				right.setPivotX(0);
				right.setPivotY(right.getMeasuredHeight() * 0.5f);
				// At offset 0.25 the left page is at -22.5° and the right page at 67.5°.
				right.setRotationY(90f * (1 - offset));
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
