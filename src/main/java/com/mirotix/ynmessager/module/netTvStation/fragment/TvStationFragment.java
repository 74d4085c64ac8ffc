/*
 * Lists a channel's programmes in a vertical RecyclerView. showData replaces the contents of
 * mData, the single list TvInfoAdapter is built on, and refreshes the adapter once it exists.
 * Items given before the view is made are therefore shown when onViewCreated builds the adapter.
 */
package com.mirotix.ynmessager.module.netTvStation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.BaseFragment;
import com.mirotix.ynmessager.module.netTvStation.adapter.TvInfoAdapter;
import com.mirotix.ynmessager.module.netTvStation.constants.TvVideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's page of the TV station: today's programmes, the one on air marked.
 */
public class TvStationFragment extends BaseFragment {

    /**
     * Final and handed to the adapter, so it is changed in place; assigning a new list here would
     * leave the adapter showing the old one.
     */
    private final List<TvVideoItem> mData = new ArrayList<>();
    private TvInfoAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tv_station, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.tv_info_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new TvInfoAdapter(getActivity(), mData);
        list.setAdapter(mAdapter);
    }

    /** Shows the programmes (null for none); kept until the page's view exists. */
    public void showData(List<TvVideoItem> items) {
        // Clearing first makes each call a full replacement, not an append.
        mData.clear();
        if (items != null) {
            mData.addAll(items);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
