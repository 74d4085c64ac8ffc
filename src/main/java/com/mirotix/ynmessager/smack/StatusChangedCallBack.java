/*
 * Notified with the new status, as an int, when it changes.
 */
package com.mirotix.ynmessager.smack;

public interface StatusChangedCallBack {
	void onStatusChanged(int status);
}
