/*
 * Holds the app's custom permission names as string constants inside the nested permission class.
 */
package com.lanterel.jianjiao;

/**
 * 权限处理
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanterel.jianjiao.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.lanterel.jianjiao.permission.JPUSH_MESSAGE";
    }
}
