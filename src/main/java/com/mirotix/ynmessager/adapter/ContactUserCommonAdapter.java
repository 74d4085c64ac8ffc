/*
 * Binds rows that must all be OrganizationTree items: each row gets a fixed student logo, the org
 * name, and a member count that a CaculateNumAsync fills in the background. The task is kept on
 * the holder, so the next bind of that holder cancels it before starting a new one, and the
 * adapter's type is passed on to it.
 */
package com.mirotix.ynmessager.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;

import java.util.List;

public class ContactUserCommonAdapter extends BaseQuickAdapter<Object, ContactUserCommonAdapter.ViewHolder> {

    private Context mContext;

    private GreenDaoManager greenDaoManager;

    private LayoutInflater mInflater;



    private int type = -1;

    public ContactUserCommonAdapter(Context context, List<Object> data, int type) {
        super(R.layout.contact_user_common_item, data);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.greenDaoManager = GreenDaoManager.getInstance(mContext);
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final Object item) {

        //获取当前viewHolder对应的任务，如果有则取消，避免复用时，造成数据显示的混乱，当前会每一个viewhoder就绑定一个计算任务
        if (viewHolder.task != null) {
            // Cancelling stops a count started for this holder's previous item from landing in the
            // reused TextView.
            viewHolder.task.cancel(true);
        }

        viewHolder.setBackgroundRes(R.id.contactChildOrg_img_listItem_logo, R.mipmap.session_stu);
        // Every item must be an OrganizationTree, because this cast throws for any other type.
        OrganizationTree org = (OrganizationTree) item;
        viewHolder.setText(R.id.tv_contactlist_common_item_orgname,org.getOrgName());

        //创建线程计算指定部门下的人员信息
        viewHolder.task = new CaculateNumAsync(this.mContext, this.greenDaoManager,
                viewHolder.tvContactItemOrgCount, type);
        // Unlike ContactCommonOrgAdapter, which passes -1, this forwards the constructor's type to
        // the count task.
        viewHolder.task.execute(org);
    }

    public class ViewHolder extends BaseViewHolder {

        public TextView tvContactItemOrgCount;

        CaculateNumAsync task;

        public ViewHolder(View view) {
            super(view);

            // Only the count view is cached, because the task needs the TextView itself; the other
            // views are set by id through the BaseViewHolder helpers.
            tvContactItemOrgCount = view.findViewById(R.id.tv_contactlist_common_item_personcount);
        }

        void loadImageURI(int viewId, Uri uri) {
            SimpleDraweeView view = this.getView(viewId);
            view.setImageURI(uri);
        }

        public void setHint(int viewId, int hintRes) {
            TextView tvHint = this.getView(viewId);
            tvHint.setHint(hintRes);
        }
    }
}
