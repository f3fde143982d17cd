/*
 * Adds a typed Data payload to the Status, Message and TimeStamp fields it inherits.
 */
package com.galbefen.sdk.domain;

import java.io.Serializable;

public class BaseDomain<T> extends HttpResultDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public BaseDomain(int status, String info) {
		super(status, info);
	}

	public BaseDomain() {
		super();
	}

	public T Data;

	@Override
	public String toString() {
		// Keeps the parent's label and field layout and adds Data at the end, so the output reads
		// as a parent result plus its payload.
		return "HttpResultDomain{" +
				"Status=" + Status +
				", Message='" + Message + '\'' +
				", TimeStamp=" + TimeStamp +
				",Data=" + Data  +
				'}';
	}
}
