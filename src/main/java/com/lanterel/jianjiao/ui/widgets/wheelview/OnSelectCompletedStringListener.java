/*
 * Callback that receives two selected strings, without their positions, when selection completes.
 */
package com.lanterel.jianjiao.ui.widgets.wheelview;

public interface OnSelectCompletedStringListener {
	public void selectComplete(String str1, String str2);
}
