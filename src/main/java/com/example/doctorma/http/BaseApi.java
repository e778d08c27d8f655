/*
 * Lazily builds two process-wide Retrofit instances, one on API_SERVER and one on API_SERVER2, for
 * subclasses to create service interfaces from. The first call to getRetrofit or getRetrofit2
 * configures that getter's own static OkHttp builder. Each client gets the shared logging
 * interceptor, 60-second timeouts, a 20 MB disk cache under the app cache directory, Gson
 * conversion and RxJava call adapters. Later calls return the same instance.
 * MyBaseApplication.getContext() must already return a context before the first call.
 */
package com.example.doctorma.http;

import android.content.Context;
import android.util.Log;

import com.example.doctorma.base.MyBaseApplication;
import com.example.doctorma.config.C;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseApi {

    public static final String API_SERVER = C.Url_IP;
    public static final String API_SERVER2 = C.Url_IP_TEST;
    private static Retrofit mRetrofit;
    private static Retrofit mRetrofit2;
    private final static OkHttpClient.Builder mOkHttpClientBuild = new OkHttpClient().newBuilder();
    private final static OkHttpClient.Builder mOkHttpClientBuild2 = new OkHttpClient().newBuilder();



    /**
     * Shared by both clients and writes to logcat under the payBack tag, but each getter sets its
     * level to NONE, so nothing is logged unless the level is changed later.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {

                @Override
                public void log(String message) {
                    Log.i("payBack", "payBack = " + message);
                }
            });

    protected static Retrofit getRetrofit() {

        // The null check limits setup to the first call; the builder is static, so repeating it
        // would add the interceptor and cache to it again.
        if (mRetrofit == null) {
            Context context = MyBaseApplication.getContext();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            mOkHttpClientBuild.addInterceptor(loggingInterceptor);

            mOkHttpClientBuild.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS);
            // Both getters point their caches at this same HttpCache directory under the app's
            // cache dir.
            File sdcache = new File(context.getCacheDir().getAbsolutePath(), "HttpCache");
            // 20 * 1024 * 1024 = 20,971,520 bytes, computed in int and widened to long, well below
            // int overflow.
            long cacheSize = 20 * 1024 * 1024;//缓存大小20M
            Cache cache = new Cache(sdcache, cacheSize);
            mOkHttpClientBuild.cache(cache);

            mRetrofit = new Retrofit.Builder().baseUrl(API_SERVER)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(mOkHttpClientBuild.build()).build();

        }
        return mRetrofit;
    }

    /**
     * Mirrors getRetrofit but uses the second builder and API_SERVER2, so each client's
     * interceptors and settings accumulate on its own builder only.
     */
    protected static Retrofit getRetrofit2() {

        if (mRetrofit2 == null) {
            Context context = MyBaseApplication.getContext();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            mOkHttpClientBuild2.addInterceptor(loggingInterceptor);

            mOkHttpClientBuild2.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS);
            File sdcache = new File(context.getCacheDir().getAbsolutePath(), "HttpCache");
            long cacheSize = 20 * 1024 * 1024;//缓存大小20M
            Cache cache = new Cache(sdcache, cacheSize);
            mOkHttpClientBuild2.cache(cache);

            mRetrofit2 = new Retrofit.Builder().baseUrl(API_SERVER2)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(mOkHttpClientBuild2.build()).build();

        }
        return mRetrofit2;
    }
}
