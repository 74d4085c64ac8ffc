package com.mirotix.ynmessager.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * Base of the app's layout-backed popups. A subclass sets its layout and options in
 * {@link #initAttributes()} and wires its views in {@link #initViews(View, BasePopup)}; both run
 * once, in {@link #apply()}, which must come before showing or using the views:
 * <pre>
 * MyPopup popup = MyPopup.create(context).setOutsideTouchable(true).apply();
 * popup.showAsDropDown(anchor);
 * </pre>
 * With a dim value set, the activity behind the popup is darkened while it shows.
 *
 * @param <T> the subclass, returned by the chained setters
 */
public abstract class BasePopup<T extends BasePopup<T>> {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    private float mDimValue;
    private ColorDrawable mDimDrawable;
    private ViewGroup mDimmedView;

    /**
     * Sets the layout and options with the setters below; called once by {@link #apply()}.
     */
    protected abstract void initAttributes();

    /**
     * Finds and wires the views of the inflated layout; called once by {@link #apply()}.
     */
    protected abstract void initViews(View view, T popup);

    public T setContext(Context context) {
        mContext = context;
        return self();
    }

    /**
     * @param layoutId the popup's layout
     * @param width    the window width, in pixels or a LayoutParams constant
     * @param height   the window height, in pixels or a LayoutParams constant
     */
    public T setContentView(int layoutId, int width, int height) {
        mLayoutId = layoutId;
        mWidth = width;
        mHeight = height;
        return self();
    }

    /**
     * Whether the popup takes focus (and so the back key) and closes on a touch outside it.
     */
    public T setFocusAndOutsideEnable(boolean enable) {
        mFocusable = enable;
        mOutsideTouchable = enable;
        return self();
    }

    /**
     * Whether a touch outside the popup closes it.
     */
    public T setOutsideTouchable(boolean outsideTouchable) {
        mOutsideTouchable = outsideTouchable;
        if (mPopupWindow != null) {
            mPopupWindow.setOutsideTouchable(outsideTouchable);
        }
        return self();
    }

    /**
     * @param dimValue how dark the activity behind gets while the popup shows, from 0 (not at
     *                 all) to 1 (black)
     */
    public T setDimValue(float dimValue) {
        mDimValue = Math.max(0f, Math.min(1f, dimValue));
        return self();
    }

    /**
     * Builds the popup: runs {@link #initAttributes()}, inflates the layout into a popup window
     * and runs {@link #initViews(View, BasePopup)}. Later calls do nothing.
     */
    public T apply() {
        if (mPopupWindow == null) {
            initAttributes();
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null, false);
            mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, mFocusable);
            // A background lets outside touches reach the window so it can close.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(mOutsideTouchable);
            mPopupWindow.setOnDismissListener(this::clearDim);
            initViews(mContentView, self());
        }
        return self();
    }

    /**
     * @return the view with this id in the popup's layout, or null before {@link #apply()}
     */
    public View findViewById(int id) {
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    /**
     * Shows the popup below the anchor, left edges aligned.
     */
    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0, Gravity.TOP | Gravity.START);
    }

    /**
     * Shows the popup below the anchor, moved by the offsets; the horizontal part of gravity
     * (START or END) says which anchor edge it lines up with.
     */
    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        apply();
        if (mPopupWindow.isShowing()) {
            return;
        }
        applyDim();
        mPopupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void applyDim() {
        Activity activity = findActivity(mContext);
        if (mDimValue <= 0 || activity == null) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        ColorDrawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, root.getWidth(), root.getHeight());
        dim.setAlpha((int) (255 * mDimValue));
        ViewGroupOverlay overlay = root.getOverlay();
        overlay.add(dim);
        mDimDrawable = dim;
        mDimmedView = root;
    }

    private void clearDim() {
        if (mDimmedView != null && mDimDrawable != null) {
            mDimmedView.getOverlay().remove(mDimDrawable);
        }
        mDimmedView = null;
        mDimDrawable = null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }
}
