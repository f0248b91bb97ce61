/*
 * Drives GarranixActivity and the ad screen it opens after a later launch of the splash against
 * the shared test host. The main looper is moved on by hand, so each scheduled ad comes due only
 * when a test idles long enough. SingletonClass.admobCount is set to 1 by HostedApp before each
 * test, and both the game screen's schedule and the ad screen read and raise it.
 */
package org.garranix.garranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.garranix.garranix.utils.SingletonClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GarranixActivityTest extends HostedApp {

    private static void waitSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Installs the game file first so that the splash opens the game at once, then builds the game
     * screen from the splash's started intent, which carries the host's ad settings as extras.
     */
    private static GarranixActivity gameFromTheSplash() throws Exception {
        installGame();
        return Robolectric.buildActivity(GarranixActivity.class, nextStarted(laterLaunch())).setup().get();
    }

    @Test
    public void gameScreenOpensTheAdScreenAfterTheDelayThenAtTheRate() throws Exception {
        GarranixActivity game = gameFromTheSplash();
        View screen = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("tekken5.iso", ((TextView) screen).getText().toString());
        // The host gives an initial delay of 3 s, so nothing has started after 2 s and the first
        // ad screen has started after 4 s; the next one comes 60 s later at the host's rate.
        waitSeconds(2);
        assertNull(nextStarted(game));
        waitSeconds(2);
        Intent ad = nextStarted(game);
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("ad-401", ad.getStringExtra("adid"));
        waitSeconds(60);
        assertEquals(AdActivity.class.getName(), nextStarted(game).getComponent().getClassName());
        // This count is above the host's frequency of 3, so the runnable neither starts an ad nor
        // posts itself again, and the schedule ends.
        SingletonClass.admobCount = 4;
        waitSeconds(120);
        assertNull(nextStarted(game));

        // The same extras with firstLaunch true never schedule the runnable at all.
        Intent firstLaunch = new Intent(game.getIntent()).putExtra("firstLaunch", true);
        GarranixActivity firstGame = Robolectric.buildActivity(GarranixActivity.class, firstLaunch).setup().get();
        waitSeconds(1000);
        assertNull(nextStarted(firstGame));
    }

    @Test
    public void adScreenCountsDownThenShowsTheAdAndClosesWhenItCloses() throws Exception {
        GarranixActivity game = gameFromTheSplash();
        waitSeconds(3);
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, nextStarted(game)).setup().get();
        TextView timer = ad.findViewById(R.id.timer);
        assertEquals("Please wait for 5", timer.getText().toString());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.watchaddbutton).getVisibility());
        ad.findViewById(R.id.watchad).performClick();
        ad.onBackPressed();
        assertFalse(ad.isFinishing());

        // After 6 s the five-second countdown has ended. A tap now shows the interstitial while
        // the count is still 1, and only dismissing it raises the count and closes the screen.
        waitSeconds(6);
        assertEquals("Thank you", timer.getText().toString());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.watchaddbutton).getVisibility());
        ad.findViewById(R.id.watchad).performClick();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        assertEquals(1, SingletonClass.admobCount);
        interstitial.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isFinishing());
        assertEquals(2, SingletonClass.admobCount);

        // No ad unit id from the server: nothing loads, and the tap closes the screen at once.
        AdActivity noAd = Robolectric.buildActivity(AdActivity.class, new Intent().putExtra("adid", "null")).setup().get();
        waitSeconds(6);
        noAd.findViewById(R.id.watchad).performClick();
        assertTrue(noAd.isFinishing());
        assertEquals(3, SingletonClass.admobCount);
    }
}
