/*
 * Follows the angle reported by OrientationEventListener and asks the hosting Activity to rotate
 * to match. Angles near 0 or 180 request portrait or reverse portrait, while the two sideways
 * ranges request landscape or reverse landscape only after setLockPortrait(false); the lock starts
 * as true.
 */
package com.mirotix.ynmessager.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

public class MyOrientoinListener extends OrientationEventListener {
    private Context context;
    private boolean isLockPortrait = true;

    public MyOrientoinListener(Context context, int rate) {
        super(context, rate);
        this.context = context;
    }

    public MyOrientoinListener(Context context) {
        super(context);
        this.context = context;
    }

    public void setLockPortrait(boolean lockPortrait) {
        isLockPortrait = lockPortrait;
    }

    public boolean isLockPortrait() {
        return isLockPortrait;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The cast requires the listener to be built with an Activity; any other Context throws
        // ClassCastException on the first callback.
        Activity activity = (Activity) context;
        // Bounds are strict, so readings of exactly 45, 135, 225 or 315, and negative values such
        // as the unknown reading, match no branch and leave the orientation unchanged.
        int o = context.getResources().getConfiguration().orientation;
        //0--45--90--135--180--225--270--315
        if (orientation >= 0 && orientation < 45 || orientation > 315) {
            //竖着正向
            if (o != Configuration.ORIENTATION_PORTRAIT) {
                // Upright readings are acted on even while isLockPortrait is true, since the lock
                // only guards the two landscape branches.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientation > 225 && orientation < 315) {
            //横屏 home键在右
            if (!isLockPortrait) {
                if (o != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }


        } else if (orientation > 45 && orientation < 135) {
            if (!isLockPortrait) {
                if (o != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        } else if (orientation > 135 && orientation < 225) {
            // Reverse portrait is requested regardless of the lock.
            if (o != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        }
    }
}
