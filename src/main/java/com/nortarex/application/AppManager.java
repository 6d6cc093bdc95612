package com.nortarex.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live screens (every BaseActivity adds itself on create and removes itself on destroy),
 * so a flow can close the screens it went through, and the payment/broadband flow markers.
 */
public class AppManager {
	/** 当前支付流程: 0 日常缴费, 1 预存, 2 充值卡, 3 停机, 4 数字电视财付通, 5 数字电视银行托收 */
	public static int payCostType;
	/** 宽带申请入口: 1 首页, 2 悬浮菜单 */
	public static int paykuandaiType;

	private static AppManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	/**
	 * Created lazily on first use; synchronized so two threads never build two stacks.
	 */
	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		// List.remove of an absent screen is a no-op, so a screen already dropped by killActivity
		// is harmless here.
		activityStack.remove(activity);
	}

	/** Finishes every open screen of the given class; none open does nothing. */
	public void killActivity(Class<?> cls) {
		// finish() leads to onDestroy and removeActivity, so walk a copy
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				// Removed before finish() so the list is right even before onDestroy runs.
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	/** 退出应用: finishes every open screen. */
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		// Cleared at once instead of waiting for each onDestroy; the process and its static fields
		// may stay alive.
		activityStack.clear();
	}
}
