/*
 * Home screen activity that reads an ad list passed in as a JSON string extra and turns each
 * entry's objurl into an image URL. It shows the images in a swiping pager with a dot indicator,
 * and a main-thread Handler advances the pager every five seconds. The menu tiles open other
 * screens, some after setting static flags in AppManager. onCreate builds the handler before
 * initData, findViewById and initView run, because initView queues the first advance. onResume and
 * onPause stop and restart the carousel and show or hide a floating view owned by a bound service.
 * That service is bound on the first resume and unbound in onDestroy.
 */
package com.nortarex.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortarex.application.AppManager;
import com.nortarex.application.BaseApplication;
import com.nortarex.service.FloatViewService;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgets.jazzviewpager.JazzyViewPager;
import com.nortarex.ui.widgets.jazzviewpager.OutlineContainer;
import com.nortarex.utils.JumpUiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends BaseActivity {

	/**
	 * MSG_CHANGE_PHOTO moves to the next page and re-queues itself; MSG_STOPCHANGE_PHOTO cancels
	 * every queued advance.
	 */
	private static final int MSG_CHANGE_PHOTO = 1;
	private static final int MSG_STOPCHANGE_PHOTO = -1;

	/**
	 * Delay in milliseconds between automatic page changes.
	 */
	private static final int PHOTO_CHANGE_TIME = 5000;

	private JazzyViewPager mViewPager = null;
	/**
	 * One absolute URL per ad entry that parsed; its size sets the dot count, the page count and
	 * the wrap-around point.
	 */
	private List<String> mImageUrls = new ArrayList<String>();
	private LinearLayout mIndicator = null;
	
	private String mImageUrl = null;

	/**
	 * Parallel to mImageUrls: dot i marks page i, and mImageViews holds the prebuilt view for each
	 * page, which the adapter reuses.
	 */
	private ImageView[] mIndicators;
	private List<ImageView> mImageViews;

	BaseApplication mApplication;
	LinearLayout bPersonal, bkefu, jiaofei_ll, kaiji_ll;

	WindowManager wm = null;
	WindowManager.LayoutParams wmParams = null;
	
	ImageView on_login_image_icon, personal_image_icon;

	public MainActivity() {

	}

	ImageView img1, img2, img3, img4, img5, img6;
	LinearLayout ll_forkaiji, ll_dianshidinggou, ll_forchaxun, ll_forkuaidaishenqing, ll_foritem;
	/**
	 * Holds 220dp in pixels first, then half of the screen height left after that amount.
	 */
	int viewPagerheight;
	private int windowwidth;
	private int windowheigh;
	private Context context;

	/**
	 * Page click handlers index this array by page position j.
	 */
	private JSONArray adlist;

	/**
	 * Passed to both payment screens under "style_type_key"; nothing shown here changes it from 0.
	 */
	private int style_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		context = MainActivity.this;
		mApplication = (BaseApplication) getApplicationContext();

		Display display = this.getWindowManager().getDefaultDisplay();

		windowheigh = display.getHeight();
		windowwidth = display.getWidth();
		Intent i = this.getIntent();
		// Without extras adlist stays null, initData adds nothing and no pages are built.
		if (i.getExtras() != null) {
			try {
				adlist = new JSONArray(i.getExtras().getString("adlist"));

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		// Created before initView, which sends the first delayed MSG_CHANGE_PHOTO to it.
		mHandler = new Handler(getMainLooper()) {
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_STOPCHANGE_PHOTO:
					Log.d("MSG_STOPCHANGE_PHOTO", "MSG_STOPCHANGE_PHOTO");
					// Clears pending advances so the carousel stops; onResume queues a new one.
					mHandler.removeMessages(MSG_CHANGE_PHOTO);
					break;
				case MSG_CHANGE_PHOTO:
					Log.d("MSG_CHANGE_PHOTO", "MSG_CHANGE_PHOTO");
					int index = mViewPager.getCurrentItem();
					// Wraps to the start: with three images, index 2 becomes -1, so the pager
					// moves to page 0.
					if (index == mImageUrls.size() - 1) {
						index = -1;
					}
					Log.d("index", String.valueOf(index + 1));
					mViewPager.setCurrentItem(index + 1);
					// Each advance schedules the next one, which keeps the loop running until a
					// stop message removes it.
					mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
							PHOTO_CHANGE_TIME);
					break;
				}
			}
		};

		// initData must fill mImageUrls before initView sizes the dots and pages, and findViewById
		// must fetch the views initView fills.
		initData();
		findViewById();
		initView();
		
	}

	@Override
	protected void findViewById() {
		on_login_image_icon = (ImageView) findViewById(R.id.on_login_image_icon);
		personal_image_icon = (ImageView) findViewById(R.id.personal_image_icon);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);
		img6 = (ImageView) findViewById(R.id.img6);
		// Six square icons share the screen width less 60dp: 1080px wide at density 3 gives (1080
		// - 180) / 6 = 150px each.
		int imgwidth = (windowwidth - dip2px(MainActivity.this, 60)) / 6;
		img1.setLayoutParams(new LayoutParams(imgwidth, imgwidth));
		img2.setLayoutParams(new LayoutParams(imgwidth, imgwidth));
		img3.setLayoutParams(new LayoutParams(imgwidth, imgwidth));
		img4.setLayoutParams(new LayoutParams(imgwidth, imgwidth));
		img5.setLayoutParams(new LayoutParams(imgwidth, imgwidth));
		img6.setLayoutParams(new LayoutParams(imgwidth, imgwidth));

		mViewPager = (JazzyViewPager) findViewById(R.id.viewPager);
		mIndicator = (LinearLayout) findViewById(R.id.index_product_images_indicator);

		viewPagerheight = dip2px(MainActivity.this, 220);
		// At 1920px high and density 3, 220dp is 660px, so the pager gets (1920 - 660) / 2 =
		// 630px.
		viewPagerheight = (windowheigh - viewPagerheight) / 2;

		LayoutParams lp = new LayoutParams(windowwidth, viewPagerheight);
		mViewPager.setLayoutParams(lp);
		ll_foritem = (LinearLayout) findViewById(R.id.ll_foritem);

		// The tile area gets what remains after the pager and 120dp: 1920 - 630 - 360 = 930px in
		// the example above.
		android.widget.LinearLayout.LayoutParams lp2 = new LayoutParams(
				windowwidth, windowheigh - viewPagerheight
						- dip2px(MainActivity.this, 120));
		ll_foritem.setLayoutParams(lp2);
		bPersonal = (LinearLayout) findViewById(R.id.bPersonals);
		bPersonal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(PersonalActivity.class);
			}
		});
		bkefu = (LinearLayout) findViewById(R.id.bkefu);
		bkefu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(CustomerActivity.class);
			}
		});
		ll_forkaiji = (LinearLayout) findViewById(R.id.ll_forkaiji);
		ll_forkaiji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Static flag in AppManager, set before the next screen starts.
				AppManager.paykuandaiType = 1;
				startActivity(new Intent(MainActivity.this,
						XinkaihuActivity.class));
			}
		});
		ll_dianshidinggou = (LinearLayout) findViewById(R.id.ll_dianshidinggou);
		ll_dianshidinggou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AppManager.paykuandaiType = 1;
				startActivity(new Intent(MainActivity.this,
						Shuzidianshichanpindinggou_Activity.class));
			}
		});
		jiaofei_ll = (LinearLayout) findViewById(R.id.jiaofei_ll);
		jiaofei_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logged-in users go to one payment screen; otherwise payCostType is reset to 0
				// and the other payment screen opens.
				if (mApplication.isLogin())
					JumpUiUtils.jumpFromTo(MainActivity.this,
							Jiaofei_User_Activity.class, "style_type_key",
							style_type);
				else{
					AppManager.payCostType = 0;
					JumpUiUtils.jumpFromTo(MainActivity.this,
							JiaofeisActivity.class, "style_type_key", style_type);
				}
			}
		});
		kaiji_ll = (LinearLayout) findViewById(R.id.kaiji_ll);
		kaiji_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this,
						CommSheBeiActivity.class);
				Bundle bundle =new Bundle();
				// The target screen receives its business code through the "businame" extra.
				bundle.putString("businame", "kc_openmachine");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ll_forchaxun = (LinearLayout) findViewById(R.id.ll_forchaxun);
		ll_forchaxun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MainActivity.this,
						ChaxunActivity.class));
			}
		});
		ll_forkuaidaishenqing = (LinearLayout) findViewById(R.id.ll_forkuaidaishenqing);
		ll_forkuaidaishenqing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AppManager.paykuandaiType = 1;
				startActivity(new Intent(MainActivity.this,
						KuandaishenqingdaikuanActivity.class));
			}
		});

	}

	private void initData() {
		
		// A null or empty list leaves mImageUrls empty.
		if(adlist!=null&&adlist.length()>0){
			for (int i = 0; i < adlist.length(); i++) {
				try {
					// A fixed base address is put in front of the relative objurl; an entry that
					// throws is skipped, so later URLs move down one index.
					mImageUrl = "http://www.provider.example/" + adlist.getJSONObject(i).getString("objurl");
					mImageUrls.add(mImageUrl);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void initView() {
		// One dot per URL; the row is hidden when there are zero or one images.
		mIndicators = new ImageView[mImageUrls.size()];
		if (mImageUrls.size() <= 1)
			mIndicator.setVisibility(View.GONE);

		for (int i = 0; i < mIndicators.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1.0f);
			if (i != 0) {
				// Width 0 with weight 1 splits the row equally among the dots, with a 5px gap
				// before every dot except the first.
				params.leftMargin = 5;
			}

			imageView.setLayoutParams(params);
			mIndicators[i] = imageView;
			// The first dot starts as current to match page 0.
			if (i == 0) {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_cur);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_bg);
			}

			mIndicator.addView(imageView);

		}

		mImageViews = new ArrayList<ImageView>();
		for (int i = 0; i < mImageUrls.size(); i++) {
			final ImageView imageView = new ImageView(this);
			imageView.setScaleType(ScaleType.FIT_XY);

			Log.d("mImageUrls", i + ":" + mImageUrls.get(i));
			// Copy of the loop index that the click handler can capture.
			final int j=i; 
			imageView
			.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {
						// A wapadtype of 2 opens the ad screen with the whole entry as JSON under
						// "data". Otherwise productid is read as prefix:code: "szds:123" sends
						// productcode "123" to the TV product screen, and any other prefix sends
						// its code as "PCode" to the broadband screen. Any exception in that
						// branch is swallowed, so the click does nothing.
						if (adlist.getJSONObject(j).getInt(
								"wapadtype") == 2) {

							Intent intent = new Intent(
									MainActivity.this,
									Adurl_Main_Activity.class);
							intent.putExtra("data", adlist
									.getJSONObject(j).toString());
							startActivity(intent);

						} else if (adlist.getJSONObject(j)
								.getString("productid") != null) {
							try {
								if (adlist
										.getJSONObject(j)
										.getString("productid")
										.split(":")[0].equals("szds")) {
									Intent intent = new Intent(
											MainActivity.this,
											Shuzidianshichanpindinggou_Activity.class);
									intent.putExtra("productcode",
											adlist.getJSONObject(j)
											.getString("productid").split(":")[1]);
									startActivity(intent);
								} else {

									Intent intent = new Intent(
											MainActivity.this,
											KuandaishenqingActivity.class);
									intent.putExtra("PCode",
											adlist.getJSONObject(j)
													.getString("productid").split(":")[1]);
									startActivity(intent);

								}
							} catch (Exception e) {
							}
						}
						
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			});
			
			mImageViews.add(imageView);

		}

		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mViewPager.setCurrentItem(0);
		// The first automatic advance is queued here, once per onCreate.
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		mViewPager.setAdapter(new MyAdapter());
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());

		// Touches are consumed when there are zero or one images, which disables swiping.
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mImageUrls.size() == 0 || mImageUrls.size() == 1) {
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Adapter over the prebuilt image views; its page count is the size of mImageViews.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// When the page view is an OutlineContainer, its child at index 0 is compared with the
			// page object instead.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}

		/**
		 * Removes the view that setObjectForPosition registered for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewPager
					.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.d("position", position + ":" + mImageUrls.get(position));
			// Loads the image into the prebuilt view each time the page is created, then registers
			// the view for its position so the pager can find it later.
			ImageLoader.getInstance().displayImage(mImageUrls.get(position),
					mImageViews.get(position));
			((ViewPager) container).addView(mImageViews.get(position));
			mViewPager.setObjectForPosition(mImageViews.get(position), position);
			return mImageViews.get(position);
		}
	}

	private class MyPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			setImageBackground(index);
		}

	}

	/**
	 * Marks only the dot at selectItems as current and resets every other dot.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItems) {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_cur);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_bg);
			}
		}

	}

	/**
	 * Set in onServiceConnected; stays null until the asynchronous bind completes.
	 */
	FloatViewService.MyBinder binder;

	/**
	 * 绑定服务
	 */
	private void bindServices() {
		Intent intent = new Intent();
		// The implicit action is limited to this app's own package by setPackage.
		intent.setAction("com.nortarex.service.BIND_SERVICE");
		intent.setPackage(getPackageName());
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, final IBinder service) {
			binder = (FloatViewService.MyBinder) service;

		}
	};
	/**
	 * firstEnter ensures the service is bound once, and onDestroy uses it to decide whether to
	 * unbind; isContinue becomes false in onPause so onResume restarts the carousel.
	 */
	private boolean firstEnter = true;
	private boolean isContinue = true;

	/**
	 * *********activity生命周期********
	 * */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume because initView has already queued an advance.
		if (!isContinue) {
			mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
					PHOTO_CHANGE_TIME);
			isContinue = true;
		}

		if (firstEnter) {
			bindServices();
			firstEnter = false;
		} else if (binder != null) {
			// On later resumes, shows again the floating view that onPause hid.
			binder.getView().setVisibility(View.VISIBLE);
		}
		
		// Shows one of the two header icons depending on login state.
		if(!mApplication.isLogin()){
			on_login_image_icon.setVisibility(View.VISIBLE);
			personal_image_icon.setVisibility(View.GONE);
		}else{
			on_login_image_icon.setVisibility(View.GONE);
			personal_image_icon.setVisibility(View.VISIBLE);
		}
		
		System.out.println("进入onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The stop goes through the handler queue, which removes pending advances when it is
		// handled.
		mHandler.sendEmptyMessage(MSG_STOPCHANGE_PHOTO);
		isContinue = false;

		// the service connection is asynchronous, so the binder may not be set yet
		if (binder != null) {
			binder.getView().setVisibility(View.GONE);
		}
		System.out.println("进入onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the stored user JSON when this screen is destroyed.
		mApplication.setJsonUser(null);
		// Unbinds only if onResume has already called bindServices.
		if (!firstEnter) {
			unbindService(conn);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back presses are consumed and passed to BackShowExit.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			BackShowExit(context);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
