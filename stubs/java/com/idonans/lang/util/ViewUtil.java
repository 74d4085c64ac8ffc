/* Stand-in for idonans lang (com.idonans.lang), served by no registry: only the members this app calls. */
package com.idonans.lang.util;

import android.view.View;

public class ViewUtil {
    private ViewUtil() {
    }

    /** Sets the click listener on the view; a null view is ignored. */
    public static void onClick(View view, View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
    }
}
