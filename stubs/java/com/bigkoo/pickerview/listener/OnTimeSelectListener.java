/* Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), served by no registry: only the members this app calls. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** Called when OK is pressed; v is the view passed to show(View), null for show(). */
    void onTimeSelect(Date date, View v);
}
