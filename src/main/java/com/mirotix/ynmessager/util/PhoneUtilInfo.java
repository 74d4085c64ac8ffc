/*
 * Reads telephony details for a Context, guarded by READ_PHONE_STATE: the default data
 * subscription, the device ID, IMEIs and line numbers per SIM, and whether two SIMs are present.
 * The constructor caches the TelephonyManager and, on API 23 and above, asks for the permission at
 * once through EasyPermissions. getPhoneNums relies on isDoubleSims to choose between a two-slot
 * and a one-slot reflection path, and isDoubleSims asks for the permission again when it is
 * missing. Permission results are forwarded to EasyPermissions and need no local handling, because
 * each reader checks the permission itself.
 */
package com.mirotix.ynmessager.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

public class PhoneUtilInfo implements EasyPermissions.PermissionCallbacks {
    private TelephonyManager tm;//实例化电话管理器
    /**
     *     * 在AndroidManifest.xml中加入：<uses-permission
     * android:name="android.permission.READ_PHONE_STATE"></uses-permission>
     */
    private String[] perms ={ "android.permission.READ_PHONE_STATE"};
    /**
     * Request code that tags this class's permission request so its result can be matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION_PHONE_STATE=100;
    private Context mContext;
    public PhoneUtilInfo(Context context) {
        mContext=context;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The request casts mContext to Activity, so the context passed in must be an Activity
        // whenever the permission is not yet granted.
        if (!EasyPermissions.hasPermissions(mContext, perms)&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            EasyPermissions.requestPermissions((Activity) mContext, "需要获取手机当前状态", REQUEST_PERMISSION_PHONE_STATE, perms);
        }
    }

    /**
     * 获取默认数据卡的订阅ID
     * @return 订阅ID，获取失败时为 -1
     */
    public int getDefalutDataID() {
        // On API 25 and above (above N) the public static call is used; older systems look up the
        // hidden getDefaultDataSubId method by reflection.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            return SubscriptionManager.getDefaultDataSubscriptionId();
        }
        else{
            // -1 is still returned if the lookup or the invoke fails, because the exception is
            // only printed.
            int phoneId = -1;
            // "telephony_subscription_service" is the string value of
            // Context.TELEPHONY_SUBSCRIPTION_SERVICE.
            SubscriptionManager subscriptionManager = (SubscriptionManager) mContext.getSystemService("telephony_subscription_service");
            try {
                Method method = SubscriptionManager.class.getDeclaredMethod("getDefaultDataSubId");
                phoneId = (Integer) method.invoke(subscriptionManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return phoneId;

        }
    }

    /** IMEI码 device ID signifying The IMEI for GSM and the MEID or ESN for CDMA phones */
    public String getDeviceId() {
        // Returns an empty string without touching the TelephonyManager when the permission is
        // missing.
        if (EasyPermissions.hasPermissions(mContext, perms)){
           return tm.getDeviceId();
        }
        return "";
    }

    /**
     * 获取手机IMEI及手机号码信息
     */
    public String getPhoneNums() {
        // Fields are joined with commas into one string; if reflection fails, whatever text was
        // built so far is returned, which may be empty.
        StringBuilder builder=new StringBuilder();
        try {
            if (isDoubleSims()) {
                // Scans every public method by name, so each overload named getImei or
                // getLine1Number enters its block. The no-argument getImei invoked with an int
                // throws IllegalArgumentException, which the inner catch absorbs so the scan goes
                // on. IllegalAccessException and InvocationTargetException escape to the outer
                // handlers and end the whole scan.
                Method[] methods = tm.getClass().getMethods();
                for (Method method : methods) {
                    try {
                    // For a getImei overload it appends the IMEIs of slots 0 and 1, then
                    // getDeviceId labelled MEID, a UUID derived from "sample_user" (the same on
                    // every call) and a random UUID (new on every call).
                    if(method.getName().equals("getImei") ){
                        builder.append(method.invoke(tm,0));
                        builder.append(",");builder.append(method.invoke(tm,1));
                        builder.append(",");
                        String meid = "MEID:\n"+tm.getDeviceId();
                        builder.append(meid);
                        builder.append(",");
                        String uuid = "根据用户名生成的UUID:\n"+ UUID.nameUUIDFromBytes("sample_user".getBytes("utf8"));
                        builder.append(uuid);
                        builder.append(",");
                        builder.append("随机的UUID:\n"+UUID.randomUUID());
                    }
                    if(method.getName().equals("getLine1Number") ){
                        // Line numbers are read with indexes 1 and 2, while the getImei block
                        // above uses 0 and 1.
                        String number0 = (String)method.invoke(tm,1);
                        String number1 = (String)method.invoke(tm,2);
                        // A null or empty card 1 number becomes "未知手机号" and a null or empty card 2
                        // number becomes the text "null".
                        if(number0 == null || number0.length()<=0){
                            number0="未知手机号";
                        }
                        if(number1 == null || number1.length()<=0){
                            number1="null";
                        }
                        // getMethods returns methods in no set order, so the phone numbers may
                        // land before or after the IMEI part; the leading comma separates them
                        // from whatever came first.
                        builder.append(",");
                        builder.append("卡1手机号："+number0);
                        builder.append(",");
                        builder.append("卡2手机号："+number1);


                    }
                    }catch (IllegalArgumentException | UnsupportedEncodingException e){
                        e.printStackTrace();
                    }

                }
            } else {
                // The single-SIM path calls the no-argument getImei and getLine1Number; a missing
                // method throws NoSuchMethodException, is caught below, and leaves only the text
                // appended so far.
                Method getImeiMethod =tm.getClass().getMethod("getImei");
                builder.append(getImeiMethod.invoke(tm));
                builder.append(",");
                Method getLine1Number =tm.getClass().getMethod("getLine1Number");
                builder.append(getLine1Number.invoke(tm));
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return builder.toString();

    }



    /**
     * 判断是否双卡或单卡
     * @return 是否双卡
     */
    public boolean isDoubleSims() {
        // Without the permission it asks for it again, which needs an Activity context, and
        // reports false for now.
        if (EasyPermissions.hasPermissions(mContext, perms)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // getPhoneCount gives the number of phones the device supports, e.g. 2 gives true,
                // while 1 or 0 gives false.
                int phoneCount = tm.getPhoneCount();
                if (phoneCount <= 1) return false;
                else return true;
            } else {
                Object sysVisionManager;
                Method[] MethodList;
                int count = 0;
                try {

                    // Below API 23 a SubscriptionManager is built through its Context constructor
                    // by reflection; if the class or constructor cannot be reached, the answer is
                    // false.
                    Class<?> sysVisionManagerCls = Class
                            .forName("android.telephony.SubscriptionManager");
                    //获取SubscriptionManager实例
                    Constructor<?> constructor = sysVisionManagerCls.getConstructor(Context.class);
                    sysVisionManager = constructor.newInstance(mContext);
                    //获取SubscriptionManager中的函数
                    MethodList = sysVisionManagerCls.getDeclaredMethods();
                } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException
                        | IllegalAccessException | InvocationTargetException e) {
                    return false;
                }

                try {
                    for (Method m : MethodList
                            ) {
                        //有些手机没有getAllSubscriptionInfoList方法
                        if (m.getName().equals("getAllSubscriptionInfoList")){
                            // Each SubscriptionInfo whose slot index is not -1 counts, e.g.
                            // entries with indexes 0 and 1 give count 2 and true, while an entry
                            // with -1 is skipped.
                            List<?> subscriptionInfoList1 = (List<?>) m.invoke(sysVisionManager);
                            for (int c = 0; c < subscriptionInfoList1.size(); c++){
                                Object subscriptionInfo = subscriptionInfoList1.get(c);
                                Method getSimPlotIndex = subscriptionInfo.getClass().getMethod("getSimSlotIndex");
                                int index = (Integer) getSimPlotIndex.invoke(subscriptionInfo);
                                if(index != -1){
                                    count++;
                                }
                            }
                        }
                    }
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    // 出错时按已统计到的卡数判断
                }

                if (count <= 1) return false;
                else return true;
            }
        }else {
            EasyPermissions.requestPermissions((Activity) mContext, "需要获取手机当前状态", REQUEST_PERMISSION_PHONE_STATE, perms);
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // mContext is passed as the receiver, so EasyPermissions reports grants and denials to the
        // context when it implements the callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults, mContext);

    }

    /**
     * Nothing to do on grant or denial, since each reader above checks the permission again at
     * call time.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }
}
