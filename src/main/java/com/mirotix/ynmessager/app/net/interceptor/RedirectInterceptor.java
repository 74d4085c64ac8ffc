/*
 * OkHttp interceptor that re-sends a plain-http request over https when the call ended at a
 * different URL. It runs the request once and compares the requested URL with the one OkHttp
 * finally fetched. When it retries, it closes the first response, then sends a rebuilt request
 * with scheme https and the same host and port.
 */
package com.mirotix.ynmessager.app.net.interceptor;

import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RedirectInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    HttpUrl url = request.url();
    Response response = chain.proceed(request);
    HttpUrl reUrl = response.request().url();
    // For example, an http POST that ends on another http URL is retried over https. An http GET
    // that ends on another http URL is kept, and so is any call that ends where it began.
    if (!url.isHttps() && !url.equals(reUrl) &&!(url.scheme().equals(reUrl.scheme()) && request.method().equals("GET"))) {
      // The first response is closed before the chain proceeds again, so its connection is not
      // left held.
      response.close();
      response = changeUrl(chain);
    }
    return response;
  }

  private Response changeUrl(Chain chain)
      throws IOException {
    Request request = chain.request();
    Request.Builder builder = request.newBuilder();
    HttpUrl url = request.url();
    String scheme = "https";
    // The port is copied as is, so a host reached on port 80 over http is asked on port 80 under
    // https.
    HttpUrl newURL = url.newBuilder().scheme(scheme).host(url.host()).port(url.port()).build();
    LastLoginUserSP.getInstance(AppController.getInstance());
    builder.url(newURL);
    return chain.proceed(builder.build());
  }

}
