package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;

/**
 * Codes follow the inline comments, e.g. Sex 4 means male and 7 female, not 1/0 as in
 * HomeUserDomain.
 */
public class OnLineScreenDomain implements Serializable {

	/*** 性别：未限制 0，男4，女7*/
	public int Sex;
	/*** 年龄*/
	public int MinAge;
	public int MaxAge;
	/*** 身高*/
	public int MinHeight;
	public int MaxHeight;
	/*** 排除常驻地*/
	public boolean isMove;
	/*** 地址*/
	public String address;
	public String Province;
	public String City;
	public double Lat;
	public double Lng;
	public int CityId;
	/*** 年薪：不限 0 10以下1 10-25 2 25-50 3 50以上 4*/
	public int Income;
	/**
	 * Body is a String even though its codes are numbers, so compare as text.
	 */
	public String Location;
	/*** 故乡*/
	public String name;
	/*** 身体状态：正常 0 肥胖1 健壮2 残疾3 有病 4*/
	public String Body;
	/*** 年消费： 不限 0 ，10万以上 1 ,30万以上 2，100万以上 3，<br>300万以上 4，500万以上 5，1000万以上 6，5000万以上7*/
	public int Spend;
	/*** 最新注册0 最新登录1 排名2 视频认证10 面值3 距离4*/
	public int Order = 1;
	/*** 是否开启优先视频认证用户*/
	public boolean VideoFirst;


}
