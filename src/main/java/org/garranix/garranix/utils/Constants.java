/*
 * Process-wide settings held in public static, non-final fields, so any code may read or reassign
 * them at runtime. They give storage paths, the service base URL, the five archive part names with
 * their download URLs, and ad placement settings.
 */
package org.garranix.garranix.utils;

public class Constants {

    public static String DOWNLOAD_PATH="/storage/emulated/0/Android/data/com.androidapks.tekken5/files/downloads/";

    public static String BASE_URL="https://api.gamehost.example/wp-json/v2/androidapp/";
    /**
     * Matches the five GAME_NAMEn and GAME_URLn pairs, where part n is saved as GAME_NAMEn. The
     * four .z0n files are split-archive parts and the .zip is the main one.
     */
    public static int NUMBER_OF_PARTS=5;

    public static String GAME_NAME1="tekken5.z01";
    public static String GAME_NAME2="tekken5.z02";
    public static String GAME_NAME3="tekken5.z03";
    public static String GAME_NAME4="tekken5.z04";
    public static String GAME_NAME5 = "tekken5.zip";

    public static String GAME_URL1="https://api.gamehost.example/downloads/tekken5-zip-part1";
    public static String GAME_URL2="https://api.gamehost.example/downloads/tekken5-zip-part2";
    public static String GAME_URL3="https://api.gamehost.example/downloads/tekken5-zip-part3";
    public static String GAME_URL4="https://api.gamehost.example/downloads/tekken5-zip-part4";
    public static String GAME_URL5="https://api.gamehost.example/downloads/tekken5-zip-main";

    /**
     * Equals DOWNLOAD_PATH followed by GAME_NAME5, so the three must be changed together.
     */
    public static String EXTRACTION_PATH="/storage/emulated/0/Android/data/com.androidapks.tekken5/files/downloads/tekken5.zip";
    public static String DESTINATION_PATH = "/storage/emulated/0/Android/data/com.androidapks.tekken5/files/";

    public static String PATH="/storage/emulated/0/Android/data/com.androidapks.tekken5/files/tekken5.iso";



    public static String app_id = "401";
    public static String bannerPlacementID = "Banner_splash";
    public static String interstitialPlacementID = "Rewarded_Android";
    public static boolean bannerShowing = false;
    public static boolean isTest = false;


}
