/*
 * Shows a draggable floating button over other apps and opens SubmenuActivity when it is tapped.
 * onCreate inflates the layout, adds it to the WindowManager near the bottom-right corner using
 * the screen size stored on BaseApplication, and then attaches the touch handler, so createView
 * must run before click. Each touch event records the raw screen position in x and y, and the move
 * and release handlers turn that into new window coordinates. A bound client gets the window
 * manager, view and layout params through MyBinder. Unbinding removes the overlay and rebinding
 * adds it back with the same params.
 */
package com.nortarex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.nortarex.application.BaseApplication;
import com.nortarex.ui.R;
import com.nortarex.ui.SubmenuActivity;
import com.nortarex.ui.base.BaseActivity;

public class FloatViewService extends Service
{
	/**
	 * The only button bound to the inflated layout; it both drags the overlay and starts the
	 * submenu.
	 */
	Button btn;
	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;
	Button btn5;
	Button btn6;
	Button btn7;
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private MyBinder binder = new MyBinder();
	private View view;
	private Vibrator vibrator;
	private ViewGroup group = null;
	private int windowwidth;
	private int windowheigh;
	/**
	 * Raw screen coordinates of the latest touch event, refreshed before the action switch so
	 * every handler sees the current point.
	 */
	private float x;
	private float y;
	private float mTouchStartX; // 按下时候的手指x位置
	private float mTouchStartY; // 按下时候的手指y位置

	private float mStartX; // 按下时候的手指原始x位置，用于判断点击事件
	private float mStartY; // 按下时候的手指原始y位置，用于判断点击事件
	boolean isClick;// 判断是否为点击
	@Override
	public void onCreate()
	{
		super.onCreate();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Inflated with no parent because the view is added straight to the WindowManager; btn
		// must be looked up before click() attaches its listener.
		view = LayoutInflater.from(this).inflate(R.layout.floating, null);
		btn = (Button) view.findViewById(R.id.btn);
		createView();
		click();
	}
	
	private void createView()
	{
		windowheigh = BaseApplication.windowheigh;
		windowwidth = BaseApplication.windowwidth;
		wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		// The params object comes from the application and is changed in place here and on every
		// drag.
		wmParams = ((BaseApplication) getApplication()).getMywmParams();
		wmParams.type = LayoutParams.TYPE_PRIORITY_PHONE; // 设置window type
		wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式
		// 设置Window flag
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// Top-left gravity makes x and y plain offsets from the screen's top-left corner, which
		// the drag formulas rely on.
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;

		// Example: with windowwidth 1080 and dip2px returning 240, the button starts at x = 840.
		wmParams.x = windowwidth - BaseActivity.dip2px(getApplicationContext(), 80);
		wmParams.y = windowheigh - BaseActivity.dip2px(getApplicationContext(), 100);

		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		wm.addView(view, wmParams);
	}
	
	public void click()
	{
		btn.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				x = event.getRawX();
				y = event.getRawY();
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// 获取相对View的坐标，即以此View左上角为原点
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					mStartX = x;
					mStartY = y;
					
					break;

				case MotionEvent.ACTION_MOVE:
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					updateViewPositionOnRelease();
					
					mTouchStartX = mTouchStartY = 0;
					// Tap test against the press point: at most 4 px of movement on each axis.
					// Down at (500,800) and up at (503,798) opens the submenu; up at (510,800)
					// only moves the view, which is repositioned on every release.
					if (Math.abs(x - mStartX)<5
							&& Math.abs(y - mStartY)<5)
					{
						isClick = true;
						System.out.println("从service中进入***********************************");
						Intent i = new Intent(getApplicationContext(),
								SubmenuActivity.class);
						// Needed because the activity is started from a Service context, which has
						// no task of its own.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
					break;
				}
				return false; // 此处必须返回false，否则OnClickListener获取不到监听
			}
		});
		
	}
	/**
	 * 更新view的位置
	 */
	private void updateViewPosition()
	{
		// 更新浮动窗口位置参数
		wmParams.x = (int) (x - mTouchStartX);
		// Example: raw y 900 with a touch offset of 20 places the window at y = 900 − 30 − 20 =
		// 850.
		wmParams.y = (int) (y - 30 - mTouchStartY);
		wm.updateViewLayout(view, wmParams); // 刷新
	}

	public void updateViewPositionOnRelease()
	{
		// The release formula is the move formula with x shifted 2 px further left.
		wmParams.x = (int) (x - 2 - mTouchStartX);
		wmParams.y = (int) (y - 30 - mTouchStartY);
		wm.updateViewLayout(view, wmParams); // 刷新
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/**
	 * Lets bound components reach the overlay's window manager, view and params directly so they
	 * can change its layout themselves.
	 */
	public class MyBinder extends Binder
	{

		public WindowManager getWm()
		{
			return FloatViewService.this.wm;
		}

		public View getView()
		{
			return FloatViewService.this.view;
		}

		public LayoutParams getWmParams()
		{
			return FloatViewService.this.wmParams;
		}
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		// Returning true asks for onRebind on a later bind, which adds the view again.
		wm.removeView(view);
		return true;
	}

	@Override
	public void onRebind(Intent intent)
	{
		// Re-adds the view with the same params object, so the overlay returns where it was last
		// placed.
		wm.addView(view, wmParams);
	}
}
