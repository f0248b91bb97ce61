/*
 * launch drives one start of the app. It answers the storage request if one was made, then runs
 * the looper until the splash starts the next screen, printing each new download step along the
 * way. It then builds that game screen and, on a later launch, the ad screen and its interstitial.
 * print and collect turn a screen's visible views into one line of text. The host is stopped in
 * finally, even when a launch throws.
 */
package org.garranix.garranix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import gamehost.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The app's start, not a test (the test command leaves it out): under Robolectric, its host here,
 * this plays the phone's part. It opens the app twice against the stubs/ game host, allowing
 * storage when asked, opens each screen that the app starts and prints what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {

    @Test
    public void start() throws Exception {
        // Uses the settings file under stubs/ rather than the tests' resource file.
        GameHost host = HostedApp.startHost(new File("stubs/game-host-settings.json"));
        try {
            HostedApp.pointAt(host);
            System.out.println("Game host at " + host.getUrl());
            launch("First launch");
            launch("Second launch");
        } finally {
            host.stop();
        }
    }

    private static void launch(String title) throws Exception {
        System.out.println("=== " + title);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Only the first launch asks for storage, because the grant below lasts for the app, so
        // the second launch finds storage already allowed.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            System.out.println("The app asks for " + request.requestedPermissions[0] + ": the user allows it");
            // Drops the permission-dialog intent so that the next intent read later is the game
            // screen's.
            shadowOf(splash).getNextStartedActivity();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        String[] lastShown = {""};
        HostedApp.runUntil(() -> {
            // A step is the message plus whether the bar is full. Each message is therefore
            // printed once while its bar fills and once more at 100, and steps shown with an
            // indeterminate bar are skipped.
            String step = splash.downloadingMessage.getText() + " " + (splash.progressBarOne.getProgress() == 100);
            if (!step.equals(lastShown[0]) && !splash.progressBarOne.isIndeterminate()) {
                lastShown[0] = step;
                print(splash);
            }
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // Runs the tasks that are still due so that the last print shows the splash's final state.
        shadowOf(Looper.getMainLooper()).idle();
        print(splash);

        Intent gameIntent = shadowOf(splash).getNextStartedActivity();
        GarranixActivity game = Robolectric.buildActivity(GarranixActivity.class, gameIntent).setup().get();
        print(game);
        // A missing extra counts as a first launch, which gets no ads.
        if (!gameIntent.getBooleanExtra("firstLaunch", true)) {
            // One second past the initial delay, the game screen's first post has come due and has
            // started the ad screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(gameIntent.getIntExtra("initialdelay", 0) + 1));
            AdActivity ad = Robolectric.buildActivity(AdActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            print(ad);
            // Six seconds let the ad screen's five-second countdown end before the tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            print(ad);
            ad.findViewById(R.id.watchad).performClick();
            Dialog interstitial = ShadowDialog.getLatestDialog();
            System.out.print("(tap) ");
            print("Interstitial", interstitial.getWindow().getDecorView());
            interstitial.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("(the user closes the ad) AdActivity closed: " + ad.isFinishing());
        }
    }

    private static void print(Activity activity) {
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private static void print(String screen, View root) {
        StringBuilder shown = new StringBuilder("[" + screen + "]");
        collect(root, shown);
        System.out.println(shown);
    }

    private static void collect(View view, StringBuilder shown) {
        // An invisible or gone view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels are printed here; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            shown.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            shown.append(" | bar ").append(((ProgressBar) view).getProgress()).append('%');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
