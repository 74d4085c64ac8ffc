/*
 * Runs as an AsyncTask: doInBackground gathers user numbers through GreenDaoManager and, when a
 * type is set, checks each user's type with a further lookup; onPostExecute then writes the result
 * into the TextView on the main thread.
 */
package com.mirotix.ynmessager.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.User;

import java.util.HashSet;

/**
 * Counts the persons in an organisation and all below it, off the main thread, and shows the count
 * as "(n)"; userType -1 counts everyone, another value only the users of that type.
 */
public class CaculateNumAsync extends AsyncTask<OrganizationTree, Void, Integer> {

    private final Context mContext;
    private final GreenDaoManager mGreenDaoManager;
    private final TextView mCountView;
    private final int mUserType;

    public CaculateNumAsync(Context context, GreenDaoManager greenDaoManager, TextView countView, int userType) {
        this.mContext = context;
        this.mGreenDaoManager = greenDaoManager;
        this.mCountView = countView;
        this.mUserType = userType;
    }

    @Override
    protected Integer doInBackground(OrganizationTree... orgs) {
        // A set, so a user number added more than once is counted once.
        HashSet<String> userNos = new HashSet<>();
        // Only the first argument is read, so execute must be given at least one organisation.
        mGreenDaoManager.getOrgUsersCountByOrgIdFromDb(mContext, orgs[0], userNos);
        if (mUserType == -1) {
            return userNos.size();
        }
        int count = 0;
        for (String userNo : userNos) {
            // One query per user; a user not found in the database is left out of the count.
            User user = mGreenDaoManager.queryUserInfoByUserNo(mContext, userNo);
            if (user != null && user.getUserType() == mUserType) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onPostExecute(Integer count) {
        mCountView.setText("(" + count + ")");
    }
}
