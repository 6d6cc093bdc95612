/*
 * Backs the WeChat public-account screen with two actions: one button copies a fixed account
 * string to the clipboard, and the other writes the bundled QR-code image to external storage as a
 * JPEG. The back bar closes the activity.
 */
package com.nortarex.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.ui.base.BaseActivity;
import com.nortarex.utils.CustomToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 
 * @deprecation 微信公众号二维码
 */
public class ErweimaActivity extends BaseActivity {

    private Context context;
	private TextView topBartitle;
	private Button weixinbt;
	private Button erweimabt;
	private LinearLayout topback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima);
		context = this;
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
        this.weixinbt = (Button) findViewById(R.id.weixinbt);
        this.erweimabt = (Button) findViewById(R.id.erweimabt);

		this.topBartitle = (TextView) findViewById(R.id.topBartitle);
        this.topback = (LinearLayout) findViewById(R.id.topback);
	}

	@Override
	protected void initView() {

		this.topBartitle.setText("微信公众号");
        this.topback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ErweimaActivity.this.finish();

            }
        });

		weixinbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Build.VERSION.SDK holds the API level as a string, so it is parsed before
				// comparing with HONEYCOMB (11); the clipboard is used only at that level or
				// above.
				int version = Integer.parseInt(Build.VERSION.SDK);
				if (version >= Build.VERSION_CODES.HONEYCOMB) {
			        
				    try{
				    	
				    // Any exception here is swallowed, so a failure shows no toast at all.
				    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
                    clipboard.setText("123456");
                    Toast toastCopySuccess=Toast.makeText(ErweimaActivity.this, "已复制到剪切板", 1500);
                    toastCopySuccess.show();

				    }catch (Exception e) {
					}
				} else { 
					
					try {
						
					CustomToastUtils.showDefault(context, "您的手机版本太低，不能复制到剪切板");	
					
					} catch (Exception e) {
					}
				}
			}
		});
		
		erweimabt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				copytosd();

			}
		});

	}
    /**
     * @deprecation 保存图片到SD卡
     */
	public void copytosd() {
        // Writes only when the external storage state is exactly MEDIA_MOUNTED; any other state,
        // including read-only, goes to the else toast.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdDir = Environment.getExternalStorageDirectory();//获取根目录
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
            Log.d("sdDir", ""+sdDir);
            File saveDir = new File(sdDir+"/twsx/");  //自定义文件路径
            // mkdirs returns false when the folder already exists, and its result is ignored, so
            // repeated saves reuse the folder and overwrite twsx.jpg.
            saveDir.mkdirs();
            String filename = sdDir+"/twsx/twsx.jpg";
            FileOutputStream out = null;
            try
            {
                out = new FileOutputStream(filename);
                // Quality 100 is the highest JPEG setting; the success toast is shown right after
                // compress, whatever compress returns.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Toast.makeText(this, "图片已保存到SD卡", 2000).show();
            } catch (Exception e)
            {
                e.printStackTrace();
                CustomToastUtils.showDefault(context, "图片保存失败");
            } finally
            {
                // out stays null when the file could not be opened, so there is nothing to flush
                // or close.
                if (out != null)
                {
                    try
                    {
                        out.flush();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    // Close has its own try so it still runs when flush throws.
                    try
                    {
                        out.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            CustomToastUtils.showDefault(context, "没有检查到可用的SD卡");
        }
	}

}
