/*
 * Shows full-screen Unity Ads when the current placement is ready, either on a tap of the layout
 * or from a background timer. onCreate registers a listener, initializes the SDK and starts a
 * single-thread scheduler, and onDestroy stops the scheduler and removes the listener. The
 * listener and DisplayInterstitialAd share interstitialplacementId, which the listener switches to
 * whichever known placement last reported ready.
 */
package org.garranix.garranix.utils;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.log.DeviceLog;
import com.unity3d.services.core.misc.Utilities;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.garranix.garranix.R;

public class UnityInterstitialAdsActivity extends AppCompatActivity {
    private ScheduledExecutorService scheduler;
    private String unityGameID = "14851";
    private Boolean testMode = true;
    /**
     * Starting placement, replaced by the ready callback, so the last known placement to report
     * ready is the one shown.
     */
    private String interstitialplacementId = "video";
    private UnityAdsListener unityAdsListener = new UnityAdsListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unity_interstitial_ads);

        // Registered before initialize so that ready callbacks raised during startup reach the
        // listener.
        UnityAds.addListener(unityAdsListener);
        UnityAds.initialize(this, unityGameID, testMode);

        findViewById(R.id.layoutclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(UnityInterstitialAdsActivity.this, "Clicked", Toast.LENGTH_SHORT).show();
                DisplayInterstitialAd();

            }
        });

        // Guard prevents a second scheduler if this code path runs again on the same instance; the
        // scheduler is shut down in onDestroy.
        if(scheduler==null)
        {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // First run comes 10 seconds after onCreate, then every 40 seconds: about 10, 50 and
            // 90 seconds. A tick with no ready ad does nothing.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    Log.i("hello", "world");
                    // The scheduler runs on its own thread, so the show call is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInterstitialAd();
                        }
                    });
                }
            }, 10, 40, TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow cancels pending ticks, so no show is attempted after the activity is gone.
        scheduler.shutdownNow();
        UnityAds.removeListener(unityAdsListener);
        super.onDestroy();
    }

    public void DisplayInterstitialAd() {

        // When the placement is not ready the call is dropped, with no retry until the next tick
        // or tap.
        if (UnityAds.isReady(interstitialplacementId))
        {
            UnityAds.show(UnityInterstitialAdsActivity.this, interstitialplacementId);
        }
    }

    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(final String placementId) {

            Toast.makeText(UnityInterstitialAdsActivity.this, "Add Ready", Toast.LENGTH_SHORT).show();
            DeviceLog.debug("onUnityAdsReady: " + placementId);
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only non-rewarded placements are used for interstitials
                    switch (placementId) {
                        case "video":
                        case "defaultVideoAndPictureZone":
                            interstitialplacementId = placementId;
                            break;
                        case "defaultZone":
                            interstitialplacementId = placementId;
                            break;
                    }
                }
            });
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    }
}
