/* Stand-in for the Tencent SuperPlayer demo kit (com.tencent.liteav.demo.play, app-modified), built on a native video engine that cannot run here: only the members this app uses; no video. */
package com.tencent.liteav.demo.play;

/** What to play. */
public class SuperPlayerModel {
    public String title = "";
    public String videoURL = "";
}
