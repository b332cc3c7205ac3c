/*
 * Builds, once per process, the Retrofit instance with Gson conversion, RxJava call adapting and
 * an OkHttp client that logs traffic and times out after 20 seconds.
 */
package com.dorrato.communitymanager.retrofit;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    private static RetrofitUtil instance;
    /**
     * 20 * 1000 = 20000, read as milliseconds, so connect, write and read each allow 20 seconds.
     */
    private static final long DEFAULT_TIMEOUT = 20 * 1000;
    /**
     * Public and static, but set only in the constructor, so it stays null until getInstance has
     * run once.
     */
    public static Retrofit mRetrofit;//通用Retrofit
    /**
     * Field initializers run before the constructor body, so factory is ready when the builder
     * uses it.
     */
    GsonConverterFactory factory = GsonConverterFactory.create(new GsonBuilder().create());

    private RetrofitUtil() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://merchant-backend.example/")
                .client(initClient())
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static RetrofitUtil getInstance() {
        if (instance == null) {
            instance = new RetrofitUtil();
        }

        return instance;
    }

    /**
     * 创建okhttp
     */
    private OkHttpClient initClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.addNetworkInterceptor(new LogInterceptor());
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        return builder.build();
    }
}
