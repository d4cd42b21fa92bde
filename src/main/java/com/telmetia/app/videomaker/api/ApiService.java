/*
 * Declares the server's endpoints under ApiClient.BASE_URL: four GETs that return status, template
 * and winner lists, and two form-encoded POSTs that send a winner's name and number or a video
 * title. Each returns a Retrofit Call that runs only when it is executed or enqueued.
 */
package com.telmetia.app.videomaker.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's server calls, relative to ApiClient's base URL.
 */
public interface ApiService {
    @GET("coin_visibility")
    Call<StatusResponse> loadCoinVisibility();

    @GET("remote_flag")
    Call<StatusResponse> fetchRemoteFlag();

    @GET("videos")
    Call<VideoListResponse> fetchVideosAPI();

    @FormUrlEncoded
    @POST("submit_winner")
    Call<SubmitResponse> submitWinnerData(@Field("name") String name, @Field("paytm") String paytm);

    @FormUrlEncoded
    @POST("submit_video")
    Call<SubmitResponse> submitVideo(@Field("title") String title);

    @GET("winners")
    Call<WinnerListResponse> loadWinners();
}
