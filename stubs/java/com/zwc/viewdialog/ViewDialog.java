/* Stand-in for MyViewDialog (com.zwc.viewdialog), served by no registry: only the members this app calls. */
package com.zwc.viewdialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A dialog drawn inside the activity's own view tree: show() adds an overlay (ViewBackLayer) with
 * the content to the parent view (default: android.R.id.content), hide() removes it. The content
 * is inflated by create(), so its views can be looked up before show(). The back key is left to
 * the caller.
 */
public class ViewDialog {
    private final Activity activity;
    private final ViewGroup parentView;
    private final ViewBackLayer layer;
    private final View contentView;
    private final boolean cancelable;
    private final boolean animate;
    private final ViewBackLayer.OnHideListener onHideListener;

    private ViewDialog(Builder b) {
        activity = b.activity;
        parentView = b.parentView != null ? b.parentView : (ViewGroup) activity.findViewById(android.R.id.content);
        cancelable = b.cancelable;
        animate = b.animate;
        onHideListener = b.onHideListener;
        layer = new ViewBackLayer(activity);
        if (b.dim) layer.setBackgroundColor(ViewBackLayer.DIM_COLOR);
        layer.setOnClickListener(v -> {
            if (cancelable) hide(true);
        });
        View content = b.contentView;
        if (content == null && b.layoutId != 0) content = LayoutInflater.from(activity).inflate(b.layoutId, layer, false);
        contentView = content;
        if (content != null) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            FrameLayout.LayoutParams flp = lp instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) lp
                    : lp != null ? new FrameLayout.LayoutParams(lp)
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (flp.gravity == -1) flp.gravity = Gravity.CENTER;
            content.setClickable(true); // taps on the content never count as "outside"
            layer.addView(content, flp);
        }
    }

    public void show() {
        if (isShowing()) return;
        parentView.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layer.bringToFront();
        if (animate) {
            Animation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(200);
            layer.startAnimation(fade);
            if (contentView != null) {
                Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0f);
                slide.setDuration(200);
                contentView.startAnimation(slide);
            }
        }
    }

    /** Removes the dialog at once; the hide listener gets cancel. Does nothing when not shown. */
    public void hide(boolean cancel) {
        if (!isShowing()) return;
        layer.clearAnimation();
        ((ViewGroup) layer.getParent()).removeView(layer);
        if (onHideListener != null) onHideListener.onHide(cancel);
    }

    public boolean isShowing() {
        return layer.getParent() != null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    public Activity getActivity() {
        return activity;
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parentView;
        private boolean cancelable = true;
        private boolean dim;
        private boolean animate;
        private ViewBackLayer.OnHideListener onHideListener;
        private int layoutId;
        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder dimBackground(boolean dim) {
            this.dim = dim;
            return this;
        }

        public Builder defaultAnimation() {
            this.animate = true;
            return this;
        }

        public Builder setOnHideListener(ViewBackLayer.OnHideListener listener) {
            this.onHideListener = listener;
            return this;
        }

        public Builder setContentView(int layoutId) {
            this.layoutId = layoutId;
            this.contentView = null;
            return this;
        }

        public ViewDialog create() {
            return new ViewDialog(this);
        }
    }
}
