package org.garranix.garranix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.garranix.garranix.utils.UnityInterstitialAdsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityInterstitialAdsActivityTest extends HostedApp {

    @Test
    public void showsAnInterstitialOnATapAndFromItsTimer() throws Exception {
        int[] shown = countShows("video");
        UnityInterstitialAdsActivity activity = Robolectric.setupActivity(UnityInterstitialAdsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Add Ready", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.layoutclick).performClick();
        assertEquals("Clicked", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shown[0]);

        // The timer runs in real time: its first show comes after 10 s.
        Thread.sleep(9_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown[0]);
        runUntil(() -> shown[0] == 2);
    }
}
