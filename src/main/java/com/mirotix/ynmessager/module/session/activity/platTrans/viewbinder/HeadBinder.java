/*
 * Binds header rows of the tree view, showing the name of the node's Head content in an item_head
 * layout.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.viewbinder;

import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.Head;
import com.mirotix.ynmessager.module.session.activity.treeview.TreeNode;
import com.mirotix.ynmessager.module.session.activity.treeview.TreeViewBinder;

public class HeadBinder extends TreeViewBinder<HeadBinder.ViewHolder> {

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The node's content must be a Head; any other type fails this cast with
        // ClassCastException.
        Head content = (Head) node.getContent();
        holder.tvName.setText(content.getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_head;
    }

    /**
     * Holds only the name view, looked up once from tv_name when the holder is created.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }
}
