/*
 * Typed variant of an HTTP callback: success carries T, failure carries an HttpResultDomain.
 */
package com.lanterel.jianjiao.business.newhttp;

import com.galbefen.sdk.domain.HttpResultDomain;

public interface INoHttpCallBack<T> {
    public void successCallBack(int what, T result);

    public void errorCallBack(int what, int error, HttpResultDomain result);
}
