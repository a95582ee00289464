// Stand-in for the okhttputils library's OkHttpUtils (not served by any registry here): only what this app calls.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    /** Makes the given client the one every later request goes through. */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            // This stub replaces the instance on every call; the library keeps the first one.
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    /** The shared instance; a plain OkHttpClient is used if initClient was never called. */
    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Starts a form-encoded POST request. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
