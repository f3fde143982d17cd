/*
 * Callback that receives two selected strings and their positions once a two-part selection
 * completes.
 */
package com.lanterel.jianjiao.ui.widgets.wheelview;

public interface OnSelectCompletedSecondListener {
	public void selectComplete(String str1, String str2, int str1Index, int str2Index);
}
