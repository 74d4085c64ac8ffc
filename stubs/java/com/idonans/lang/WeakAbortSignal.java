/* Stand-in for idonans lang (com.idonans.lang), served by no registry: only the members this app calls. */
package com.idonans.lang;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Tied weakly to an owner; aborted once the owner is collected or, for an Activity, finishing or destroyed. */
public class WeakAbortSignal {
    private final WeakReference<Object> mOwner;

    public WeakAbortSignal(Object owner) {
        mOwner = new WeakReference<>(owner);
    }

    public boolean isAbort() {
        Object owner = mOwner.get();
        if (owner == null) return true;
        if (owner instanceof Activity) {
            Activity activity = (Activity) owner;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
