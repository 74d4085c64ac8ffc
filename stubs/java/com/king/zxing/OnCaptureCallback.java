/* Stand-in for ZXingLite 1.1.x (com.king.zxing, androidx), served by no registry: only the members this app calls. */
package com.king.zxing;

public interface OnCaptureCallback {
    /** Return true when the result was handled; false lets the default handling run. */
    boolean onResultCallback(String result);
}
