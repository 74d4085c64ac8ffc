/*
 * Renders leaf rows of the tree view for Node content, showing the file name, a selection checkbox
 * and a gender icon in an item_file row.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.item.Node;
import com.mirotix.ynmessager.module.session.activity.treeview.TreeNode;
import com.mirotix.ynmessager.module.session.activity.treeview.TreeViewBinder;

public class FileNodeBinder extends TreeViewBinder<FileNodeBinder.ViewHolder> {

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {

        Node content = (Node) node.getContent();

        holder.tvName.setText(content.fileName);

        // Writing both states means a holder bound again for another node never carries over the
        // earlier checkbox state.
        if (content.isSelect()) {
            holder.contact_check_box.setChecked(true);
        } else {
            holder.contact_check_box.setChecked(false);
        }

        // The men icon is the default, so gender 1 and any value other than 2 both show it; only 2
        // switches to the woman icon.
        int imId = R.mipmap.session_p2p_men;
        if (content.getGender() == 1) {
            imId = R.mipmap.session_p2p_men;
        } else if (content.getGender() == 2) {
            imId = R.mipmap.session_p2p_woman;
        }
        holder.ivSenderIcon.setImageResource(imId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its binder; the fields are
     * public and read directly in bindView.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvName;
        public CheckBox contact_check_box;
        public SimpleDraweeView ivSenderIcon;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.contact_check_box = (CheckBox) rootView.findViewById(R.id.contact_check_box);
            this.ivSenderIcon = (SimpleDraweeView) rootView.findViewById(R.id.iv_userhead);
        }
    }
}
