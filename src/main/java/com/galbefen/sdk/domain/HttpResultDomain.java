/*
 * Holds the common result fields of a server reply: a numeric status, a message text and a
 * timestamp.
 */
package com.galbefen.sdk.domain;

import java.io.Serializable;

public class HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 返回码
	 */
	public  int Status;

	/**
	 * 返回提示信息
	 */
	public String Message;

	/**
	 * 时间戳
	 */
	public  long TimeStamp;

	/**
	 * Leaves Status at 0, Message null and TimeStamp at 0.
	 */
	public HttpResultDomain() {
		super();
	}

	/**
	 * TimeStamp is not set here and stays 0.
	 */
	public HttpResultDomain(int status, String info) {
		super();
		this.Status = status;
		this.Message = info;
	}

	@Override
	public String toString() {
		return "HttpResultDomain{" +
				"Status=" + Status +
				", Message='" + Message + '\'' +
				", TimeStamp=" + TimeStamp +
				'}';
	}
}
