/*
 * Stand-in for AdMob (Google Mobile Ads), an ad service that is not rebuilt here: only the members
 * that the app calls. Its "ad" is a plain dialog that the user closes.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * An ad loads, after this call returns, for any unit id but the app's "null" placeholder.
     */
    public void loadAd(AdRequest adRequest) {
        // An unset unit id only skips loading here; AdMob's loadAd throws IllegalStateException
        // instead.
        if (adUnitId != null && !adUnitId.equals("null")) {
            new Handler(Looper.getMainLooper()).post(() -> {
                loaded = true;
                adListener.onAdLoaded();
            });
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        TextView ad = new TextView(context);
        ad.setText("Ad " + adUnitId);
        ad.setPadding(48, 48, 48, 48);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(closed -> adListener.onAdClosed());
        loaded = false;
        dialog.show();
        adListener.onAdOpened();
    }
}
