/*
 * Template for the live-room dialogs. onCreate applies the frameless live_dialog style and hands
 * the arguments Bundle to initParms, which gets null if no arguments were set. onCreateView then
 * inflates bindLayout() against the window's content area, makes the window background
 * transparent, and calls initView followed by work. Subclasses can therefore rely on views being
 * bound by the time work runs.
 */
package com.mirotix.ynmessager.activity.live.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mirotix.ynmessager.R;

public abstract class BaseFragmentDialog extends DialogFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.live_dialog);
        Bundle mBundle = getArguments();
        initParms(mBundle);
        
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        View v = inflater.inflate(bindLayout(), (ViewGroup) window.findViewById(android.R.id.content),false);
       
        //设置Dialog的背景为透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width fills the screen and height wraps the layout; subclasses may resize the window
        // later.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView(v);
        work();
        return v;
    }
    
    
    protected abstract int bindLayout();
    
    protected abstract void initParms(Bundle mBndle);
    
    protected abstract void initView(View v);
    
    protected abstract void work();
    
}
