package com.mirotix.ynmessager.module;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mirotix.ynmessager.receiver.CommonReceiver;

/**
 * The base of the clock-on screens: onCreate sets the layout (setContentView()), then calls
 * initView(), initData(savedInstanceState) and initListener() in that order. While the screen
 * exists, connectivity changes reach onNetWorkChanged.
 */
public abstract class Base2Activity extends AppCompatActivity {

    private CommonReceiver mNetWorkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initView();
        initData(savedInstanceState);
        initListener();
        mNetWorkReceiver = new CommonReceiver();
        mNetWorkReceiver.setNetWorkChangedListener(this::onNetWorkChanged);
        registerReceiver(mNetWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        if (mNetWorkReceiver != null) {
            unregisterReceiver(mNetWorkReceiver);
            mNetWorkReceiver = null;
        }
        super.onDestroy();
    }

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    /** Looks up the views. */
    protected abstract void initView();

    /** Fills the views and starts loading. */
    protected abstract void initData(Bundle savedInstanceState);

    /** Sets the listeners; none by default. */
    protected void initListener() {
    }

    /**
     * The network changed: netType is "wifi", "mobile", "other" or "none" (see CommonReceiver).
     * Nothing by default.
     */
    protected void onNetWorkChanged(String netType) {
    }

    /** The view with the id in the layout, as the type the caller expects. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    /** This screen as a context. */
    protected Context getContext() {
        return this;
    }
}
