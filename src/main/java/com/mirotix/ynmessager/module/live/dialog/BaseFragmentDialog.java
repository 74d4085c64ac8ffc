/*
 * Base class for frameless dialog fragments. Subclasses supply four hooks, and this class calls
 * them in a fixed order. onCreate sets the style and passes the arguments to initParms.
 * onCreateView inflates bindLayout(), makes the window transparent and full width, then runs
 * initView and then work. The remaining overrides forward visibility and view-creation events to
 * the analytics helper.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;

/**
 *
 * @description : Dialog基类
 */

public abstract class BaseFragmentDialog extends android.app.DialogFragment {

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    protected abstract int bindLayout();

    /**
     * 初始化传递参数
     */
    protected abstract void initParms(Bundle parms);

    /**
     * 初始化View
     *
     * @param view
     */
    protected abstract void initView(final View view);


    /**
     * 具体方法实现
     */
    protected abstract void work();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //设置Dialog样式为自定义样式
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.live_dialog);
        // getArguments() is null when no arguments were set, so implementations of initParms must
        // accept null.
        initParms(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // attachToRoot is false, so the window's content frame only supplies layout parameters,
        // and the returned view is attached by the fragment.
        View view = inflater.inflate(bindLayout(), (ViewGroup)window.findViewById(android.R.id.content),false);
        // A fully transparent colour replaces the default dialog background, so only the inflated
        // layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // initView runs before work so that work can attach listeners to views that initView has
        // already found.
        initView(view);
        work();
        return view;
    }

    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public void onResume()
    {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
