/* Stand-in for the Tencent SuperPlayer demo kit (com.tencent.liteav.demo.play, app-modified), built on a native video engine that cannot run here: only the members this app uses; no video. */
package com.tencent.liteav.demo.play;

/** Process-wide player settings; only stored. */
public class SuperPlayerGlobalConfig {

    /** A rectangle in pixels. */
    public static final class TXRect {
        public int x;
        public int y;
        public int width;
        public int height;

        public TXRect() {
        }

        public TXRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    private static SuperPlayerGlobalConfig sInstance;

    public boolean enableFloatWindow = true;
    public TXRect floatViewRect = new TXRect(0, 0, 810, 540);
    public int maxCacheItem = 5;
    public boolean enableHWAcceleration = true;
    public int renderMode = 1;

    private SuperPlayerGlobalConfig() {
    }

    public static synchronized SuperPlayerGlobalConfig getInstance() {
        if (sInstance == null) {
            sInstance = new SuperPlayerGlobalConfig();
        }
        return sInstance;
    }
}
