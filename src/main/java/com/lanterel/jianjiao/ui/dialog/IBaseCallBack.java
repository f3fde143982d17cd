/*
 * Single-method callback that receives one untyped result object.
 */
package com.lanterel.jianjiao.ui.dialog;

public interface IBaseCallBack {
	public void result(Object obj);
}
