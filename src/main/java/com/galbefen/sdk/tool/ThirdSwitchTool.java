/*
 * Reports which of three fixed package names are installed, either as a bit mask cached for ten
 * minutes in static fields, or as a yes or no for any single package name, which scans the
 * installed list on every call.
 */
package com.galbefen.sdk.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class ThirdSwitchTool {
	public  static  String PNAME_QQ="com.tencent.mobileqq";
	public  static  String PNAME_WX="com.tencent.mm";
	public  static  String PNAME_SINA="com.sina.weibo";
	
	/**
	 * Each flag sits on its own hex digit, so sums never collide: PNAME_QQ and PNAME_SINA
	 * installed give 1 + 256 = 257, and (ret & FLAG_WX) == 0 shows PNAME_WX is missing.
	 */
	public  static  int FLAG_QQ=1;
	public  static  int FLAG_WX=16;
	public  static  int FLAG_SINA=256;
	
	
	/**
	 * Shared cache: a result of -1 means nothing has been cached yet.
	 */
	public static long lastIsavilibleTime=0;
	public static int lastIsavilibleResult=-1;
	
	public static int isAvilibleThird(Context context) {
		
		// A cached mask younger than 600000 ms is returned without querying the package manager;
		// installs or removals in that window are not seen.
		if(lastIsavilibleResult>=0&&System.currentTimeMillis()-lastIsavilibleTime<10*60*1000){
			return lastIsavilibleResult;
		}
		int ret=0;
		
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			// Package names are unique in the installed list, so each flag is added at most once
			// and += acts like a bitwise OR.
			if(pinfo.get(i).packageName.equalsIgnoreCase(PNAME_QQ))ret+=FLAG_QQ ;else
			if(pinfo.get(i).packageName.equalsIgnoreCase(PNAME_WX))ret+=FLAG_WX; else
			if(pinfo.get(i).packageName.equalsIgnoreCase(PNAME_SINA))ret+=FLAG_SINA;
		}
		lastIsavilibleResult=ret;
		lastIsavilibleTime=System.currentTimeMillis();
		return ret;

	}
	
	public static boolean isAvilible(Context context,String packageName) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if(pinfo.get(i).packageName.equalsIgnoreCase(packageName))return true;
		}
		return false;

	}	
}
