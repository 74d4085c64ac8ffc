package com.mirotix.ynmessager.module.live.item;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the trees the pickers and room lists show: its row content, its parent and children,
 * whether its children are shown (expand) and whether its row picks one item only (single).
 */
public class TreeNode<T extends LayoutItemType> {
    private T content;
    private TreeNode parent;
    private List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;
    private boolean single;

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

    public TreeNode addChild(TreeNode node) {
        node.parent = this;
        childList.add(node);
        return this;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    /** Shows or hides the children; returns whether they are now shown. */
    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }

    /** The depth of the node: 0 for a root. */
    public int getHeight() {
        return parent == null ? 0 : parent.getHeight() + 1;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }
}
