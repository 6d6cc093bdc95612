/*
 * Static helpers show short messages as toasts at the default or a given position, as an
 * image-and-text toast, or as a modal dialog with a single confirm button. Each call builds and
 * shows a new Toast or Dialog and keeps no reference to it, so nothing is shared between calls.
 */
package com.nortarex.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToastUtils extends Toast {

	public CustomToastUtils(Context context) {
		super(context);
	}

	/** 显示默认提示 */
	public static void showDefaults(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}


	
	/** 显示对话框提示 */
	public static void showDefault(Context context,String string){
		// Because setCancelable(false) is set, back and outside taps do nothing. The empty
		// listener still lets the confirm button close the dialog.
		Dialog dialog = new AlertDialog.Builder(context).setMessage(string).setCancelable(false)
		.setTitle("提示")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				 
			}
		}).create();
		dialog.show();
	}
	/** 显示自定义停留时间提示 */
	public static void showExitDefault(Context context, String text) {
		// The literal 300 goes to makeText as the duration argument in place of the LENGTH_SHORT
		// or LENGTH_LONG constants.
		Toast toast = Toast.makeText(context, text, 300);
		toast.show();
	}
	
	/** 显示自定义位置提示 
	 * @param yOffset Y轴方向的偏移位置
	 * */
	public static void showWithLocation(Context context, String text, int gravity,int xOffset, int yOffset) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
	
	/** 图片
	 * @param context
	 * @param resId
	 * @param content
	 * @param duration
	 */
	public static void showImageToast(Context context,int resId,String content,int duration){
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		// Anchored to the bottom edge, raised 25 pixels.
		toast.setGravity(Gravity.BOTTOM, 0, 25);
		LinearLayout toastLayout = new LinearLayout(context);
		toastLayout.setOrientation(LinearLayout.HORIZONTAL);
		toastLayout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resId);

		TextView tv_content = new TextView(context);
		tv_content.setText(content);
		// The 0xff alpha byte makes the black background fully opaque behind the text.
		tv_content.setBackgroundColor(0xff000000);

		// Views are added in this order, so in the horizontal layout the text sits left and the
		// image right.
		toastLayout.addView(tv_content);
		toastLayout.addView(imageView);
		toast.setView(toastLayout);
		toast.show();
		
	}
	

}
