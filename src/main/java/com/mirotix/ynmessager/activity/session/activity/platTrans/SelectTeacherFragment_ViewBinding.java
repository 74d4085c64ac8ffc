/*
 * Binds and unbinds the fragment's RecyclerView field. The constructor looks the view up by id in
 * the inflated layout and fails if it is missing or of the wrong type. unbind nulls both the
 * fragment field and the stored target.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;

public class SelectTeacherFragment_ViewBinding implements Unbinder {
    private SelectTeacherFragment target;

    @UiThread
    public SelectTeacherFragment_ViewBinding(SelectTeacherFragment target, View source) {
        this.target = target;

        target.select_recycleList = Utils.findRequiredViewAsType(source, R.id.select_recycleList, "field 'select_recycleList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectTeacherFragment target = this.target;
        // Because target is already null at that point, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.select_recycleList = null;
    }
}
