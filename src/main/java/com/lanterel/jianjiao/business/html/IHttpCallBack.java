/*
 * Callback receiving a request tag with either a result or an error code.
 */
package com.lanterel.jianjiao.business.html;

public interface IHttpCallBack {
    public void successCallBack(int what, Object result);

    public void errorCallBack(int what, int error, Object result);

}
