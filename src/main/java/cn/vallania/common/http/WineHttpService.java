package cn.vallania.common.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cn.vallania.WineApplication;

/*
 * 网络请求
 * One client for the whole app. Every path is relative to the server's base URL, the one Config
 * sets (WineURL.kBaseURL, or WineURL.kDemoBaseURL in demo mode). The old API (get/post) and the
 * new one (get2/post2) live on the same host, so both pairs use that base.
 * A request sent with a WineJsonHttpResponseHandler carries its owner's Context, so
 * stop(context, true) cancels the requests of that screen.
 */
public class WineHttpService {

    public static String userName;

    private static AsyncHttpClient client;

    public static void initService() {
        client = new AsyncHttpClient();
    }

    public static void get(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getContext(responseHandler), getBaseURL() + path, params, responseHandler);
    }

    public static void post(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getContext(responseHandler), getBaseURL() + path, params, responseHandler);
    }

    public static void get2(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getContext(responseHandler), getBaseURL() + path, params, responseHandler);
    }

    public static void post2(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getContext(responseHandler), getBaseURL() + path, params, responseHandler);
    }

    public static void stop(Context context, boolean mayInterruptIfRunning) {
        client.cancelRequests(context, mayInterruptIfRunning);
    }

    private static String getBaseURL() {
        return WineApplication.isDemo ? WineURL.kDemoBaseURL : WineURL.kBaseURL;
    }

    private static Context getContext(AsyncHttpResponseHandler responseHandler) {
        if (responseHandler instanceof WineJsonHttpResponseHandler) {
            return ((WineJsonHttpResponseHandler) responseHandler).ownerContext();
        }
        return null;
    }
}
