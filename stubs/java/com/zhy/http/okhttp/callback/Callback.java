// Stand-in for the okhttputils library's Callback (not served by any registry here): only what this app calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public Callback() {
    }

    /** Runs on the OkHttp worker thread; turns the response into the value given to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Runs on the main thread when the call fails, the status is not 2xx, or parsing throws. */
    public abstract void onError(Call call, Exception e, int id);

    /** Runs on the main thread with the parsed value. */
    public abstract void onResponse(T response, int id);
}
