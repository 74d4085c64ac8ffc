package com.mirotix.ynmessager.module.live.view.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The meeting's video area: up to MAX_USER tiles (TRTCVideoLayout), one per user and stream
 * type. The first tile fills the area; the others are small tiles in a column on the right.
 */
public class TRTCVideoLayoutManager extends RelativeLayout {

    public static final int MAX_USER = 7;

    /** Told when a user's network turns poor. */
    public interface QualityListener {
        void showNetQuality();

        /** The user's own network turned poor. */
        void netPoor();
    }

    /** Told which user's stream the full tile now shows (the presenter's screen mixes after it). */
    public interface ITRTCVideoViewLayoutListener {
        void changeFullView(String speakNo, String nowStreamId, int streamType, int state, boolean hasPcShare);
    }

    /** A tile and whom it shows. */
    public static class TRTCLayoutEntity {
        public int index = -1;
        public String userId = "";
        public int streamType = -1;
        public TRTCVideoLayout layout;
    }

    private final List<TRTCLayoutEntity> mLayoutEntities = new ArrayList<>();
    private String mSelfUserId;
    private WeakReference<QualityListener> mQualityListener;
    private WeakReference<ITRTCVideoViewLayoutListener> mListener;
    private int mSmallSize;

    public TRTCVideoLayoutManager(Context context) {
        this(context, null);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSmallSize = (int) (100 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX_USER; i++) {
            TRTCLayoutEntity entity = new TRTCLayoutEntity();
            entity.index = i;
            entity.layout = new TRTCVideoLayout(context);
            entity.layout.setVisibility(GONE);
            mLayoutEntities.add(entity);
            addView(entity.layout);
        }
        placeTiles();
    }

    public void setMySelfUserId(String userId) {
        mSelfUserId = userId;
    }

    public void setQualityListenerWeakReference(QualityListener listener) {
        mQualityListener = new WeakReference<>(listener);
    }

    public void setListener(ITRTCVideoViewLayoutListener listener) {
        mListener = new WeakReference<>(listener);
    }

    public TRTCLayoutEntity findTrtcLayoutEntity(String userId, int streamType) {
        for (TRTCLayoutEntity entity : mLayoutEntities) {
            if (entity.userId.equals(userId) && entity.streamType == streamType) {
                return entity;
            }
        }
        return null;
    }

    public com.tencent.rtmp.ui.TXCloudVideoView findCloudViewView(String userId, int streamType) {
        TRTCLayoutEntity entity = findTrtcLayoutEntity(userId, streamType);
        return entity == null ? null : entity.layout.getVideoView();
    }

    /** A free tile for the user's stream (or the one it has), or null when all are taken. */
    public com.tencent.rtmp.ui.TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
        TRTCVideoLayout layout = allocCloudVideoView2(userId, streamType, true);
        return layout == null ? null : layout.getVideoView();
    }

    /** As allocCloudVideoView, the tile itself; without video the tile shows its cover. */
    public TRTCVideoLayout allocCloudVideoView2(String userId, int streamType, boolean videoAvailable) {
        if (userId == null) {
            return null;
        }
        TRTCLayoutEntity entity = findTrtcLayoutEntity(userId, streamType);
        if (entity == null) {
            for (TRTCLayoutEntity free : mLayoutEntities) {
                if (free.userId.isEmpty()) {
                    entity = free;
                    break;
                }
            }
        }
        if (entity == null) {
            return null;
        }
        entity.userId = userId;
        entity.streamType = streamType;
        entity.layout.setVisibility(VISIBLE);
        entity.layout.updateNoVideoLayout(videoAvailable);
        placeTiles();
        return entity.layout;
    }

    public void recyclerCloudViewView(String userId, int streamType) {
        TRTCLayoutEntity entity = findTrtcLayoutEntity(userId, streamType);
        if (entity == null) {
            return;
        }
        entity.userId = "";
        entity.streamType = -1;
        entity.layout.setVisibility(GONE);
        // the full-screen tile went: the first tile still in use takes its place
        if (mLayoutEntities.indexOf(entity) == 0) {
            for (TRTCLayoutEntity other : mLayoutEntities) {
                if (!other.userId.isEmpty()) {
                    makeFullVideoView(other.index, true);
                    return;
                }
            }
        }
        placeTiles();
    }

    /** Makes the tile of that index the full one. */
    public void makeFullVideoView(int index, boolean isFull) {
        TRTCLayoutEntity entity = null;
        for (TRTCLayoutEntity e : mLayoutEntities) {
            if (e.index == index) {
                entity = e;
            }
        }
        if (entity == null || !isFull) {
            return;
        }
        mLayoutEntities.remove(entity);
        mLayoutEntities.add(0, entity);
        placeTiles();
        if (mListener != null && mListener.get() != null) {
            mListener.get().changeFullView(entity.userId, "", entity.streamType, 0, entity.streamType == 2);
        }
    }

    /** Frees every tile (the room was left). */
    public void recyclerCloudViewView2() {
        for (TRTCLayoutEntity entity : mLayoutEntities) {
            entity.userId = "";
            entity.streamType = -1;
            entity.layout.setVisibility(GONE);
        }
        placeTiles();
    }

    public void updateVideoStatus(String userId, boolean available) {
        TRTCLayoutEntity entity = findTrtcLayoutEntity(userId, 0);
        if (entity != null) {
            entity.layout.updateNoVideoLayout(available);
        }
    }

    /** A poor quality (over 3) of the user's own network tells the quality listener. */
    public void updateNetworkQuality(String userId, int quality) {
        TRTCLayoutEntity entity = findTrtcLayoutEntity(userId, 0);
        if (entity != null) {
            entity.layout.updateNetworkQuality(quality);
        }
        boolean self = userId == null || userId.isEmpty() || userId.equals(mSelfUserId);
        if (self && quality > 3 && mQualityListener != null && mQualityListener.get() != null) {
            mQualityListener.get().netPoor();
        }
    }

    public void updateAudioVolume(String userId, int volume) {
        TRTCLayoutEntity entity = findTrtcLayoutEntity(userId, 0);
        if (entity != null) {
            entity.layout.setAudioVolumeProgress(volume);
        }
    }

    public void showAllAudioVolumeProgressBar() {
        for (TRTCLayoutEntity entity : mLayoutEntities) {
            entity.layout.setAudioVolumeProgressBarVisibility(VISIBLE);
        }
    }

    public void hideAllAudioVolumeProgressBar() {
        for (TRTCLayoutEntity entity : mLayoutEntities) {
            entity.layout.setAudioVolumeProgressBarVisibility(GONE);
        }
    }

    /** The small tiles above the full one (while the chat shows). */
    public void bringAmallIndex() {
        for (int i = 1; i < mLayoutEntities.size(); i++) {
            mLayoutEntities.get(i).layout.bringToFront();
        }
    }

    /** The full tile above the others. */
    public void bringFullIndex() {
        mLayoutEntities.get(0).layout.bringToFront();
    }

    private void placeTiles() {
        int small = 0;
        for (int i = 0; i < mLayoutEntities.size(); i++) {
            TRTCVideoLayout layout = mLayoutEntities.get(i).layout;
            LayoutParams params;
            if (i == 0) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                params = new LayoutParams(mSmallSize, mSmallSize * 13 / 10);
                params.addRule(ALIGN_PARENT_RIGHT);
                params.topMargin = small * mSmallSize * 13 / 10;
                if (!mLayoutEntities.get(i).userId.isEmpty()) {
                    small++;
                }
            }
            layout.setLayoutParams(params);
        }
        bringAmallIndex();
    }
}
