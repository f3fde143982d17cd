package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 车辆认证信息
 */

public class CarCertificationDomain implements Serializable {
    /**
     * Same shape and state codes as AuthenticateCarDomain.
     */
    public int AuditState;  // 审核状态，：未开始 = 0,, 审核中 = 1,, 审核失败 = 2,, 审核成功 = 3
    public String Img;      // 认证截图
}
