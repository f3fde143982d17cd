/*
 * Holds a status, message id, timestamp, message text, sequence number and a typed Data payload.
 */
package com.galbefen.sdk.domain;

import java.io.Serializable;

public class BaseData<T> implements Serializable{
	
	public int Status;

	public int MsgId;

	public int TimeStamp;

	public String Message;
	

	public T Data;
	
	public  Long  SqNo;
	
	
}
