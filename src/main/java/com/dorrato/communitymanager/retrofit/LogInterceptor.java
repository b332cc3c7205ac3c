/*
 * Logs each request line, then the response code, elapsed time and a body preview, and returns the
 * response to the chain unchanged.
 */
package com.dorrato.communitymanager.retrofit;

import com.dorrato.communitymanager.utils.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印每个实际发出的请求及其返回；返回体用 peekBody 读取，不影响后续解析
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "LogInterceptor";
    /**
     * peekBody copies at most 64 KiB, so longer bodies appear cut off in the log.
     */
    private static final long MAX_LOG_BODY = 64 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Integer division truncates: 1,999,999 ns logs as 1ms.
        long ms = (System.nanoTime() - start) / 1000000;
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms) "
                + response.peekBody(MAX_LOG_BODY).string());
        return response;
    }
}
