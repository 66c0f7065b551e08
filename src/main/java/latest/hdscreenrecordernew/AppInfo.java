/*
 * Holds static strings naming the app, its store and policy pages and its author, for screens and
 * share actions to read.
 */
package latest.hdscreenrecordernew;

public class AppInfo {

    public static String appStoreUrl = "https://play.google.com/store/apps/details?id=latest.hdscreenrecordernew&hl=en";
    public static String appName = "HD Screen Recorder";
    public static String privacyPolicyUrl = "https://developer-site.example/2017/09/privacypolicy.html";
    public static String developerUrl ="https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String appUrl ="https://play.google.com/store/apps/details?id=latest.hdscreenrecordernew";
    /**
     * Built once at class load from appName and appUrl, so later changes to those fields don't
     * reach it.
     */
    public static String shareText = appName + " " + appUrl;
    public static String author = "Sample Studio";

}
