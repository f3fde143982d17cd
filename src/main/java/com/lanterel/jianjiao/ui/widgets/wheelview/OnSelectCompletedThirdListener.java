/*
 * Callback that receives three selected strings and their three positions when selection
 * completes.
 */
package com.lanterel.jianjiao.ui.widgets.wheelview;

public interface OnSelectCompletedThirdListener {
	public void selectComplete(String str1, String str2, String str3, int str1Index, int str2Index, int str3Index);
}
