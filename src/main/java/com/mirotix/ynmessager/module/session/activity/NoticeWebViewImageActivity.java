/*
 * Shows a swipeable pager of images, one fragment per URL, from a comma-separated "imageUrls"
 * extra, opening on the page for "curImageUrl". A tap on any image closes the activity. onCreate
 * builds the URL list and hands it to ViewerAdapter. The adapter creates a
 * WebviewImageDetailFragment per URL, attaches the close handler both when it creates a page and
 * when it restores one, and removes each fragment when its page is destroyed.
 */
package com.mirotix.ynmessager.module.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.ortiz.touch.HackyViewPager;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.session.activity.fragment.WebviewImageDetailFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeWebViewImageActivity extends BaseActivity {
    private ArrayList<String> packetIdList = new ArrayList<>();
    private ViewerAdapter mViewerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_web_view_image);
        Intent intent = getIntent();
        String pictures = intent.getStringExtra("imageUrls");
        String imageUrl = intent.getStringExtra("curImageUrl");
        // Splits on commas, so "a,b,c" gives three pages. Trailing empty segments are dropped by
        // String.split, but empty ones in the middle stay as pages.
        packetIdList.addAll(Arrays.asList(pictures.split(",")));
        // With "a,b,c" and curImageUrl "b" this is 1. It takes the first match for duplicates and
        // is -1 when absent, which ViewPager treats as the first page.
        int currentIndex = packetIdList.indexOf(imageUrl);

        HackyViewPager mViewPager =(HackyViewPager)findViewById(R.id.imageViewer_pager_viewer);
        //这个直接加在了ViewPager上
        mViewPager.setOffscreenPageLimit(packetIdList.size());


        mViewerAdapter = new ViewerAdapter(getSupportFragmentManager());
        // The adapter holds this same list instance, so the clear in onDestroy empties its data
        // too.
        mViewerAdapter.setData(packetIdList);
        mViewPager.setAdapter(mViewerAdapter);
        mViewPager.setCurrentItem(currentIndex);


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != packetIdList && packetIdList.size() > 0) {
            packetIdList.clear();
        }
    }

    public class ViewerAdapter extends FragmentStatePagerAdapter {
        /**
         * Updated by setPrimaryItem each time the shown page changes.
         */
        WebviewImageDetailFragment currentFragment;
        FragmentManager tManager;
        int pos;

        ViewerAdapter(FragmentManager fm) {
            super(fm);
            tManager=fm;
        }

        List<String> packetList;

        //设置ViewPager的数据
        void setData(List<String> packets) {
            this.packetList = packets;
        }

        @Override
        public int getCount() {
            // Before setData the pager has no pages.
            return packetList == null ? 0 : packetList.size();
        }


        @Override
        public Fragment getItem(final int position) {
            // Only called for pages without a saved fragment.
            WebviewImageDetailFragment detailFragment = WebviewImageDetailFragment.newInstance(packetList.get(position));
            detailFragment.setClick((view, info, str) -> {
                finish();
            });
            return detailFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page rather than keep
            // existing fragments.
            return POSITION_NONE;

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The cast assumes every page object is a WebviewImageDetailFragment, which holds
            // because getItem makes only those.
            currentFragment = (WebviewImageDetailFragment) object;
            pos = position;
            super.setPrimaryItem(container, position, object);
        }

        public int getPos() {
            return pos;
        }

        private WebviewImageDetailFragment getCurrentFragment() {
            return currentFragment;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WebviewImageDetailFragment item = (WebviewImageDetailFragment) super.instantiateItem(container, position);
            // Fragments restored from saved state do not pass through getItem and may already have
            // their view, so the click is set here too, on the view as well.
            item.setClick((view, info, str) -> {
                finish();
            });
            if (item.mImageView != null) {
                item.mImageView.setOnPhotoTapListener((view, info, str) -> {
                    finish();
                });
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the fragment in its own transaction, committed allowing state loss so that
            // it does not throw after the activity's state is saved. super.destroyItem then does
            // the adapter's own removal and saves the fragment's state.
            FragmentTransaction mCurTransaction= tManager.beginTransaction();
            mCurTransaction.remove((Fragment) object);
            mCurTransaction.commitAllowingStateLoss();
            super.destroyItem(container, position, object);
        }
    }
}
