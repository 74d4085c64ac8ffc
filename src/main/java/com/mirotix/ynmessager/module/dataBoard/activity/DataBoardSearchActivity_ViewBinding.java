/*
 * Binds DataBoardSearchActivity's four annotated fields to views under a root view; unlike the
 * activity above, no click listeners are wired here, because the search activity sets its own.
 * unbind nulls the fields and may run only once.
 */
package com.mirotix.ynmessager.module.dataBoard.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;

public class DataBoardSearchActivity_ViewBinding implements Unbinder {
  private DataBoardSearchActivity target;

  public DataBoardSearchActivity_ViewBinding(DataBoardSearchActivity target) {
    // With no root given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DataBoardSearchActivity_ViewBinding(DataBoardSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has the wrong type.
    target.data_board_tab_list = Utils.findRequiredViewAsType(source, R.id.data_search_list, "field 'data_board_tab_list'", RecyclerView.class);
    target.bt_search = Utils.findRequiredViewAsType(source, R.id.bt_search, "field 'bt_search'", Button.class);
    target.data_search_view = Utils.findRequiredView(source, R.id.data_search_view, "field 'data_search_view'");
    target.se_contact_org_search = Utils.findRequiredViewAsType(source, R.id.se_contact_org_search, "field 'se_contact_org_search'", EditText.class);
  }

  @Override
  public void unbind() {
    DataBoardSearchActivity target = this.target;
    // Clearing target makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.data_board_tab_list = null;
    target.bt_search = null;
    target.data_search_view = null;
    target.se_contact_org_search = null;
  }
}
