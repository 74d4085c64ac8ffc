/*
 * Immutable holder of the token string read from the face cloud's reply, which is sent with each
 * search.
 */
package com.mirotix.ynmessager.module.face.model;

/** The face cloud's access token. */
public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
