/*
 * Renders a directory row of the tree list. It inflates item_dir and keeps its arrow, name and
 * check box in a ViewHolder. On each bind it fills them from the OrgBean that the TreeNode
 * carries. The node's leaf, expanded and single flags, together with the bean's type and
 * selection, decide which widgets show and how the arrow is turned.
 */
package com.mirotix.ynmessager.module.live.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.adapter.TreeViewBinder;
import com.mirotix.ynmessager.module.live.item.OrgBean;
import com.mirotix.ynmessager.module.live.item.TreeNode;

public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        int rotateDegree = 0;
        // The content is cast without a check, so this binder must only receive nodes whose
        // content is an OrgBean; any other type throws ClassCastException.
        OrgBean dirNode = (OrgBean) node.getContent();
        holder.tvName.setText(dirNode.dirName);
        if (node.isLeaf()) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }

        // Only type 1 shows the arrow: level when collapsed, turned 90 degrees when expanded. Any
        // other type hides it with GONE, so it takes no room.
        if (dirNode.getType() == 1) {
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.ivArrow.setRotation(0);
            holder.ivArrow.setImageResource(R.mipmap.app_evaluate_next_ques);
            rotateDegree = node.isExpand() ? 90 : 0;
            holder.ivArrow.setRotation(rotateDegree);
        }else {
            holder.ivArrow.setVisibility(View.GONE);
        }
        // Single mode hides the check box. Otherwise the box is set both ways from the bean's
        // selection, so it never keeps a state from an earlier bind.
        if(node.isSingle()){
            holder.contact_check_box.setVisibility(View.GONE);
        }else{
            holder.contact_check_box.setVisibility(View.VISIBLE);
            if(dirNode.isSelect()){
                holder.contact_check_box.setChecked(true);
            }else{
                holder.contact_check_box.setChecked(false);
            }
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
            this.contact_check_box = (CheckBox)rootView.findViewById(R.id.contact_check_box);
        }

        public ImageView getIvArrow() {
            return ivArrow;
        }

        public TextView getTvName() {
            return tvName;
        }
    }
}
