/*
 * Plain serializable holder for one advertisement: an id, a title, an image address, a jump target
 * and the integer category that decides what that target means.
 */
package com.lanterel.jianjiao.business.ad;

import java.io.Serializable;

/**
 * 广告实体
 *
 */
public class AdDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Id;// 唯一标识

	public String Title;// 标题

	public String AdvertImg;// 地址

	public String AdvertUrl;// 跳转(广告还是商品取决于该类型)

	public int AdvertUrlCategory;// 类型

	/**
	 * Only the image, jump target and category are set here; Id and Title stay null until assigned
	 * directly.
	 */
	public AdDomain(String advertImg, String advertUrl, int advertUrlCategory) {
		AdvertImg = advertImg;
		AdvertUrl = advertUrl;
		AdvertUrlCategory = advertUrlCategory;
	}
}
