/*
 * Builds an about screen. It sets a fixed title, puts a string resource into the custom MTextView
 * with the theme text colour, shows the app's version name read from the PackageManager, and
 * closes when the back bar is tapped. findViewById assigns the views that initView then uses, so
 * that order is required.
 */
package com.nortarex.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.MTextView;

public class AboutTopwayActivity extends BaseActivity
{
	private TextView topBartitle; //获取标题内容
	private LinearLayout topback;//获取返回按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_topway);
		// initView uses topBartitle and topback, which are only assigned here, so this call must
		// come first.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById()
	{
		topBartitle = (TextView) findViewById(R.id.topBartitle);
		topback = (LinearLayout) findViewById(R.id.topback);
		MTextView mText=(MTextView)findViewById(R.id.text);
		mText.setMText(getString(R.string.content_massge));
		mText.setTextColor(getResources().getColor(R.color.text_color));
		TextView tv_versionname = (TextView) findViewById(R.id.tv_versionname);
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名，0表示不附加额外标志
		PackageInfo packInfo;
		try
		{
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String version = packInfo.versionName;
			// versionName comes from the app's own package record.
			tv_versionname.setText(version);
		} catch (NameNotFoundException e)
		{
			// On failure the version view keeps whatever text the layout gives it.
			e.printStackTrace();
		}
	}

	@Override
	protected void initView()
	{
		topBartitle.setText("关于云帆");
		
		topback.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
	}

}
