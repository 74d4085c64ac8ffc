package com.mirotix.ynmessager.view;

import android.content.Context;

/**
 * The name the live-meeting screens use for {@link NoBugLinearLayoutManager}.
 */
public class NoBugLinearLayout extends NoBugLinearLayoutManager {

    public NoBugLinearLayout(Context context) {
        super(context);
    }
}
