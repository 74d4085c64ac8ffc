/*
 * ButterKnife view binding for DataBoardSearchActivity: the constructor finds four views by id in
 * the source view and assigns them to the activity's fields, and a missing or wrongly typed view
 * makes binding fail. unbind sets the same fields back to null.
 */
package com.mirotix.ynmessager.activity.dataBoard.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;

public class DataBoardSearchActivity_ViewBinding implements Unbinder {
  private DataBoardSearchActivity target;

  @UiThread
  public DataBoardSearchActivity_ViewBinding(DataBoardSearchActivity target) {
    // With no source given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataBoardSearchActivity_ViewBinding(DataBoardSearchActivity target, View source) {
    this.target = target;

    target.data_board_tab_list = Utils.findRequiredViewAsType(source, R.id.data_search_list, "field 'data_board_tab_list'", RecyclerView.class);
    target.bt_search = Utils.findRequiredViewAsType(source, R.id.bt_search, "field 'bt_search'", Button.class);
    target.data_search_view = Utils.findRequiredView(source, R.id.data_search_view, "field 'data_search_view'");
    target.se_contact_org_search = Utils.findRequiredViewAsType(source, R.id.se_contact_org_search, "field 'se_contact_org_search'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataBoardSearchActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.data_board_tab_list = null;
    target.bt_search = null;
    target.data_search_view = null;
    target.se_contact_org_search = null;
  }
}
