/*
 * Describes a question-style red packet: question text, amount and currency, owner, state, expiry,
 * limits, and Answers holding RedQuestionItemDomain entries.
 */
package com.lanterel.jianjiao.domain.redpack;

import com.lanterel.jianjiao.domain.home.DynamicUserInfoDomain;

import java.io.Serializable;
import java.util.List;

public class QuestionRedJajoDetailDomain implements Serializable{
    public String RedPacketId ;
    public  String QuestionContent;
    public String Address;
    public int Amount;
    public int CurrencyType;
    public DynamicUserInfoDomain User;
    public int RedPacketState;
    public long ExpireTime;
    public int AnswerCount;
    public boolean IsAnswer;
    public int RedCount;
    public boolean IsLimitDistance;
    public int LimitDistance;
    public int LimitGender;
    public boolean LimitVideo;
    /**
     * Null until assigned; RedQuestionItemDomain has no no-argument constructor, so code that
     * builds these entries must pass the empty flag.
     */
    public List<RedQuestionItemDomain> Answers;
}
