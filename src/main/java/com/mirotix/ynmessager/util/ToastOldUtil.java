/*
 * Every public method funnels into show with its own vertical gravity: bottom for the first two,
 * centre for the text and string-resource variants, and top for the last; show builds and displays
 * the toast at once.
 */
package com.mirotix.ynmessager.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

/** Toasts at the top, centre or bottom of the screen; duration is Toast.LENGTH_SHORT or LENGTH_LONG. */
public class ToastOldUtil {

    public static void toastAlerMessage(Context context, String message, int duration) {
        show(context, message, duration, Gravity.BOTTOM);
    }

    public static void toastAlerMessageBottom(Context context, String message, int duration) {
        show(context, message, duration, Gravity.BOTTOM);
    }

    public static void toastAlerMessageCenter(Context context, String message, int duration) {
        show(context, message, duration, Gravity.CENTER);
    }

    public static void toastAlerMessageCenter(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration, Gravity.CENTER);
    }

    public static void toastAlerMessageiconTop(Context context, LayoutInflater inflater, String message, int duration) {
        show(context, message, duration, Gravity.TOP);
    }

    private static void show(Context context, String message, int duration, int gravity) {
        // Any duration other than LENGTH_LONG, such as 0 or a count of milliseconds, falls back to
        // LENGTH_SHORT.
        Toast toast = Toast.makeText(context, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Horizontal centring is ORed in, so TOP becomes TOP|CENTER_HORIZONTAL; with zero offsets
        // the toast sits right at that edge.
        toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
