/*
 * Operations on the live video screen: its Context and meeting info, showing a stream by int id or
 * by stream id string, hiding it, the raise-hand layout, orientation, the full-screen surface and
 * the main preview.
 */
package com.mirotix.ynmessager.module.live.view;

import android.content.Context;

import com.mirotix.ynmessager.module.live.item.LiveMettingInfo;

public interface LiveView {
    Context getContext();

    void setPortrait();

    void showScreen(int id, int screenType);

    void showScreen(String streamId, int screenType);

    void hideScreen();

    void showRaiseHandLayout(int raiseHandSize);

    void dismissRaiseLayout();

    void changeSurface(boolean isFull);

    void changeScreenOrientation(int screenOrientation);

    LiveMettingInfo getLiveMeetingInfo();

    void fullMainPreview(boolean isPreview,boolean isReversal);
}
