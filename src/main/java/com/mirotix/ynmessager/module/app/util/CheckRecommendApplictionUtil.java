/*
 * Reports whether the recommended-application check has already been recorded; on the first call
 * it stores true under is_check_recommend in a named preference file, so later calls return true.
 */
package com.mirotix.ynmessager.module.app.util;

import android.content.Context;

import com.mirotix.ynmessager.common.XSharePreference;

public class CheckRecommendApplictionUtil {

    /**
     * 返回是否已检查过推荐应用，未检查过时记录为已检查
     */
    public static boolean check(Context context){
        XSharePreference preference = new XSharePreference(context,"Check_recommend_appliction_file_name");
        boolean isCheckRecommendNotNull = preference.getBoolean("is_check_recommend",false);
        if (!isCheckRecommendNotNull){
            preference.putBoolean("is_check_recommend",true);
        }
        preference.apply();
        return isCheckRecommendNotNull;
    }
}
