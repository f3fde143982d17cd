/*
 * Serializable entry for one user in the home list, with profile fields, a coordinate pair and an
 * activity timestamp.
 */
package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;

public class HomeUserDomain implements Serializable {

	/**
	 * 头像
	 */
	public String HeadImg;
	/**
	 * 用户id
	 */
	public String UserInfoId;
	/**
	 * 性别;男1女0
	 */
	public int Sex;
	/**
	 * 年龄
	 */
	public int Age;
	/**
	 * 是否认证
	 */
	public boolean IsVideo;
	/**
	 * 用户昵称
	 */
	public String NickName;
	/**
	 * 经纬度
	 */
	public double Lat;
	/**
	 * Longitude, read together with Lat above.
	 */
	public double Lng;
	/**
	 * 时间戳
	 */
	public long ActiveTime;
}
