/*
 * Holds contact-book settings: two flags and the key used to page sync requests.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 通讯录信息
 */

public class ContactDomain implements Serializable {

    public boolean Differ;      // 是否差异通讯，没有使用
    public boolean EnabledShield;   // 是否启动屏蔽通讯录
    public String SyncId;       // 同步请求分页的Key
}
