/*
 * Supplies a ViewPager with pages from a fixed list of prebuilt views: instantiateItem adds the
 * view at a position and returns that same view as the page key, destroyItem removes it, and
 * isViewFromObject matches by identity.
 */
package com.mirotix.ynmessager.module.p2psession;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> pageViews;

    public ViewPagerAdapter(List<View> pageViews){
        super();
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The base behavior keeps every built page where it is, so changing the list and notifying
        // won't move or drop pages already shown.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position){
        ((ViewPager)container).addView(pageViews.get(position));
        // The view itself is the key, which is why isViewFromObject can compare with ==.
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object){
        return view==object;
    }
}
