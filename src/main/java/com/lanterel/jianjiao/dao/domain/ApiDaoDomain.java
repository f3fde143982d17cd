/*
 * ORMLite entity for the table tb_api_cache, keyed by an api string, holding a result serialized
 * to JSON plus an expiration value.
 */
package com.lanterel.jianjiao.dao.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galbefen.sdk.tool.GsonUtil;

/**
 * 封装api数据
 */
@DatabaseTable(tableName = "tb_api_cache")
public class ApiDaoDomain {

    /**
     * id = true makes api the primary key, so ORMLite's update and deleteById match rows on this
     * value.
     */
    @DatabaseField(id = true, columnName = "api")
    public String api;

    @DatabaseField(columnName = "json")
    public String json; // 结果数据json字符串

    @DatabaseField(columnName = "expiration")
    public long expiration;

    /**
     * ORMLite needs a no-argument constructor to build objects from query rows.
     */
    public ApiDaoDomain(){

    }

    /**
     * Converts obj to JSON with GsonUtil and leaves expiration at 0.
     */
    public ApiDaoDomain(String api, Object obj){
        this.json = GsonUtil.toJson(obj);
        this.api = api;
    }
}
