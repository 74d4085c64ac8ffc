/*
 * Butter Knife binding for LiveInfoActivity: the constructor looks up each view by id and stores
 * it in the activity's fields, and unbind undoes that. Five views (more, upload, member size, sign
 * and back) get debounced click listeners that all call the activity's single onClick, so that
 * method must tell them apart by view. The binding keeps its own references to those five views so
 * unbind can detach their listeners. unbind may run only once and must follow the constructor.
 */
package com.mirotix.ynmessager.module.live.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.MaxRecycleView;
import com.mirotix.ynmessager.view.TabLayout.SlidingTabLayout;

public class LiveInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which doubles as the "already unbound" marker.
   */
  private LiveInfoActivity target;

  /**
   * Kept only so unbind can clear the click listener on each clickable view; the back view has no
   * field on the activity, so this is its only reference.
   */
  private View moreViewRef;
  private View uploadViewRef;
  private View memSizeViewRef;
  private View signViewRef;
  private View backViewRef;

  /**
   * Uses the window's decor view as the root for every id lookup, so the activity's content view
   * must already be set.
   */
  public LiveInfoActivity_ViewBinding(LiveInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws when an id is missing from the layout, and its description string goes
   * into that error message; any lookup that fails stops the binding part way through.
   */
  public LiveInfoActivity_ViewBinding(final LiveInfoActivity target, View source) {
    this.target = target;

    View view;
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview_liveinfo, "field 'scrollview'", ScrollView.class);
    target.live_info_top = Utils.findRequiredView(source, R.id.live_info_top, "field 'live_info_top'");
    // Clickable views follow one pattern: a single lookup, a cast into the typed field, a saved
    // reference and then the listener, so the field and the listener always refer to the same
    // view.
    view = Utils.findRequiredView(source, R.id.live_info_more, "field 'live_info_more' and method 'onClick'");
    target.live_info_more = Utils.castView(view, R.id.live_info_more, "field 'live_info_more'", ImageView.class);
    moreViewRef = view;
    // Butter Knife's debouncing listener drops a click that arrives while another click from any
    // such listener is still pending, which stops double taps from running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_info_in_upload, "field 'live_info_in_upload' and method 'onClick'");
    target.live_info_in_upload = Utils.castView(view, R.id.live_info_in_upload, "field 'live_info_in_upload'", TextView.class);
    uploadViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.live_info_status = Utils.findRequiredViewAsType(source, R.id.live_info_status, "field 'live_info_status'", TextView.class);
    target.live_info_aim = Utils.findRequiredViewAsType(source, R.id.live_info_aim, "field 'live_info_aim'", TextView.class);
    target.live_info_time = Utils.findRequiredViewAsType(source, R.id.live_info_time, "field 'live_info_time'", TextView.class);
    target.live_info_shape = Utils.findRequiredViewAsType(source, R.id.live_info_shape, "field 'live_info_shape'", TextView.class);
    target.live_info_address = Utils.findRequiredViewAsType(source, R.id.live_info_address, "field 'live_info_address'", TextView.class);
    target.live_info_meettitle = Utils.findRequiredViewAsType(source, R.id.live_info_meettitle, "field 'live_info_meettitle'", TextView.class);
    target.list_files = Utils.findRequiredViewAsType(source, R.id.list_files, "field 'list_files'", MaxRecycleView.class);
    target.live_info_files_tv = Utils.findRequiredViewAsType(source, R.id.live_info_files_tv, "field 'live_info_files_tv'", TextView.class);
    target.list_record_files = Utils.findRequiredViewAsType(source, R.id.list_record_files, "field 'list_record_files'", MaxRecycleView.class);
    target.info_address_view = Utils.findRequiredViewAsType(source, R.id.info_address_view, "field 'info_address_view'", LinearLayout.class);
    // Bound as a plain View with no cast, so the activity field can be any View type.
    target.live_info_record_view = Utils.findRequiredView(source, R.id.live_info_record_view, "field 'live_info_record_view'");
    target.live_info_members = Utils.findRequiredViewAsType(source, R.id.live_info_members, "field 'live_info_members'", TextView.class);
    target.live_info_presenter = Utils.findRequiredViewAsType(source, R.id.live_info_presenter, "field 'live_info_presenter'", TextView.class);
    target.live_info_signOrFalse = Utils.findRequiredView(source, R.id.live_info_signOrFalse, "field 'live_info_signOrFalse'");
    view = Utils.findRequiredView(source, R.id.live_info_mem_size, "field 'live_info_mem_size' and method 'onClick'");
    target.live_info_mem_size = Utils.castView(view, R.id.live_info_mem_size, "field 'live_info_mem_size'", TextView.class);
    memSizeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.live_sign_qr_view = Utils.findRequiredView(source, R.id.live_sign_qr_view, "field 'live_sign_qr_view'");
    target.my_self_sign_view = Utils.findRequiredView(source, R.id.my_self_sign_view, "field 'my_self_sign_view'");
    target.my_self_signtime = Utils.findRequiredViewAsType(source, R.id.my_self_signtime, "field 'my_self_signtime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.live_info_sign, "field 'live_info_sign' and method 'onClick'");
    target.live_info_sign = Utils.castView(view, R.id.live_info_sign, "field 'live_info_sign'", TextView.class);
    signViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.no_sign_hint_view = Utils.findRequiredViewAsType(source, R.id.no_sign_hint_view, "field 'no_sign_hint_view'", LinearLayout.class);
    target.no_sign_hint = Utils.findRequiredViewAsType(source, R.id.no_sign_hint, "field 'no_sign_hint'", TextView.class);
    target.live_info_sign_name = Utils.findRequiredViewAsType(source, R.id.live_info_sign_name, "field 'live_info_sign_name'", TextView.class);
    target.tablayout_move = Utils.findRequiredViewAsType(source, R.id.tablayout_move, "field 'tablayout_move'", SlidingTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    // The back button is bound only for its click, so the activity holds no field for it.
    view = Utils.findRequiredView(source, R.id.live_info_back, "method 'onClick'");
    backViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LiveInfoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above holds even if a later line throws.
    this.target = null;

    // Nulling the fields stops the activity from holding views after the binding is released.
    target.scrollview = null;
    target.live_info_top = null;
    target.live_info_more = null;
    target.live_info_in_upload = null;
    target.live_info_status = null;
    target.live_info_aim = null;
    target.live_info_time = null;
    target.live_info_shape = null;
    target.live_info_address = null;
    target.live_info_meettitle = null;
    target.list_files = null;
    target.live_info_files_tv = null;
    target.list_record_files = null;
    target.info_address_view = null;
    target.live_info_record_view = null;
    target.live_info_members = null;
    target.live_info_presenter = null;
    target.live_info_signOrFalse = null;
    target.live_info_mem_size = null;
    target.live_sign_qr_view = null;
    target.my_self_sign_view = null;
    target.my_self_signtime = null;
    target.live_info_sign = null;
    target.no_sign_hint_view = null;
    target.no_sign_hint = null;
    target.live_info_sign_name = null;
    target.tablayout_move = null;
    target.vp = null;

    // The anonymous listeners capture the activity, so each one is detached before its reference
    // is dropped.
    moreViewRef.setOnClickListener(null);
    moreViewRef = null;
    uploadViewRef.setOnClickListener(null);
    uploadViewRef = null;
    memSizeViewRef.setOnClickListener(null);
    memSizeViewRef = null;
    signViewRef.setOnClickListener(null);
    signViewRef = null;
    backViewRef.setOnClickListener(null);
    backViewRef = null;
  }
}
