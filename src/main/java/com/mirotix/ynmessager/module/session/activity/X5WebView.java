package com.mirotix.ynmessager.module.session.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The X5 web view that shows a notice's HTML text. A tap on one of its images opens them all
 * full-screen at that image (MJavascriptInterface, JS name "imagelistener").
 */
public class X5WebView extends WebView {

    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The images' sources of a piece of HTML, in order. */
    static List<String> imageUrls(String html) {
        List<String> urls = new ArrayList<>();
        Matcher m = IMG_SRC.matcher(html);
        while (m.find()) {
            urls.add(m.group(1));
        }
        return urls;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void loadRenderedContent(String html) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new MJavascriptInterface(getContext(), imageUrls(html)), MJavascriptInterface.FUNCTIONNAME);
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>img{max-width:100%;height:auto}</style></head><body>" + html
                + "<script>var imgs=document.getElementsByTagName('img');for(var i=0;i<imgs.length;i++){"
                + "imgs[i].onclick=function(){window." + MJavascriptInterface.FUNCTIONNAME + ".openImage(this.src);};}"
                + "</script></body></html>";
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
