/*
 * Serializable pair bundling the global settings object with the ad record.
 */
package com.lanterel.jianjiao.domain.global;

import java.io.Serializable;

public class SettingHttpDomain implements Serializable {

    public GlobalCollectDomain Setting;// 全局自环境配置
    public LoginAdDomain Ad;// 广告内容
}
