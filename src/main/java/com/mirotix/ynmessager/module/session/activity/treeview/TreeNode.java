package com.mirotix.ynmessager.module.session.activity.treeview;

import com.mirotix.ynmessager.module.live.item.LayoutItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the receivers' tree: its content (whose layout picks the row's binder), its parent and
 * children, whether it is expanded, and whether it is locked (a tap does not expand or collapse it).
 */
public class TreeNode<T extends LayoutItemType> {
    private T content;
    private TreeNode parent;
    private List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;
    private boolean isLocked;
    private int height;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public TreeNode<T> addChild(TreeNode node) {
        node.parent = this;
        node.height = height + 1;
        childList.add(node);
        return this;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public TreeNode<T> lock() {
        isLocked = true;
        return this;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public int getHeight() {
        return height;
    }

    /** Expands or collapses this node; returns whether it is expanded now. */
    boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }
}
