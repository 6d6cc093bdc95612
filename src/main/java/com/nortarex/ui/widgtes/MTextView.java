/*
 * A TextView subclass whose setMText simply sets the given text.
 */
package com.nortarex.ui.widgtes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示地址、提示等较长的中文内容，按控件宽度逐字换行，颜色和字号取当前设置。
 */
public class MTextView extends TextView {

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMText(String text) {
		setText(text);
	}
}
