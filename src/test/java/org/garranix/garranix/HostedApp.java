/*
 * Sets up each test and the launcher. One shared GameHost serves the game parts and the ad
 * settings, and pointAt rewrites Constants so that the app's URLs and paths lead to that host and
 * to the app's files folder. The helpers run a later launch, drive the paused main looper and read
 * which activities were started. pointAtHost runs before every test and resets the statics that
 * tests change.
 */
package org.garranix.garranix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import gamehost.GameHost;

import org.garranix.garranix.utils.Constants;
import org.garranix.garranix.utils.SingletonClass;
import org.garranix.garranix.utils.Utils;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * What the phone and the app's server give the app here, for the tests and the launcher: the
 * stubs/ game host on localhost, Constants pointed at it and at the app's folder, and the main
 * looper run by hand.
 */
public abstract class HostedApp {
    static GameHost host;
    Application app;

    @Before
    public void pointAtHost() throws IOException {
        // The field is static on this base class, so one host serves every test class in the run,
        // and a file that a test moves in the host's folder stays moved for later tests.
        if (host == null) {
            host = startHost(new File(getClass().getResource("/test-host-settings.json").getFile()));
        }
        // Runs before every test because some tests overwrite BASE_URL, for example to point at an
        // unreachable port.
        pointAt(host);
        app = RuntimeEnvironment.getApplication();
        Constants.app_id = "401";
        Constants.bannerShowing = false;
        SingletonClass.admobCount = 1;
    }

    static GameHost startHost(File settings) throws IOException {
        File folder = Files.createTempDirectory("host").toFile();
        GameHost.makeGame(folder, Constants.GAME_NAME5, new File(Constants.PATH).getName());
        return new GameHost(folder, settings, 0);
    }

    static void pointAt(GameHost host) {
        String root = Utils.getRootDirPath(RuntimeEnvironment.getApplication());
        Constants.BASE_URL = host.getUrl();
        Constants.GAME_URL1 = host.getUrl() + Constants.GAME_NAME1;
        Constants.GAME_URL2 = host.getUrl() + Constants.GAME_NAME2;
        Constants.GAME_URL3 = host.getUrl() + Constants.GAME_NAME3;
        Constants.GAME_URL4 = host.getUrl() + Constants.GAME_NAME4;
        Constants.GAME_URL5 = host.getUrl() + Constants.GAME_NAME5;
        Constants.DOWNLOAD_PATH = root + "/downloads/";
        Constants.EXTRACTION_PATH = Constants.DOWNLOAD_PATH + Constants.GAME_NAME5;
        Constants.DESTINATION_PATH = root + "/";
        // Only the file name of PATH is kept and placed under DESTINATION_PATH, so repeated calls
        // give the same path: a PATH ending in tekken5.iso becomes root + "/tekken5.iso" every
        // time.
        Constants.PATH = Constants.DESTINATION_PATH + new File(Constants.PATH).getName();
    }

    /**
     * Runs the main looper's due tasks one at a time, waiting for background work, until done.
     */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The condition is checked between single tasks, so short-lived states are seen. When
        // nothing is due, the loop sleeps 1 ms to let background threads post their work, and
        // 20,000 passes without success fail the test.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 20_000);
            if (looper.isIdle()) {
                Thread.sleep(1);
            } else {
                looper.runOneTask();
            }
        }
    }

    /**
     * A launch after the first, with storage allowed, run until the splash opens the next screen.
     */
    static SplashActivity laterLaunch() throws InterruptedException {
        // commit writes at once, so the splash created below already reads that this is not the
        // first launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstLaunch", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // peek leaves the started intent in place for the caller's nextStarted.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /**
     * Counts the Unity ads shown for one placement from now on.
     */
    static int[] countShows(String placementId) {
        // A one-element array serves as the counter because the anonymous listener can't change a
        // captured local int; only starts of the given placement raise it.
        int[] shown = {0};
        UnityAds.addListener(new IUnityAdsListener() {
            public void onUnityAdsReady(String placement) {
            }

            public void onUnityAdsStart(String placement) {
                if (placement.equals(placementId)) shown[0]++;
            }

            public void onUnityAdsFinish(String placement, UnityAds.FinishState result) {
            }

            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            }
        });
        return shown;
    }

    static void installGame() throws IOException {
        // One byte is enough, because the splash treats any file at PATH as the installed game and
        // opens it without downloading.
        Files.write(new File(Constants.PATH).toPath(), new byte[]{1});
    }

    static Intent nextStarted(Activity activity) {
        // Unlike peek, this takes the intent off the list, so each call returns the next one, or
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
