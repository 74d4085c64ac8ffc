package com.mirotix.ynmessager.ait.View;

import android.content.Context;

/**
 * The vertical LinearLayoutManager of the @ member list; see
 * {@link com.mirotix.ynmessager.view.NoBugLinearLayoutManager}.
 */
public class NoBugLinearLayoutManager extends com.mirotix.ynmessager.view.NoBugLinearLayoutManager {

    public NoBugLinearLayoutManager(Context context) {
        super(context);
    }
}
