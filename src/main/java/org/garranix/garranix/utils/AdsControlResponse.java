/*
 * Gson model for one element of the ad settings list, holding plain data with no logic. Each field
 * is filled from the snake_case JSON key named in its annotation, and the getters and setters only
 * read and write those fields. The Expose marks matter only when Gson is built to exclude unmarked
 * fields.
 */
package org.garranix.garranix.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdsControlResponse {
    @SerializedName("app_name")
    @Expose
    private String appName;
    /**
     * These are boxed Integer rather than int, so a key missing from the JSON leaves null, and
     * unboxing any Integer getter into an int then throws NullPointerException.
     */
    @SerializedName("admob_status")
    @Expose
    private Integer admobStatus;
    /**
     * Kept as the String exactly as sent, and nothing here checks that it is non-empty.
     */
    @SerializedName("admob_interstitial_id")
    @Expose
    private String admobInterstitialId;
    /**
     * The JSON keys are not spelled uniformly, so refreshrate_admob and admob_initialdelay must be
     * matched exactly. Renaming a Java field is harmless as long as its annotation stays.
     */
    @SerializedName("refreshrate_admob")
    @Expose
    private Integer refreshrateAdmob;
    @SerializedName("refreshrate_unityads")
    @Expose
    private Integer refreshrateUnityads;
    /**
     * The game id for the second ad network arrives as a String, unlike the numeric status and
     * frequency fields.
     */
    @SerializedName("unity_gameid")
    @Expose
    private String unityGameid;
    @SerializedName("unityads_status")
    @Expose
    private Integer unityadsStatus;
    @SerializedName("admob_frequency")
    @Expose
    private Integer admobFrequency;
    @SerializedName("unityads_frequency")
    @Expose
    private Integer unityadsFrequency;
    @SerializedName("admob_initialdelay")
    @Expose
    private Integer admobInitialdelay;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Integer getAdmobStatus() {
        return admobStatus;
    }

    public void setAdmobStatus(Integer admobStatus) {
        this.admobStatus = admobStatus;
    }

    public String getAdmobInterstitialId() {
        return admobInterstitialId;
    }

    public void setAdmobInterstitialId(String admobInterstitialId) {
        this.admobInterstitialId = admobInterstitialId;
    }

    public Integer getRefreshrateAdmob() {
        return refreshrateAdmob;
    }

    public void setRefreshrateAdmob(Integer refreshrateAdmob) {
        this.refreshrateAdmob = refreshrateAdmob;
    }

    public Integer getRefreshrateUnityads() {
        return refreshrateUnityads;
    }

    public void setRefreshrateUnityads(Integer refreshrateUnityads) {
        this.refreshrateUnityads = refreshrateUnityads;
    }

    public String getUnityGameid() {
        return unityGameid;
    }

    public void setUnityGameid(String unityGameid) {
        this.unityGameid = unityGameid;
    }

    public Integer getUnityadsStatus() {
        return unityadsStatus;
    }

    public void setUnityadsStatus(Integer unityadsStatus) {
        this.unityadsStatus = unityadsStatus;
    }

    public Integer getAdmobFrequency() {
        return admobFrequency;
    }

    public void setAdmobFrequency(Integer admobFrequency) {
        this.admobFrequency = admobFrequency;
    }

    public Integer getUnityadsFrequency() {
        return unityadsFrequency;
    }

    public void setUnityadsFrequency(Integer unityadsFrequency) {
        this.unityadsFrequency = unityadsFrequency;
    }

    public Integer getAdmobInitialdelay() {
        return admobInitialdelay;
    }

    public void setAdmobInitialdelay(Integer admobInitialdelay) {
        this.admobInitialdelay = admobInitialdelay;
    }
}
