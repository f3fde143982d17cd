/*
 * Callback that receives the chosen province and city address records when selection completes.
 */
package com.lanterel.jianjiao.ui.widgets.wheelview;

import com.lanterel.jianjiao.domain.base.AddressDomain;

public interface OnSelectCompletedCityListener {
	public void selectComplete(AddressDomain province, AddressDomain city);
}
