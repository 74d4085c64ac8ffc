/*
 * Shows one image from a URL in a zoomable photo view, for pictures opened from rich-text content.
 * The URL travels through the fragment arguments: newInstance stores it under "url" and onCreate
 * reads it back, so a fragment the system recreates still finds it. onCreate also builds a Fresco
 * controller with tap-to-retry, which onCreateView attaches to the view before setting the photo
 * URI. The remaining overrides pass lifecycle and visibility events to the Sensors analytics
 * helper.
 */
package com.mirotix.ynmessager.module.session.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.FrescoDreaww.OnPhotoTapListener;
import com.mirotix.ynmessager.view.FrescoDreaww.PhotoDraweeView;

/**
 * usage 富文本图片显示界面
 */
public class WebviewImageDetailFragment extends Fragment {
    public  String mImageUrl;
    public  PhotoDraweeView mImageView;
    /**
     * Built once per fragment in onCreate with tap-to-retry enabled, so tapping the image retries
     * a failed load.
     */
    private DraweeController controller;
    /**
     * This is applied to the view only in onCreateView, so setClick must be called before the view
     * is created for the listener to take effect.
     */
    private OnPhotoTapListener listener;

    public static WebviewImageDetailFragment newInstance(String imageUrl) {
        final WebviewImageDetailFragment f = new WebviewImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).build();
        if (getArguments() != null) {
            mImageUrl = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_view_scan_layout, container, false);
        mImageView = v.findViewById(R.id.imageview_scan);

        mImageView.setController(controller);
        // mImageUrl comes only from the arguments, so a fragment created without newInstance has
        // no URL here.
        mImageView.setPhotoUri(Uri.parse(mImageUrl));
        mImageView.setOnPhotoTapListener(listener);
        return v;
    }

    public void setClick(OnPhotoTapListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
