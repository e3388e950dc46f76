/*
 * Holds process-wide values set by init: the application context, which SpHelper uses for
 * preferences, and the client channel and version name.
 */
package cn.evmerix.data.data;

import android.content.Context;

public class DataInterface {
    public static Context context;
    public static String clientVersionChannel;
    public static String clientVersionName;

    public static void init(Context ctx, String channel, String versionName) {
        context = ctx.getApplicationContext();
        clientVersionChannel = channel;
        clientVersionName = versionName;
    }
}
