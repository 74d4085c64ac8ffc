/*
 * Callbacks for the live video screen: its Context, main preview size, orientation, raise-hand and
 * slide-tip layouts, the stream list and surface, and a timed on-screen message given as text or a
 * string resource.
 */
package com.mirotix.ynmessager.activity.live.view;

import android.content.Context;
import android.support.annotation.StringRes;

import com.mirotix.ynmessager.activity.live.item.LiveStream;

import java.util.List;

public interface LiveView {


    Context getContext();

    void fullMainPreview(boolean isFullMain);

    void changeScreenOrientation(int requestedOrientation);

    void showRaiseHandLayout(int diffInitiative);

    void dismissRaiseLayout();

    void updateLiveStreams(List<LiveStream> liveStreams);

    void changeSurface(boolean redComInit);

    void showSlideTipLayout();

    void hideSlideTipLayotu();

    void showScreen(String text, int time);

    void showScreen(@StringRes int tvStringRes, int time);

    void hideScreen();
}
