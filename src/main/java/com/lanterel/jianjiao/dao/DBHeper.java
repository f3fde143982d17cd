/*
 * SQLite helper that defines the app's fourteen local tables as CREATE statements and builds them
 * all in onCreate. When the stored schema version is older than DATABASE_VERSION, onUpgrade drops
 * every table and runs onCreate again, so all local rows are discarded rather than migrated.
 * getInstance hands out one lazily built instance tied to the application object, and the public
 * name constants let queries refer to the same table names the schema uses.
 */
package com.lanterel.jianjiao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.comm.tools.LogHelper;

/**
 * 数据库封装类
 */
public class DBHeper extends SQLiteOpenHelper {
    /**
     * Every table name constant here appears in both a CREATE statement and a DROP in
     * deleteAllOldTable, and a new table must be added to both.
     */
    public final static String USER_TABLE_NAME = "user";

    public final static String API_CACHE_TABLE_NAME = "apicache";

    public final static String CHAT_LIST_TABLE_NAME = "chatlist";

    public final static String TIMMESSAGE = "timmessage";

    public static final String NOTICE_MESSAGE = "notice_message";

    public static final String ALI_OSS = "ali_oss";

    public static final String FACE_VALUE_TABLE_NAME = "face_value";

    public static final String BLACK_TOAST = "black_toast";

    public static final String JJ_SYSTEM_PUSH = "jj_system_push";

    public static final String GREAT_TIMES_LIMIT = "great_times_limite";

    public static final String USER_WISHES = "user_wishes";

    public static final String TELEPORT_LIST = "teleport_list";
    public final static String UMENG_TAG = "umeng_tag";

    public static final String IM_FACE = "im_face";

    /**
     * Created on first use inside the synchronized getInstance, so reads and writes of this field
     * happen under the class lock.
     */
    private static DBHeper singleton = null;

    /**
     * API GSON缓存表
     */
    private static final String CREATE_API_CACHE_SQL
            = "CREATE TABLE " + API_CACHE_TABLE_NAME + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "keyvalue text,"
            + "host text,"
            + "json text"
            + ")";
    /**
     * 用户表
     */
    private static final String CRETAE_USER_SQL
            = "CREATE TABLE " + USER_TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "username text,"
            + "userdata text"
            + ")";


    /**
     * bigint has INTEGER affinity in SQLite, so time values here and in the other tables are
     * stored as 64-bit integers.
     */
    private static final String CREATE_TIMMESSAGE
            = "CREATE TABLE " + TIMMESSAGE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "message text,"
            + "element text,"
            + "timid text,"
            + "user INTEGER,"
            + "self INTEGER,"
            + "time bigint"
            + ")";

    private static final String CREATE_CHAT_LIST_SQL
            = "CREATE TABLE " + CHAT_LIST_TABLE_NAME + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"   //聊天记录的id
            + "senderId text,"   //聊天人的id
            + "msg text,"   //聊天内容
            + "time bigint,"    //聊天时间
            + "read INTEGER,"   //是否已读
            + "receivehead text," //聊天人的头像地址
            + "receivename text," //对方昵称
            + "receiveId text," //对方id
            +"type INTEGER)";  //区分消息或语音消息

    /**
     * Columns declared as String take SQLite's numeric affinity, so text that looks like a number
     * is stored as a number. This table and great_times_limite are created without an integer
     * primary key.
     */
    private static final String CREATE_NOTICE_MESSAGE_SQL
            = "CREATE TABLE " + NOTICE_MESSAGE + "(" +
            "Id String NOT NULL," +
            "Title String," +
            "Content text," +
            "CreateDate bigint," +
            "Image text," +
            "Uri text," +
            "HeadImg text," +
            "NickName text," +
            "UserMessageType INTEGER," +
            "UserInfoId text,"+
            "userId text)";


    /**
     * 阿里OSS参数表
     */
    private static final String CREATE_ALI_OSS = "CREATE TABLE "
            + ALI_OSS + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "AccessKeyId text,"
            + "AccessKeySecret text,"
            + "SecurityToken text,"
            + "Expiration bigint,"
            + "Endpoint text,"
            + "Bucket text,"
            + "ImageUrlHead text,"
            + "CallbackUrl text"
            + ")";


    /**
     * Raising this number makes existing installs run onUpgrade, which wipes and recreates every
     * table. Changing a CREATE string without raising it leaves old installs on the old schema.
     */
    private static final int DATABASE_VERSION = 15;


    /**
     * Name of the database file in the app's private database directory.
     */
    private static final String DATABASE_NAME = "kxzcdb";

    /**
     * 访问数据的ID唯一值
     */
    private static final String CREATE_FACE_VALUE = "CREATE TABLE " +
            FACE_VALUE_TABLE_NAME + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "userId text,"
            + "photoId text,"
            + "photoAndUserId text  not null unique "
            + ")";
    //黑名单吐司
    private static final String CREATE_BLACKTOAST = "CREATE TABLE "
            + BLACK_TOAST + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "Toast text,"
            + "time bigint" + ")";

    /**
     * 推送提示信息
     */
    private static final String CREATE_JJ_SYS_PUSH = "CREATE TABLE "
            + JJ_SYSTEM_PUSH + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "user text,"
            + "time bigint,"
            + "type INTEGER,"
            + "count INTEGER"
            + ")";

    private static final String CREATE_GREAT_TIMES_LIMIT_SQL = "CREATE TABLE " + GREAT_TIMES_LIMIT +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "userId String," +
            "useCount INTEGER," +
            "lastTime bigint)";

    private static final String CREATE_USER_WISHES_SQL = "CREATE TABLE " + USER_WISHES +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "userId String," +
            "wishUserId String," +
            "userWish text)";

    private static final String CREATE_TELEPORT_LIST = "CREATE TABLE " + TELEPORT_LIST + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "address String," +
            "data text," +
            "time bigint " + ")";
    private static final String CREATE_UMENG_TAG
            = "CREATE TABLE " + UMENG_TAG + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "userId text,"
            + "tags text" + ")";

    /**
     * im使用的表情
     */
    private static final String CREATE_IM_FACE = "CREATE TABLE " +
            IM_FACE + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "imface text"
            +")";
    /**
     * Synchronized so that two threads making the first call get the same instance. It is built
     * from the application object rather than a caller's Activity context.
     */
    public static synchronized DBHeper getInstance(){
        if (singleton == null){
            singleton = new DBHeper(MyApplication.getInstance());
        }
        return singleton;
    }

    public DBHeper(Context context) {
        // The null argument selects SQLite's default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the database file does not exist yet, and again from onUpgrade after the
        // drops. The statements have no IF NOT EXISTS, so any table left in place makes its CREATE
        // throw and aborts the rest.
        LogHelper.i("databse onCreate");
        db.execSQL(CRETAE_USER_SQL);
        db.execSQL(CREATE_API_CACHE_SQL);
        db.execSQL(CREATE_TIMMESSAGE);
        db.execSQL(CREATE_CHAT_LIST_SQL);
        db.execSQL(CREATE_NOTICE_MESSAGE_SQL);
        db.execSQL(CREATE_ALI_OSS); //得到OSS请求参数存入数据库
        // photoAndUserId is NOT NULL UNIQUE, so inserting a second row with the same value, or a
        // null one, fails.
        db.execSQL(CREATE_FACE_VALUE);
        db.execSQL(CREATE_BLACKTOAST); //黑名单Toast
        db.execSQL(CREATE_JJ_SYS_PUSH); //系统推送
        db.execSQL(CREATE_GREAT_TIMES_LIMIT_SQL); // 大招使用次数限制
        db.execSQL(CREATE_USER_WISHES_SQL); // 许愿
        db.execSQL(CREATE_TELEPORT_LIST); // 传送列表
        db.execSQL(CREATE_UMENG_TAG);
        db.execSQL(CREATE_IM_FACE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: an install stored at version 14 opened with version 15 logs "14-----> 15",
        // drops all fourteen tables, then recreates them empty.
        LogHelper.i("databse onUpgrade------> version:" + oldVersion + "-----> " + newVersion);
        // The drops must come first, because onCreate's plain CREATE TABLE statements fail on a
        // table that still exists.
        deleteAllOldTable(db);
        onCreate(db);
    }

    /**
     * 删除所有的表
     */
    private void deleteAllOldTable(SQLiteDatabase db) {

        // IF EXISTS lets the drop succeed for a table that an older schema version never created.
        db.execSQL("DROP TABLE IF EXISTS " + API_CACHE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TIMMESSAGE);
        db.execSQL("DROP TABLE IF EXISTS " + CHAT_LIST_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + NOTICE_MESSAGE);
        db.execSQL("DROP TABLE IF EXISTS " + ALI_OSS);
        db.execSQL("DROP TABLE IF EXISTS " + FACE_VALUE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + BLACK_TOAST);
        db.execSQL("DROP TABLE IF EXISTS " + JJ_SYSTEM_PUSH);
        db.execSQL("DROP TABLE IF EXISTS " + GREAT_TIMES_LIMIT);
        db.execSQL("DROP TABLE IF EXISTS " + USER_WISHES);
        db.execSQL("DROP TABLE IF EXISTS " + TELEPORT_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + UMENG_TAG);
        db.execSQL("DROP TABLE IF EXISTS " + IM_FACE);
    }


}
