package com.mirotix.ynmessager.module.live;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;

import com.mirotix.ynmessager.bean.live.IdentityEnum;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.live.xmpp.LiveConnectionManager;
import com.mirotix.ynmessager.util.MyOrientoinListener;
import com.mirotix.ynmessager.util.TimberUtil;

import org.jivesoftware.smack.XMPPConnection;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The meeting screen's base: builds the screen from bindLayout() (or bindView()), hands it the
 * intent's extras, its views and listeners, asks for the camera and the microphone, and holds
 * the live connection, the user's role and what the screen may do.
 */
public abstract class BaseLiveActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final int PERMISSION_REQUEST_CODE = 101;

    protected LiveConnectionManager mLiveConnectionManager;
    protected XMPPConnection mXMPPConnection;
    /** The user's role in the meeting. */
    protected IdentityEnum identityEnum = IdentityEnum.Attendee;
    /** False while the network is away: chat, sending and the member list wait. */
    protected boolean isCanControl = true;
    protected boolean hasCamera = true;
    protected boolean hasRecord = true;
    /** Turns the screen with the device; landscape only once the video runs (lockPortrait(false)). */
    private MyOrientoinListener mOrientationListener;

    protected abstract int bindLayout();

    protected abstract View bindView();

    protected abstract void initParms(Bundle bundle);

    protected abstract void initView(View v);

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = bindView();
        if (root == null) {
            root = getLayoutInflater().inflate(bindLayout(), null);
        }
        initParms(getIntent().getExtras());
        setContentView(root);
        initView(root);
        initListener();
        mOrientationListener = new MyOrientoinListener(this);
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(com.mirotix.ynmessager.R.string.permission_first_tip), PERMISSION_REQUEST_CODE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    protected void onDestroy() {
        mOrientationListener.disable();
        super.onDestroy();
    }

    public void lockPortrait(boolean lock) {
        mOrientationListener.setLockPortrait(lock);
    }

    /** The status bar over the video: black. */
    public void setStatusBarColor() {
        getWindow().setStatusBarColor(Color.BLACK);
    }

    /** Unregisters a receiver that may not be registered. */
    public void unregisterReceiverSafe(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            TimberUtil.e(getClass(), "receiver not registered");
        }
    }

    /** True when the screen's real height exceeds the height the app gets (a navigation bar shows). */
    public boolean isNavigationBarShow() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.heightPixels - usable.heightPixels > 0 || real.widthPixels - usable.widthPixels > 0;
    }

    public int getStatusBarHeight() {
        return dimen("status_bar_height");
    }

    public int getNavigationBarHeight() {
        return dimen("navigation_bar_height");
    }

    private int dimen(String name) {
        Resources res = getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
