/*
 * Lets a page in a web view open its images in a native viewer: page script calls openImage with
 * the clicked image, and the viewer activity starts with that image and the whole list given at
 * construction.
 */
package com.mirotix.ynmessager.activity.session.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MJavascriptInterface {

    private Context context;
    private List<String> imageUrls;
    public static final String FUNCTIONNAME = "imagelistener";

    public MJavascriptInterface(Context context,List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;

    }
    /**
     * The annotation is what exposes this method to page script on current Android versions.
     */
    @JavascriptInterface
    public void openImage(String img) {
        Intent intent = new Intent();
        // The list travels as one comma-joined string, e.g. [a, b] becomes "a,b".
        intent.putExtra("imageUrls", StringUtils.join(imageUrls, ","));
        intent.putExtra("curImageUrl", img);
        intent.setClass(context, NoticeWebViewImageActivity.class);
        context.startActivity(intent);
    }
}
