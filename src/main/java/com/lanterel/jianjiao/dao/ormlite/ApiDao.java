/*
 * Wraps an ORMLite Dao for ApiDaoDomain rows. Every method catches SQLException and prints it
 * instead of throwing, so a failure shows up as null, 0 or a skipped write. add performs a lookup
 * and then either creates or updates the row. Lookup by api comes in two forms: a blocking one and
 * one that runs on a new thread and reports through IGetDaoCallback.
 */
package com.lanterel.jianjiao.dao.ormlite;

import com.j256.ormlite.dao.Dao;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.domain.ApiDaoDomain;

import java.sql.SQLException;
import java.util.List;

/**
 * ormlite操作dao类
 */
public class ApiDao {
    private DatabaseHelper helper;
    private Dao<ApiDaoDomain, String> apiDao;
    /**
     * If getHelper or getDao throws, apiDao stays null and every later call fails with
     * NullPointerException instead of SQLException.
     */
    public ApiDao() {
        try {
            helper = DatabaseHelper.getHelper(UiUtils.getContext());
            apiDao = helper.getDao(ApiDaoDomain.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts as an upsert keyed on api. When a row already exists, all of its columns are replaced
     * by this object's values, including expiration.
     */
    public void add(ApiDaoDomain apiDaoDomain){
        // 插入之前先查询
        ApiDaoDomain tempApi = get(apiDaoDomain.api);
        try {
            if (tempApi == null){
                apiDao.create(apiDaoDomain);
            }else {
                apiDao.update(apiDaoDomain);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of rows removed: 1 when the key existed, 0 when it did not or when
     * deletion failed.
     */
    public int delByApi(String api){
        int i = 0;
        try {
            i = apiDao.deleteById(api);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Starts a new thread on every call. The callback runs on that thread, not the caller's, and
     * receives null when no row matches or the query fails.
     */
    public void get(final String api, final IGetDaoCallback callback){
        new Thread(){

            @Override
            public void run() {
                super.run();

                ApiDaoDomain article = null;
                try {
                    List<ApiDaoDomain> list = apiDao.queryBuilder().where().eq("api", api).query();
                    if (list != null && list.size() > 0){
                        article = list.get(0);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                callback.callBack(article);
            }
        }.start();

    }
    public ApiDaoDomain get(String api){
        ApiDaoDomain article = null;
        try {
            // api is the primary key, so the list holds at most one row.
            List<ApiDaoDomain> list = apiDao.queryBuilder().where().eq("api", api).query();
            if (list != null && list.size() > 0){
                article = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return article;
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public List<ApiDaoDomain> listByUserId(int userId){
        List<ApiDaoDomain> list = null;
        try {
            list = apiDao.queryBuilder().where().eq("user_id", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
