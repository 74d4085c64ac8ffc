package com.mirotix.ynmessager.module.live.view.widget;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Fades the chat's rows out towards the top of the list, so older messages give way. */
public class ItemAlphaDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int fade = parent.getHeight() / 3;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float alpha = fade <= 0 || child.getTop() >= fade ? 1f : Math.max(0f, (float) child.getTop() / fade);
            child.setAlpha(alpha);
        }
    }
}
