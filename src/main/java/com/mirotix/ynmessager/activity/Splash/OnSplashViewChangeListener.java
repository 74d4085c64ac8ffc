/*
 * Declares a single callback that passes the index of a selected item.
 */
package com.mirotix.ynmessager.activity.Splash;

public interface OnSplashViewChangeListener {
	public void OnViewChange(int selectItem);
}
