/*
 * A data holder for one live stream: an FLV pull address, an RTMP pull address, an RTMP push
 * address, a stream ID and a type string. Each field is set and read unchanged through its
 * accessors, with no validation, so any of them stays null until it is set.
 */
package com.mirotix.ynmessager.module.live.item;

public class LiveStream {
    private String flvPullAddr;
    private String rtmpPullAddr;
    private String rtmpPushAddr;
    private String streamId;
    /**
     * The type is free-form text here, not an enum or an int code.
     */
    private String type;

    public String getFlvPullAddr() {
        return flvPullAddr;
    }

    public void setFlvPullAddr(String flvPullAddr) {
        this.flvPullAddr = flvPullAddr;
    }

    public String getRtmpPullAddr() {
        return rtmpPullAddr;
    }

    public void setRtmpPullAddr(String rtmpPullAddr) {
        this.rtmpPullAddr = rtmpPullAddr;
    }

    public String getRtmpPushAddr() {
        return rtmpPushAddr;
    }

    public void setRtmpPushAddr(String rtmpPushAddr) {
        this.rtmpPushAddr = rtmpPushAddr;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
