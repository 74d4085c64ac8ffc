/* Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), served by no registry: only the members this app calls. */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    /** Called as a wheel turns, with the date the wheels now show. */
    void onTimeSelectChanged(Date date);
}
