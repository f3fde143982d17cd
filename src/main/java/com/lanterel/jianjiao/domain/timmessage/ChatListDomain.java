/*
 * Holds one chat row: sender and receiver ids, text, int read and type codes, a time, and the
 * receiver's name and avatar.
 */
package com.lanterel.jianjiao.domain.timmessage;

public class ChatListDomain {
    public String senderId;
    public String receiveId;
    public String msg;
    public int read;
    public int type;
    public long time;

    public String receivename;
    public String receivehead;
}
