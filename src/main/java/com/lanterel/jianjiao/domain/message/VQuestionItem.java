package com.lanterel.jianjiao.domain.message;

import java.io.Serializable;

/**
 * AnswerStatus 4 means rejected, and only that state shows an error; RedPacketState goes 0
 * inactive, 1 active, 2 claimed.
 */
public class VQuestionItem implements Serializable {

    /**
     * AnswerStatus-0初始化 1描述审核中 2描述，红包审核中 3审核通过 4审核不通过(需要显示错误)
     * UserInfoId : a67979ffc2dd4740ba4efcf95cd2f286
     * Id : 228414467e1c4ade820445ab2a1a2c2e
     * AnswerStatus : 4
     * AnswerId : 7562b70f6b354003906ccfa0ca8e65f7
     * AnswerContent : 第一次回答失败
     * AnswerDateTime : 1530947602877
     * IsGet : true
     * RedPacketState: 2 红包领取状态0 未激活 1.已激活 2 已领取 （从数据库取N.Remark）
     */

    public String Id;
    public int AnswerStatus;
    public String AnswerId;
    public String AnswerContent;
    /**
     * Absent from the sample above, so it may be null.
     */
    public String QuestionContent;
    public boolean IsGet;
    public String UserInfoId;
    public long AnswerDateTime;
    public int RedPacketState;//0是未激活，1是已激活

}
