/*
 * Connects QrIdCardActivity's annotated fields and its back-button handler to views in its layout,
 * and undoes that wiring in unbind. The constructor looks up each view by id under a root view and
 * writes it into the activity. unbind clears those fields and the listener, and it can run only
 * once per binding.
 */
package com.mirotix.ynmessager.module.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.ynmessager.R;

public class QrIdCardActivity_ViewBinding implements Unbinder {
    private QrIdCardActivity target;

    private View aboutTxtPreviousView;

    /**
     * The decor view is used as the root, so this must run after the activity's content view is
     * set.
     */
    public QrIdCardActivity_ViewBinding(QrIdCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public QrIdCardActivity_ViewBinding(final QrIdCardActivity target, View source) {
        this.target = target;

        View view;
        target.icon_img = Utils.findRequiredViewAsType(source, R.id.icon_img, "field 'icon_img'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.student_qr_img = Utils.findRequiredViewAsType(source, R.id.student_qr_img, "field 'student_qr_img'", ImageView.class);
        target.student_self_img = Utils.findRequiredViewAsType(source, R.id.student_self_img, "field 'student_self_img'", SimpleDraweeView.class);
        target.org_name = Utils.findRequiredViewAsType(source, R.id.org_name, "field 'org_name'", TextView.class);
        target.name_stu = Utils.findRequiredViewAsType(source, R.id.name_stu, "field 'name_stu'", TextView.class);
        // The back view is kept in a field so unbind can detach its listener later.
        view = Utils.findRequiredView(source, R.id.about_txt_previous, "method 'onClick'");
        aboutTxtPreviousView = view;
        // The debouncing listener filters rapid repeated clicks before forwarding the view to the
        // activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        QrIdCardActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon_img = null;
        target.name = null;
        target.student_qr_img = null;
        target.student_self_img = null;
        target.org_name = null;
        target.name_stu = null;

        // Removing the listener drops the anonymous listener's reference to the activity.
        aboutTxtPreviousView.setOnClickListener(null);
        aboutTxtPreviousView = null;
    }
}
