package com.mirotix.ynmessager.module.face;

/** The face SDK's licence and the face cloud's keys and address for this app. */
public class Config {

    public static final String licenseID = "ynmessager-face-android";
    public static final String licenseFileName = "idl-license.face-android";
    public static final String apiKey = "ynmessager";
    public static final String secretKey = "ynmessager-secret";
    public static final String tokenUrl = "http://face.cloud.example/oauth/2.0/token";
}
