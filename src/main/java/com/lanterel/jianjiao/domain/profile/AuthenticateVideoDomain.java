package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 视频认证信息
 */

public class AuthenticateVideoDomain implements Serializable {
    public int AuditState;  // 审核状态，：未开始 = 0,, 审核中 = 1,, 审核失败 = 2,, 审核成功 = 3
    /**
     * Kept alongside Video so the file can be matched to its checksum.
     */
    public String Md5;
    public String Video;    // 视频地址
}
