/*
 * Holds string key names in the nested Extras interface, whose fields are implicitly public,
 * static and final.
 */
package com.mirotix.ynmessager.common;

public interface Constants {
    //参数常量类
    public static interface Extras{
        //是否需要检查推荐应用数据变化
        String  IS_CHECK_RECOMMEND = "is_check_recommend";
        //检查数据变化时，传入缓存的应用文件名字
        String  CHECK_RECOMMEND_APPLICTION = "Check_recommend_appliction_file_name";
    }
}
