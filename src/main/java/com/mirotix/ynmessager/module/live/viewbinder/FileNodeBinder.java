/*
 * Renders a person row of the tree. It inflates item_file and keeps the name, check box and avatar
 * views in a ViewHolder. On each bind it fills them from the Node that the TreeNode holds, showing
 * the check box according to single mode and choosing the avatar by gender.
 */
package com.mirotix.ynmessager.module.live.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.adapter.TreeViewBinder;
import com.mirotix.ynmessager.module.live.item.Node;
import com.mirotix.ynmessager.module.live.item.TreeNode;

public class FileNodeBinder extends TreeViewBinder<FileNodeBinder.ViewHolder> {



    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The content must be a Node; any other type fails this cast.
        Node fileNode = (Node) node.getContent();
        holder.tvName.setText(fileNode.fileName);
        // Single mode hides the box. Otherwise the box mirrors the node's selection flag in both
        // directions, so no earlier checked state lingers.
        if(node.isSingle()){
            holder.contact_check_box.setVisibility(View.GONE);
        }else{
            holder.contact_check_box.setVisibility(View.VISIBLE);
            if(fileNode.isSelect()){
                holder.contact_check_box.setChecked(true);
            }else{
                holder.contact_check_box.setChecked(false);
            }
        }
        // Gender 2 picks the woman icon. Gender 1 and every other value, such as 0, keep the
        // default men icon.
        int iconId = R.mipmap.session_p2p_men;
        if(fileNode.getGender() == 1){
            iconId = R.mipmap.session_p2p_men;
        }else if(fileNode.getGender() == 2){
            iconId = R.mipmap.session_p2p_woman;
        }
        holder.ivSenderIcon.setImageResource(iconId);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }


    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvName;
        public CheckBox contact_check_box;
        public SimpleDraweeView ivSenderIcon;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.contact_check_box = (CheckBox)rootView.findViewById(R.id.contact_check_box);
            this.ivSenderIcon = (SimpleDraweeView) rootView.findViewById(R.id.iv_userhead);
        }
    }
}
