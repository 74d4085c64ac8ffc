package com.mirotix.ynmessager.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.CommonEvent;
import com.mirotix.ynmessager.bean.p2psession.BaseChatMsgEntity;
import com.mirotix.ynmessager.module.live.info.LiveInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/** The screens' base: the app singleton, a progress dialog, runtime permissions, the messages being sent. */
public class BaseActivity extends AppCompatActivity {

    /** Messages sent and not yet confirmed by the server, by packet id. */
    public static Map<String, BaseChatMsgEntity> mChatMsgBeanMap = new HashMap<>();

    protected AppController mApplication;
    protected String mTag = getClass().getSimpleName();
    private ProgressDialog mProgressDialog;
    /** The screens open now, so that one can close others (deleteLiveInfoActivity). */
    private static final List<BaseActivity> sOpenActivities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = AppController.getInstance();
        sOpenActivities.add(this);
    }

    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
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

    /** True when all are granted; otherwise asks for them and answers false. */
    public boolean checkPermission(String[] perms, int requestCode) {
        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        }
        EasyPermissions.requestPermissions(this, getString(R.string.permission_first_tip), requestCode, perms);
        return false;
    }

    /** Shows a panel that the screen opens on the user's request. */
    public void showNotifyAnimation(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void hideNotifyAnimation(View view) {
        view.setVisibility(View.GONE);
    }

    /** Closes the meeting details still open, whose meeting was just changed or copied. */
    public void deleteLiveInfoActivity() {
        for (BaseActivity activity : new ArrayList<>(sOpenActivities)) {
            if (activity instanceof LiveInfoActivity) {
                activity.finish();
            }
        }
    }

    /** An EventBus event for the screen; screens that subscribe handle it. */
    public void onEventMainThread(CommonEvent event) {
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        sOpenActivities.remove(this);
        super.onDestroy();
    }

    /** This screen as a context. */
    protected Context getContext() {
        return this;
    }
}
