/*
 * Shows a selectable tree of teachers. The tree holds the organisation hierarchy read through
 * GreenDao, then the teacher contacts of groups of types 8, 9 and 11, each section under a header
 * row. Two lists record the choice: userList holds picked people and groupList picked directories.
 * Both start as copies of the application-wide lists, which decide which rows appear ticked when
 * the tree is built. Row taps, directory checkboxes and search results all edit those lists and
 * the nodes' select flags together, then refresh the adapter. getUserList and getGroupList hand
 * the live lists to callers.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.BaseFragment;
import com.mirotix.ynmessager.module.live.item.Node;
import com.mirotix.ynmessager.module.live.item.OrgBean;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.Head;
import com.mirotix.ynmessager.module.session.activity.platTrans.viewbinder.DirectoryNodeBinder;
import com.mirotix.ynmessager.module.session.activity.platTrans.viewbinder.FileNodeBinder;
import com.mirotix.ynmessager.module.session.activity.platTrans.viewbinder.HeadBinder;
import com.mirotix.ynmessager.module.session.activity.treeview.TreeNode;
import com.mirotix.ynmessager.module.session.activity.treeview.TreeViewAdapter;
import com.mirotix.ynmessager.module.session.activity.treeview.TreeViewBinder;
import com.mirotix.ynmessager.view.SearchPersonEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SelectOrgTeacherFragment extends BaseFragment {
  /**
   * Holds the chosen people; rows are added and removed with contains and remove, so membership
   * follows the equals of Node.
   */
  private List<Node> userList = new ArrayList<>();

  /**
   * Holds the chosen organisations or groups; entries are removed through removeFromGroupList,
   * which matches on orgNo.
   */
  private List<OrgBean> groupList = new ArrayList<>();

  @BindView(R.id.org_teacher_list)
  RecyclerView orgTeacherList;

  private GreenDaoManager greenDaoManager;

  private SearchPersonEditText searchPersonEditText;

  private TreeViewAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_select_org_teacher, container, false);

    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The search callbacks read the adapter field, which is only assigned further down, so they
    // rely on results arriving after this method has finished.
    initSearch();

    // The lists are separate from the application lists, but the beans inside them are the same
    // objects.
    if (mApplication.userList.size() > 0) {
      userList.addAll(mApplication.userList);
    }

    if (mApplication.groupList.size() > 0) {
      groupList.addAll(mApplication.groupList);
    }

    greenDaoManager = GreenDaoManager.getInstance(getActivity());

    List<TreeNode> treeNodeList = new ArrayList<>();

    Head head=new Head();

    head.setName("部门");

    treeNodeList.add(new TreeNode(head));

    // Top-level organisations are those whose parent id is "0". Each becomes a directory row,
    // pre-ticked when its orgNo is already in groupList, and queryNode then fills in its people
    // and sub-organisations recursively.
    ArrayList<OrganizationTree> orgList = (ArrayList) greenDaoManager.queryOrgListByParentIdType(getActivity(), "0");

    for (OrganizationTree organizationTree : orgList) {
      OrgBean bean = new OrgBean();

      bean.setDirName(organizationTree.getOrgName());

      bean.setOrgNo(organizationTree.getOrgNo());

      TreeNode<OrgBean> treeNode = new TreeNode(bean);

      for (OrgBean orgBean : groupList) {
        if (orgBean.getOrgNo().equals(organizationTree.getOrgNo())) {
          treeNode.getContent().setSelect(true);

          break;
        }
      }

      treeNodeList.add(treeNode);

      queryNode(treeNode);
    }

    Head head1=new Head();

    head1.setName("群或讨论组");

    treeNodeList.add(new TreeNode(head1));

    // The same steps repeat for group types 8, 9 and 11. Each group becomes a type-2 directory
    // whose orgNo is the group name, and queryContact fills it with teacher contacts of that type.
    ArrayList<ContactGroup> groupList1 = (ArrayList) greenDaoManager.queryGroupList(getActivity(), 8);

    if (groupList1 != null && groupList1.size() > 0) {
      for (ContactGroup contactGroup : groupList1) {
        OrgBean orgBean = new OrgBean();

        orgBean.setType(2);

        orgBean.setDirName(contactGroup.getNaturalName());

        orgBean.setOrgNo(contactGroup.getGroupName());

        TreeNode<OrgBean> treeNode = new TreeNode(orgBean);

        queryContact(treeNode, 8);

        treeNode.lock();

        for (OrgBean orgBean1 : groupList) {
          if (orgBean1.getOrgNo().equals(contactGroup.getGroupName())) {
            treeNode.getContent().setSelect(true);

            break;
          }
        }

        treeNodeList.add(treeNode);
      }
    }

    ArrayList<ContactGroup> groupList2 = (ArrayList) greenDaoManager.queryGroupList(getActivity(), 9);

    if (groupList2 != null && groupList2.size() > 0) {
      for (ContactGroup contactGroup : groupList2) {
        OrgBean orgBean = new OrgBean();

        orgBean.setType(2);

        orgBean.setDirName(contactGroup.getNaturalName());

        orgBean.setOrgNo(contactGroup.getGroupName());

        TreeNode<OrgBean> treeNode = new TreeNode(orgBean);

        queryContact(treeNode, 9);

        treeNode.lock();

        for (OrgBean orgBean1 : groupList) {
          if (orgBean1.getOrgNo().equals(contactGroup.getGroupName())) {
            treeNode.getContent().setSelect(true);

            break;
          }
        }

        treeNodeList.add(treeNode);
      }
    }

    ArrayList<ContactGroup> groupList3 = (ArrayList) greenDaoManager.queryGroupList(getActivity(), 11);

    if (groupList3 != null && groupList3.size() > 0) {
      for (ContactGroup contactGroup : groupList3) {
        OrgBean orgBean = new OrgBean();

        orgBean.setType(2);

        orgBean.setDirName(contactGroup.getNaturalName());

        orgBean.setOrgNo(contactGroup.getGroupName());

        TreeNode<OrgBean> treeNode = new TreeNode(orgBean);

        queryContact(treeNode, 11);

        treeNode.lock();

        for (OrgBean orgBean1 : groupList) {
          if (orgBean1.getOrgNo().equals(contactGroup.getGroupName())) {
            treeNode.getContent().setSelect(true);

            break;
          }
        }

        treeNodeList.add(treeNode);
      }
    }

    orgTeacherList.setLayoutManager(new LinearLayoutManager(getActivity()));

    // The binder list covers the three row kinds: person leaves, directories and section headers.
    adapter = new TreeViewAdapter(
        treeNodeList, Arrays.asList(new TreeViewBinder[] {
                new FileNodeBinder(), new DirectoryNodeBinder(), new HeadBinder()}));

    adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
      @Override
      public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder holder) {
        // Tapping a person row flips its tick and its membership in userList, then recomputes the
        // parent directory's tick.
        if (holder instanceof FileNodeBinder.ViewHolder) {
          Node node = (Node) treeNode.getContent();

          node.setSelect(!node.isSelect());

          if (userList.contains(node)) {
            userList.remove(node);
          } else {
            userList.add(node);
          }

          // 修改若所有的子节点被选中，则更新父节点的选中状态
          List<TreeNode> childList = treeNode.getParent().getChildList();

          boolean allChildSelected = true;

          // The parent counts as fully selected only if every child is a ticked person, and any
          // sub-directory among the children makes it false. Example: children [Ann ticked, Bob
          // unticked] give false, so the parent is unticked and dropped from groupList.
          for (TreeNode childNode : childList) {
            if (childNode.getContent() instanceof Node) {
              Node childCustomData = (Node) childNode.getContent();

              if (!childCustomData.isSelect()) {
                allChildSelected = false;

                break;
              }
            } else {
              allChildSelected = false;

              break;
            }
          }

          OrgBean parentBean = (OrgBean) treeNode.getParent().getContent();

          parentBean.setSelect(allChildSelected);

          if (allChildSelected) {
            if (!groupList.contains(parentBean)) {
              groupList.add(parentBean);
            }
          } else {
            removeFromGroupList(parentBean);
          }

          adapter.notifyDataSetChanged();
        }

        // Non-leaf rows also have their arrow rotated toward the new expand state.
        if (!treeNode.isLeaf()) {
          onToggle(!treeNode.isExpand(), holder);
        }

        return false;
      }

      @Override
      public void onCheckBox(TreeNode treeNode, RecyclerView.ViewHolder holder) {
        // Only directory checkboxes act. The tick cascades down to every descendant, and the
        // adapter is refreshed once at the end.
        if (holder instanceof DirectoryNodeBinder.ViewHolder) {
          OrgBean nodeCustomData = (OrgBean) treeNode.getContent();

          // Type 2 marks group directories, whose children all come from queryContact as person
          // nodes, so each child is cast to Node directly without recursion.
          if (nodeCustomData.getType() == 2) {
            if (nodeCustomData.isSelect()) {
              removeFromGroupList(nodeCustomData);

              nodeCustomData.setSelect(false);

              List<TreeNode> childList = treeNode.getChildList();

              for (TreeNode treeNode1 : childList) {
                Node node = (Node) treeNode1.getContent();

                if (userList.contains(node)) {
                  userList.remove(node);
                }

                node.setSelect(false);
              }
            } else {
              if (!groupList.contains(nodeCustomData)) {
                groupList.add(nodeCustomData);
              }

              nodeCustomData.setSelect(true);

              List<TreeNode> childList = treeNode.getChildList();

              for (TreeNode treeNode1 : childList) {
                Node node = (Node) treeNode1.getContent();

                if (!userList.contains(node)) {
                  userList.add(node);
                }

                node.setSelect(true);
              }
            }
          } else {
            // Organisation directories may nest, so removeData and scanData walk the whole
            // subtree.
            if (nodeCustomData.isSelect()) {
              // 去除数据并且取消选中状态
              removeFromGroupList(nodeCustomData);

              nodeCustomData.setSelect(false);

              List<TreeNode> childList = treeNode.getChildList();

              for (TreeNode treeNode1 : childList) {
                removeData(treeNode1);
              }
            } else {
              // 添加数据并且改为选中状态
              if (!groupList.contains(nodeCustomData)) {
                groupList.add(nodeCustomData);
              }

              nodeCustomData.setSelect(true);

              List<TreeNode> childList = treeNode.getChildList();

              for (TreeNode treeNode1 : childList) {
                scanData(treeNode1);
              }
            }
          }

          adapter.notifyDataSetChanged();
        }
      }

      // Works depth-first: it unticks people and drops them from userList, and it clears each
      // sub-directory after its own children, removing every groupList entry with that orgNo.
      private void removeData (TreeNode treeNode) {
        if (treeNode.getContent() instanceof Node) {
          Node node = (Node) treeNode.getContent();

          if (userList.contains(node)) {
            userList.remove(node);
          }

          node.setSelect(false);
        } else {
          OrgBean orgBean = (OrgBean) treeNode.getContent();

          List<TreeNode> childList = treeNode.getChildList();

          if (childList.size() > 0) {
            for (TreeNode treeNode1 : childList) {
              removeData(treeNode1);
            }
          }

          orgBean.setSelect(false);

          removeFromGroupList(orgBean);
        }
      }

      // Mirrors removeData: it ticks every person and directory beneath and adds each to its list
      // unless already contained.
      private void scanData (TreeNode treeNode) {
        if (treeNode.getContent() instanceof Node) {
          Node node = (Node) treeNode.getContent();

          if (!userList.contains(node)) {
            userList.add(node);
          }

          node.setSelect(true);
        } else {
          OrgBean orgBean = (OrgBean) treeNode.getContent();

          List<TreeNode> childList = treeNode.getChildList();

          if (childList.size() > 0) {
            for (TreeNode treeNode1 : childList) {
              scanData(treeNode1);
            }
          }

          orgBean.setSelect(true);

          if (!groupList.contains(orgBean)) {
            groupList.add(orgBean);
          }
        }
      }

      @Override
      public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
        // The cast assumes a directory holder; onClick calls this only for non-leaf rows.
        DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;

        final ImageView ivArrow = dirViewHolder.getIvArrow();

        // rotationBy is relative, so the arrow's angle stays right only while expand and collapse
        // calls alternate. Expanding turns it 90 degrees clockwise, and collapsing turns it back.
        int rotateDegree = isExpand ? 90 : -90;

        ivArrow.animate().rotationBy(rotateDegree).start();
      }
    });

    orgTeacherList.setAdapter(adapter);
  }

  /**
   * Builds the search popup; search results are ticked in the tree and added to userList.
   */
  private void initSearch () {
    searchPersonEditText = new SearchPersonEditText(getActivity());

    searchPersonEditText.setOnCancelSearchAnimationListener(new SearchPersonEditText.onCancelSearchAnimationListener() {
      @Override
      public void cancelSearchContactAnimation() {
        searchPersonEditText.dismiss();
      }

      // For each returned user, this walks the displayed nodes and ticks every person row with the
      // same userNo, descending into directories through changeSearchData. It then adds a new Node
      // for the user to userList unless an equal one is already there.
      @Override
      public void showData(List<User> userList) {
        if (userList != null && userList.size() > 0) {
          for (User user : userList) {
            Iterator<TreeNode> iterator = adapter.getDisplayNodesIterator();

            while (iterator.hasNext()) {
              changeSearchData(user, iterator.next());
            }

            Node node = new Node();

            node.setUserNo(user.getUserNo());

            node.setFileName(user.getUserName());

            node.setUser(true);

            // The new Node's tick copies user.isSelected(), while the matching tree rows above
            // were ticked unconditionally.
            node.setSelect(user.isSelected());

            if (!SelectOrgTeacherFragment.this.userList.contains(node)) {
              SelectOrgTeacherFragment.this.userList.add(node);
            }

            // The refresh runs once per returned user.
            adapter.notifyDataSetChanged();
          }
        }
      }

      private void changeSearchData (User user, TreeNode treeNode) {
        if (treeNode.getContent() instanceof OrgBean) {
          List<TreeNode> childList = treeNode.getChildList();

          for (TreeNode treeNode1 : childList) {
            changeSearchData(user, treeNode1);
          }

        } else if (treeNode.getContent() instanceof Node) {
          Node curUser = (Node) treeNode.getContent();

          if (curUser.getUserNo().equals(user.getUserNo())) {
            curUser.setSelect(true);
          }
        }
      }
    });
  }

  /**
   * Adds one person leaf per teacher of the group named by the node's orgNo and the given type. A
   * leaf is pre-ticked when any userList entry shares its userNo.
   */
  private void queryContact (TreeNode<OrgBean> organizationTreeTreeNode, int type) {
    List<User> users = greenDaoManager.queryUsersByGroupNameOnlyTeacher(
            getActivity(), organizationTreeTreeNode.getContent().getOrgNo(), type);

    if (users != null && users.size() > 0) {
      for (User user : users) {
        Node node = new Node();

        node.setUserNo(user.getUserNo());
        node.setFileName(user.getUserName());
        node.setUser(true);

        for (Node node1 : userList) {
          if (node1.getUserNo().equals(user.getUserNo())) {
            node.setSelect(true);
          }
        }

        TreeNode treeNode1 = new TreeNode(node);

        organizationTreeTreeNode.addChild(treeNode1);
      }
    }
  }

  /**
   * Fills a directory with its own people first, then with sub-organisations. A sub-organisation
   * is attached only if it has at least one person or sub-organisation of its own, so empty
   * branches never appear. Unlike queryContact, this also copies gender.
   */
  private void queryNode(TreeNode<OrgBean> organizationTreeTreeNode) {
    ArrayList<OrganizationTree> orgList = (ArrayList) greenDaoManager.queryOrgListByParentId(getActivity(), organizationTreeTreeNode.getContent().getOrgNo());

    ArrayList<User> usersLists = (ArrayList) greenDaoManager.queryUsersByOrgNo(getActivity(), organizationTreeTreeNode.getContent().getOrgNo());

    if (usersLists != null && usersLists.size() > 0) {
      for (User user : usersLists) {
        Node node = new Node();

        node.setUserNo(user.getUserNo());
        node.setFileName(user.getUserName());
        node.setGender(user.getGender());
        node.setUser(true);

        for (Node node1 : userList) {
          if (node1.getUserNo().equals(user.getUserNo())) {
            node.setSelect(true);
          }
        }

        TreeNode treeNode = new TreeNode(node);

        organizationTreeTreeNode.addChild(treeNode);
      }
    }

    for (OrganizationTree organizationTree : orgList) {
      OrgBean bean = new OrgBean();

      bean.setOrgNo(organizationTree.getOrgNo());
      bean.setDirName(organizationTree.getOrgName());

      for (OrgBean orgBean : groupList) {
        if (orgBean.getOrgNo().equals(organizationTree.getOrgNo())) {
          bean.setSelect(true);

          break;
        }
      }

      TreeNode<OrgBean> organizationTreeTreeNode2 = new TreeNode(bean);

      // These two lookups only decide whether to attach the child; queryNode repeats them for the
      // child when it recurses.
      ArrayList<User> users = (ArrayList) greenDaoManager.queryUsersByOrgNo(getActivity(), organizationTreeTreeNode2.getContent().getOrgNo());

      ArrayList<OrganizationTree> organizationTrees = (ArrayList) greenDaoManager.queryOrgListByParentId(getActivity(), organizationTreeTreeNode2.getContent().getOrgNo());

      if ((users != null && users.size() > 0) || (organizationTrees != null && organizationTrees.size() > 0)) {
        organizationTreeTreeNode.addChild(organizationTreeTreeNode2);

        queryNode(organizationTreeTreeNode2);
      }
    }
  }

  /**
   * Returns the live list, so callers see later edits and can change it.
   */
  public List<Node> getUserList() {
    return userList;
  }

  public List<OrgBean> getGroupList() {
    return groupList;
  }

  @OnClick(R.id.class_search)
  public void onClick(View view) {
    // Shows the search popup, then reports the click to the Sensors Data tracking helper.
    if (view.getId() == R.id.class_search) {
      searchPersonEditText.show();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  /**
   * Takes every entry of that directory out of groupList.
   */
  private void removeFromGroupList(OrgBean orgBean) {
    // The i-- after a removal re-checks the same index, which now holds the next element. Example:
    // for [A, A, B] and A, index 0 is removed twice and the list ends as [B].
    for (int i = 0; i < groupList.size(); i++) {
      if (groupList.get(i).getOrgNo().equals(orgBean.getOrgNo())) {
        groupList.remove(i--);
      }
    }
  }
}
