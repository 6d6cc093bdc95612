/*
 * Process-wide Application subclass that holds state shared by all screens: screen size read from
 * an Activity, two reusable WindowManager.LayoutParams objects, an HTTP cookie store, the
 * logged-in user JSON and device arrays, and a border-line flag string. onCreate sets up the image
 * loader with the cache location from Constants and starts currentSheBei as an empty array. Login
 * state comes only from whether jsonUser has been set. All other members are plain getters and
 * setters with no validation, so callers decide what is stored and when.
 */
package com.nortarex.application;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nortarex.config.Constants;
import com.nortarex.image.ImageLoaderConfig;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseApplication extends Application {
  	/**
  	 * One DisplayMetrics instance is reused and overwritten by every getWindowHeigh and
  	 * getWindowWidth call.
  	 */
  	public DisplayMetrics dm =new DisplayMetrics();
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	public boolean isRun;
	public boolean isDown;
	
	public String borderLineFlag;//是否有边界标示
	public static  int windowheigh ;
	public static  int windowwidth  ;
	 /**
	  * Fills dm from the given activity's default display, so the height reflects that display at
	  * call time and the width in dm is refreshed as a side effect.
	  */
	 public int getWindowHeigh(Activity activity){
		 activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 return dm.heightPixels;
	 }
	 public int getWindowWidth(Activity activity){
		 activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 return dm.widthPixels;
	 }
	 
	 /**
	  * Returns the same LayoutParams object on every call, so all callers share and mutate one
	  * instance; getWindowParams behaves the same with its own object.
	  */
	 public  WindowManager.LayoutParams getMywmParams(){
			 return wmParams; 
     }
	 
	 public  WindowManager.LayoutParams getWindowParams(){
		 return windowParams; 
	 }
	 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
 
	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderConfig.initImageLoader(this,Constants.BASE_IMAGE_CACHE);
		
		// Starting with an empty array rather than null lets getCurrentSheBei return a usable
		// array until someone explicitly stores null.
		currentSheBei = new JSONArray();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	private CookieStore cookieStore;
	private JSONObject jsonUser;// 登录用户信息
	private JSONArray jsonUserSheBei;// 登录用户设备
	private JSONArray currentSheBei;// 当前设备

	//判断登录
	public boolean isLogin() {
		if (jsonUser == null) {
			return false;
		}
		return true;
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public JSONObject getJsonUser() {
		return jsonUser;
	}

	public void setJsonUser(JSONObject jsonUser) {
		this.jsonUser = jsonUser;
	}

	public JSONArray getJsonUserSheBei() {
		return jsonUserSheBei;
	}

	public void setJsonUserSheBei(JSONArray jsonUserSheBei) {
		this.jsonUserSheBei = jsonUserSheBei;
	}

	public JSONArray getCurrentSheBei() {
		return currentSheBei;
	}

	public void setCurrentSheBei(JSONArray currentSheBei) {
		this.currentSheBei = currentSheBei;
	}
	
	/**
	 * The field ends up holding a fresh empty JSONArray; references obtained earlier from
	 * getCurrentSheBei still point to the old array and its contents.
	 */
	public void setCurrentSheBeiEmpty() {
		 currentSheBei = null;
		 currentSheBei = new JSONArray();
	}

	/**
	 * The flag is kept in the public field borderLineFlag, so a direct write to it bypasses this
	 * setter.
	 */
	public void setBorderLineFlag(String borderLineFlag) {
		this.borderLineFlag = borderLineFlag;
	}
	
	public String getBorderLineFlag() {
		return borderLineFlag;
	}
}
