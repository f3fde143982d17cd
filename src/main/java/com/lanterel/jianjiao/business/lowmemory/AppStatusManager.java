/*
 * Process-wide holder of the app status. The singleton and its field start over in every new
 * process, so the status reads as force-killed until something calls setAppStatus.
 */
package com.lanterel.jianjiao.business.lowmemory;

/**
 * 应用状态：进程被系统回收后重建时仍为 STATUS_FORCE_KILLED，启动页正常启动后置为 STATUS_NORMAL
 */
public class AppStatusManager {

    private static AppStatusManager instance;

    private int appStatus = AppStatusConstant.STATUS_FORCE_KILLED;

    public static synchronized AppStatusManager getInstance() {
        if (instance == null)
            instance = new AppStatusManager();
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
