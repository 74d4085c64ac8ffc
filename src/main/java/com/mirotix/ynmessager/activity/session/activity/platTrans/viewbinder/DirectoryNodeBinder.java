/*
 * Binds a directory row in the tree list. provideViewHolder wraps the inflated item_dir view in a
 * holder that looks up the arrow, name and check box once, and bindView fills them from the node's
 * OrgBean content. The arrow is shown and rotated only for beans of type 1. The check box follows
 * the bean's selection flag on every bind.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgBean;
import com.mirotix.ynmessager.activity.session.activity.treeview.TreeNode;
import com.mirotix.ynmessager.activity.session.activity.treeview.TreeViewBinder;

public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {
    
    @Override
    public DirectoryNodeBinder.ViewHolder provideViewHolder(View itemView) {
        return new DirectoryNodeBinder.ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The node's content must be an OrgBean; any other content makes this cast throw
        // ClassCastException.
        OrgBean orgBeanNode = (OrgBean) node.getContent();
        holder.tvName.setText(orgBeanNode.dirName);
        //节点设置
        if (node.isLeaf()) {
            //叶子节点不显示箭头
            holder.ivArrow.setVisibility(View.INVISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
        // This check sets the arrow's visibility again, so its final state comes from the type,
        // not from the leaf test above: type 1 shows it, and any other type removes it with GONE.
        if(orgBeanNode.getType()==1){
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.ivArrow.setRotation(0);
            holder.ivArrow.setImageResource(R.mipmap.app_evaluate_next_ques);
            //根据展开状态设置箭头的旋转角度
            int rotateDegree = node.isExpand() ? 90 : 0;
            holder.ivArrow.setRotation(rotateDegree);
        }else{
            holder.ivArrow.setVisibility(View.GONE);
        }

        //根据是否选中设置选择框
        if(orgBeanNode.isSelect()){
            holder.contact_check_box.setChecked(true);
        }else {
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
