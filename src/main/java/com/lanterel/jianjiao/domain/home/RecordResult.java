/*
 * Wraps a result Intent and reads a video file path and duration from the Bundle stored under
 * RESULT_KEY.
 */
package com.lanterel.jianjiao.domain.home;

import android.content.Intent;
import android.os.Bundle;

public class RecordResult {

	public static final String RESULT_KEY = "qupai.edit.result";

	public static final String XTRA_PATH = "path";

	public static final String XTRA_DURATION = "duration";

	private final Bundle _Bundle;

	/**
	 * Reads the nested Bundle once; if the Intent has no extra under RESULT_KEY, _Bundle is null
	 * and both getters throw.
	 */
	public RecordResult(Intent data) {
		_Bundle = data.getBundleExtra(RESULT_KEY);
	}

	/**
	 * 返回结果视频文件路径
	 */
	public String getPath() {
		return _Bundle.getString(XTRA_PATH);
	}

	/**
	 * 返回结果视频时长(单位:毫秒)
	 */
	public long getDuration() {
		// Bundle.getLong gives 0 when the duration key is absent.
		return _Bundle.getLong(XTRA_DURATION);
	}

}
