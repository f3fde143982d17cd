/*
 * Holds the reply to a file upload: the numeric file_id and its url.
 */
package com.galbefen.sdk.domain;

import java.io.Serializable;

public class UploadFileDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public int file_id;
	public String url;

	@Override
	public String toString() {
		return "UploadFileDomain [file_id=" + file_id + ", url=" + url + "]";
	}
	
	
	
}
