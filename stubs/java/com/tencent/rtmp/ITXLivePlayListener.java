/* Stand-in for Tencent LiteAV live player (com.tencent.rtmp), a native video engine that cannot run here: only the members this app uses; no audio or video. */
package com.tencent.rtmp;

import android.os.Bundle;

/** Receives TXLivePlayer events (TXLiveConstants.PLAY_EVT_* / PLAY_ERR_*) and network status. */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
