/*
 * Renders directory rows of the tree view, each wrapping an OrgBean, with a name, an expand arrow
 * and a selection checkbox. provideViewHolder wraps an item_dir row, whose id comes from
 * getLayoutId, and bindView fills that row from the node's OrgBean content.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.item.OrgBean;
import com.mirotix.ynmessager.module.session.activity.treeview.TreeNode;
import com.mirotix.ynmessager.module.session.activity.treeview.TreeViewBinder;

public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {

        OrgBean orgBean = (OrgBean) node.getContent();
        holder.tvName.setText(orgBean.dirName);
        if (node.isLeaf()) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
        // This check sets visibility in both branches, so the org type decides the arrow. Type 1
        // shows it at 0 degrees when collapsed and 90 when expanded. Any other type removes it
        // with GONE, so it takes no space.
        if (orgBean.getType() == 1) {
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.ivArrow.setRotation(0);
            holder.ivArrow.setImageResource(R.mipmap.app_evaluate_next_ques);
            int rotateDegree = node.isExpand() ? 90 : 0;
            holder.ivArrow.setRotation(rotateDegree);
        } else {
            holder.ivArrow.setVisibility(View.GONE);
        }

        // Both states are written, so a holder bound again for another node never keeps the
        // earlier node's checkbox state.
        if (orgBean.isSelect()) {
            holder.contact_check_box.setChecked(true);
        } else {
            holder.contact_check_box.setChecked(false);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView ivArrow;
        private TextView tvName;
        private CheckBox contact_check_box;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.contact_check_box = (CheckBox) rootView.findViewById(R.id.contact_check_box);
        }

        public ImageView getIvArrow() {
            return ivArrow;
        }

        public TextView getTvName() {
            return tvName;
        }

    }
}
