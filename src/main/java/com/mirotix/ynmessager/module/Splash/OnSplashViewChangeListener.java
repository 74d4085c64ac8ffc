/*
 * Callback that receives the new position when a splash view changes.
 */
package com.mirotix.ynmessager.module.Splash;

public interface OnSplashViewChangeListener {
    void OnViewChange(int position);
}
