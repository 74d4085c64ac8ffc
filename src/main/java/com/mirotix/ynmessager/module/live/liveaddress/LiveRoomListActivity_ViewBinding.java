/*
 * Wires LiveRoomListActivity to its layout: the constructor looks up four views into the
 * activity's fields and attaches click listeners for the back and calendar views that forward to
 * onClick; unbind reverses all of it.
 */
package com.mirotix.ynmessager.module.live.liveaddress;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.TabLayout.TimeSelectorTabLayout;

public class LiveRoomListActivity_ViewBinding implements Unbinder {
  private LiveRoomListActivity target;

  private View viewLiveAddInfoBack;

  private View viewMoreCalendarView;

  public LiveRoomListActivity_ViewBinding(LiveRoomListActivity target) {
    // Uses the window's decor view as the search root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public LiveRoomListActivity_ViewBinding(final LiveRoomListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or of the wrong type, naming the field in the
    // message.
    target.info_datetime = Utils.findRequiredViewAsType(source, R.id.info_datetime, "field 'info_datetime'", TextView.class);
    target.mTimeSelectorTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTimeSelectorTabLayout'", TimeSelectorTabLayout.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.errorNetView = Utils.findRequiredView(source, R.id.net_error_view, "field 'errorNetView'");
    view = Utils.findRequiredView(source, R.id.live_add_info_back, "method 'onClick'");
    viewLiveAddInfoBack = view;
    // The debouncing listener drops clicks that follow too closely on an accepted one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_calendar_view, "method 'onClick'");
    viewMoreCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LiveRoomListActivity target = this.target;
    // A second unbind fails fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_datetime = null;
    target.mTimeSelectorTabLayout = null;
    target.rv_list = null;
    target.errorNetView = null;

    // Removing the listeners drops their references to the activity, so the activity can be
    // garbage-collected.
    viewLiveAddInfoBack.setOnClickListener(null);
    viewLiveAddInfoBack = null;
    viewMoreCalendarView.setOnClickListener(null);
    viewMoreCalendarView = null;
  }
}
