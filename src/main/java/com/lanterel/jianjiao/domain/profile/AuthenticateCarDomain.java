package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 认证车辆信息
 */

public class AuthenticateCarDomain implements Serializable {
    /**
     * Only values 0 to 3 are defined. Any other number has no listed meaning.
     */
    public int AuditState;  // 审核状态，：未开始 = 0,, 审核中 = 1,, 审核失败 = 2,, 审核成功 = 3
    public String Img;      // 认证截图
}
