/*
 * Describes an image, given as a src string, a numeric srcId or both, with an optional click
 * action and two texts. Constructors set only the arguments they take, so an unset srcId stays 0.
 */
package com.galbefen.sdk.domain;

import java.io.Serializable;

public class ImageDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public ImageDomain() {
		super();
	}

	public ImageDomain(String src, ActionDomain action) {
		super();
		this.src = src;
		this.action = action;
	}
	
	public ImageDomain(String src, int srcId, ActionDomain action) {
		super();
		this.src = src;
		this.srcId = srcId;
		this.action = action;
	}
	
	public ImageDomain(String src, int srcId) {
		super();
		this.src = src;
		this.srcId = srcId;
	}

	public ImageDomain(String src) {
		super();
		this.src = src;
	}

	public String src;
	public int srcId;
	public ActionDomain action;//点击事件
	public String text;
	public String text2;
 
	/**
	 * srcId is not printed, and the action is printed through ActionDomain.toString, which does
	 * not print its own image.
	 */
	@Override
	public String toString() {
		return "ImageDomain [src=" + src + ", action=" + action+", text=" + text+", text2=" + text2 + "]";
	}
 
 
}
