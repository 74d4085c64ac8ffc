/*
 * Connects FaceCaptureActivity's annotated fields and click handler to the views of its layout.
 * The constructor finds each view by id, casts it to the field's type and stores it in the
 * activity, then gives the three clickable views debouncing listeners that call the activity's
 * onClick. It keeps the target and the click views so that unbind can null every field and remove
 * the listeners; after that, the binding cannot be used again.
 */
package com.mirotix.ynmessager.module.settings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.ynmessager.R;

public class FaceCaptureActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a second call.
   */
  private FaceCaptureActivity target;

  /**
   * Click views are kept only so unbind can detach their listeners; capture_img and
   * about_txt_previous have no field in the activity.
   */
  private View viewCaptureImgRecapture;

  private View viewCaptureImg;

  private View viewAboutTxtPrevious;

  public FaceCaptureActivity_ViewBinding(FaceCaptureActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public FaceCaptureActivity_ViewBinding(final FaceCaptureActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with the quoted description if the id is missing or the view has the
    // wrong type, naming the field in the error.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", TextView.class);
    target.capture_img_view = Utils.findRequiredViewAsType(source, R.id.capture_img_view, "field 'capture_img_view'", ConstraintLayout.class);
    target.capture_show_view = Utils.findRequiredView(source, R.id.capture_show_view, "field 'capture_show_view'");
    target.user_img = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'user_img'", SimpleDraweeView.class);
    target.mAvatarImage = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'mAvatarImage'", SimpleDraweeView.class);
    // This view is both a field and a click source, hence the combined description and the cast
    // after the lookup.
    view = Utils.findRequiredView(source, R.id.capture_img_recapture, "field 'capture_img_recapture' and method 'onClick'");
    target.capture_img_recapture = Utils.castView(view, R.id.capture_img_recapture, "field 'capture_img_recapture'", TextView.class);
    viewCaptureImgRecapture = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.capture_show_tv = Utils.findRequiredViewAsType(source, R.id.capture_show_tv, "field 'capture_show_tv'", TextView.class);
    target.mTypeTipsText = Utils.findRequiredViewAsType(source, R.id.type_tips_text, "field 'mTypeTipsText'", TextView.class);
    target.mLineView = Utils.findRequiredView(source, R.id.line_view, "field 'mLineView'");
    target.mNoJurisdictionView = Utils.findRequiredView(source, R.id.no_jurisdiction, "field 'mNoJurisdictionView'");
    target.mNoJurisdictionTipsImage = Utils.findRequiredViewAsType(source, R.id.no_jurisdiction_tips, "field 'mNoJurisdictionTipsImage'", ImageView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.capture_img, "method 'onClick'");
    viewCaptureImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_txt_previous, "method 'onClick'");
    viewAboutTxtPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FaceCaptureActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.capture_img_view = null;
    target.capture_show_view = null;
    target.user_img = null;
    target.mAvatarImage = null;
    target.capture_img_recapture = null;
    target.capture_show_tv = null;
    target.mTypeTipsText = null;
    target.mLineView = null;
    target.mNoJurisdictionView = null;
    target.mNoJurisdictionTipsImage = null;
    target.mRootView = null;

    // Listeners are removed so the views no longer reference the activity.
    viewCaptureImgRecapture.setOnClickListener(null);
    viewCaptureImgRecapture = null;
    viewCaptureImg.setOnClickListener(null);
    viewCaptureImg = null;
    viewAboutTxtPrevious.setOnClickListener(null);
    viewAboutTxtPrevious = null;
  }
}
