package com.mirotix.ynmessager.module.settings.bean;

/**
 * The user's face photo state: jurisdiction ("true" when the user may collect one), auditStatus
 * (0 under review, 1 approved, 2 rejected, 3 none), the stored photo's file id and the audit's words.
 */
public class FaceBean {
    public String jurisdiction;
    public int auditStatus;
    public String faceImageId;
    public String auditMessage;
    public String remark;
}
