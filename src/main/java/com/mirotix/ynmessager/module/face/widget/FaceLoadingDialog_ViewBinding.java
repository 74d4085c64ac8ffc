/*
 * Copies each layout view into its matching FaceLoadingDialog field by resource id, and clears
 * those fields again on unbind.
 */
package com.mirotix.ynmessager.module.face.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;

public class FaceLoadingDialog_ViewBinding implements Unbinder {
    private FaceLoadingDialog target;

    public FaceLoadingDialog_ViewBinding(FaceLoadingDialog target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing from the layout;
        // the typed variant also requires the view's class to match.
        target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.head_iamge, "field 'mHeadImage'", ImageView.class);
        target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
        target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
        target.mLoadView = Utils.findRequiredView(source, R.id.load_view, "field 'mLoadView'");
        target.mTipsImage = Utils.findRequiredViewAsType(source, R.id.tips_image, "field 'mTipsImage'", ImageView.class);
        target.mSuccTv = Utils.findRequiredViewAsType(source, R.id.succ_tv, "field 'mSuccTv'", TextView.class);
        target.mTopBtn = Utils.findRequiredViewAsType(source, R.id.get_face_save, "field 'mTopBtn'", TextView.class);
        target.mBottomBtn = Utils.findRequiredViewAsType(source, R.id.get_face_recapture, "field 'mBottomBtn'", TextView.class);
        target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'mLoadingText'", TextView.class);
    }

    @Override
    public void unbind() {
        FaceLoadingDialog target = this.target;
        // Unbinding works once: the first call clears target, so a second call throws instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeadImage = null;
        target.mRootView = null;
        target.mContentView = null;
        target.mLoadView = null;
        target.mTipsImage = null;
        target.mSuccTv = null;
        target.mTopBtn = null;
        target.mBottomBtn = null;
        target.mLoadingText = null;
    }
}
