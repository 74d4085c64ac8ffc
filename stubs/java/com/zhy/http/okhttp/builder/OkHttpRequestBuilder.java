/* Stand-in for okhttputils 2.6.2 (com.zhy.http.okhttp), served by no registry: only the members this app and its okHttp wrapper call, over the served okhttp3 3.14. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/** Fields shared by every builder: url, tag, headers and the id handed back to the callback. */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected int id;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public RequestCall build() {
        if (url == null) throw new IllegalArgumentException("url can not be null.");
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return new RequestCall(buildRequest(builder), id);
    }

    /** Sets url and method/body on a builder that already has tag and headers. */
    protected abstract Request buildRequest(Request.Builder builder);
}
