package org.garranix.garranix;

/*
 * Stand-in game screen: the emulator core that runs the game is not part of this app, so this
 * screen only shows the name of the game file that it was given. The ad schedule is the app's own.
 */

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import org.garranix.garranix.utils.SingletonClass;

public class GarranixActivity extends Activity {

    Handler mHandler = new Handler();
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        // The intent must carry a data Uri; the screen shows its last path segment and throws
        // without one.
        game.setText(getIntent().getData().getLastPathSegment());
        setContentView(game);

        // Ads are shown only after the first launch, once the splash has read the ad settings.
        if (!getIntent().getBooleanExtra("firstLaunch", true)) {
            final int rate = getIntent().getIntExtra("rate", 90);
            final int frequency = getIntent().getIntExtra("frequency", 2);
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The chain ends for good once admobCount passes frequency: with frequency 3,
                    // a count of 4 posts nothing more.
                    if (SingletonClass.admobCount <= frequency) {
                        Intent iAdActivity = new Intent(GarranixActivity.this, AdActivity.class);
                        iAdActivity.putExtra("adid", getIntent().getStringExtra("adid"));
                        startActivity(iAdActivity);
                        mHandler.postDelayed(this, rate * 1000L);
                    }
                }
            };
            // The first ad waits initialdelay seconds, 100 when absent; the long factor keeps
            // large values from overflowing int.
            mHandler.postDelayed(runnable, getIntent().getIntExtra("initialdelay", 100) * 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
