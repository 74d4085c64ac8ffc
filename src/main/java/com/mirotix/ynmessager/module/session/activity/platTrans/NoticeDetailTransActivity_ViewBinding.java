/*
 * Connects the views of NoticeDetailTransActivity's layout to its fields and routes their clicks
 * to its onClick, then undoes all of it in unbind. The constructor looks up each view by id in the
 * source hierarchy and casts it where a typed field needs it. Clickable views get a debouncing
 * listener and are also kept in private fields, so unbind can detach their listeners. unbind must
 * run only once, and afterwards the activity holds no references to these views.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.activity.X5WebView;

public class NoticeDetailTransActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, so null means the bindings were already released.
   */
  private NoticeDetailTransActivity target;

  /**
   * Each of these keeps a view that received a click listener, so unbind can remove the listener
   * even from views the activity has no field for.
   */
  private View imgClearView;
  private View receiveTypeView;
  private View addImgView;
  private View noticAttachView;
  private View sendImgView;
  private View sendCameraView;
  private View previousView;
  private View publishView;
  private View sendFileView;

  public NoticeDetailTransActivity_ViewBinding(NoticeDetailTransActivity target) {
    // The window's decor view is the source, so ids are found anywhere in the activity's content;
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public NoticeDetailTransActivity_ViewBinding(final NoticeDetailTransActivity target,
      View source) {
    this.target = target;

    // Reused for every clickable lookup, so one view can be assigned to the activity field and
    // also given a listener.
    View view;
    // Each required lookup throws an exception that names the described field when the id is
    // missing from the layout, so a layout change that drops a view fails here rather than later.
    target.notice_trans_receive_spinner = Utils.findRequiredViewAsType(source, R.id.notice_trans_receive_spinner, "field 'notice_trans_receive_spinner'", TextView.class);
    target.view_receive = Utils.findRequiredViewAsType(source, R.id.view_receive, "field 'view_receive'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_clear, "field 'img_clear' and method 'onClick'");
    target.img_clear = Utils.castView(view, R.id.img_clear, "field 'img_clear'", RelativeLayout.class);
    imgClearView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive too quickly, then passes the
    // view on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view shares this one handler, which tells them apart by view id.
        target.onClick(v);
      }
    });
    target.notice_trans_type_spinner = Utils.findRequiredViewAsType(source, R.id.notice_trans_type_spinner, "field 'notice_trans_type_spinner'", TextView.class);
    view = Utils.findRequiredView(source, R.id.receive_type, "field 'receive_type' and method 'onClick'");
    target.receive_type = Utils.castView(view, R.id.receive_type, "field 'receive_type'", RelativeLayout.class);
    receiveTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.view_type = Utils.findRequiredViewAsType(source, R.id.view_type, "field 'view_type'", RelativeLayout.class);
    target.plat_trans_title = Utils.findRequiredViewAsType(source, R.id.plat_trans_title, "field 'plat_trans_title'", TextView.class);
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_img, "field 'add_img' and method 'onClick'");
    target.add_img = Utils.castView(view, R.id.add_img, "field 'add_img'", RelativeLayout.class);
    addImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.notice_detail_Rich_view = Utils.findRequiredViewAsType(source, R.id.notice_detail_Rich_view, "field 'notice_detail_Rich_view'", ScrollView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", X5WebView.class);
    target.notice_detail_editText = Utils.findRequiredViewAsType(source, R.id.notice_detail_editText, "field 'notice_detail_editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.notic_detail_attach_view, "field 'notic_detail_attach_view' and method 'onClick'");
    // Assigned as a plain View, so this field needs no cast.
    target.notic_detail_attach_view = view;
    noticAttachView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.notice_detail_attach_num = Utils.findRequiredViewAsType(source, R.id.notice_detail_attach_num, "field 'notice_detail_attach_num'", TextView.class);
    target.notic_detail_attach = Utils.findRequiredView(source, R.id.notic_detail_attach, "field 'notic_detail_attach'");
    view = Utils.findRequiredView(source, R.id.notice_detail_sendImg, "field 'notice_detail_sendImg' and method 'onClick'");
    target.notice_detail_sendImg = view;
    sendImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_detail_sendCamera, "field 'notice_detail_sendCamera' and method 'onClick'");
    target.notice_detail_sendCamera = view;
    sendCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.notice_detail_attach_list = Utils.findRequiredViewAsType(source, R.id.notice_detail_attach_list, "field 'notice_detail_attach_list'", RecyclerView.class);
    // Previous, publish and send-file have no activity field; only their listener is installed,
    // and their view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.plat_trans_previous, "method 'onClick'");
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.plat_trans_publish, "method 'onClick'");
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_detail_sendFile, "method 'onClick'");
    sendFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NoticeDetailTransActivity target = this.target;
    // A second call to unbind fails here instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the guard above trip on any later call, even if a later step
    // throws.
    this.target = null;

    // Nulling each field drops the activity's references to its views, so they do not keep the
    // view hierarchy alive.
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

    // Each listener holds the target through its closure, so detaching the listeners releases the
    // activity from every clickable view.
    imgClearView.setOnClickListener(null);
    imgClearView = null;
    receiveTypeView.setOnClickListener(null);
    receiveTypeView = null;
    addImgView.setOnClickListener(null);
    addImgView = null;
    noticAttachView.setOnClickListener(null);
    noticAttachView = null;
    sendImgView.setOnClickListener(null);
    sendImgView = null;
    sendCameraView.setOnClickListener(null);
    sendCameraView = null;
    previousView.setOnClickListener(null);
    previousView = null;
    publishView.setOnClickListener(null);
    publishView = null;
    sendFileView.setOnClickListener(null);
    sendFileView = null;
  }
}
