/*
 * Runs SplashActivity against the shared host. The tests cover the storage request, the ad
 * settings for known, unknown and unreachable apps, opening an installed game, downloading and
 * extracting the parts, and the Unity ads. The value "downloadreach" in the downloadreachsp
 * preferences is one more than the number of parts already fetched, so 1 means none and
 * NUMBER_OF_PARTS + 1 means all.
 */
package org.garranix.garranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import org.garranix.garranix.utils.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends HostedApp {

    private SharedPreferences parts() {
        return app.getSharedPreferences("downloadreachsp", Context.MODE_PRIVATE);
    }

    /**
     * Granting storage before the splash is created means it never asks and goes straight to
     * loading.
     */
    private SplashActivity firstLaunchAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupActivity(SplashActivity.class);
    }

    /**
     * Leaves the first parts in the downloads folder, as an earlier run that stopped would.
     */
    private void partsDownloadedBefore(String... names) throws Exception {
        new File(Constants.DOWNLOAD_PATH).mkdirs();
        for (String part : names) {
            Files.copy(new File(host.getFolder(), part).toPath(), new File(Constants.DOWNLOAD_PATH, part).toPath());
            // A fixed old time stamp lets a test check later that the splash left this part alone
            // instead of fetching it again.
            new File(Constants.DOWNLOAD_PATH, part).setLastModified(1000);
        }
        parts().edit().putInt("downloadreach", names.length + 1).commit();
    }

    @Test
    public void appStartSetsUpTheDownloaderWithItsDatabase() {
        assertEquals(SampleApp.class, app.getClass());
        // A default config goes in first, so the assertion sees only what the app's own onCreate
        // sets.
        PRDownloader.initialize(app, PRDownloaderConfig.newBuilder().build());
        ((SampleApp) app).onCreate();
        assertTrue(PRDownloader.getConfig().isDatabaseEnabled());
    }

    @Test
    public void firstLaunchAsksForStorageAndLoadsTheGameOnceAllowed() throws Exception {
        installGame();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission dialog as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(splash).getAction());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstLaunch", true));

        // A denial starts nothing and leaves the splash open.
        splash.onRequestPermissionsResult(splash.STORAGE_PERMISSION_CODE, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextStarted(splash));
        assertFalse(splash.isFinishing());

        shadowOf(app).grantPermissions(storage);
        splash.onRequestPermissionsResult(splash.STORAGE_PERMISSION_CODE, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(GarranixActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void laterLaunchTakesTheAdSettingsFromTheHost() throws Exception {
        installGame();
        SplashActivity splash = laterLaunch();
        Intent game = nextStarted(splash);
        // These values come from the host settings for app 401, which pointAtHost sets.
        assertEquals(3, game.getIntExtra("initialdelay", 0));
        assertEquals("ad-401", game.getStringExtra("adid"));
        assertEquals(60, game.getIntExtra("rate", 0));
        assertEquals(3, game.getIntExtra("frequency", 0));
        assertFalse(game.getBooleanExtra("firstLaunch", true));
        assertEquals("7001", splash.unitygameId);
        assertEquals(5000, splash.unityrefreshRate);
        assertEquals(1, splash.unityfrequency);

        // AdMob and Unity Ads turned off: only the delay changes.
        Constants.app_id = "402";
        splash = laterLaunch();
        game = nextStarted(splash);
        assertEquals(10, game.getIntExtra("initialdelay", 0));
        assertEquals("null", game.getStringExtra("adid"));
        assertEquals(90, game.getIntExtra("rate", 0));
        assertEquals("YOUR_UNITY_GAME_ID", splash.unitygameId);

        // An unknown app, then a host that can't be reached: the game loads with the defaults.
        Constants.app_id = "999";
        // For an unknown app id, the test expects the same initial delay of 100 that a first
        // launch gets without asking the host.
        assertEquals(100, nextStarted(laterLaunch()).getIntExtra("initialdelay", 0));
        // The socket is bound only to get a free port and is closed at the end of the block, so
        // nothing listens there. RestClient builds its service on BASE_URL as it stands, so the
        // next launch uses this address.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        assertEquals(100, nextStarted(laterLaunch()).getIntExtra("initialdelay", 0));
    }

    @Test
    public void anInstalledGameOpensAtOnce() throws Exception {
        installGame();
        SplashActivity splash = firstLaunchAllowed();
        Intent game = nextStarted(splash);
        assertEquals(GarranixActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(Constants.PATH)), game.getData());
        assertEquals(Constants.PATH, game.getStringExtra("org.garranix.garranix.Shortcuts"));
        assertEquals(100, game.getIntExtra("initialdelay", 0));
        assertEquals("null", game.getStringExtra("adid"));
        assertEquals(90, game.getIntExtra("rate", 0));
        assertEquals(2, game.getIntExtra("frequency", 0));
        assertTrue(game.getBooleanExtra("firstLaunch", false));
        assertTrue(splash.isFinishing());
        assertFalse(new File(Constants.DOWNLOAD_PATH).exists());
    }

    @Test
    public void downloadsThePartsInOrderResumingAndFetchingAFailedPartAgain() throws Exception {
        // One part is already on disk, so the stored value is 2 and downloading starts at part 2.
        partsDownloadedBefore(Constants.GAME_NAME1);
        File part3 = new File(host.getFolder(), Constants.GAME_NAME3);
        File hidden = new File(host.getFolder(), "hidden");
        // With part 3 renamed, the host has nothing under that name, so its download ends in an
        // error.
        assertTrue(part3.renameTo(hidden));
        SplashActivity splash = firstLaunchAllowed();
        try {
            // Part 3 fails and stays the stored part until the host has it again.
            runUntil(() -> parts().getInt("downloadreach", 1) == 3 && splash.textViewProgressOne.getText().length() == 0);
            assertTrue(new File(Constants.DOWNLOAD_PATH, Constants.GAME_NAME2).exists());
            // The time stamp set earlier is unchanged, so part 1 was not fetched again.
            assertEquals(1000, new File(Constants.DOWNLOAD_PATH, Constants.GAME_NAME1).lastModified());
        } finally {
            // Restored in finally because the host and its folder are shared with later tests.
            assertTrue(hidden.renameTo(part3));
        }
        // runUntil runs only tasks that are already due, so the clock is moved on five seconds
        // here to let delayed main-thread work, which the retry of part 3 needs, come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        runUntil(() -> parts().getInt("downloadreach", 1) == 5);
        assertEquals("Downloading resources 4/5", splash.downloadingMessage.getText().toString());
        runUntil(() -> parts().getInt("downloadreach", 1) == Constants.NUMBER_OF_PARTS + 1);
        assertEquals("Extracting Resources...", splash.downloadingMessage.getText().toString());
        assertEquals(100, splash.progressBarOne.getProgress());
        // Utils divides bytes by 1,048,576 and shows two decimal places, so 0.04 MB means the last
        // part holds between about 36,700 and 47,186 bytes. Both figures match because the part is
        // complete.
        assertEquals("0.04 MB/0.04 MB", splash.textViewProgressOne.getText().toString());
        assertEquals(part3.length(), new File(Constants.DOWNLOAD_PATH, Constants.GAME_NAME3).length());
        runUntil(() -> new File(Constants.PATH).exists() && !new File(Constants.DOWNLOAD_PATH).exists());
    }

    @Test
    public void extractsTheLastPartAndOpensTheGame() throws Exception {
        // Four parts are stored, so the value is 5 and only the last part is fetched.
        partsDownloadedBefore(Constants.GAME_NAME1, Constants.GAME_NAME2, Constants.GAME_NAME3, Constants.GAME_NAME4);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Clears the permission-dialog intent so that nextStarted below returns the game screen.
        shadowOf(splash).clearNextStartedActivities();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        splash.onRequestPermissionsResult(splash.STORAGE_PERMISSION_CODE, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // The archive is extracted in the background: the game file comes while the main thread waits.
        runUntil(() -> parts().getInt("downloadreach", 1) == Constants.NUMBER_OF_PARTS + 1);
        // This loop sleeps without running the looper, so it times out after about ten seconds if
        // the extracted file can only grow through main-thread tasks.
        for (int i = 0; new File(Constants.PATH).length() < 300_000; i++) {
            assertTrue("extraction waits for the main thread", i < 10_000);
            Thread.sleep(1);
        }
        runUntil(splash::isFinishing);
        assertEquals(300_000, new File(Constants.PATH).length());
        Intent game = nextStarted(splash);
        assertEquals(Uri.fromFile(new File(Constants.PATH)), game.getData());
        assertTrue(game.getBooleanExtra("firstLaunch", false));
        // After a successful extraction the stored value is back to 1.
        assertEquals(1, parts().getInt("downloadreach", 0));
        runUntil(() -> !new File(Constants.DOWNLOAD_PATH).exists());

        // A part cut short: no game opens, the failure shows and the parts are fetched again next time.
        assertTrue(new File(Constants.PATH).delete());
        partsDownloadedBefore(Constants.GAME_NAME1, Constants.GAME_NAME2, Constants.GAME_NAME3, Constants.GAME_NAME4);
        File part2 = new File(Constants.DOWNLOAD_PATH, Constants.GAME_NAME2);
        // Cuts part 2 down to its first 1,000 bytes, so it no longer matches the file the host
        // serves.
        Files.write(part2.toPath(), Arrays.copyOf(Files.readAllBytes(part2.toPath()), 1000));
        SplashActivity failed = Robolectric.setupActivity(SplashActivity.class);
        // Waits for either outcome, so a game that opens wrongly ends the wait at once instead of
        // running into the timeout.
        runUntil(() -> failed.isFinishing() || failed.textViewProgressOne.getText().toString().endsWith("failed"));
        assertNull(nextStarted(failed));
        assertEquals("Extracting resources failed", failed.textViewProgressOne.getText().toString());
        assertFalse(new File(Constants.PATH).exists());
        // The stored value goes back to 1, so every part is fetched again on the next launch.
        assertEquals(1, parts().getInt("downloadreach", 0));
        runUntil(() -> !new File(Constants.DOWNLOAD_PATH).exists());
    }

    @Test
    public void showsUnityInterstitialsAtTheRefreshRateUpToTheFrequency() throws Exception {
        int[] shown = countShows(Constants.interstitialPlacementID);
        installGame();
        laterLaunch();
        shadowOf(Looper.getMainLooper()).idle();
        // With the host's refresh rate of 5000 ms and frequency 1, the test expects one show at
        // once, one more after 5 s and none in the next 20 s.
        assertEquals(1, shown[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(2, shown[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
        assertEquals(2, shown[0]);
    }

    @Test
    public void unityBannerShowsAtTheTopOfTheSplashAndGoesOnTheNextCall() throws Exception {
        installGame();
        SplashActivity splash = laterLaunch();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The banner arrives as a second child of the content view, after the splash's own layout;
        // a second call to unityBannerAds takes it away.
        runUntil(() -> content.getChildCount() == 2);
        View banner = content.getChildAt(1);
        assertEquals(Constants.bannerPlacementID, ((TextView) banner).getText().toString());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        splash.unityBannerAds();
        assertEquals(1, content.getChildCount());
    }
}
