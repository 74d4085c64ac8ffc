/* Stand-in for Tencent TRTC (com.tencent.trtc), a native video engine that cannot run here: the statistics type only; the app ignores its contents and none are ever produced. */
package com.tencent.trtc;

public class TRTCStatistics {
}
