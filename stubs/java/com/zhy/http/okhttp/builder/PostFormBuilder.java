/* Stand-in for okhttputils 2.6.2 (com.zhy.http.okhttp), served by no registry: only the members this app and its okHttp wrapper call, over the served okhttp3 3.14. */
package com.zhy.http.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** POST with a url-encoded form body built from params; a null value is sent as "". */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder params(Map<String, String> params) {
        this.params = new LinkedHashMap<>();
        if (params != null) this.params.putAll(params);
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return builder.url(url).post(form.build()).build();
    }
}
