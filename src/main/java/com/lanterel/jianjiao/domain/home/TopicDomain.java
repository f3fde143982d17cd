package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;

/**
 * 话题实体类
 */
public class TopicDomain implements Serializable {

	/**
	 * 话题Id
	 */
	public String  Id;

	/**
	 * 标题
	 */
	public String  Title;

	/**
	 * 图片地址
	 */
	public String  Img;

	/**
	 * 分类
	 */
	public int  Category;

}
