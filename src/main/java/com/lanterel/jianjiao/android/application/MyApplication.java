/*
 * Application subclass that sets up process-wide services when the app starts. onCreate records
 * itself as the static instance, initializes xUtils, JPush, the Umeng message handler and the
 * Baidu map SDK, and starts the location provider. The static getters return the instance, the
 * main thread id and a main-thread Handler, and they return null or 0 until onCreate has run.
 * attachBaseContext runs before onCreate, so MultiDex is installed before any of this setup.
 */
package com.lanterel.jianjiao.android.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.baidu.LocationProvider;
import com.lanterel.jianjiao.business.push.CustomMsgHandler;
import com.lanterel.jianjiao.comm.tools.IMTools;
import com.lanterel.jianjiao.domain.baidumap.LocationParam;
import com.umeng.message.PushAgent;

import org.xutils.x;

/**
 * 应用入口
 */
public class MyApplication extends Application {
	String TAG= MyApplication.class.getSimpleName();

	private static int mainTid;
	private static Handler handler;
	private static MyApplication instance; //应用实例
	private int moneyLevel;               //当前等级


	/**
	 * 返回应用实例
	 * @return
	 */
	public static MyApplication getInstance() {
		// Returns null until onCreate has assigned it.
		return instance;
	}
	
	public void setMoneyLevel(int money){
		this.moneyLevel=money;
	}
	public static Context getContext(){
		return getInstance();
	}

	public static LocationParam lp = null;
	LocationProvider locationInstance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		IMTools.imOfflinePush(this);
		instance = this;
		x.Ext.init(this);

		//初始化用户钱包变量
		moneyLevel=0;
		//维护全局的主线程id
		mainTid = Process.myTid();
		// onCreate runs on the main thread, so this Handler posts to the main looper.
		handler = new Handler();

		//调试模式  发布时请关闭
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		PushAgent.getInstance(this).setMessageHandler(new CustomMsgHandler());

		// Must come after instance is assigned, because instance is what gets passed in.
		SDKInitializer.initialize(instance);


			locationInstance = LocationProvider.getInstance();
			locationInstance.start();
		}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Stops the provider once and clears it, so calling this again does nothing.
		if(locationInstance!=null) {
			locationInstance.stop();
			locationInstance=null;
		}
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Below API 21 the platform cannot load secondary dex files on its own, so MultiDex has to
		// be installed here.
		if (Build.VERSION.SDK_INT < 21) {
			MultiDex.install(this);
		}
	}


	private boolean isFirstLaunch(Context context){
		SharedPreferences pre=getSharedPreferences("data", Context.MODE_PRIVATE);
		// Returns true when the "data" preferences have no SP_FIRST_LAUNCH key.
		boolean firstLaunch=pre.getBoolean("SP_FIRST_LAUNCH", true);
		return firstLaunch;
	}
	
	public static int getMainTid() {
		return mainTid;
	}

	public static Handler getHandler() {
		return handler;
	}

	/**返回版本号
	 * @return
	 */
	public static String getVersion() {
		PackageManager pm;
		PackageInfo info;
		try {
			pm = getInstance().getPackageManager();
			info = pm.getPackageInfo(getInstance().getPackageName(), 0);
			String myversion=info.versionName;
			String name=getInstance().getResources().getString(R.string.app_name);
			// For example, app name "App" with versionName "2.1" gives "AppV2.1".
			return name+"V"+myversion;
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, falls back to the app name followed by "V1.0".
			return getInstance().getResources().getString(R.string.app_name)+"V1.0";
		} 
	}
}
