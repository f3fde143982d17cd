/*
 * Receives the result of ApiDao's background lookup, or null when no row was found.
 */
package com.lanterel.jianjiao.dao.ormlite;

import com.lanterel.jianjiao.dao.domain.ApiDaoDomain;

/**
 * 数据库查询回调接口
 */
public interface IGetDaoCallback {
    public void callBack(ApiDaoDomain data);

}
