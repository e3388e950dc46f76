package cn.evmerix.data;

public class Config {
    public static boolean sEnableLog = false;

    // OAuth client of the app, sent as HTTP Basic auth on oauth/token and on calls made while logged out
    public static String client_id = "shouyi_android";
    public static String client_secret = "shouyi_android_secret";
}
