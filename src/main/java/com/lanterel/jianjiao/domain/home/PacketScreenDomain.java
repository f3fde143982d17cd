/*
 * Serializable filter with a sex code and a video-first flag that starts as false.
 */
package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;

public class PacketScreenDomain implements Serializable {

	/*** 性别：未限制 0，男4，女7*/
	public int Sex;

	/*** 是否开启优先视频认证用户*/
	public boolean VideoFirst= false;


}
