/*
 * Describes one slide: its type, an image, a duration, a bref text, a source and a click action.
 */
package com.galbefen.sdk.domain;

import java.io.Serializable;

public class SlideDomain implements Serializable{

	public String type;
	public ImageDomain image;//图片描述
	public int duration;//持续时间
	public String bref;
	public String src;
	public ActionDomain action;//点击事件
	
	/**
	 * Nested image and action are printed through their own toString methods.
	 */
	@Override
	public String toString() {
		return "SlideDomain [type=" + type + ", image=" + image + ", duration=" + duration
				+ ", bref=" + bref + ", src=" + src + ", action=" + action + "]";
	}
	
	
	

}
