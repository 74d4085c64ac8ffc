/* Stand-in for okhttputils 2.6.2 (com.zhy.http.okhttp), served by no registry: only the members this app and its okHttp wrapper call, over the served okhttp3 3.14. */
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** POST whose body is the given text, sent with the given media type (plain text if none). */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        if (content == null) throw new IllegalArgumentException("the content can not be null !");
        MediaType type = mediaType != null ? mediaType : MEDIA_TYPE_PLAIN;
        return builder.url(url).post(RequestBody.create(type, content)).build();
    }
}
