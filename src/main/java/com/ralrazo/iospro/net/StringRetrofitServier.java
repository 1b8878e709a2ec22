/*
 * Builds a second shared Retrofit client on the same base URL and APIServer interface, but with
 * ToStringConverterFactory in place of Gson and with full body logging. It is a separate lazily
 * created singleton, so its client and log level do not affect RetrofitServier.
 */
package com.ralrazo.iospro.net;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class StringRetrofitServier {

    private final APIServer apiServer;
    private Retrofit retrofit;
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            try {
                Log.e("xpg", URLDecoder.decode(message, "utf-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // A body line with a bare % is no URL escape; it is logged as it is.
                e.printStackTrace();
                Log.e("xpg", message);
            }
        }
    });

    public APIServer getApiServer() {
        return apiServer;
    }

    private StringRetrofitServier() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        // BODY logs headers and full request and response bodies, and each line passes through the
        // decoding logger above.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // UrlConfig.URL is read once here, so reassigning it after the first getInstance call does
        // not change this client.
        retrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new ToStringConverterFactory())
                .build();
        apiServer = retrofit.create(APIServer.class);
    }

    private static StringRetrofitServier singleton;

    public static synchronized StringRetrofitServier getInstance() {
        if (singleton == null) {
            singleton = new StringRetrofitServier();
        }
        return singleton;
    }

}
