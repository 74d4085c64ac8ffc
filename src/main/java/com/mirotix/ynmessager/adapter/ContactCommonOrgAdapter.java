/*
 * Binds a mixed list of User, OrganizationTree and ContactGroup items into one row layout, with
 * each branch showing either the person section or the org section. The first row bound for each
 * kind shows a section header. Its layout position is stored in a per-kind field, so later binds
 * show the header only at that position. Org rows fill their member count in the background
 * through a CaculateNumAsync kept on the holder, while group rows count online members right away
 * from the database. A user's avatar comes from a local file; if there is none, a gender default
 * is shown and a download is requested.
 */
package com.mirotix.ynmessager.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.contact.ContactGroupUser;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;
import com.mirotix.ynmessager.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ContactCommonOrgAdapter extends BaseQuickAdapter<Object, ContactCommonOrgAdapter.ViewHolder> {

    private Context mContext;

    private GreenDaoManager greenDaoManager;

    private LayoutInflater mInflater;

    /**
     * Layout position of the row that shows the member header; -1 until the first User row is
     * bound, and that row then claims it.
     */
    private int mShowUserTag = -1; //显示成员标签的位置

    /**
     * Same scheme as the member header, for OrganizationTree rows.
     */
    private int mShowOrgTag = -1;//显示部门标签的位置

    /**
     * Same scheme, for ContactGroup rows whose group type is 8.
     */
    private int mShowGroupTag = -1; //显示群组标签的位置

    /**
     * Same scheme, for every other ContactGroup row.
     */
    private int mShowDisGroupTag = -1; //显示讨论组标签的位置

    /**
     * When this is 2, users with userType 1 get a teacher suffix after their name; the org count
     * task does not receive it and gets -1 instead.
     */
    private int type = -1;

    public ContactCommonOrgAdapter(Context context, List<Object> data, int type) {
        super(R.layout.contact_orglist_common_item, data);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.greenDaoManager = GreenDaoManager.getInstance(mContext);
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final Object item) {

        //获取当前viewHolder对应的任务，如果有则取消，避免复用时，造成数据显示的混乱，当前会每一个viewhoder就绑定一个计算任务
        if (viewHolder.task != null) {
            // A reused holder may still have a count task running for the item it showed before;
            // cancelling it keeps that stale count out of the TextView now bound to a new item.
            viewHolder.task.cancel(true);
        }
        if (item instanceof User) {
            // Example: User rows at positions 3, 4 and 5, with 3 bound first; it sets mShowUserTag
            // to 3, so rows 4 and 5 hide the tag, and row 3 shows it again when it is rebound
            // after scrolling.
            if (mShowUserTag == -1
                    || mShowUserTag == viewHolder.getLayoutPosition()) { //第一条（此情况比较特殊）
                viewHolder.tvContactItemTag.setVisibility(View.VISIBLE);
                viewHolder.tvContactItemTag.setText(R.string.contactChildOrg_member);
                mShowUserTag = viewHolder.getLayoutPosition();
            } else {
                viewHolder.tvContactItemTag.setVisibility(View.GONE);
            }
            showUserListItem(viewHolder);
            User u = (User) item;
            if (type == 2 && u.getUserType() == 1) {
                String teacherUser = String.format("%s(老师)", u.getUserName());
                viewHolder.tvContactItemPersonName.setText(teacherUser);
            } else {
                viewHolder.tvContactItemPersonName.setText(u.getUserName());
            }

            // The post line is hidden for a null or empty org name, so a reused row does not keep
            // the previous user's text.
            if (u.getOrgName() != null && !u.getOrgName().isEmpty()) {
                viewHolder.tvContactItemPostName.setVisibility(View.VISIBLE);
                viewHolder.tvContactItemPostName.setText(u.getOrgName());
            } else {
                viewHolder.tvContactItemPostName.setVisibility(View.GONE);
            }

            // Gender 1 and 2 pick their own default avatar; any other value uses the no-gender
            // image.
            int defaultRes;
            if (u.getGender() == 1) {
                defaultRes = R.mipmap.session_p2p_men;
            } else if (u.getGender() == 2) {
                defaultRes = R.mipmap.session_p2p_woman;
            } else {
                defaultRes = R.mipmap.session_no_sex;
            }

            // The avatar file is looked up by user number; a null result is treated the same as a
            // missing file.
            File f = FileUtil.getAvatarByName(u.getUserNo());

            if (f != null && f.exists()) { //存在头像文件，加载对应的头像文件
                viewHolder.ivContactItemPersonIcon.setImageURI(Uri.fromFile(f));
            } else { //不存在头像文件，则需要加载默认显示图片和获取对应的头像记录

                // A download is requested only for a non-blank head URL, and it is requested again
                // on every bind while the file is still missing; this bind does not wait and shows
                // the default image at once.
                if (StringUtils.isNotBlank(u.getHeadUrl())) {
                    List<User> download = new ArrayList<>();
                    download.add(u);
                    FileUtil.downloadAvatarZipFile(false, mContext, download, "3",
                            u.getHeadUrl(), null);
                }

                viewHolder.ivContactItemPersonIcon.setImageResource(defaultRes);
            }

            // Status 0 counts as offline, which dims the avatar to 40% and sets the offline hint;
            // every other value is shown as online at full opacity.
            if (u.getUserStatus() == 0) {
                viewHolder.ivContactItemPersonIcon.setAlpha(0.4f);
                viewHolder.tvState.setHint(R.string.allContact_listItem_offline);
            } else {
                viewHolder.ivContactItemPersonIcon.setAlpha(1.0f);
                viewHolder.tvState.setHint(R.string.allContact_listItem_online);
            }

            if (StringUtils.isNotBlank(u.getTelephone())) {
                viewHolder.tv_contactlist_common_item_persontelephone.setText(u.getTelephone());
            }else {
                // The text is cleared explicitly so a recycled row does not keep the previous
                // user's number.
                viewHolder.tv_contactlist_common_item_persontelephone.setText("");
            }
        }
        else if (item instanceof OrganizationTree) {
            viewHolder.logo.setBackgroundResource(R.mipmap.session_teammater);
            if (mShowOrgTag == -1
                    || mShowOrgTag == viewHolder.getLayoutPosition()) { //第一条（此情况比较特殊）
                viewHolder.tvContactItemTag.setVisibility(View.VISIBLE);
                viewHolder.tvContactItemTag.setText(R.string.contactChildOrg_department);
                mShowOrgTag = viewHolder.getLayoutPosition();
            } else {
                viewHolder.tvContactItemTag.setVisibility(View.GONE);
            }

            showOrgListItem(viewHolder);

            OrganizationTree org = (OrganizationTree) item;

            viewHolder.tvContactItemOrgName.setText(org.getOrgName());

            //创建线程计算指定部门下的人员信息
            viewHolder.task = new CaculateNumAsync(this.mContext, this.greenDaoManager,
                    viewHolder.tvContactItemOrgCount, -1);
            // The task is stored on the holder so the next convert call on this holder can cancel
            // it.
            viewHolder.task.execute(org);

        }
        else if (item instanceof ContactGroup) {
            // This group logo stays for type-8 groups only; the discussion-group branch replaces
            // it below.
            viewHolder.logo.setBackgroundResource(R.mipmap.session_group);
            showOrgListItem(viewHolder);
            ContactGroup group = (ContactGroup) item;
            List<User> gUser;
            // Type 8 rows are listed as groups, with members queried using type 8; all other types
            // are treated as discussion groups, with members queried using type 9.
            if (group.getGroupType() == 8) {

                if (mShowGroupTag == -1
                        || mShowGroupTag == viewHolder.getLayoutPosition()) { //第一条（此情况比较特殊）
                    viewHolder.tvContactItemTag.setVisibility(View.VISIBLE);
                    viewHolder.tvContactItemTag.setText(R.string.contactChildOrg_group);
                    mShowGroupTag = viewHolder.getLayoutPosition();
                } else {
                    viewHolder.tvContactItemTag.setVisibility(View.GONE);
                }

                gUser =  this.greenDaoManager.queryUsersByGroupName(mContext, group.getGroupName(), 8);
                viewHolder.tvContactItemOrgName.setText(group.getNaturalName());

            }
            else {

                // Looks up the logged-in user's own membership in this discussion group; role 10
                // gets the created-discussion logo, and any other role or a null result gets the
                // joined logo.
                ContactGroupUser gu = greenDaoManager.getContactGroupUserById(mContext, group.getGroupName(),
                        LastLoginUserSP.getLoginUserNo(mContext), 3);

                int logoRes;
                if (gu != null && gu.getRole() == 10) {
                    logoRes = R.mipmap.session_creat_discus;
                } else {
                    logoRes = R.mipmap.session_join_discus;
                }

                viewHolder.logo.setBackgroundResource(logoRes);

                if (mShowDisGroupTag == -1
                        || mShowDisGroupTag == viewHolder.getLayoutPosition()) { //第一条（此情况比较特殊）
                    viewHolder.tvContactItemTag.setVisibility(View.VISIBLE);
                    viewHolder.tvContactItemTag.setText(R.string.contactChildOrg_discussionGroup);
                    mShowDisGroupTag = viewHolder.getLayoutPosition();
                } else {
                    viewHolder.tvContactItemTag.setVisibility(View.GONE);
                }

                gUser = this.greenDaoManager.queryUsersByGroupName(mContext, group.getGroupName(), 9);

                // A non-empty subject is used as the title; otherwise the natural name is used.
                if (group.getSubject() != null && !group.getSubject().isEmpty()) {
                    viewHolder.tvContactItemOrgName.setText(group.getSubject());
                } else {
                    viewHolder.tvContactItemOrgName.setText(group.getNaturalName());
                }

            }

            // Builds "online/total". Example: 5 members, 2 of them with status 0, gives "3/5"; a
            // null member list gives "0/0".
            int offline = 0;
            int totalSize = gUser != null ? gUser.size() : 0;
            if (gUser != null) {
                for (User u : gUser) {
                    if (u.getUserStatus() == 0) {
                        offline++;
                    }
                }
            }

            StringBuilder content = new StringBuilder();
            content.append(totalSize - offline);
            content.append("/");
            content.append(totalSize);
            viewHolder.tvContactItemOrgCount.setText(content.toString());
        }
    }


    /**
     * Each User bind calls this, and each org or group bind calls showOrgListItem, so a recycled
     * row never keeps the other section visible.
     */
    private void showUserListItem(ViewHolder viewHolder) {

        viewHolder.llContactItemOrg.setVisibility(View.GONE);
        viewHolder.llContactItemPerson.setVisibility(View.VISIBLE);
    }

    private void showOrgListItem(ViewHolder viewHolder) {

        viewHolder.llContactItemOrg.setVisibility(View.VISIBLE);
        viewHolder.llContactItemPerson.setVisibility(View.GONE);
    }



    /**
     * Finds every child view once, when the holder is created, so binds do not search the view
     * tree again.
     */
    class ViewHolder extends BaseViewHolder {

        ImageView logo;

        TextView tvContactItemTag;

        RelativeLayout llContactItemOrg;

        TextView tvContactItemOrgName;

        TextView tvContactItemOrgCount;

        RelativeLayout llContactItemPerson;

        SimpleDraweeView ivContactItemPersonIcon;


        TextView tv_contactlist_common_item_persontelephone;

        TextView tvContactItemPersonName;

        TextView tvContactItemPostName;

        TextView tvState;

        /**
         * The count task last started for this holder, or null if it has shown no org row yet.
         */
        CaculateNumAsync task;

        public ViewHolder(View view) {
            super(view);

            logo = view.findViewById(R.id.contactChildOrg_img_listItem_logo);
            tvContactItemTag = view.findViewById(R.id.tv_contactlist_common_item_tag);
            llContactItemOrg = view.findViewById(R.id.ll_contactlist_common_item_org);
            tvContactItemOrgName = view.findViewById(R.id.tv_contactlist_common_item_orgname);
            tvContactItemOrgCount = view.findViewById(R.id.tv_contactlist_common_item_personcount);

            llContactItemPerson = view.findViewById(R.id.ll_contactlist_common_item_person);
            ivContactItemPersonIcon = view.findViewById(R.id.iv_contactlist_common_item_personicon);
            tvContactItemPersonName = view.findViewById(R.id.tv_contactlist_common_item_personname);
            tvContactItemPostName = view.findViewById(R.id.tv_contactlist_common_item_postname);
            tvState = view.findViewById(R.id.tv_contactlist_common_item_state);
            tv_contactlist_common_item_persontelephone = view.findViewById(R.id.tv_contactlist_common_item_persontelephone);
        }

        /**
         * Looks the view up through BaseViewHolder's getView; the id must belong to a
         * SimpleDraweeView.
         */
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
