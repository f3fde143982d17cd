package com.lanterel.jianjiao.domain.base;

import java.io.Serializable;

/**
 * Server reply to an update check; State selects between usable, update and unusable.
 */
public class UpdateAppDomain implements Serializable {

    public String ServerVersion;//	服务器版本号	STRING(20)	是
    public int State;//	1 可用 、2 更新   0 不可用	INT	是
    public String DownLoadUrl;//	apk 下载地址	STRING(100)	是
    public String Description;//	apk 版本描述	STRING(50)	否

    public UpdateAppDomain() {
    }
}
