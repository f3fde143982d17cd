/*
 * Callback that receives one selected string and its position when selection completes.
 */
package com.lanterel.jianjiao.ui.widgets.wheelview;

public interface OnSelectCompletedSingleLineListener {
	public void selectComplete(String str, int index);
}
