/*
 * Builds one shared Retrofit client whose APIServer proxy returns RxJava2 Observables and parses
 * bodies with Gson. getInstance creates it on the first call under the class lock and returns the
 * same object afterwards.
 */
package com.ralrazo.iospro.net;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServier {

    private final APIServer apiServer;
    private Retrofit retrofit;
    /**
     * Each log line is URL-decoded as UTF-8 before it reaches Logcat, so a + shows as a space; on
     * UnsupportedEncodingException the raw line is logged instead.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            try {
                Log.e("xpg", URLDecoder.decode(message, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("xpg", message);
            }
        }
    });

    public APIServer getApiServer() {
        return apiServer;
    }

    private RetrofitServier() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        // Setting the level after building still applies, since the client holds this same
        // interceptor; BASIC logs request and response lines without headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        retrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiServer = retrofit.create(APIServer.class);
    }

    private static RetrofitServier singleton;

    public static synchronized RetrofitServier getInstance() {
        if (singleton == null) {
            singleton = new RetrofitServier();
        }
        return singleton;
    }

}
