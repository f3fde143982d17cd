/*
 * A single process-wide ORMLite SQLite helper, obtained through getHelper, that owns the API cache
 * database. On first creation it creates the ApiDaoDomain table. On any version change it drops
 * that table and creates it again, so cached rows never survive an upgrade.
 */
package com.lanterel.jianjiao.dao.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanterel.jianjiao.dao.domain.ApiDaoDomain;

import java.sql.SQLException;

/**
 * ormlite 数据库（接口数据缓存表 tb_api_cache）
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "jianjiao_ormlite.db";
    /**
     * Raising this number makes the next open call onUpgrade, which clears the cache.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Create-if-missing keeps the onCreate call in onUpgrade from failing when the drop
            // did not remove the table.
            TableUtils.createTableIfNotExists(connectionSource, ApiDaoDomain.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存数据可丢弃：升级时重建表
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // With ignoreErrors set to true, a missing table does not stop the rebuild.
            TableUtils.dropTable(connectionSource, ApiDaoDomain.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(database, connectionSource);
    }
}
