/* Stand-in for MyViewDialog (com.zwc.viewdialog), served by no registry: only the members this app calls. */
package com.zwc.viewdialog;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The full-size overlay a ViewDialog adds to its parent view: it holds the content, dims what is
 * behind when asked, swallows touches, and hides the dialog (as a cancel) when tapped outside the
 * content while cancelable.
 */
public class ViewBackLayer extends FrameLayout {
    public interface OnHideListener {
        /** cancel is true when the dialog was hidden by a tap outside its content. */
        void onHide(boolean cancel);
    }

    public static final int DIM_COLOR = 0x99000000;

    public ViewBackLayer(Context context) {
        super(context);
        setClickable(true);
    }
}
