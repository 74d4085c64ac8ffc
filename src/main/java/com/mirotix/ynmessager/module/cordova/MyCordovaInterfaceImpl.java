/*
 * Extends Cordova's CordovaInterfaceImpl only to expose its inherited activityResultCallback, the
 * plugin registered to receive an activity result; both constructors pass their arguments straight
 * to the superclass.
 */
package com.mirotix.ynmessager.module.cordova;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;

public class MyCordovaInterfaceImpl extends CordovaInterfaceImpl {
    public MyCordovaInterfaceImpl(Activity activity) {
        super(activity);
    }

    public MyCordovaInterfaceImpl(Activity activity, ExecutorService threadPool) {
        super(activity, threadPool);
    }

    public CordovaPlugin getActivityResultCallback() {
        return this.activityResultCallback;
    }

}
