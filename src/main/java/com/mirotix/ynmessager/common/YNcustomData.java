/*
 * Enumerates fixed key/value pairs whose key is one of three categories: "pdLine", "pdCode" or
 * "runType". Each constant is named from its category plus its value. getKey and getValue return
 * the pair given to the constructor. Many constants share a key, so a key alone does not identify
 * a constant.
 */
package com.mirotix.ynmessager.common;

public enum  YNcustomData {

    pdLine_YNedut("pdLine","YNedut"),
    pdLine_YN_WJS("pdLine","YN-WJS"),
    pdLine_YN_OA("pdLine","YN-OA"),
    pdLine_SMEsis("pdLine","SMEsis"),
    pdLine_Web("pdLine","网站（网站域名）"),
    pdLine_Other("pdLine","其他（标识说明）"),

    pdCode_YNedut_FaceCollection("pdCode","YNedut_FaceCollection"),
    pdCode_yn_access_qr("pdCode","yn_access_qr"),
    pdCode_yn_access_ic("pdCode","yn_access_ic"),
    pdCode_yndormitory_right_pc("pdCode","yndormitory_right_pc"),
    pdCode_yndormitory_left_pc("pdCode","yndormitory_left_pc"),
    pdCode_YnClass("pdCode","YnClass"),
    pdCode_YnRelease("pdCode","YnRelease"),
    pdCode_ynedutOBS("pdCode","ynedutOBS"),

    pdCode_YNedutCardReader("pdCode","YNedutCardReader"),
    pdCode_KSCharge("pdCode","KSCharge"),

    pdCode_InformationKanBan("pdCode","InformationKanBan"),
    pdCode_ynChargeHelper("pdCode","ynChargeHelper"),
    pdCode_messenger_mb_v8_ios("pdCode","messenger_mb_v8_ios"),


    pdCode_ynedut8("pdCode","ynedut8"),
    pdCode_ynedutpk_pc_v8("pdCode","ynedutpk_pc_v8"),
    pdCode_ynmessenger_pc_v8("pdCode","ynmessenger_pc_v8"),
    pdCode_ynmessenger_mb_v8("pdCode","ynmessenger_mb_v8"),

    runType_Cloud("runType","Cloud"),
    runType_Alone("runType","Alone");

    /**
     * These fields are not final but have no setters, so each pair stays as built.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Enum constructors are implicitly private, so only the constants above exist.
     */
    YNcustomData(String key, String value){
        this.key = key;
        this.value = value;
    }
}
