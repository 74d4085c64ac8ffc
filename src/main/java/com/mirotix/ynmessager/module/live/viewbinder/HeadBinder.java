/*
 * Renders a header row: it inflates item_head, keeps its single name view in a ViewHolder and, on
 * each bind, writes the name of the Head that the TreeNode carries.
 */
package com.mirotix.ynmessager.module.live.viewbinder;

import android.view.View;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.adapter.TreeViewBinder;
import com.mirotix.ynmessager.module.live.item.Head;
import com.mirotix.ynmessager.module.live.item.TreeNode;

public class HeadBinder extends TreeViewBinder<HeadBinder.ViewHolder> {



    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The cast requires the node content to be a Head.
        Head fileNode = (Head) node.getContent();
        holder.tvName.setText(fileNode.getName());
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
