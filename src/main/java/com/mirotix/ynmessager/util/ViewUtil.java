package com.mirotix.ynmessager.util;

import android.view.View;

/** Small helpers for views. */
public class ViewUtil {

    /**
     * Sets the visibility (View.VISIBLE, INVISIBLE or GONE) only when it differs, so an unchanged
     * view is not laid out again. A null view is ignored.
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
