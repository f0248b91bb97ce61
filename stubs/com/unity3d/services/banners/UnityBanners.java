/*
 * Stand-in for Unity Ads 3, an ad service that is not rebuilt here: only the members that the app
 * calls.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.services.banners.view.BannerPosition;

/**
 * Its banner is a plain view naming the placement, laid out where setBannerPosition says.
 */
public class UnityBanners {
    private static BannerPosition position = BannerPosition.TOP_CENTER;
    private static IUnityBannerListener listener;
    private static View banner;

    public static void setBannerPosition(BannerPosition bannerPosition) {
        position = bannerPosition;
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        TextView view = new TextView(activity);
        view.setText(placementId);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.YELLOW);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position.gravity));
        banner = view;
        // Reported before loadBanner returns, unlike Unity Ads, which loads the banner
        // asynchronously.
        listener.onUnityBannerLoaded(placementId, view);
    }

    public static void destroy() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}
