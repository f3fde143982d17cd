/*
 * Empty marker interface extended by the chat and conversation views.
 */
package com.lanterel.jianjiao.tencentim.impresentation.viewfeatures;

public interface MvpView {
}
