package com.sybevan.carremotekey.network;

/**
 * App-wide settings. StartActivity replaces the links and ad fields with the ones the splash JSON
 * gives; the other screens read them from here.
 */
public class AppConfig {
    // Base address of the apps server that ApiClient prefixes to every path. The start and the
    // tests point it at the stand-in server of stubs/ on 127.0.0.1.
    public static String apiBaseUrl = "http://apps.example/api/";
    // This app's code on the apps server (main_7/<code>, exit_7/<code>, install_7/<code>).
    public static String appCode = "carremotekey";

    public static String acLink = "";
    public static String privacyLink = "http://apps.example/privacy.html";
    public static String bannerAdUrl = "";
    public static String bannerLink = "";
    public static String fullscreenAdUrl = "";
    public static String fullscreenLink = "";

    public static final String MORE_APPS_URL = "market://search?q=pub:Sybevan";
}
