/*
 * Binds a header row in the tree list: the holder finds the name view in item_head once, and
 * bindView writes the name of the node's Head content into it.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.viewbinder;

import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Head;
import com.mirotix.ynmessager.activity.session.activity.treeview.TreeNode;
import com.mirotix.ynmessager.activity.session.activity.treeview.TreeViewBinder;

public class HeadBinder extends TreeViewBinder<HeadBinder.ViewHolder> {
    
    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }
    
    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The node's content must be a Head, or this cast throws ClassCastException; only the name
        // is bound.
        Head headNode = (Head) node.getContent();
        holder.tvName.setText(headNode.getName());
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.item_head;
    }
    
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvName;
        
        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }
}
