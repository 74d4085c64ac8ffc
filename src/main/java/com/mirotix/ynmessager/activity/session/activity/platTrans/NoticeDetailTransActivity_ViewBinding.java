/*
 * Binds the views of the notice detail screen to fields of a NoticeDetailTransActivity and sends
 * clicks on nine of them to the activity's single onClick, which tells them apart by the clicked
 * view. The constructor does every lookup at once, so a view missing from the layout makes
 * construction throw instead of leaving a null field. unbind undoes the binding by nulling the
 * activity's fields and detaching the nine listeners, and it can run only once per binding.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.X5WebView;

public class NoticeDetailTransActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private NoticeDetailTransActivity target;

  /**
   * This field and the eight below keep each clickable view so unbind can remove its listener,
   * including the three views that have no matching activity field.
   */
  private View view2131296955;

  private View view2131297465;

  private View view2131296324;

  private View view2131297278;

  private View view2131297287;

  private View view2131297285;

  private View view2131297390;

  private View view2131297391;

  private View view2131297286;

  /**
   * Uses the window's decor view as the lookup root, so it has to run after the activity has set
   * its content view, or the required lookups fail.
   */
  @UiThread
  public NoticeDetailTransActivity_ViewBinding(NoticeDetailTransActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups start from source, so any view that contains the notice layout can serve as the root.
   */
  @UiThread
  public NoticeDetailTransActivity_ViewBinding(final NoticeDetailTransActivity target,
      View source) {
    this.target = target;

    // Reused holder for each clickable view while it is stored on the activity and kept here for
    // unbinding.
    View view;
    target.notice_trans_receive_spinner = Utils.findRequiredViewAsType(source, R.id.notice_trans_receive_spinner, "field 'notice_trans_receive_spinner'", TextView.class);
    target.view_receive = Utils.findRequiredViewAsType(source, R.id.view_receive, "field 'view_receive'", RelativeLayout.class);
    // Clickable views are found as a plain View and then cast, so the same reference can get a
    // listener and be kept in a field of this class; a view of another type at that id makes the
    // cast throw.
    view = Utils.findRequiredView(source, R.id.img_clear, "field 'img_clear' and method 'onClick'");
    target.img_clear = Utils.castView(view, R.id.img_clear, "field 'img_clear'", RelativeLayout.class);
    view2131296955 = view;
    // The debouncing listener collapses rapid repeated taps, so one burst of taps does not run
    // onClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.notice_trans_type_spinner = Utils.findRequiredViewAsType(source, R.id.notice_trans_type_spinner, "field 'notice_trans_type_spinner'", TextView.class);
    view = Utils.findRequiredView(source, R.id.receive_type, "field 'receive_type' and method 'onClick'");
    target.receive_type = Utils.castView(view, R.id.receive_type, "field 'receive_type'", RelativeLayout.class);
    view2131297465 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view_type = Utils.findRequiredViewAsType(source, R.id.view_type, "field 'view_type'", RelativeLayout.class);
    target.plat_trans_title = Utils.findRequiredViewAsType(source, R.id.plat_trans_title, "field 'plat_trans_title'", TextView.class);
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_img, "field 'add_img' and method 'onClick'");
    target.add_img = Utils.castView(view, R.id.add_img, "field 'add_img'", RelativeLayout.class);
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.notice_detail_Rich_view = Utils.findRequiredViewAsType(source, R.id.notice_detail_Rich_view, "field 'notice_detail_Rich_view'", ScrollView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", X5WebView.class);
    target.notice_detail_editText = Utils.findRequiredViewAsType(source, R.id.notice_detail_editText, "field 'notice_detail_editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.notic_detail_attach_view, "field 'notic_detail_attach_view' and method 'onClick'");
    // Kept as a plain View because the activity field has that type, so no cast is needed.
    target.notic_detail_attach_view = view;
    view2131297278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.notice_detail_attach_num = Utils.findRequiredViewAsType(source, R.id.notice_detail_attach_num, "field 'notice_detail_attach_num'", TextView.class);
    // Required but not clickable, so it is only stored on the activity.
    target.notic_detail_attach = Utils.findRequiredView(source, R.id.notic_detail_attach, "field 'notic_detail_attach'");
    view = Utils.findRequiredView(source, R.id.notice_detail_sendImg, "field 'notice_detail_sendImg' and method 'onClick'");
    target.notice_detail_sendImg = view;
    view2131297287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_detail_sendCamera, "field 'notice_detail_sendCamera' and method 'onClick'");
    target.notice_detail_sendCamera = view;
    view2131297285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.notice_detail_attach_list = Utils.findRequiredViewAsType(source, R.id.notice_detail_attach_list, "field 'notice_detail_attach_list'", RecyclerView.class);
    // The previous, publish and send-file views only get click listeners; the activity holds no
    // field for them, so the references kept here are the only way unbind can reach them.
    view = Utils.findRequiredView(source, R.id.plat_trans_previous, "method 'onClick'");
    view2131297390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.plat_trans_publish, "method 'onClick'");
    view2131297391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_detail_sendFile, "method 'onClick'");
    view2131297286 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses that override this must call this version, which does the actual clearing.
   */
  @Override
  @CallSuper
  public void unbind() {
    NoticeDetailTransActivity target = this.target;
    // A second call throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binding no longer references the activity once
    // unbinding starts.
    this.target = null;

    // Nulling the activity's fields stops it from holding views after its layout is gone.
    target.notice_trans_receive_spinner = null;
    target.view_receive = null;
    target.img_clear = null;
    target.notice_trans_type_spinner = null;
    target.receive_type = null;
    target.view_type = null;
    target.plat_trans_title = null;
    target.text_title = null;
    target.add_img = null;
    target.notice_detail_Rich_view = null;
    target.webview = null;
    target.notice_detail_editText = null;
    target.notic_detail_attach_view = null;
    target.notice_detail_attach_num = null;
    target.notic_detail_attach = null;
    target.notice_detail_sendImg = null;
    target.notice_detail_sendCamera = null;
    target.notice_detail_attach_list = null;

    // Removing each listener drops the anonymous listener, which captures the activity, from the
    // view; the reference kept here is then released too.
    view2131296955.setOnClickListener(null);
    view2131296955 = null;
    view2131297465.setOnClickListener(null);
    view2131297465 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131297278.setOnClickListener(null);
    view2131297278 = null;
    view2131297287.setOnClickListener(null);
    view2131297287 = null;
    view2131297285.setOnClickListener(null);
    view2131297285 = null;
    view2131297390.setOnClickListener(null);
    view2131297390 = null;
    view2131297391.setOnClickListener(null);
    view2131297391 = null;
    view2131297286.setOnClickListener(null);
    view2131297286 = null;
  }
}
