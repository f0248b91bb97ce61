/*
 * Opens UnityInterstitialAdsActivity twice and counts shows of the "video" placement. A tap shows
 * one at once, and the screen's own timer, which runs on real time rather than the looper clock,
 * shows the next.
 */
package org.garranix.garranix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.garranix.garranix.utils.UnityInterstitialAdsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityInterstitialAdsActivityTest extends HostedApp {

    @Test
    public void showsAnInterstitialOnATapAndFromItsTimer() throws Exception {
        int[] shown = countShows("video");
        // A screen closed before this one, as on a rotation, neither hears Unity Ads nor keeps its timer.
        Robolectric.buildActivity(UnityInterstitialAdsActivity.class).setup().destroy();
        // Clears the toasts of the destroyed screen, so the count of 1 below shows that only the
        // live screen reported the ad as ready.
        ShadowToast.reset();
        ActivityController<UnityInterstitialAdsActivity> screen = Robolectric.buildActivity(UnityInterstitialAdsActivity.class).setup();
        UnityInterstitialAdsActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Add Ready", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        activity.findViewById(R.id.layoutclick).performClick();
        assertEquals("Clicked", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shown[0]);

        // The timer runs in real time: its first show comes after 10 s.
        Thread.sleep(9_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown[0]);
        // runUntil allows about 20 s, which is enough for the timer's first show at 10 s.
        runUntil(() -> shown[0] == 2);
        Thread.sleep(2_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shown[0]);
        screen.destroy();
    }
}
