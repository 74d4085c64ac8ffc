/*
 * ButterKnife view binding for SelectMeetingRoomActivity. The constructor finds each required view
 * by id, stores it in the activity's fields, and routes taps on three buttons to target.click
 * through DebouncingOnClickListener. unbind reverses this by nulling the fields and removing the
 * listeners, and it may run only once.
 */
package com.mirotix.ynmessager.module.live.room;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.tagCloudView.TagCloudCheckBox;

public class SelectMeetingRoomActivity_ViewBinding implements Unbinder {
  private SelectMeetingRoomActivity target;

  private View viewLiveRoomBack;

  private View viewCustomRoom;

  private View viewConsumeRoom;

  public SelectMeetingRoomActivity_ViewBinding(SelectMeetingRoomActivity target) {
    // Binds against the window's decor view, so every id is looked up in the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public SelectMeetingRoomActivity_ViewBinding(final SelectMeetingRoomActivity target,
      View source) {
    this.target = target;

    View view;
    target.show_view = Utils.findRequiredView(source, R.id.show_view, "field 'show_view'");
    target.select_room_view = Utils.findRequiredView(source, R.id.select_room_view, "field 'select_room_view'");
    target.room_recent_view = Utils.findRequiredViewAsType(source, R.id.room_recent_view, "field 'room_recent_view'", LinearLayout.class);
    target.room_lictview = Utils.findRequiredViewAsType(source, R.id.room_lictview, "field 'room_lictview'", RecyclerView.class);
    target.room_bot_view = Utils.findRequiredViewAsType(source, R.id.room_bot_view, "field 'room_bot_view'", LinearLayout.class);
    target.recent_room = Utils.findRequiredViewAsType(source, R.id.recent_room, "field 'recent_room'", TagCloudCheckBox.class);
    // The description string appears in the exception thrown when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.live_room_back, "method 'click'");
    viewLiveRoomBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_room, "method 'click'");
    viewCustomRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.consume_room, "method 'click'");
    viewConsumeRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectMeetingRoomActivity target = this.target;
    // target is set to null below, so a second call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.show_view = null;
    target.select_room_view = null;
    target.room_recent_view = null;
    target.room_lictview = null;
    target.room_bot_view = null;
    target.recent_room = null;

    // The button views are kept in fields only so their listeners can be removed here.
    viewLiveRoomBack.setOnClickListener(null);
    viewLiveRoomBack = null;
    viewCustomRoom.setOnClickListener(null);
    viewCustomRoom = null;
    viewConsumeRoom.setOnClickListener(null);
    viewConsumeRoom = null;
  }
}
