/*
 * Lets JavaScript in a WebView open an image viewer: a script call to openImage passes the clicked
 * image URL, and the viewer activity gets that URL plus the page's image list joined into one
 * comma-separated string.
 */
package com.mirotix.ynmessager.module.session.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取webview中点击的图片并打开查看
 * */
public class MJavascriptInterface {
	
	private Context context;
	
	private List<String> imageUrls;
	
	/***
	 * Js调用java时方法名字
	 */
	public static final String FUNCTIONNAME = "imagelistener";
	
	public MJavascriptInterface(Context context,List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	/**
	 * Without this annotation, JavaScript cannot call the method on Android API 17 and above.
	 */
	@JavascriptInterface
	public void openImage(String img) {
		Intent intent = new Intent();
		intent.putExtra("imageUrls",StringUtils.join(imageUrls, ","));
		intent.putExtra("curImageUrl", img);
		intent.setClass(context,NoticeWebViewImageActivity.class);
		context.startActivity(intent);
	}
}
