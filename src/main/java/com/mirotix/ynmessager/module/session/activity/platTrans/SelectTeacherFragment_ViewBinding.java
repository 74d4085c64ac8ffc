/*
 * Binds the fragment's select_recycleList field to the RecyclerView found under the given root
 * view, and sets that field back to null on unbind.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;

public class SelectTeacherFragment_ViewBinding implements Unbinder {
   private SelectTeacherFragment target;

   public SelectTeacherFragment_ViewBinding(SelectTeacherFragment target, View source) {
      this.target = target;
      // The lookup is required and typed, so a missing view or a view that is not a RecyclerView
      // is reported using the field description passed here.
      target.select_recycleList = Utils.findRequiredViewAsType(source, R.id.select_recycleList, "field 'select_recycleList'", RecyclerView.class);
   }

   @Override
   public void unbind() {
      SelectTeacherFragment target = this.target;
      // The first unbind sets target to null, so a second call throws instead of clearing again.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.select_recycleList = null;
      }
   }
}
