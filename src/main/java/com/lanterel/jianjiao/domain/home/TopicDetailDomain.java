/*
 * Serializable topic header with title, content, image, category, counts and creation time, plus
 * the posts listed under it.
 */
package com.lanterel.jianjiao.domain.home;

import com.lanterel.jianjiao.domain.profile.DynamicListDomain;

import java.io.Serializable;

/**
 * 话题-动态列表对象
 * 
 */
public class TopicDetailDomain implements Serializable {
	/**
	 * 动态话题id
	 */
	public String Id;
	/**
	 * 标题
	 */
	public String Title;
	/**
	 * 内容
	 */
	public String Content;
	/**
	 * 类别
	 */
	public int Category;
	/**
	 * 动态图片
	 */
	public String Img;
	/**
	 * 创建时间
	 */
	public long CreateDate;

	/**
	 * 浏览数
	 */
	public int ViewCount;

	/**
	 * 动态数
	 */
	public int DynamicCount;



	/**
	 * Page of posts that belong to this topic.
	 */
	public DynamicListDomain DynamicList;

}
