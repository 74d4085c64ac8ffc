package com.mirotix.ynmessager.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.p2psession.BaseChatMsgEntity;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/** The screens' base: the app singleton, a progress dialog, runtime permissions, the messages being sent. */
public class BaseActivity extends AppCompatActivity {

    /** Messages sent and not yet confirmed by the server, by packet id. */
    public static Map<String, BaseChatMsgEntity> mChatMsgBeanMap = new HashMap<>();

    protected AppController mApplication;
    protected String mTag = getClass().getSimpleName();
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = AppController.getInstance();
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

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }

    /** This screen as a context. */
    protected Context getContext() {
        return this;
    }
}
