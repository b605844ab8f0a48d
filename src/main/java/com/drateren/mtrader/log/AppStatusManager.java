/*
 * Holds one process-wide status flag in a lazily created singleton. It starts at
 * STATUS_FORCE_KILLED, so a new process needs protection until setAppStatus(STATUS_NORMAL) runs.
 * needProtectApp is true only for that starting value; any other value counts as normal.
 */
package com.drateren.mtrader.log;

/**
 * 应用状态：进程被系统回收后重建时静态状态回到-1，界面据此判断是否需要保护（重新从启动页开始）
 */
public class AppStatusManager {

    /** 进程被回收后重建（未经过启动页） */
    public static final int STATUS_FORCE_KILLED = -1;
    /** 从启动页正常启动 */
    public static final int STATUS_NORMAL = 1;

    private static AppStatusManager instance;

    private int appStatus = STATUS_FORCE_KILLED;

    public static synchronized AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public boolean needProtectApp() {
        return appStatus == STATUS_FORCE_KILLED;
    }
}
