// Stand-in for the okhttputils library's PostFormBuilder (not served by any registry here): only what this app calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /** Uses the given map as the form fields (the map itself, as given). */
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(url, paramsCopy());
    }
}
