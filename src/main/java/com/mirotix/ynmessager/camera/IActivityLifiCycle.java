/*
 * Contract with two no-argument callbacks, onStart and onStop, that implementers supply.
 */
package com.mirotix.ynmessager.camera;

public interface IActivityLifiCycle {

    void onStart();
		
    void onStop();

}
