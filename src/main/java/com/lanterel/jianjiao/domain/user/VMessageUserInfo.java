/*
 * Holds a user summary: avatar, sex, id, nickname, birthday, position, login time, several counts,
 * and follow, gift and block states.
 */
package com.lanterel.jianjiao.domain.user;

import java.io.Serializable;

public class VMessageUserInfo implements Serializable {
    public String HeadImg;
    public int Sex;
    public String UserInfoId;
    public String NickName;

    /**
     * Long values default to 0 and doubles to 0.0 when unset.
     */
    public long BirthDay;
    public double Lng;

    public double Lat;
    public long LoginTime;
    public int AnswerQuestionCount;
    public int DesireCount;
    public boolean IsSendGift;
    public int FollowState;
    public int ConfirmQuestionCount;
    public int PullBlackState;
}
