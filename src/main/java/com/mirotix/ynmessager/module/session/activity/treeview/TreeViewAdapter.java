/*
 * Keeps a tree of TreeNodes and the flat row list of a RecyclerView in step as nodes open and
 * close. displayNodes holds the visible rows in depth-first order: each root, then the descendants
 * reached through expanded nodes. expandedChildren builds those runs of rows, and the click
 * handler splices a run in or out right after the tapped node before it flips that node's state.
 * Each node content's layout id is also the view type, and binderFor maps that id back to the
 * binder that creates and fills the row.
 */
package com.mirotix.ynmessager.module.session.activity.treeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a tree of TreeNodes as a flat list of the roots and the children of expanded nodes. A tap on
 * a row goes to the listener's onClick; unless that consumes it, an unlocked node with children
 * expands or collapses, and onToggle tells of it. A tap on a row's check box (contact_check_box) goes
 * to onCheckBox.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * binderFor searches this list in order, and the first binder whose layout id matches the view
     * type is used.
     */
    private final List<TreeViewBinder> viewBinders;
    /**
     * The rows in screen order, and RecyclerView positions index into this list, so every change
     * to it must be followed by the matching notify call.
     */
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private OnTreeNodeListener onTreeNodeListener;

    /**
     * Only an expanded root adds rows below it. For roots A (expanded, with a collapsed child B
     * and a child C) and D, the rows are A, B, C, D.
     */
    public TreeViewAdapter(List<TreeNode> nodes, List<TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            if (node.isExpand()) {
                displayNodes.addAll(expandedChildren(node));
            }
        }
    }

    /**
     * Pre-order: a child comes before its own expanded descendants, and descent stops at any
     * collapsed child. The node passed in is not part of the result.
     */
    private List<TreeNode> expandedChildren(TreeNode node) {
        List<TreeNode> list = new ArrayList<>();
        for (Object o : node.getChildList()) {
            TreeNode child = (TreeNode) o;
            list.add(child);
            if (child.isExpand()) {
                list.addAll(expandedChildren(child));
            }
        }
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the layout id is the view type, onCreateViewHolder can inflate it directly.
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(v);
    }

    /**
     * Throws when a node's content uses a layout that no binder supplied.
     */
    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        throw new IllegalStateException("no binder for layout " + layoutId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TreeNode node = displayNodes.get(position);
        // Indents by 30 pixels per level of getHeight, so a node of height 2 starts 60 pixels in.
        holder.itemView.setPaddingRelative(node.getHeight() * 30, 0, 0, 0);
        holder.itemView.setOnClickListener(v -> {
            if (onTreeNodeListener != null && onTreeNodeListener.onClick(node, holder)) {
                return;
            }
            if (node.isLeaf() || node.isLocked()) {
                return;
            }
            // The position is looked up at tap time rather than captured at bind time, because
            // inserts and removals above this row may have moved it since.
            int at = displayNodes.indexOf(node);
            if (node.isExpand()) {
                // The node's visible descendants sit right after it in one block, so the removed
                // range starts at at + 1. A node at row 3 with two visible descendants loses rows
                // 4 and 5.
                List<TreeNode> shown = expandedChildren(node);
                displayNodes.removeAll(shown);
                notifyItemRangeRemoved(at + 1, shown.size());
            } else {
                // Grandchildren whose nodes stayed expanded come back as well, so a subtree
                // reopens the way it was left.
                List<TreeNode> shown = expandedChildren(node);
                displayNodes.addAll(at + 1, shown);
                notifyItemRangeInserted(at + 1, shown.size());
            }
            // The flip comes after the list change, so onToggle receives the new state.
            node.toggle();
            if (onTreeNodeListener != null) {
                onTreeNodeListener.onToggle(node.isExpand(), holder);
            }
        });
        // Layouts without contact_check_box get no check-box handling.
        View checkBox = holder.itemView.findViewById(R.id.contact_check_box);
        if (checkBox != null) {
            checkBox.setOnClickListener(v -> {
                if (onTreeNodeListener != null) {
                    onTreeNodeListener.onCheckBox(node, holder);
                }
            });
        }
        // The binder runs after both click listeners are set, so any listener it sets on the same
        // views replaces these ones.
        binderFor(getItemViewType(position)).bindView(holder, position, node);
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    /**
     * Walks only the rows now shown. Nodes inside collapsed subtrees are not reached.
     */
    public Iterator<TreeNode> getDisplayNodesIterator() {
        return displayNodes.iterator();
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    public interface OnTreeNodeListener {
        /** Returns true when the tap is consumed and the node is not to toggle. */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);

        void onCheckBox(TreeNode node, RecyclerView.ViewHolder holder);
    }
}
