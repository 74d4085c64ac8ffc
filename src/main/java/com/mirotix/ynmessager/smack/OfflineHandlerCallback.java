/*
 * Receives offline messages, delivered as an Android Bundle, for handling.
 */
package com.mirotix.ynmessager.smack;

import android.os.Bundle;

/**
 * 离线消息的handler
 */
public interface OfflineHandlerCallback {
    void handleMessage(Bundle data);
}
