/*
 * Describes a red packet with ids, question and answer data, limits, claim result, currency and a
 * ShareDomain. RedPacketState is coded by the three constants declared first.
 */
package com.lanterel.jianjiao.domain.redpack;

import com.lanterel.jianjiao.business.share.ShareDomain;

import java.io.Serializable;

public class JJRedPackDomain implements Serializable{
//    RedPacketState
    public static final int REDPACKETSTATE_INPROGRESS = 1;//进行中
    public static final int REDPACKETSTATE_EXPIRED = 2;//已过期
    public static final int REDPACKETSTATE_END = 3;//已领完
    public String RedPacketId;
    public int SourceType;
    public String Ticket;
    public String Comment;
    public String QuestionContent;
    public String HeadImg;
    public boolean IsAnswer;
    /**
     * Expected to hold REDPACKETSTATE_INPROGRESS (1), REDPACKETSTATE_EXPIRED (2) or
     * REDPACKETSTATE_END (3); a fresh instance holds 0, which matches none of them.
     */
    public int RedPacketState;
    public boolean IsBlack;
    public String Address;
    public int LimitGender;
    public int SurplusPlatRed;

    public String UserInfoId;
    public int LimitDistance;
    /**
     * Declares two boolean fields on one line; both start false.
     */
    public boolean IsLimitDistance, LimitVideo;
    public boolean IsGet;
    public int CurrencyType;
    public int GetAmount;
    public int AnswerCount;
   public ShareDomain Share;
}
