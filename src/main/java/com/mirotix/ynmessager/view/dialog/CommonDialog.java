/*
 * CommonDialog shows a title, a text and two buttons, all taken from a Builder. The setters only
 * record values on the Builder, and build() creates the dialog and applies the cancelable flag.
 * onCreate then reads the same Builder to fill the dialog_common layout, colour the buttons and
 * wire their taps.
 */
package com.mirotix.ynmessager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirotix.ynmessager.R;

/**
 * A dialog with a title, a text and two buttons, made through builder(context). A button without
 * a listener hides the dialog; the "dark" button is the one in the title colour.
 */
public class CommonDialog extends Dialog {

    public interface OnBtnLeftClickListener {
        void onBtnLeftClick(CommonDialog dialog);
    }

    public interface OnBtnRightClickListener {
        void onBtnRightClick(CommonDialog dialog);
    }

    /**
     * The Builder is held by reference. onCreate reads it when the dialog is first shown, so
     * setter calls made after build() but before that still take effect.
     */
    private final Builder mBuilder;

    private CommonDialog(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(mBuilder.mTitle);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(mBuilder.mContent);
        TextView left = findViewById(R.id.tv_dialog_left);
        TextView right = findViewById(R.id.tv_dialog_right);
        left.setText(mBuilder.mLeft);
        right.setText(mBuilder.mRight);
        // Only one button gets the title colour and the other gets C12B5B0. With the default
        // mLeftDark of false, the right button is the dark one.
        int dark = ContextCompat.getColor(getContext(), R.color.TextTitleColor);
        int light = ContextCompat.getColor(getContext(), R.color.C12B5B0);
        left.setTextColor(mBuilder.mLeftDark ? dark : light);
        right.setTextColor(mBuilder.mLeftDark ? light : dark);
        // When a listener is set, the tap goes only to that listener and the dialog stays open
        // unless the listener closes it.
        left.setOnClickListener(v -> {
            if (mBuilder.mLeftListener != null) {
                mBuilder.mLeftListener.onBtnLeftClick(this);
            } else {
                hide();
            }
        });
        right.setOnClickListener(v -> {
            if (mBuilder.mRightListener != null) {
                mBuilder.mRightListener.onBtnRightClick(this);
            } else {
                hide();
            }
        });
        // The left button is removed from the layout when no label was set, making a one-button
        // dialog; the right button is always shown.
        left.setVisibility(mBuilder.mLeft == null ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mContent;
        private CharSequence mLeft;
        private CharSequence mRight;
        private boolean mLeftDark;
        /**
         * Dialogs can be cancelled with back or an outside tap unless setCancelable(false) is
         * called.
         */
        private boolean mCancelable = true;
        private OnBtnLeftClickListener mLeftListener;
        private OnBtnRightClickListener mRightListener;

        /**
         * Package-private, so code in other packages gets a Builder through
         * CommonDialog.builder(context).
         */
        Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setTitleString(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setContentString(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder setLeftString(CharSequence left) {
            mLeft = left;
            return this;
        }

        public Builder setRightString(CharSequence right) {
            mRight = right;
            return this;
        }

        /**
         * setLeftDark and setRightDark write the same flag, so whichever is called last wins.
         */
        public Builder setLeftDark() {
            mLeftDark = true;
            return this;
        }

        public Builder setRightDark() {
            mLeftDark = false;
            return this;
        }

        public Builder setLeftListener(OnBtnLeftClickListener listener) {
            mLeftListener = listener;
            return this;
        }

        public Builder setRightListener(OnBtnRightClickListener listener) {
            mRightListener = listener;
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(this);
            // The cancelable flag is applied here, at build time.
            dialog.setCancelable(mCancelable);
            return dialog;
        }
    }
}
