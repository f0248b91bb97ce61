package org.garranix.garranix.network;

import android.os.Handler;
import android.os.Looper;

import org.garranix.garranix.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one client for its server. Services are built on Constants.BASE_URL as it stands when
 * they are asked for, and their callbacks run on the main thread, as Retrofit does on a phone.
 */
public class RestClient {

    private static RestClient instance = null;

    public static synchronized RestClient getInstance() {
        if (instance == null)
            instance = new RestClient();
        return instance;
    }

    /**
     * A new Retrofit on each call, so a BASE_URL changed after an earlier call still takes effect;
     * Retrofit rejects a base URL that does not end in "/".
     */
    public ServicesAPI getApiServices() {
        return new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ServicesAPI.class);
    }
}
