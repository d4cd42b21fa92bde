/*
 * Builds a single Retrofit ApiService against BASE_URL, with Gson turning JSON into the response
 * types. It is built lazily on the first getInstance call, and synchronized keeps two threads from
 * building two services.
 */
package com.telmetia.app.videomaker.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit service for the whole app, built on first use.
 */
public class ApiClient {
    public static final String BASE_URL = "http://media-host.example/video_api/";
    private static ApiService service;

    public static synchronized ApiService getInstance() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
