package com.mirotix.ynmessager.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mirotix.ynmessager.app.AppController;

/** The fragments' base: their context and the app singleton from attachment on, a progress dialog. */
public class BaseFragment extends Fragment {

    /** The host's context, set on attachment (subclasses may set it again). */
    protected Context mContext;
    protected AppController mApplication;
    private ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mApplication = AppController.getInstance();
    }

    /** Shows a progress dialog with the message over the host; nothing when it is gone. */
    public void showProgressDialog(String message) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideProgressDialog();
        mProgressDialog = null;
        super.onDestroyView();
    }
}
