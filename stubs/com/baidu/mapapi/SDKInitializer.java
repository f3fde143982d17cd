/* Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context for the map stand-ins. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /** The context given to initialize, or null before it (stand-in helper for the descriptor factory). */
    public static Context getContext() {
        return context;
    }
}
