/*
 * Shows a countdown screen, then an interstitial ad whose unit ID comes from the launching
 * intent's "adid" extra. The ad starts loading in onCreate while a Handler ticks the counter once
 * per second. When the counter reaches zero, the "Thank you" text and the button appear. From then
 * on, a click on the watchad view shows the ad, or finishes the activity if the ad has not loaded.
 * The back key is ignored, so the screen closes only through one of those finish paths.
 */
package org.garranix.garranix;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.garranix.garranix.utils.SingletonClass;

public class AdActivity extends AppCompatActivity {

    Context context=this;
    Handler mHandler;
    Runnable runnable;
    TextView timer;
    Button watchAdButton;
    /**
     * The first tick runs at once and decrements before displaying, so the text reads 5 down to 1,
     * then "Thank you", about five seconds in all.
     */
    int count=6;
    InterstitialAd mInterstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        watchAdButton = findViewById(R.id.watchaddbutton);
        timer = findViewById(R.id.timer);
        interstitialAdShow();

        mHandler=new Handler();
        // A one-element array lets the anonymous Runnable change the flag, since captured locals
        // must be effectively final.
        final boolean[] mStopHandler = {false};

        runnable = new Runnable() {
            @Override
            public void run() {
                count--;
                timer.setText("Please wait for " + count);
                if (count == 0) {
                    mStopHandler[0] = true;timer.setText("Thank you");
                    watchAdButton.setVisibility(View.VISIBLE);

                }
                // The tick reschedules itself one second later until count hits zero, after which
                // nothing is posted again.
                if (!mStopHandler[0])
                    mHandler.postDelayed(this, 1000);
            }
        };
        mHandler.post(runnable);


        findViewById(R.id.watchad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before the countdown ends do nothing.
                if(count==0) {

                    if(mInterstitialAd.isLoaded())
                        mInterstitialAd.show();
                    else{
                        // This path and onAdClosed both add one to admobCount before finishing.
                        SingletonClass.admobCount++;
                        Log.d("TAG"," Interstitial not loaded");
                        finish();
                    }


                }
            }
        });
    }

    private void interstitialAdShow() {
        Log.e("adidtest",getIntent().getStringExtra("adid"));
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getIntent().getStringExtra("adid"));
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                SingletonClass.admobCount++;
                finish();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });

    }

    @Override
    public void onBackPressed() {

    }
}
