/*
 * Builds a bottom popup with two folder options, one for all files and one for downloaded files,
 * and forwards each tap to a caller-supplied click listener. Callers chain the two setters, which
 * store listeners in fields; initViews later attaches whatever those fields hold.
 */
package com.mirotix.ynmessager.module.picker.file;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.zyyoona7.popup.BasePopup;

public class ChangeFolderPop extends BasePopup<ChangeFolderPop> {
    private TextView down_file,all_file;
    private View.OnClickListener mAllFolderListenenr,mDoenFolderListener;

    public static ChangeFolderPop create(Context context){
        return new ChangeFolderPop(context);
    }

    public ChangeFolderPop(Context context){
        setContext(context);
    }

    @Override
    protected void initAttributes() {
        // Full width and content height keeps the sheet along the bottom.
        setContentView(R.layout.layout_change_folder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setAnimationStyle(R.style.BottomPopAnim)
                .setDimValue(0.5f)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void initViews(View view, ChangeFolderPop basePopup) {
        // initViews reads the listener fields at this point, so listeners set after the views are
        // built never reach the rows.
        down_file = findViewById(R.id.down_file);
        all_file = findViewById(R.id.all_file);

        // A null field leaves that row without a click handler.
        down_file.setOnClickListener(mDoenFolderListener);
        all_file.setOnClickListener(mAllFolderListenenr);
    }

    /**
     * Returns this so setup calls can be chained.
     */
    public ChangeFolderPop setOnAllClickListener(View.OnClickListener listener){
        mAllFolderListenenr = listener;
        return this;
    }
    public ChangeFolderPop setOnDownClickListener(View.OnClickListener listener){
        mDoenFolderListener = listener;
        return this;
    }
}
