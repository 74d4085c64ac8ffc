/*
 * Binds a contact row in the tree list from the node's Node content: it writes the file name, sets
 * the check box from the node's selection flag and picks a default head image by gender. The
 * holder built in provideViewHolder looks up the name, check box and head views in item_file once,
 * and bindView only sets values on them.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Node;
import com.mirotix.ynmessager.activity.session.activity.treeview.TreeNode;
import com.mirotix.ynmessager.activity.session.activity.treeview.TreeViewBinder;

public class FileNodeBinder extends TreeViewBinder<FileNodeBinder.ViewHolder> {
    
    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }
    
    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The node's content must be a Node; other content makes this cast throw
        // ClassCastException.
        Node contactNode = (Node) node.getContent();
        holder.tvName.setText(contactNode.fileName);

        //根据是否选中设置选择框
        if(contactNode.isSelect()){
            holder.contact_check_box.setChecked(true);
        }else {
            holder.contact_check_box.setChecked(false);
        }

        //根据性别显示头像
        int gender = contactNode.getGender();
        int defaultHead=R.mipmap.session_p2p_men;
        if (gender == 1) {
            defaultHead = R.mipmap.session_p2p_men;
        } else if (gender == 2) {
            defaultHead = R.mipmap.session_p2p_woman;
        } else {
            defaultHead = R.mipmap.session_p2p_men;
        }
        holder.ivSenderIcon.setImageResource(defaultHead);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }
    
    /**
     * This is a non-static inner class, so each holder keeps a reference to the binder that
     * created it.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvName;
        public CheckBox contact_check_box;
        public SimpleDraweeView ivSenderIcon;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.contact_check_box = (CheckBox) rootView.findViewById(R.id.contact_check_box);
            this.ivSenderIcon = (SimpleDraweeView)rootView.findViewById(R.id.iv_userhead);
        }
    }
}
