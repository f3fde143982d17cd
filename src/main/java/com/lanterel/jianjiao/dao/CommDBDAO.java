/*
 * Stores the app's local state in one SQLite database: the logged-in user record (kept as JSON),
 * per-user face_value photo ids, chatlist conversation summaries, notice messages, a like-count
 * limit row, a tag blob and a face blob. A lazily created singleton opens one writable handle
 * through DBHeper, and every method runs its queries synchronously on that handle. User reads copy
 * the parsed token and profile into static fields of UserTool. Many per-user queries key on
 * UserTool.getUser().Id, so a user must be logged in before they are called. Most chatlist writes
 * post refresh events on EventBus for ChatsFragment and GreatActivity.
 */
package com.lanterel.jianjiao.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.business.oss.OssTool;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.domain.base.AliOssDomain;
import com.lanterel.jianjiao.domain.emotion.VIMFace;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.GreatTimesDomain;
import com.lanterel.jianjiao.domain.message.NoticeDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.UserInfoDomain;
import com.lanterel.jianjiao.domain.push.PushDomain;
import com.lanterel.jianjiao.domain.push.UmengTagDomain;
import com.lanterel.jianjiao.domain.timmessage.ChatListDomain;
import com.lanterel.jianjiao.ui.activity.message.ChatsFragment;
import com.lanterel.jianjiao.ui.activity.message.GreatActivity;
import com.galbefen.sdk.tool.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommDBDAO
{
    static final String           TAG = "CommDBDAO";

    /**
     * Helper taken from DBHeper's own singleton; its only use is to open dbInstance.
     */
    DBHeper                       mDBHelper;
    /**
     * Opened once in the constructor and reused by every query in this class; nothing here closes
     * it.
     */
    SQLiteDatabase                dbInstance = null;
    Context                       context;
    private static CommDBDAO instance    = null;

    /**
     * Creates the instance on first use with the application context; synchronized so that two
     * threads calling at once still create only one object.
     */
    public static synchronized CommDBDAO getInstance()
    {
        if (instance == null)
            instance = new CommDBDAO(MyApplication.getInstance().getApplicationContext());
        return instance;
    }

    public CommDBDAO(Context context)
    {
        // Keeps the application context instead of the one passed in, so the object never holds a
        // reference to an Activity.
        this.context = context.getApplicationContext();
        mDBHelper = DBHeper.getInstance();
        // Opening the writable database here means construction does disk I/O on the calling
        // thread.
        dbInstance = mDBHelper.getWritableDatabase();
    }

    //===================================USER

    public UserInfoDomain getUserDomain()
    {
        UserInfoDomain userDomain = null;

        // Queries every row of the user table, but the loop reads only one: moveToFirst jumps to
        // the first row and break ends the loop after one pass. The method returns null when the
        // table is empty, when the column is null, or when the JSON fails to parse; a parse
        // failure is printed and swallowed.
        Cursor cursor = dbInstance.query("user", new String[] { "userdata" }, null, null, null, null, null);
        String userdata = null;
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                if (cursor.moveToFirst())
                    userdata = cursor.getString(0);
                if (userdata != null)
                {
                    try
                    {
                        userDomain = GsonUtil.toDomain(userdata,UserInfoDomain.class);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            }
            cursor.close();
        }

        return userDomain;
    }

    //===================================KEY

    public String getUTK()
    {
        String UTK = null;
        UserInfoDomain userKey = null;

        // Uses the same single-row read as getUserDomain, then copies the stored utk into
        // UserTool.UTK.
        Cursor cursor = dbInstance.query("user", new String[] { "userdata" }, null, null, null, null, null);
        String userdata = null;
        if (cursor != null)
        {
            while(cursor.moveToNext())
            {
                if (cursor.moveToFirst())
                    userdata = cursor.getString(0);
                if (userdata != null)
                {
                    try
                    {
                        userKey = GsonUtil.toDomain(userdata,UserInfoDomain.class);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            }
            cursor.close();
        }

        // When no record exists, null is returned and UserTool.UTK keeps whatever value it already
        // had.
        if (userKey != null)
        {
            UserTool.UTK = userKey.utk;
            UTK = UserTool.UTK;
        }

        return UTK;
    }

    public long setUtk(String UTK)
    {
        long resutl = 0;
        ContentValues values = new ContentValues();

        // The new record holds only the token, so any stored NewUser profile is dropped until
        // setUserDomainNew or setAllUserDomain writes it again.
        UserInfoDomain userinfo =new UserInfoDomain(UTK);
        values.put("userdata", GsonUtil.toJson(userinfo));
        // Deleting first keeps the table at one row, which the single-row reads and the unfiltered
        // updates in this class rely on. delUser also clears UserTool.UTK and USERDOMAIN, and the
        // line after the insert sets UTK again. The return value is the insert's row id, which
        // SQLiteDatabase gives as -1 on failure.
        delUser();
        resutl = dbInstance.insert("user",null, values);
        UserTool.UTK = UTK;
        return resutl;
    }

    public long delUser()
    {
        UserTool.UTK = null;
        UserTool.USERDOMAIN = null;
        // Returns the number of rows deleted; the static fields above are cleared even when the
        // table was already empty.
        return dbInstance.delete("user", null, null);
    }

    public long setUserDomainNew(NewUserDomain userDomain)
    {
        long result = 0;
        ContentValues values = new ContentValues();
        // Read-modify-write that merges the new profile into the stored record. It needs an
        // existing record (for example one written by setUtk); without one, allDomain is null at
        // the next line.
        UserInfoDomain allDomain = getUserDomain();
        allDomain.NewUser = userDomain;
        values.put("userdata", GsonUtil.toJson(allDomain));
        // put always adds the key, so values has one entry and this branch always runs.
        if (values.size() != 0)
        {
            // No where clause, so every row of user is rewritten. The result is the row count, 0
            // when the table is empty, but UserTool.USERDOMAIN is still updated.
            result = dbInstance.update("user", values, null, null);
            UserTool.USERDOMAIN = allDomain.NewUser;
        }
        return result;
    }

    public long setAllUserDomain(UserInfoDomain userDomain)
    {
        long result = 0;
        ContentValues values = new ContentValues();

        // Replaces the whole stored record, token included, with the given object's JSON.
        values.put("userdata", GsonUtil.toJson(userDomain));
        if (values.size() != 0)
        {
            result = dbInstance.update("user", values, null, null);
            // The static profile takes the NewUser part even when the update matched no rows.
            UserTool.USERDOMAIN = userDomain.NewUser;
        }
        return result;
    }

    public NewUserDomain getNewUserDomain()
    {
        NewUserDomain userDomain = null;
        UserInfoDomain allDomain = null;

        // Same single-row read as getUserDomain. On success it caches NewUser in
        // UserTool.USERDOMAIN, which may be null if the stored record has no profile.
        Cursor cursor = dbInstance.query("user", new String[] { "userdata" }, null, null, null, null, null);
        String userdata = null;
        if (cursor != null)
        {
            while(cursor.moveToNext())
            {
                if (cursor.moveToFirst())
                    userdata = cursor.getString(0);
                if (userdata != null)
                {
                    try
                    {
                        allDomain = GsonUtil.toDomain(userdata, UserInfoDomain.class);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            }
            cursor.close();
        }

        if (allDomain != null)
        {
            UserTool.USERDOMAIN = allDomain.NewUser;
            userDomain = UserTool.USERDOMAIN;
        }

        return userDomain;
    }

    public long delFaceValue()
    {
        String where = "userId = ?";
        // Removes only the current user's rows, which requires a logged-in user.
        return dbInstance.delete("face_value", where, new String[] { String.valueOf(UserTool.getUser().Id) });
    }

    public void insertFaceValue(String photoId)
    {
        // Silently does nothing when no user is logged in.
        if (UserTool.getUser() == null)
            return;
        ContentValues values = new ContentValues();
        values.put("userId", UserTool.getUser().Id);
        values.put("photoId", photoId);
        // The key is the photo id and user id joined with no separator; for example photo "12" and
        // user "3" give "123".
        values.put("photoAndUserId", photoId + UserTool.getUser().Id);
        dbInstance.insert("face_value", null, values);
    }

    public List<String> getFaceValueList()
    {
        List<String> faceValueList = new ArrayList<>();
        // Returns an empty list rather than null when no user is logged in.
        if (UserTool.getUser() == null)
            return faceValueList;

        // No orderBy is given, so the ids come back in whatever order SQLite returns them.
        Cursor cursor = dbInstance.query("face_value", new String[] { "photoId" }, "userId = ?", new String[] { String.valueOf(UserTool.getUser().Id) }, null, null, null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
                faceValueList.add(cursor.getString(0));
            cursor.close();
        }

        return faceValueList;
    }

    public void deleteChatByType(String senderId, int type)
    {
        // type is an int joined straight into the SQL text, while senderId is bound as a
        // parameter.
        dbInstance.delete("chatlist", "senderId = ? and type=" + type, new String[] { String.valueOf(senderId) });
        // Both the chat list screen and the like screen are told to reload after the delete.
        EventBus.getDefault().post(new EventMessage<>(ChatsFragment.class, "event_refresh"));
        EventBus.getDefault().post(new EventMessage<>(GreatActivity.class, "event_refresh"));
    }

    public void markReadJJSystemPush(int type)
    {
        // System pushes are stored under the user's Identifier with receiveId "System_<type>" (see
        // saveSystemPush), so this clears the unread count of that push's row.
        markRead(UserTool.getUser().Identifier, "System_" + type);
    }

    public void saveSystemPush(PushDomain push)
    {
        ChatListDomain domain = new ChatListDomain();
        // The type is offset by 3; for example pushType 4 becomes type 7 and pushType 5 becomes 8,
        // and those are the values getChatList groups as likes and gifts.
        domain.type = 3 + push.pushType;
        domain.receiveId = "System_" + push.pushType;
        domain.msg = push.content;
        domain.time = push.time;
        // Without a logged-in user the push is dropped and nothing is stored.
        if (UserTool.getUser() != null)
        {
            domain.senderId = UserTool.getUser().Identifier;
            // read holds an unread count: pushCount when it is nonzero, otherwise 1.
            // insertChatList adds it to the stored count when the push is newer.
            if (push.pushCount != 0)
                domain.read = push.pushCount;
            else
                domain.read = 1;
            insertChatList(domain);
        }
    }

    public void markRead(String senderId, String receiveId)
    {
        // Checking for the row first means the refresh events fire only when there was a row to
        // mark.
        ChatListDomain has = hasChatByUsers(senderId, receiveId);
        if (has != null)
        {
            ContentValues currentValues = new ContentValues();
            currentValues.put("read", 0);
            dbInstance.update("chatlist", currentValues, "senderId =? and receiveId =?", new String[] { String.valueOf(senderId), String.valueOf(receiveId) });
            EventBus.getDefault().post(new EventMessage<>(ChatsFragment.class, "event_refresh"));
            EventBus.getDefault().post(new EventMessage<>(GreatActivity.class, "event_refresh"));
        }
    }

    public void markGreadRead(String senderId, int type)
    {
        // Loads rows of the given type via getChatList; for type 0 that list holds every row of
        // the sender, not just one type.
        List<ChatListDomain> greatList = getChatList(senderId, type);
        for (ChatListDomain dom : greatList)
        {
            ChatListDomain has = hasChatByUsers(senderId, dom.receiveId);
            if (has != null)
            {
                ContentValues currentValues = new ContentValues();
                currentValues.put("read", 0);
                // The where clause has no receiveId, so any single pass sets read to 0 on every
                // row of this sender and type.
                dbInstance.update("chatlist", currentValues, "senderId =? and type =" + type, new String[] { String.valueOf(senderId) });
            }
        }
        // Events are posted even when the list was empty and nothing changed.
        EventBus.getDefault().post(new EventMessage<>(ChatsFragment.class, "event_refresh"));
        EventBus.getDefault().post(new EventMessage<>(GreatActivity.class, "event_refresh"));
    }

    public void deleteChat(String senderId, String receiveId)
    {
        // Logged at error level so the ids show in logcat.
        LogHelper.e("deleteChat", senderId + "---" + receiveId);
        dbInstance.delete("chatlist", "senderId = ? and receiveId=?", new String[] { String.valueOf(senderId), String.valueOf(receiveId) });
        EventBus.getDefault().post(new EventMessage<>(ChatsFragment.class, "event_refresh"));
        EventBus.getDefault().post(new EventMessage<>(GreatActivity.class, "event_refresh"));
    }

    public void deleteGreate(String senderId, int type)
    {
        // Performs the same delete as deleteChatByType but posts no refresh events, so open
        // screens are not told to reload.
        dbInstance.delete("chatlist", "senderId = ? and type= " + type, new String[] { String.valueOf(senderId) });
    }

    public List<ChatListDomain> getChatList(String senderId, int type)
    {
        List<ChatListDomain> list = new ArrayList<>();

        // Rows come back newest first, so the first like or gift row seen is the most recent one.
        Cursor cursor = dbInstance.query(
                "chatlist",
                new String[]{"senderId", "msg", "time", "read", "receivehead", "receivename", "receiveId", "type"},
                "senderId = ?",
                new String[] { String.valueOf(senderId) },
                null,
                null,
                "time desc");
        if (cursor != null)
        {
            // great and gift add up the unread counts of all type 7 and type 8 rows; the two index
            // variables record where the newest row of each kind sits in list.
            int great = 0, gift = 0;
            int greatIndex = -1, giftIndex = -1;
            while (cursor.moveToNext())
            {
                ChatListDomain domain = new ChatListDomain();
                domain.senderId = cursor.getString(0);
                domain.msg = cursor.getString(1);
                domain.time = cursor.getLong(2);
                domain.read = cursor.getInt(3);
                domain.receivehead = cursor.getString(4);
                domain.receivename = cursor.getString(5);
                domain.receiveId = cursor.getString(6);
                domain.type = cursor.getInt(7);

                // type chooses the view. 0 is the home list, where like and gift rows collapse
                // into one entry each; 7 and 8 return only rows of that type; any other value
                // returns an empty list.
                switch (type)
                {
                    //主页消息列表
                    case 0:
                        if (domain.type == 7)
                        {
                            if (greatIndex == -1)
                            {
                                // The kept row's preview is prefixed with the name and a
                                // full-width colon; for example name "A" and msg "hi" give "A：hi".
                                // Older rows of the same kind only add to the count.
                                domain.msg = domain.receivename + "：" + domain.msg;
                                list.add(domain);
                                greatIndex = list.size() - 1;
                                LogHelper.e(GsonUtil.toJson(domain));
                            }
                            great += domain.read;
                        }
                        else if (domain.type == 8)
                        {
                            if (giftIndex == -1)
                            {
                                domain.msg = domain.receivename + "：" + domain.msg;
                                list.add(domain);
                                giftIndex = list.size() - 1;
                                LogHelper.e(GsonUtil.toJson(domain));
                            }
                            gift += domain.read;
                        }
                        else
                        {
                            list.add(domain);
                        }
                        break;
                    //点赞列表
                    case 7:
                        if (domain.type == 7)
                            list.add(domain);
                        break;
                    //礼物列表
                    case 8:
                        if (domain.type == 8)
                            list.add(domain);
                        break;

                }
            }
            cursor.close();

            //合并数量
            if (type == 0)
            {
                // Puts the summed total on the kept row; for example like rows with read 2, 0 and
                // 1 leave the kept row with read 3.
                if (greatIndex > -1)
                {
                    ChatListDomain greatDom = list.get(greatIndex);
                    greatDom.read = great;
                    list.set(greatIndex, greatDom);
                }
                if (giftIndex > -1)
                {
                    ChatListDomain giftDom = list.get(giftIndex);
                    giftDom.read = gift;
                    list.set(giftIndex, giftDom);
                }
            }
        }
        return list;
    }

    public long insertChatList(ChatListDomain domain)
    {
        LogHelper.e("insertChatList--->" + GsonUtil.toJson(domain));
        long l = 0;
        // Returns 0 and writes nothing when receiveId is empty, because rows are keyed on the
        // sender and receiver pair.
        if (TextUtils.isEmpty(domain.receiveId))
            return l;

        ContentValues values = new ContentValues();
        values.put("senderId", domain.senderId);
        values.put("msg", domain.msg);
        values.put("time", domain.time);
        // Empty head or name values are left out, so an update keeps the values already stored.
        if (!TextUtils.isEmpty(domain.receivehead))
            values.put("receivehead", domain.receivehead);
        if (!TextUtils.isEmpty(domain.receivename))
            values.put("receivename", domain.receivename);
        values.put("receiveId", domain.receiveId);
        values.put("type", domain.type);

        // Upserts on senderId plus receiveId. The return value is the new row id on insert, the
        // updated row count on update, or 0 when the stored row is not older.
        ChatListDomain has = hasChatByUsers(domain.senderId, domain.receiveId);
        if (has != null)
        {
            LogHelper.e("hasTime:" + has.time + "; time:" + domain.time);

            // An incoming message with no text keeps the stored preview.
            if (TextUtils.isEmpty(domain.msg))
                values.put("msg", has.msg);

            // Only a strictly newer time updates the row. An equal or older time leaves it
            // unchanged, though the events below are still posted.
            if (has.time < domain.time)
            {
                // read 0 means the message was seen and resets the count; otherwise counts add up,
                // so stored 2 plus incoming 1 gives 3.
                if (domain.read == 0)
                    values.put("read", 0);
                else
                    values.put("read", domain.read + has.read);

                //type 为 1 时优先保留 1，否则取较大的 type
                if (domain.type != 1 && has.type != 1)
                {
                    // This put is overwritten by the if/else below, so the result is the larger
                    // type. For example stored 7 and incoming 3 keep 7, while stored 1 and
                    // incoming 8 keep 1.
                    values.put("type", domain.type);
                    if (domain.type > has.type)
                        values.put("type", domain.type);
                    else
                        values.put("type", has.type);
                }
                else
                    values.put("type", 1);

                l = dbInstance.update(
                        "chatlist",
                        values, "senderId =? and receiveId=?",
                        new String[] { String.valueOf(domain.senderId), String.valueOf(domain.receiveId) });
            }
        }
        else
        {
            // A new row starts with the incoming unread count.
            values.put("read", domain.read);
            l = dbInstance.insert("chatlist", null, values);
        }

        // Posted on every path except the early return for an empty receiveId.
        EventBus.getDefault().post(new EventMessage<>(ChatsFragment.class, "event_refresh"));
        EventBus.getDefault().post(new EventMessage<>(GreatActivity.class, "event_refresh"));
        return l;
    }

    public ChatListDomain hasChatByUsers(String senderId, String receiveId)
    {
        ChatListDomain domain = null;

        Cursor cursor = dbInstance.query(
                "chatlist",
                new String[] { "senderId", "msg", "time", "read", "receivehead", "receivename", "receiveId",
                        "type" },
                "senderId = ? and receiveId= ?", new String[] { String.valueOf(senderId), String.valueOf(receiveId) },
                null, null, null);

        if (cursor != null)
        {
            // If several rows match, each one overwrites domain, so the last row read is returned.
            // null means no conversation exists.
            while (cursor.moveToNext())
            {
                domain = new ChatListDomain();
                domain.senderId = cursor.getString(0);
                domain.msg = cursor.getString(1);
                domain.time = cursor.getLong(2);
                domain.read = cursor.getInt(3);
                domain.receivehead = cursor.getString(4);
                domain.receivename = cursor.getString(5);
                domain.receiveId = cursor.getString(6);
                domain.type = cursor.getInt(7);
            }
            cursor.close();
        }

        return domain;
    }

    public void setRevokeChat(String receiveId, boolean isSelf)
    {
        NewUserDomain user = UserTool.getUser();
        if (user == null)
            return;

        // Looks the conversation up by user.Id, whereas saveSystemPush and markReadJJSystemPush
        // key their rows on Identifier.
        String senderId = user.Id;

        ChatListDomain domain = hasChatByUsers(senderId, receiveId);
        if (domain != null)
        {
            // The preview becomes a recall notice: "you recalled a message" when isSelf is true,
            // "the other side recalled a message" otherwise. Time, read count and type are written
            // back unchanged.
            if (isSelf)
                domain.msg = "你撤回了一条消息";
            else
                domain.msg = "对方撤回了一条消息";

            ContentValues values = new ContentValues();
            values.put("senderId", domain.senderId);
            values.put("msg", domain.msg);
            values.put("time", domain.time);
            if (!TextUtils.isEmpty(domain.receivehead))
                values.put("receivehead", domain.receivehead);
            if (!TextUtils.isEmpty(domain.receivename))
                values.put("receivename", domain.receivename);
            values.put("receiveId", domain.receiveId);
            values.put("type", domain.type);
            values.put("read", domain.read);

            dbInstance.update("chatlist",values, "senderId =? and receiveId=?", new String[] { String.valueOf(domain.senderId), String.valueOf(domain.receiveId) });
        }
        // Posted even when no matching conversation was found.
        EventBus.getDefault().post(new EventMessage<>(ChatsFragment.class, "event_refresh"));
        EventBus.getDefault().post(new EventMessage<>(GreatActivity.class, "event_refresh"));
    }

    //==================================ali OSS

    public AliOssDomain getAliOss()
    {
        AliOssDomain oss = null;
        Cursor cursor = dbInstance.query(
                "ali_oss",
                new String[] { "AccessKeyId", "AccessKeySecret", "SecurityToken", "Expiration", "Endpoint",
                        "Bucket", "ImageUrlHead", "CallbackUrl" }, null, null, null, null,
                null);
        if (cursor != null)
        {
            // Returns null when the table is empty; when rows exist, only the first is read.
            if (cursor.getCount() > 0)
            {
                oss = new AliOssDomain();
                if (cursor.moveToFirst())
                {
                    oss.AccessKeyId = cursor.getString(0);
                    oss.AccessKeySecret = cursor.getString(1);
                    oss.SecurityToken = cursor.getString(2);
                    oss.Expiration = cursor.getLong(3);
                    oss.Endpoint = cursor.getString(4);
                    oss.Bucket = cursor.getString(5);
                    oss.ImageUrlHead = cursor.getString(6);
                    oss.CallbackUrl = cursor.getString(7);
                    // Side effect: the URL prefix is also published to OssTool.imageUrlHead for
                    // other code to build image URLs.
                    OssTool.imageUrlHead = oss.ImageUrlHead;
                }
            }
            cursor.close();
        }
        return oss;
    }

    //===================================MessageBean

    public void insertNoticeMessage(List<NoticeDomain> mList, int type)
    {
        // A null or empty list does nothing; otherwise every item needs a logged-in user for the
        // userId column.
        if (mList == null || mList.size() == 0)
            return;
        
        for (NoticeDomain messageBean : mList)
        {
            ContentValues values = new ContentValues();
            values.put("HeadImg", messageBean.HeadImg);
            values.put("NickName", messageBean.NickName);
            values.put("Id", messageBean.Id);
            values.put("Title", messageBean.Title);
            values.put("Content", messageBean.Content);
            values.put("CreateDate", messageBean.CreateDate);
            values.put("Image", messageBean.Image);
            values.put("Uri", messageBean.Uri);
            // All items in the batch are tagged with the single type argument, not a type of their
            // own.
            values.put("UserMessageType", type);
            values.put("UserInfoId", messageBean.UserInfoId);
            values.put("userId", UserTool.getUser().Id);

            // The existence check is scoped to the current user, but the update matches on Id
            // alone.
            if (queryMessage(messageBean.Id))
                dbInstance.update("notice_message", values, "Id=?", new String[] { String.valueOf(messageBean.Id) });
            else
                dbInstance.insert("notice_message", null, values);

        }
    }

    public List<NoticeDomain> getMessageList(int type)
    {
        List<NoticeDomain> mList = new ArrayList<>();

        // Filters on the current user and the given type, newest CreateDate first; type is joined
        // into the SQL text and the user id is bound.
        Cursor cursor = dbInstance.query(
                "notice_message",
                new String[] { "Id", "Title", "Content", "CreateDate", "Image", "Uri", "HeadImg", "NickName",
                        "UserInfoId" }, "UserMessageType=" + type + " and userId= ?",
                new String[] { String.valueOf(UserTool.getUser().Id) }, null, null, "CreateDate desc");

        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                NoticeDomain m = new NoticeDomain();
                m.Id = cursor.getString(0);
                m.Title = cursor.getString(1);
                m.Content = cursor.getString(2);
                m.CreateDate = cursor.getLong(3);
                m.Image = cursor.getString(4);
                m.Uri = cursor.getString(5);
                m.HeadImg = cursor.getString(6);
                m.NickName = cursor.getString(7);
                m.UserInfoId = cursor.getString(8);
                mList.add(m);
            }
            cursor.close();
        }
        
        return mList;
    }

    private boolean queryMessage(String messageId)
    {
        // An empty id counts as absent, so such messages are always inserted as new rows.
        if (TextUtils.isEmpty(messageId))
            return false;

        Cursor cursor = dbInstance.query(
                "notice_message",
                new String[] { "Id" }, "Id=? and userId = ?", new String[] { messageId, String.valueOf(UserTool.getUser().Id) }, null,
                null, null);
        
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        
        return false;
    }

    public void delMessage(int type)
    {
        // No userId condition, so messages of this type are removed for every user stored on the
        // device.
        dbInstance.delete("notice_message", "UserMessageType = " + type, null);
    }

    public void insertGreatTimes(int count)
    {
        ContentValues values = new ContentValues();
        values.put("userId", UserTool.getUser().Id);
        values.put("useCount", count);
        // Stores the count with the current time from MyViewTool.getCurrentTime, keeping one row
        // per user.
        values.put("lastTime", MyViewTool.getCurrentTime());

        long line = 0;
        GreatTimesDomain domain = hasGreatTimes();
        if (domain != null)
        {
            line = dbInstance.update(
                    "great_times_limite",
                    values, "userId=?",
                    new String[] { String.valueOf(UserTool.getUser().Id) });
        }
        else
            line = dbInstance.insert("great_times_limite", null, values);

        // Only the chat list is told to refresh; GreatActivity gets no event here.
        EventBus.getDefault().post(new EventMessage<>(ChatsFragment.class, "event_refresh"));
        LogHelper.e("line:" + line);
    }

    public GreatTimesDomain hasGreatTimes()
    {
        GreatTimesDomain domain = null;
        Cursor cursor = dbInstance.query("great_times_limite", new String[] { "userId", "useCount", "lastTime" }
                , "userId=?", new String[] { String.valueOf(UserTool.getUser().Id) }, null, null, null);
        if (cursor != null)
        {
            // With several rows for the user, the last one read wins.
            while (cursor.moveToNext())
            {
                domain = new GreatTimesDomain();
                domain.userId = cursor.getString(0);
                domain.useCount = cursor.getInt(1);
                domain.lastTime = cursor.getLong(2);
            }
            cursor.close();
        }

        if (domain != null)
        {
            // When FormatTool.timeUseAble reports more than 1 for the stored time, the returned
            // useCount is zeroed. The stored row is not changed until insertGreatTimes writes
            // again.
            int time = FormatTool.timeUseAble(domain.lastTime);
            if (time > 1)
                domain.useCount = 0;
        }

        return domain;
    }

    public void setUmengTag(UmengTagDomain tag)
    {
        String userId = UserTool.getUser().Id;
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        // The tag object is stored as a JSON string in one row per user.
        values.put("tags", GsonUtil.toJson(tag));

        // Update versus insert depends on getUmengTag returning a parsed object for the current
        // user.
        UmengTagDomain domain = getUmengTag();
        if (domain != null)
            dbInstance.update("umeng_tag",values,"userId=?", new String[] { String.valueOf(userId) });
        else
            dbInstance.insert("umeng_tag", null, values);
    }

    public UmengTagDomain getUmengTag()
    {
        String tagStr = null;
        Cursor cursor = dbInstance.query("umeng_tag", new String[] { "userId", "tags" },
                "userId=?", new String[] { String.valueOf(UserTool.getUser().Id) }, null, null, null);
        if (cursor != null)
        {
            // With several rows, the last tags value read wins; null is returned when there is no
            // row or the string is empty.
            while (cursor.moveToNext())
                tagStr = cursor.getString(1);
            cursor.close();
        }

        UmengTagDomain domain = null;
        if (!TextUtils.isEmpty(tagStr))
            domain = GsonUtil.toDomain(tagStr, UmengTagDomain.class);
        return domain;
    }

    public VIMFace getIMFace()
    {
        String tagStr = null;
        // Reads every row of im_face, keeping the last value. Unlike the user reads, a parse
        // failure here is not caught.
        Cursor cursor = dbInstance.query("im_face", new String[]{"imface"}, null, null, null, null, null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
                tagStr = cursor.getString(0);
            cursor.close();
        }

        VIMFace domain = null;
        if (!TextUtils.isEmpty(tagStr))
            domain = GsonUtil.toDomain(tagStr, VIMFace.class);
        return domain;
    }

    public void saveIMFace(String data)
    {
        VIMFace face = getIMFace();
        ContentValues values = new ContentValues();
        // Stores the raw string as given. Existence is decided by getIMFace parsing the stored
        // value, and the update has no where clause, so it rewrites every row.
        values.put("imface", data);

        if (face != null)
            dbInstance.update("im_face", values, null, null);
        else
            dbInstance.insert("im_face", null, values);
    }

}
