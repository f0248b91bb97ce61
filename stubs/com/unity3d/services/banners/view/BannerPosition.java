/*
 * Stand-in for Unity Ads 3, an ad service that is not rebuilt here: only the members that the app
 * calls.
 */
package com.unity3d.services.banners.view;

import android.view.Gravity;

public enum BannerPosition {
    TOP_CENTER(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    public final int gravity;

    BannerPosition(int gravity) {
        this.gravity = gravity;
    }
}
