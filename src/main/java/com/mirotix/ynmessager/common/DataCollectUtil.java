/*
 * Records a click event through the Sensors Data SDK shared instance. It builds a JSON object with
 * an event id and an event value and tracks it as "$AppClick". The one-argument overload passes a
 * null value, so the description in id[1] is recorded.
 */
package com.mirotix.ynmessager.common;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class DataCollectUtil {
    private static final String EVENT_KEY = "eventKey";
    private static final String EVENT_VALUE = "eventValue";

    /**
     * 无值
     *
     * @param id String[0]-事件id；String[1]-事件描述
     */
    public static void addStatistics(String[] id) {
        addStatistics(id, null);
    }

    /**
     * 带值
     *
     * @param id String[0]-事件id；String[1]-事件描述
     * @param value 事件值，不为空时代替事件描述
     */
    public static void addStatistics(String[] id, @Nullable String value) {
        JSONObject object = new JSONObject();
        try {
            object.put(EVENT_KEY, id[0]);
            // A non-null value replaces id[1]. For example, E10018 with value "x" sends eventKey
            // "E10018" and eventValue "x".
            if (value != null) {
                object.put(EVENT_VALUE, value);
            } else {
                object.put(EVENT_VALUE, id[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if a put failed, for example on a one-element id with a null value, so the
        // event can be sent with fields missing.
        SensorsDataAPI.sharedInstance().track("$AppClick",object);
    }
}
