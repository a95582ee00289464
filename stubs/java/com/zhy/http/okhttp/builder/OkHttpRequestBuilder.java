// Stand-in for the okhttputils library's OkHttpRequestBuilder (not served by any registry here): only what this app calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Map<String, String> params;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public abstract RequestCall build();

    /** A copy of the parameters collected so far (never null). */
    protected Map<String, String> paramsCopy() {
        Map<String, String> copy = new LinkedHashMap<>();
        if (params != null) {
            copy.putAll(params);
        }
        return copy;
    }
}
