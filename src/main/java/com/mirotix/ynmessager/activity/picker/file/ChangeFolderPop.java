/*
 * Builds a full-width popup with a dimmed background that offers two folder choices, a downloads
 * entry and an all-files entry, and passes taps on each to a click listener supplied by the
 * caller. The two setters only store their listeners, and initViews later attaches them to the
 * text views, so the listeners must be set before the views are initialized.
 */
package com.mirotix.ynmessager.activity.picker.file;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.zyyoona7.popup.BasePopup;

public class ChangeFolderPop extends BasePopup<ChangeFolderPop> {
    private TextView down_file;
    private TextView all_file;
    private View.OnClickListener mAllFolderListenenr;
    private View.OnClickListener mDoenFolderListener;

    public static ChangeFolderPop create(Context context) {
        return new ChangeFolderPop(context);
    }

    public ChangeFolderPop(Context context) {
        setContext(context);
    }

    @Override
    protected void initAttributes() {
        // The popup spans the full window width, and its height wraps the layout content.
        setContentView(R.layout.layout_change_folder, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The background is dimmed to half opacity.
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setAnimationStyle(R.style.BottomPopAnim)
                .setDimValue(.5f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void initViews(View view, ChangeFolderPop mPop) {
        down_file = findViewById(R.id.down_file);
        all_file = findViewById(R.id.all_file);
        // The listener fields are read only here, so later setter calls don't reach these views.
        down_file.setOnClickListener(mDoenFolderListener);
        all_file.setOnClickListener(mAllFolderListenenr);
    }
    
    public ChangeFolderPop setOnAllClickListener(View.OnClickListener listener){
        // Returns this so calls can be chained after create.
        this.mAllFolderListenenr = listener;
        return this;
    } 
    
    public ChangeFolderPop setOnDownClickListener(View.OnClickListener listener){
        this.mDoenFolderListener = listener;
        return this;
    }
}
