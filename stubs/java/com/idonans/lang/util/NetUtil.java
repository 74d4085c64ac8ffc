/* Stand-in for idonans lang (com.idonans.lang), served by no registry: only the members this app calls. */
package com.idonans.lang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    private NetUtil() {
    }

    /** True when the system reports a connected active network. */
    public static boolean hasActiveNetwork() {
        Context context = ContextUtil.getContext();
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
