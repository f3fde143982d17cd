/*
 * Stand-in for the QQ SDK's Global (com.tencent.open.utils): the running app's package name, read
 * from the framework's current ActivityThread; "" when there is none.
 */
package com.tencent.open.utils;

public class Global {

    public static String getPackageName() {
        try {
            Object name = Class.forName("android.app.ActivityThread").getMethod("currentPackageName").invoke(null);
            return name == null ? "" : (String) name;
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
