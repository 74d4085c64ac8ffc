/*
 * Declares one method that returns a layout resource id.
 */
package com.mirotix.ynmessager.activity.session.activity.treeview;

/**
 * 用来获取布局layout
 */
public interface LayoutItemType {
  int getLayoutId();
}
