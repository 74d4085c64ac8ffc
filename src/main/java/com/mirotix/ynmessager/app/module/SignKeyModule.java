/*
 * Supplies a per-install device key to Dagger under the name "sign". The constructor reads it from
 * the messenger_unique_key preferences; if it is empty or absent, the constructor makes a new one
 * and stores it, so later launches reuse the same value until app data is cleared.
 */
package com.mirotix.ynmessager.app.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mirotix.ynmessager.util.PreferenceUtils;
import com.mirotix.ynmessager.util.SystemUtil;

import dagger.Provides;

import java.util.UUID;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * signKey构造类
 */
@dagger.Module
public class SignKeyModule {

    private String sign_key ;

    public SignKeyModule(Context context) {
        SharedPreferences preferences = PreferenceUtils.newInstance(context, "messenger_unique_key");
        sign_key = PreferenceUtils.getPrefString(preferences,"sign_key","");
        if (TextUtils.isEmpty(sign_key)){
            // For example, manufacturer "Maker" and model "Pad 2" with a random UUID give
            // "MakerPad2" followed by the UUID, because all spaces are stripped.
            sign_key = (SystemUtil.getManufacturer() + SystemUtil.getSystemModel() + UUID.randomUUID().toString()).replaceAll(" ", "");
            PreferenceUtils.setPrefString(preferences,"sign_key",sign_key);
        }
    }

    @Provides
    @Singleton
    @Named("sign")
    public String StringSignKey (){
        return sign_key;
    }
}
