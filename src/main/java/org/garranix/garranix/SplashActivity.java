/*
 * Shows a loading screen that opens GarranixActivity on the game file at Constants.PATH,
 * downloading and extracting that file first when it is absent. On the first launch it goes
 * straight to the storage permission check and clears the stored first-launch flag; on later
 * launches it first asks a REST service for ad settings and continues whether or not that call
 * succeeds. The game archive arrives in Constants.NUMBER_OF_PARTS parts fetched one after another
 * with PRDownloader. The index of the next part is kept as "downloadreach" in the
 * "downloadreachsp" preferences, so a relaunch starts again at the part it had reached. Once the
 * index passes the last part, zip4j extracts the archive, the download folder is removed, the
 * index goes back to 1, and the game starts with the AdMob values as Intent extras.
 */
package org.garranix.garranix;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;
import com.unity3d.services.core.misc.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.garranix.garranix.network.RestClient;
import org.garranix.garranix.utils.AdsControlResponse;
import org.garranix.garranix.utils.Constants;
import org.garranix.garranix.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself with UnityAds and UnityBanners through these two listener interfaces; most of
 * the callbacks below have empty bodies.
 */
public class SplashActivity extends Activity implements IUnityAdsListener, IUnityBannerListener {

    /**
     * The activity itself, used as the Context for Intents and the ProgressDialog.
     */
    Context context = this;

    SharedPreferences sharedPreferences;

    private ScheduledExecutorService scheduler;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request.
     */
    int STORAGE_PERMISSION_CODE = 1;

    /**
     * Holds the ID returned by PRDownloader.download and is set back to 0 when a part is cancelled
     * or fails.
     */
    int downloadIdOne;

    ProgressBar progressBarOne;
    TextView textViewProgressOne, downloadingMessage;

    /**
     * Both paths are set in onCreate from Utils.getRootDirPath; downloaddirectory is that root
     * plus "/downloads", where every part is saved.
     */
    private static String downloaddirectory;
    private static String dirPath;

    SharedPreferences preferences;

    /**
     * Read once in onCreate with a default of true; the field is not updated when the stored flag
     * is cleared, so the first screen still passes true to GarranixActivity.
     */
    boolean firstLaunch;
    /**
     * Editor for the same "downloadreachsp" file that sharedPreferences reads, so an index written
     * here is the one that downloadwithindex reads back.
     */
    SharedPreferences.Editor editor;

    /**
     * mHandler and runnable drive the repeating Unity interstitial attempts, and unityCounter
     * counts those attempts.
     */
    Handler mHandler;
    Runnable runnable;
    int unityCounter = 0;

    /**
     * AdMob and Unity settings start from these defaults and are replaced in requestForAdsControl
     * only when the matching status in the response equals 1.
     */
    String admobinterstitialID = "null";

    String unitygameId = "YOUR_UNITY_GAME_ID";

    int admobrefreshRate = 90;
    /**
     * Milliseconds, because it is passed to postDelayed: 150000 is one attempt every 150 seconds.
     */
    int unityrefreshRate = 150000;
    int admobfrequency = 2;
    /**
     * Caps the interstitial attempts: the counter runs from 0 while it is at most 20, which allows
     * 21 attempts.
     */
    int unityfrequency = 20;


    /**
     * Sent to GarranixActivity as "initialdelay"; it becomes 10 when the server reports AdMob as
     * disabled.
     */
    int admobInitialDelay = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Keeps the screen on while the parts download and extract, which can take a long time.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        editor = getSharedPreferences("downloadreachsp", Context.MODE_PRIVATE).edit();
        sharedPreferences = getSharedPreferences("downloadreachsp", Context.MODE_PRIVATE);
        downloadingMessage = findViewById(R.id.title_loading_textview);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing key means first launch.
        firstLaunch = preferences.getBoolean("firstLaunch", true);


        dirPath = Utils.getRootDirPath(getApplicationContext());
        downloaddirectory = (Utils.getRootDirPath(getApplicationContext()) + "/downloads");

        textViewProgressOne = findViewById(R.id.textViewProgressOne);
        progressBarOne = findViewById(R.id.progressBarOne);

        // On the first launch the game loads at once if storage is already granted, otherwise from
        // the permission callback; the flag is stored as false in either case, so the next launch
        // goes through requestForAdsControl.
        if (firstLaunch) {
            if (isStoragePermissionGranted()) {
                LoadGame();

            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstLaunch", false);
            editor.apply();
            editor.commit();

        } else {

            // LoadGame runs only after the ad request answers or fails, so the AdMob fields hold
            // server values when the extras are built.
            requestForAdsControl();

        }

    }

    /**
     * Starts the Unity interstitial loop only on a later launch, then opens the game if its file
     * already exists or else starts the part download at the stored index.
     */
    private void LoadGame() {
        if (!firstLaunch) {
            UnityInterstitialAdShow();
        }
        File file = new File(Constants.PATH);

        if (file.exists()) {

            Uri path = Uri.fromFile(new File(Constants.PATH));
            // The extras below carry the AdMob settings to GarranixActivity, and the same set is
            // built again after extraction, so both places must change together.
            Intent iLoadGARRANIXActivity = new Intent(context, GarranixActivity.class);
            iLoadGARRANIXActivity.setData(path);
            iLoadGARRANIXActivity.putExtra("org.garranix.garranix.Shortcuts", Constants.PATH);
            iLoadGARRANIXActivity.putExtra("initialdelay", admobInitialDelay);
            iLoadGARRANIXActivity.putExtra("adid", admobinterstitialID);
            iLoadGARRANIXActivity.putExtra("rate", admobrefreshRate);
            iLoadGARRANIXActivity.putExtra("frequency", admobfrequency);
            iLoadGARRANIXActivity.putExtra("firstLaunch", firstLaunch);


            // finish removes the splash from the back stack, so leaving the game does not return
            // here.
            startActivity(iLoadGARRANIXActivity);
            finish();

        } else {
            downloadwithindex();
        }

    }


    /**
     * Runs "rm -r" on Constants.DOWNLOAD_PATH as a separate process that this method does not wait
     * for, then resets the part index to 1 whether or not the folder was there.
     */
    private void deleteDirectory() {
        File file = new File(Constants.DOWNLOAD_PATH);
        if (file.exists()) {
            String deleteCmd = "rm -r " + Constants.DOWNLOAD_PATH;
            Runtime runtimeObject = Runtime.getRuntime();

            try {
                runtimeObject.exec(deleteCmd);
            } catch (IOException e) {
            }

        }
        editor.putInt("downloadreach", 1);
        editor.apply();
        editor.commit();

    }

    /**
     * The AsyncTask only posts the downloader setup to the UI thread, so the download itself runs
     * inside PRDownloader.
     */
    public void downloadGameWithProgress(String url, String filename) {
        new DownloadResourcesInBackground(url, filename).execute();
    }


    /**
     * Maps the stored index to one URL and file name; a value outside 1 to 5 matches no case, and
     * then no download starts.
     */
    private void downloadwithindex() {
        Log.e("downloadreach", String.valueOf(sharedPreferences.getInt("downloadreach", 1)));

        switch (sharedPreferences.getInt("downloadreach", 1)) {

            case 1:
                downloadGameWithProgress(Constants.GAME_URL1, Constants.GAME_NAME1);
                break;

            case 2:
                downloadGameWithProgress(Constants.GAME_URL2, Constants.GAME_NAME2);
                break;

            case 3:
                downloadGameWithProgress(Constants.GAME_URL3, Constants.GAME_NAME3);
                break;

            case 4:
                downloadGameWithProgress(Constants.GAME_URL4, Constants.GAME_NAME4);
                break;
            case 5:
                downloadGameWithProgress(Constants.GAME_URL5, Constants.GAME_NAME5);
                break;
        }
    }


    /**
     * Carries the URL and file name of one part; each part gets a new instance from
     * downloadwithindex.
     */
    private class DownloadResourcesInBackground extends AsyncTask<Void, String, String> {

        String downloadurl;
        String filename;

        public DownloadResourcesInBackground(String url, String file) {
            this.downloadurl = url;
            this.filename = file;
        }

        @Override
        protected String doInBackground(Void... voids) {
            SplashActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The config, with 30-second read and connect timeouts and its database
                    // enabled, is built and passed to PRDownloader.initialize again for every
                    // part.
                    PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                            .setReadTimeout(30_000)
                            .setConnectTimeout(30_000)
                            .setDatabaseEnabled(true)
                            .build();
                    PRDownloader.initialize(getApplicationContext(), config);


                    // The bar stays indeterminate until the start-or-resume listener switches it
                    // to a percentage.
                    progressBarOne.setIndeterminate(true);
                    progressBarOne.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);


                    // Saves the part under downloaddirectory with the given file name; the chain
                    // of listeners below drives the next step.
                    downloadIdOne = PRDownloader.download(downloadurl, downloaddirectory, filename)
                            .build()
                            .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                @Override
                                public void onStartOrResume() {
                                    Log.e("DIRECTORYPATH", downloaddirectory);
                                    progressBarOne.setIndeterminate(false);

                                }
                            })
                            .setOnPauseListener(new OnPauseListener() {
                                @Override
                                public void onPause() {

                                }
                            })
                            .setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    progressBarOne.setProgress(0);
                                    textViewProgressOne.setText("");
                                    downloadIdOne = 0;
                                    progressBarOne.setIndeterminate(false);

                                }
                            })
                            .setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {
                                    // Uses the stored index as the current part number, for
                                    // example "Downloading resources 2/5" at index 2 with five
                                    // parts.
                                    downloadingMessage.setText("Downloading resources " + sharedPreferences.getInt("downloadreach", 1) + "/" + Constants.NUMBER_OF_PARTS);
                                    // Integer percentage: 25,000,000 of 100,000,000 bytes gives
                                    // 2,500,000,000 / 100,000,000 = 25.
                                    long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                                    progressBarOne.setProgress((int) progressPercent);
                                    textViewProgressOne.setText(Utils.getProgressDisplayLine(progress.currentBytes, progress.totalBytes));
                                    progressBarOne.setIndeterminate(false);

                                }
                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // Advances the index only on completion; apply already updates
                                    // the in-memory values, so the read just below sees the new
                                    // index.
                                    editor.putInt("downloadreach", sharedPreferences.getInt("downloadreach", 1) + 1);
                                    editor.apply();
                                    editor.commit();
                                    Log.e("downloadreach", String.valueOf(sharedPreferences.getInt("downloadreach", 1)));

                                    // With five parts, finishing part 5 raises the index to 6,
                                    // which equals 5 + 1 and starts extraction; any smaller index
                                    // fetches the next part.
                                    if (sharedPreferences.getInt("downloadreach", 1) == Constants.NUMBER_OF_PARTS + 1) {
                                        downloadingMessage.setText("Extracting Resources...");
                                        new ExtractFilesInBackground().execute("");
                                    } else {
                                        downloadwithindex();

                                    }

                                }

                                @Override
                                public void onError(Error error) {
                                    textViewProgressOne.setText("");
                                    progressBarOne.setProgress(0);
                                    downloadIdOne = 0;
                                    progressBarOne.setIndeterminate(false);
                                    // A failed part is retried after five seconds with the same
                                    // index, because the counter is advanced only on completion.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadwithindex();
                                        }
                                    }, 5_000);
                                }
                            });


                }
            });

            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }


    /**
     * Unpacks the archive once every part has been downloaded.
     */
    private class ExtractFilesInBackground extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Only the views are updated on the UI thread; the archive is extracted here, in the
            // background, and a ZipException is returned as the failure that onPostExecute shows.
            SplashActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    downloadingMessage.setText("");
                    textViewProgressOne.setText("Extracting resources...");

                    progressBarOne.setIndeterminate(true);
                    progressBarOne.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

                }
            });
            try {

                // Unpacks Constants.EXTRACTION_PATH into Constants.DESTINATION_PATH; the two
                // returned strings are what onPostExecute compares.
                ZipFile zipFile = new ZipFile(Constants.EXTRACTION_PATH);
                zipFile.extractAll(Constants.DESTINATION_PATH);

            } catch (ZipException e) {
                e.printStackTrace();
                return "Extracting resources failed";
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // The parts are removed and the part index goes back to 1 either way, so a later launch
            // that finds no game file downloads every part again from the first one.
            deleteDirectory();
            // Must match the success string returned by doInBackground, or a finished extraction
            // would be shown as a failure.
            if (s.equals("Executed")) {

                Uri path = Uri.fromFile(new File(Constants.PATH));

                // Builds the same extras as LoadGame, using the AdMob fields as they stand when
                // extraction ends.
                Intent iLoadGARRANIXActivity = new Intent(context, GarranixActivity.class);
                iLoadGARRANIXActivity.setData(path);
                iLoadGARRANIXActivity.putExtra("org.garranix.garranix.Shortcuts", Constants.PATH);
                iLoadGARRANIXActivity.putExtra("initialdelay", admobInitialDelay);
                iLoadGARRANIXActivity.putExtra("adid", admobinterstitialID);
                iLoadGARRANIXActivity.putExtra("rate", admobrefreshRate);
                iLoadGARRANIXActivity.putExtra("frequency", admobfrequency);
                iLoadGARRANIXActivity.putExtra("firstLaunch", firstLaunch);

                startActivity(iLoadGARRANIXActivity);
                finish();
            } else {
                // No game opens.
                textViewProgressOne.setText(s);
                progressBarOne.setIndeterminate(false);
            }
        }
    }


    /**
     * Has a side effect: when the permission is missing it starts the request and returns false,
     * and LoadGame then runs only if the user allows it in onRequestPermissionsResult. Before API
     * 23 it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Only the first result is checked, since one permission is requested; if it is
                // denied or the array is empty, this screen stays as it is.
                LoadGame();
            }
        }
    }


    @Override
    protected void onStop() {
        // Shuts down and clears the scheduler, if one was set, once the activity stops.
        if (scheduler != null) {
            super.onStop();
            scheduler.shutdownNow();
            scheduler = null;
        } else {
            super.onStop();
        }
    }


    @Override
    protected void onDestroy() {
        // The Unity interstitial attempts and the Unity Ads listener end with this screen.
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        UnityAds.removeListener(this);
        super.onDestroy();
    }


    //UNITY ADS

    private void initializeUnityAds() {

        // Sets debug mode and debug overlay metadata, initializes Unity Ads with the game ID from
        // the server and Constants.isTest, then toggles the banner.
        UnityAds.addListener(this);


        UnityAds.setDebugMode(true);

        MediationMetaData mediationMetaData = new MediationMetaData(this);
        mediationMetaData.setName("mediationPartner");
        mediationMetaData.setVersion("v12345");
        mediationMetaData.commit();

        MetaData metaData = new MetaData(this);
        metaData.set("test.debugOverlayEnabled", true);
        metaData.commit();

        UnityAds.addListener(this);
        UnityAds.initialize(this, unitygameId, Constants.isTest);
        unityBannerAds();
    }


    /**
     * Toggles on the static Constants.bannerShowing, which outlives this activity: if an earlier
     * screen left it true, this call destroys the banner instead of loading one.
     */
    public void unityBannerAds() {
        if (Constants.bannerShowing) {
            UnityBanners.destroy();
            Constants.bannerShowing = false;
        } else {
            Constants.bannerShowing = true;
            UnityBanners.setBannerPosition(BannerPosition.TOP_CENTER);
            UnityBanners.setBannerListener(this);
            UnityBanners.loadBanner(this, Constants.bannerPlacementID);
        }
    }


    private void UnityInterstitialAdShow() {
        // The runnable posts itself again after unityrefreshRate milliseconds, so the ad attempts
        // repeat until onDestroy removes the handler callbacks.
        mHandler = new Handler();
// define the code block to be executed
        runnable = new Runnable() {
            @Override
            public void run() {
                DisplayInterstitialAd();
                mHandler.postDelayed(this, unityrefreshRate);
            }
        };
// start it with:
        mHandler.post(runnable);
    }

    /**
     * The counter rises even when no ad is ready; at the default rate the 21 attempts span 20 ×
     * 150 s = 50 minutes, after which the loop keeps running and does nothing.
     */
    public void DisplayInterstitialAd() {
        if (unityCounter <= unityfrequency) {
            unityCounter += 1;
            if (UnityAds.isReady(Constants.interstitialPlacementID)) {
                UnityAds.show(this, Constants.interstitialPlacementID);
            }
        }
    }


    @Override
    public void onUnityAdsReady(String s) {

    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

        if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
        } else if (finishState.equals(UnityAds.FinishState.SKIPPED)) {

        } else if (finishState.equals(UnityAds.FinishState.ERROR)) {

        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    @Override
    public void onUnityBannerLoaded(String s, View view) {
        // The view is added on the UI thread, and only when it has no parent, since adding a view
        // that already has one throws IllegalStateException.
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() == null) {
                    addContentView(view, view.getLayoutParams());
                }
            }
        });
    }

    @Override
    public void onUnityBannerUnloaded(String s) {

    }

    @Override
    public void onUnityBannerShow(String s) {

    }

    @Override
    public void onUnityBannerClick(String s) {

    }

    @Override
    public void onUnityBannerHide(String s) {

    }

    @Override
    public void onUnityBannerError(String s) {
        // Banner errors are only logged; the loader screen carries on.
        Log.e("BANNER ERROR", s);

    }


    /**
     * Enqueues the Retrofit call with Constants.app_id; each outcome calls LoadGame when storage
     * is granted, so the game path does not depend on the server answering.
     */
    public void requestForAdsControl() {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);

        RestClient.getInstance().getApiServices().requestForAdsControl(Constants.app_id).enqueue(new Callback<List<AdsControlResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<AdsControlResponse>> call, Response<List<AdsControlResponse>> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    String jsonObj = gson.toJson(response.body());
                    Log.e("responseAd", jsonObj);


                    // Only the first element of the list is read; the AdMob fields are assigned
                    // before LoadGame because LoadGame may build the Intent extras at once.
                    if (response.body().get(0).getAdmobStatus().equals(1)) {

                        Log.e("initialdelay", "Splash " + response.body().get(0).getAdmobInitialdelay());

                        admobInitialDelay = response.body().get(0).getAdmobInitialdelay();
                        admobinterstitialID = response.body().get(0).getAdmobInterstitialId();
                        admobrefreshRate = response.body().get(0).getRefreshrateAdmob();
                        admobfrequency = response.body().get(0).getAdmobFrequency();

                        if (isStoragePermissionGranted()) {
                            LoadGame();
                        }
                    } else {
                        // AdMob disabled: only the delay changes, and the ID, rate and frequency
                        // keep their defaults.
                        admobInitialDelay = 10;

                        if (isStoragePermissionGranted()) {
                            LoadGame();
                        }
                    }


                    // Read after LoadGame, so these values affect only this screen's interstitial
                    // loop and banner; they are not among the extras sent to GarranixActivity.
                    if (response.body().get(0).getUnityadsStatus().equals(1)) {
                        unitygameId = response.body().get(0).getUnityGameid();
                        unityrefreshRate = response.body().get(0).getRefreshrateUnityads();
                        unityfrequency = response.body().get(0).getUnityadsFrequency();
                        initializeUnityAds();
                    }

                } else {

                    // An unsuccessful HTTP status keeps every ad default.
                    if (isStoragePermissionGranted()) {
                        LoadGame();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<AdsControlResponse>> call, @NonNull Throwable t) {
                // A network failure also keeps the defaults; the dialog is dismissed before the
                // game loads.
                progressDialog.dismiss();

                if (isStoragePermissionGranted()) {
                    LoadGame();
                }


            }
        });
    }


}
