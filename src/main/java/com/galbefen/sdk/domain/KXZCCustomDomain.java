/*
 * Carries a custom message as a DType string, a typed DMsg payload and a DAct string.
 */
package com.galbefen.sdk.domain;

import java.io.Serializable;

/**
 * 自定义消息
 *
 * @param <T>
 */
public class KXZCCustomDomain<T> implements Serializable {
	public String DType;
	public T DMsg;
	public String DAct;
	public KXZCCustomDomain() {
		super();
	}


	
}
