/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), served by no registry: only the members this app calls, over the served RxJava 2 and androidx core. */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Checks runtime permissions for an activity. request emits one value on subscribe: true when
 * every permission is already granted; otherwise it asks the system for the missing ones through
 * ActivityCompat.requestPermissions and emits false (the system's answer reaches the activity's
 * onRequestPermissionsResult, not this Observable).
 */
public class RxPermissions {
    /** Request code of the system permission request. */
    private static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) missing.add(permission);
                }
                if (missing.isEmpty()) return true;
                ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
                return false;
            }
        });
    }
}
