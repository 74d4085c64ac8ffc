package com.mirotix.ynmessager.module.anim.animators;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows that are added slide in from the right edge of the list; the other changes animate as by
 * default.
 */
public class SlideInRightAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setTranslationX(holder.itemView.getRootView().getWidth());
        holder.itemView.animate().translationX(0).setDuration(getAddDuration())
                .withEndAction(() -> dispatchAddFinished(holder)).start();
        return false;
    }
}
