/*
 * Keeps displayNodes, the visible nodes as a flat list in depth-first order, and RecyclerView
 * positions index straight into it. refresh rebuilds the list from the roots; a row tap splices a
 * node's shown descendants in or out in place and sends matching range notifications. The view
 * type is the content's layout id, and the binder with that id creates and fills the holder.
 * Subclasses override onRowClick and onCheckBoxClick to act first, then call super.
 */
package com.mirotix.ynmessager.module.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.item.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a tree as a flat list: the roots, and under each expanded node its children, indented by
 * depth. A tap goes to the listener first; unless it returns true, a node with children expands
 * or collapses.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /** Returns true when the tap is handled and the node must not expand or collapse. */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);

        /** A tap on the row's check box (contact_check_box); rows without one have none. */
        default void onCheckBox(TreeNode node, RecyclerView.ViewHolder holder) {
        }
    }

    /**
     * Left padding in pixels for each level of depth: a node at depth 2 gets 60.
     */
    private static final int INDENT_PX = 30;

    private final List<? extends TreeViewBinder> viewBinders;
    /**
     * Each node is followed directly by its shown descendants. The list must match what
     * RecyclerView was last told, or positions go wrong.
     */
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        refresh(nodes);
    }

    /** Shows the given roots, each with its expanded descendants. */
    public void refresh(List<TreeNode> roots) {
        displayNodes.clear();
        for (TreeNode root : roots) {
            displayNodes.add(root);
            if (root.isExpand()) {
                // Right after the root is added, size() is the index just after it, where its
                // children go.
                addShownChildren(root, displayNodes.size());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts the node's children from index at, recursing into each expanded child, and returns
     * how many rows it inserted. Example with at 5: child A (expanded, with A1 and A2), then child
     * B, go to 5, 6, 7 and 8, and it returns 4.
     */
    private int addShownChildren(TreeNode node, int at) {
        int added = 0;
        for (Object o : node.getChildList()) {
            TreeNode child = (TreeNode) o;
            displayNodes.add(at + added++, child);
            if (child.isExpand()) {
                added += addShownChildren(child, at + added);
            }
        }
        return added;
    }

    /**
     * Walks the same way as addShownChildren but only counts, so a collapse removes exactly the
     * rows an expand inserted.
     */
    private int countShown(TreeNode node) {
        int count = 0;
        for (Object o : node.getChildList()) {
            TreeNode child = (TreeNode) o;
            count += 1 + (child.isExpand() ? countShown(child) : 0);
        }
        return count;
    }

    /**
     * Returns the live list; subclasses index it by adapter position, so any change to it must be
     * followed by a notify.
     */
    public List<TreeNode> getDisplayNodes() {
        return displayNodes;
    }

    public Iterator<TreeNode> getDisplayNodesIterator() {
        return displayNodes.iterator();
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is also the view type, so onCreateViewHolder can inflate it directly.
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == viewType) {
                return binder.provideViewHolder(v);
            }
        }
        // A content whose layout has no binder fails here, when the first row of that type is
        // created.
        throw new IllegalStateException("no binder for layout " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        holder.itemView.setPadding(node.getHeight() * INDENT_PX, 3, 3, 3);
        // The lambdas capture the holder, not the position; getAdapterPosition runs at tap time,
        // so a tap after inserts or removals reaches the node now at that row.
        holder.itemView.setOnClickListener(v -> onRowClick(holder));
        View checkBox = holder.itemView.findViewById(R.id.contact_check_box);
        if (checkBox != null) {
            checkBox.setOnClickListener(v -> onCheckBoxClick(holder));
        }
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == node.getContent().getLayoutId()) {
                binder.bindView((TreeViewBinder.ViewHolder) holder, position, node);
            }
        }
    }

    /** A tap on a row: the listener, then the expansion of a node with children. */
    protected void onRowClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        TreeNode node = displayNodes.get(position);
        if (onTreeNodeListener != null && onTreeNodeListener.onClick(node, holder)) {
            return;
        }
        if (node.isLeaf()) {
            return;
        }
        if (node.isExpand()) {
            int count = countShown(node);
            // A node at 3 with 4 shown descendants clears indices 4 to 7 and then reports 4 rows
            // removed from 4.
            displayNodes.subList(position + 1, position + 1 + count).clear();
            node.toggle();
            notifyItemRangeRemoved(position + 1, count);
        } else {
            node.toggle();
            // addShownChildren returns the number of rows it inserted, and that count is the size
            // of the range reported inserted after the node.
            notifyItemRangeInserted(position + 1, addShownChildren(node, position + 1));
        }
        // Rebinds the tapped row so its binder can show the new expanded state.
        notifyItemChanged(position);
    }

    /** A tap on a row's check box goes to the listener. */
    protected void onCheckBoxClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && onTreeNodeListener != null) {
            onTreeNodeListener.onCheckBox(displayNodes.get(position), holder);
        }
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }
}
