/*
 * Declares a Retrofit call that posts the app id as a form field and parses the reply as a JSON
 * list of ad settings.
 */
package org.garranix.garranix.network;

import java.util.List;

import org.garranix.garranix.utils.AdsControlResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ServicesAPI {
    @POST("game")
    @FormUrlEncoded
    Call<List<AdsControlResponse>> requestForAdsControl(
            @Field("app_id") String app_id
           );
}
