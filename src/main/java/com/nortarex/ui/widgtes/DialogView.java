/*
 * A loading dialog with the loadingDialog style and loading layout that stays up when the user
 * touches outside it.
 */
package com.nortarex.ui.widgtes;

import android.app.Dialog;
import android.content.Context;

import com.nortarex.ui.R;

/**
 * 网络请求时显示的加载框。同一个实例会被反复show()/hide()，点击外部不会关闭。
 */
public class DialogView extends Dialog {

	public DialogView(Context context) {
		super(context, R.style.loadingDialog);
		setContentView(R.layout.loading);
		setCanceledOnTouchOutside(false);
	}
}
