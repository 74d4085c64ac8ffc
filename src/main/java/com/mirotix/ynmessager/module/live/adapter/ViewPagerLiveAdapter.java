/*
 * Serves a fixed list of ready-made views as ViewPager pages: each page is the list's view at that
 * index, added to the container when the pager needs it and removed when it drops it, with taps
 * reported by index to one optional listener.
 */
package com.mirotix.ynmessager.module.live.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class ViewPagerLiveAdapter extends PagerAdapter {
    private List<View> viewList;
    private onItemClickListener onItemClickListener;
    public View getView(int position){
        return viewList.get(position);
    }
    public ViewPagerLiveAdapter(List<View> viewList) {
        this.viewList = viewList;
    }
    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The click listener is set again on every instantiation; a tap made while no listener is
        // set is only tracked.
        viewList.get(position).setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onClick(int position);
    }
}
