package com.mirotix.ynmessager.module.face;

/** The face SDK's licence (none is had here) and the face cloud's account and address for this app. */
public class Config {

    public static final String licenseID = "";
    public static final String licenseFileName = "";
    public static final String apiKey = "ynmessager";
    public static final String secretKey = "ynmessager-secret";
    public static final String tokenUrl = "http://face.cloud.example/oauth/2.0/token";
    public static final String searchUrl = "http://face.cloud.example/rest/2.0/face/v3/search";
}
