/*
 * Describes a clickable action as public mutable fields: rel, href target, method, two texts, a
 * params string, two untyped payloads and an optional image. Each constructor fills a longer
 * prefix of rel, href, text, method and params, and anything not passed stays null.
 */
package com.galbefen.sdk.domain;

import java.io.Serializable;

public class ActionDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String rel;
	public String href;
	public String method;
	public String text;
	public String text2;
	public String params;
	/**
	 * Java serialization of an instance throws if obj or obj2 holds an object that is not
	 * Serializable.
	 */
	public Object obj;
	public Object obj2;
	
	public ImageDomain image;
 
	public ActionDomain(String rel) {
		super();
		this.rel = rel;
	}
	
	public ActionDomain(String href, String text) {
		super();
		this.href = href;
		this.text = text;
	}

	public ActionDomain(String rel, String href, String text) {
		super();
		this.rel = rel;
		this.href = href;
		this.text = text;
	}

	public ActionDomain(String rel, String href, String text, String method) {
		super();
		this.rel = rel;
		this.href = href;
		this.text = text;
		this.method = method;
	}
	
	public ActionDomain(String rel, String href, String text, String method, String params) {
		super();
		this.rel = rel;
		this.href = href;
		this.text = text;
		this.method = method;
		this.params = params;
	}
	

	public ActionDomain() {
		super();
	}

	/**
	 * Prints only rel, href, text and text2, so an ImageDomain whose action points back here still
	 * prints without recursing.
	 */
	@Override
	public String toString() {
		return "ActionDomain [rel=" + rel + ", href=" + href + ""
				+ ", "
				+ " text=" + text + ", text2=" + text2
				+ "]";
	}
 
 
 
	
}
