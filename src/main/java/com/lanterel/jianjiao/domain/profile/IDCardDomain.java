package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 身份证认证信息
 */

public class IDCardDomain implements Serializable {
    /**
     * Uses the same 0 to 3 audit codes as the other certification classes.
     */
    public int AuditState;  // 审核状态，：未开始 = 0,, 审核中 = 1,, 审核失败 = 2,, 审核成功 = 3
    public String CardBack; // 身份证背面图片
    public String CardFront;// 身份证正面图片
    public String IdCode;   // 身份证号码
    public String RealName; // 真实的名称
}
