// Stand-in for Fast Android Networking's AndroidNetworking (com.amitshekhar.android:android-networking is not on
// Maven Central): the members the app calls, doing real HTTP through OkHttp.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient client;

    /** Keeps a client set before (a test's), else makes a plain one. */
    public static void initialize(Context context) {
        if (client == null) client = new OkHttpClient();
    }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static OkHttpClient getClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }
}
