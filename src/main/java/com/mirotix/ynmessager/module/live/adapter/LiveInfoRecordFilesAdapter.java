/*
 * Shows a meeting's record files through two item providers, an upload entry and a record row,
 * chosen per item by its type. The constructor stores context, meeting, login user number and
 * database manager before finishInitialize, because registerItemProvider builds the record
 * provider from those fields.
 */
package com.mirotix.ynmessager.module.live.adapter;

import android.content.Context;

import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.module.live.item.LiveInfoFile;
import com.mirotix.ynmessager.module.live.provider.LiveInfoRecordProvider;
import com.mirotix.ynmessager.module.live.provider.LiveInfoRecordUpload;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.view.download.LiveInfoRecordViewHolder;

import java.util.List;

/**
 * Description：查看纪录-文件列表adapter
 */
public class LiveInfoRecordFilesAdapter extends MultipleItemRvAdapter<LiveInfoFile, LiveInfoRecordViewHolder> {
    private AppController appController = AppController.getInstance();
    private Context mContext;
    private GreenDaoManager mGreenDaoManager;
    private String userNo;
    private String metting;
    private LiveInfoRecordProvider mLiveInfoRecordProvider;
    private LiveInfoRecordUpload liveInfoRecordUpload;

    public LiveInfoRecordFilesAdapter(Context context, String metting, List<LiveInfoFile> data) {
        super(data);
        this.mContext = context;
        this.metting = metting;
        mGreenDaoManager = GreenDaoManager.getInstance(context);
        userNo = LastLoginUserSP.getLoginUserNo(mContext, false);
        finishInitialize();
    }

    /**
     * Pushes permission flags into both providers; this only works after construction has
     * registered them, since until then the provider fields are null.
     */
    public void setInfo(int statusControl, int status, boolean isAddFiles, boolean isCreator) {
        mLiveInfoRecordProvider.setRecordRight(statusControl);
        mLiveInfoRecordProvider.setUserRight(isAddFiles, isCreator);
        liveInfoRecordUpload.setUserRight(status, isAddFiles, isCreator);
    }

    @Override
    protected int getViewType(LiveInfoFile item) {
        // The item's type must match a registered provider's view type for its row to render.
        return item.getType();
    }

    @Override
    public void registerItemProvider() {
        // Providers are created anew on each call, and setInfo always targets the latest pair.
        liveInfoRecordUpload = new LiveInfoRecordUpload();
        mProviderDelegate.registerProvider(liveInfoRecordUpload);
        mLiveInfoRecordProvider = new LiveInfoRecordProvider(mContext, appController, metting, userNo, mGreenDaoManager);
        mProviderDelegate.registerProvider(mLiveInfoRecordProvider);
    }
}
