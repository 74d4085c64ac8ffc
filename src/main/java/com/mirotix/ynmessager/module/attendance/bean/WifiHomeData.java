/*
 * Groups a list of Wi-Fi entries under an id and a name, together with an untyped sortFieldMap.
 */
package com.mirotix.ynmessager.module.attendance.bean;

import java.util.List;

public class WifiHomeData {

    public String id;

    public String name;//分组名称

    public List<WifiDataBean> wifiInfoVOList;

    public Object sortFieldMap;

}
