/*
 * Builds a checkable tree of organizations, people and three kinds of groups from the local
 * database, and keeps the user's picks in two lists: userList for ticked people (Node) and
 * groupList for ticked organizations or groups (OrgBean). Both lists are seeded from the
 * application-level selection before the tree is built, because every node's initial tick is read
 * from them. Clicks and checkbox taps on the tree, and results from the search dialog, change the
 * node flags and these lists together, then refresh the adapter. Callers read the results through
 * the two getters, which return the live lists.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.activity.BaseFragment;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Head;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.Node;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgBean;
import com.mirotix.ynmessager.activity.session.activity.platTrans.viewbinder.DirectoryNodeBinder;
import com.mirotix.ynmessager.activity.session.activity.platTrans.viewbinder.FileNodeBinder;
import com.mirotix.ynmessager.activity.session.activity.platTrans.viewbinder.HeadBinder;
import com.mirotix.ynmessager.activity.session.activity.treeview.TreeNode;
import com.mirotix.ynmessager.activity.session.activity.treeview.TreeViewAdapter;
import com.mirotix.ynmessager.activity.session.activity.treeview.TreeViewBinder;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.view.SearchPersonEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SelectOrgTeacherFragment extends BaseFragment {

    @BindView(R.id.org_teacher_list)
    RecyclerView orgTeacherList;
    /**
     * Created in onViewCreated; the search callbacks use it, so they only work once the tree has
     * been built.
     */
    private TreeViewAdapter adapter;
    /**
     * Membership checks and removals use Node.equals, through contains and remove.
     */
    private List<Node> userList = new ArrayList<>();
    /**
     * Membership checks use OrgBean.equals through contains; removals instead match on orgNo,
     * dropping every entry with that number.
     */
    private List<OrgBean> groupList = new ArrayList<>();
    private SearchPersonEditText searchPersonEditText;
    private GreenDaoManager greenDaoManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.activity_select_org_teacher, container, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initSearch();

        // This copy must happen before the tree is built, because queryNode, queryContact and the
        // loops below set each node's tick from these lists.
        if (mApplication.userList.size() > 0) {
            userList.addAll(mApplication.userList);
        }
        if (mApplication.groupList.size() > 0) {
            groupList.addAll(mApplication.groupList);
        }
        greenDaoManager = GreenDaoManager.getInstance(getActivity());
        List<TreeNode> nodes = new ArrayList<>();
        // A heading row comes first, above the top-level organizations.
        Head head = new Head();
        head.setName("部门");
        TreeNode<Head> node = new TreeNode(head);
        nodes.add(node);

        // Top-level organizations are those queried with parent id "0"; each becomes an OrgBean
        // node and is filled in depth-first by queryNode.
        ArrayList<OrganizationTree> tempList = (ArrayList<OrganizationTree>)
                greenDaoManager.queryOrgListByParentIdType(getActivity(), "0");

        for (OrganizationTree dir : tempList) {

            OrgBean orgNode = new OrgBean();
            orgNode.setDirName(dir.getOrgName());
            orgNode.setOrgNo(dir.getOrgNo());
            TreeNode<OrgBean> app = new TreeNode<>(orgNode);

            // An organization is shown ticked when its orgNo is already in groupList; its people
            // get their own ticks from userList inside queryNode.
            for (OrgBean so : groupList) {
                if (so.getOrgNo().equals(dir.getOrgNo())) {
                    app.getContent().setSelect(true);
                    break;
                }
            }
            nodes.add(app);
            queryNode(app);
        }


        // A second heading row separates the organizations from the groups that follow.
        Head head1 = new Head();
        head1.setName("群或讨论组");
        TreeNode<Head> node1 = new TreeNode<>(head1);
        nodes.add(node1);

        // Groups fetched with type argument 8 become type-2 OrgBean nodes whose children are only
        // people, added by queryContact, and the node is locked after its children are added. The
        // blocks for 9 and 11 below are identical apart from that argument.
        ArrayList<ContactGroup> groupArrayList = (ArrayList<ContactGroup>) greenDaoManager.queryGroupList(getActivity(), 8);

        if (groupArrayList != null && groupArrayList.size() > 0) {
            for (ContactGroup cg : groupArrayList) {
                OrgBean orgNode = new OrgBean();
                orgNode.setType(2);
                orgNode.setDirName(cg.getNaturalName());
                orgNode.setOrgNo(cg.getGroupName());
                TreeNode<OrgBean> app = new TreeNode<>(orgNode);
                queryContact(app, 8);
                app.lock();
                for (OrgBean so : groupList) {
                    if (so.getOrgNo().equals(cg.getGroupName())) {
                        app.getContent().setSelect(true);
                        break;
                    }
                }
                nodes.add(app);
            }
        }


        ArrayList<ContactGroup> disArrayList = (ArrayList<ContactGroup>) greenDaoManager.queryGroupList(getActivity(), 9);
        if (disArrayList != null && disArrayList.size() > 0) {
            for (ContactGroup cg : disArrayList) {
                OrgBean orgNode = new OrgBean();
                orgNode.setType(2);
                orgNode.setDirName(cg.getNaturalName());
                orgNode.setOrgNo(cg.getGroupName());
                TreeNode<OrgBean> app = new TreeNode<>(orgNode);
                queryContact(app, 9);
                app.lock();
                for (OrgBean so : groupList) {
                    if (so.getOrgNo().equals(cg.getGroupName())) {
                        app.getContent().setSelect(true);
                        break;
                    }
                }
                nodes.add(app);
            }
        }

        ArrayList<ContactGroup> teamArrayList = (ArrayList<ContactGroup>) greenDaoManager.queryGroupList(getActivity(), 11);
        if (teamArrayList != null && teamArrayList.size() > 0) {
            for (ContactGroup cg : teamArrayList) {
                OrgBean orgNode = new OrgBean();
                orgNode.setType(2);
                orgNode.setDirName(cg.getNaturalName());
                orgNode.setOrgNo(cg.getGroupName());
                TreeNode<OrgBean> app = new TreeNode<>(orgNode);
                queryContact(app, 11);
                app.lock();
                for (OrgBean so : groupList) {
                    if (so.getOrgNo().equals(cg.getGroupName())) {
                        app.getContent().setSelect(true);
                        break;
                    }
                }
                nodes.add(app);
            }
        }

        orgTeacherList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The binder list pairs row kinds with layouts: FileNodeBinder for people,
        // DirectoryNodeBinder for organizations and groups, and HeadBinder for headings.
        adapter = new TreeViewAdapter(
                nodes,
                Arrays.asList(new TreeViewBinder[]{new FileNodeBinder(), new DirectoryNodeBinder(), new HeadBinder()}));

        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                // A click on a person row flips that person's tick and adds them to userList or
                // removes them from it.
                if (holder instanceof FileNodeBinder.ViewHolder) {

                    Node fn = (Node) node.getContent();
                    fn.setSelect(!fn.isSelect());
                    if (userList.contains(fn)) {
                        userList.remove(fn);
                    } else {
                        userList.add(fn);
                    }

                    // The parent becomes checked only when every sibling is a selected person. Any
                    // organization sibling leaves it unchecked. An unchecked parent leaves groupList.
                    List childList = node.getParent().getChildList();
                    // Example: an organization has people A (ticked) and B. Tapping B ticks it,
                    // the loop finds both ticked, and the organization is marked checked, but
                    // groupList is not added to here. Tapping B again unticks it, so the
                    // organization is unchecked and every groupList entry with its orgNo is
                    // removed.
                    boolean isSelect = true;
                    for (Object aChildList : childList) {
                        TreeNode o = (TreeNode) aChildList;
                        if (!(o.getContent() instanceof Node)) {
                            isSelect = false;
                            break;
                        }
                        Node n = (Node) o.getContent();
                        if (!n.isSelect()) {
                            isSelect = false;
                            break;
                        }

                    }

                    // The cast holds because the tree build adds person nodes only under OrgBean
                    // nodes, in queryNode and queryContact.
                    TreeNode parent = node.getParent();
                    OrgBean orgBean = (OrgBean) parent.getContent();

                    orgBean.setSelect(isSelect);
                    if (!isSelect) {
                        // Stepping i back after each removal re-checks the shifted index, so
                        // duplicate entries that sit next to each other are all removed.
                        for (int i = 0; i < groupList.size(); i++) {
                            if (groupList.get(i).getOrgNo().equals(orgBean.getOrgNo())) {
                                groupList.remove(i);
                                i--;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                // Clicks on rows that have children also rotate the arrow, using the expand state
                // the row will move to.
                if (!node.isLeaf()) {
                    onToggle(!node.isExpand(), holder);
                }
                return false;
            }

            @Override
            public void onCheckBox(TreeNode node, RecyclerView.ViewHolder holder) {
                // The checkbox is handled only for organization and group rows, where it ticks or
                // unticks the whole subtree.
                if (holder instanceof DirectoryNodeBinder.ViewHolder) {
                    OrgBean orgBean = (OrgBean) node.getContent();

                    // Type-2 nodes come from queryContact and hold only people, so a flat loop
                    // with a direct cast to Node covers them. Other organizations can nest
                    // sub-organizations, so they go through the recursive removeData and scanData.
                    if (orgBean.getType() == 2) {
                        if (orgBean.isSelect()) {
                            for (int i = 0; i < groupList.size(); i++) {
                                OrgBean ss = groupList.get(i);
                                if (ss.getOrgNo().equals(orgBean.getOrgNo())) {
                                    groupList.remove(i);
                                    i--;
                                }
                            }
                            orgBean.setSelect(false);
                            List childList = node.getChildList();
                            for (Object childList1 : childList) {
                                TreeNode treeNode = (TreeNode) childList1;
                                Node fileNode = (Node) treeNode.getContent();
                                if (userList.contains(fileNode)) {
                                    userList.remove(fileNode);
                                }
                                fileNode.setSelect(false);

                            }
                        } else {
                            // The group is added only if groupList does not already contain it,
                            // and all of its members are added to userList the same way, so
                            // repeated taps never leave duplicates.
                            if (!groupList.contains(orgBean)) {
                                groupList.add(orgBean);
                            }

                            orgBean.setSelect(true);
                            List childList = node.getChildList();
                            for (Object childList1 : childList) {
                                TreeNode treeNode = (TreeNode) childList1;
                                Node fileNode = (Node) treeNode.getContent();
                                if (!userList.contains(fileNode)) {
                                    userList.add(fileNode);
                                }
                                fileNode.setSelect(true);
                            }
                        }
                    } else {
                        if (orgBean.isSelect()) {
                            for (int i = 0; i < groupList.size(); i++) {
                                OrgBean ss = groupList.get(i);
                                if (ss.getOrgNo().equals(orgBean.getOrgNo())) {
                                    groupList.remove(i);
                                    i--;
                                }
                            }
                            // The node's own groupList entries are removed first, then removeData
                            // clears every descendant person and sub-organization.
                            orgBean.setSelect(false);
                            List childList = node.getChildList();
                            for (Object childList1 : childList) {
                                TreeNode treeNode = (TreeNode) childList1;
                                removeData(treeNode);
                            }

                        } else {
                            // Ticking a nested organization adds it and, through scanData, every
                            // sub-organization and person below it, at any depth.
                            if (!groupList.contains(orgBean)) {
                                groupList.add(orgBean);
                            }

                            orgBean.setSelect(true);
                            List childList = node.getChildList();
                            for (Object childList1 : childList) {
                                TreeNode treeNode = (TreeNode) childList1;
                                scanData(treeNode);


                            }
                        }

                    }
                    adapter.notifyDataSetChanged();

                }
            }

            // Recursively deselects a node and everything below it
            private void removeData(TreeNode treeNode) {
                if (treeNode.getContent() instanceof Node) {
                    Node n = (Node) treeNode.getContent();
                    if (userList.contains(n)) {
                        userList.remove(n);
                    }
                    n.setSelect(false);
                } else {
                    OrgBean na = (OrgBean) treeNode.getContent();
                    List childList1 = treeNode.getChildList();
                    if (childList1.size() > 0) {
                        for (Object aChildList1 : childList1) {
                            TreeNode t = (TreeNode) aChildList1;
                            removeData(t);
                        }

                    }
                    na.setSelect(false);
                    for (int i = 0; i < groupList.size(); i++) {
                        OrgBean ss = groupList.get(i);
                        if (ss.getOrgNo().equals(na.getOrgNo())) {
                            groupList.remove(i);
                            i--;
                        }
                    }
                }
            }

            // Recursively selects a node and everything below it
            private void scanData(TreeNode treeNode) {
                if (treeNode.getContent() instanceof Node) {
                    Node n = (Node) treeNode.getContent();
                    if (!userList.contains(n)) {
                        userList.add(n);
                    }
                    n.setSelect(true);
                } else {
                    OrgBean na = (OrgBean) treeNode.getContent();
                    List childList1 = treeNode.getChildList();
                    if (childList1.size() > 0) {
                        for (Object aChildList1 : childList1) {
                            TreeNode t = (TreeNode) aChildList1;
                            scanData(t);
                        }

                    }
                    na.setSelect(true);
                    if (!groupList.contains(na)) {
                        groupList.add(na);
                    }
                }
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;

                ImageView ivArrow = dirViewHolder.getIvArrow();

                // rotationBy is relative, so the arrow stays correct only while expand and
                // collapse calls alternate. For example, starting at 0°, expanding turns it to 90°
                // and collapsing turns it back to 0°.
                int rotateDegree = isExpand ? 90 : -90;

                ivArrow.animate().rotationBy(rotateDegree).start();

            }
        });
        orgTeacherList.setAdapter(adapter);
    }

    private void initSearch() {
        // The search dialog is built once per view and shown from onClick; its callbacks update
        // the tree in place.
        searchPersonEditText = new SearchPersonEditText(getActivity());
        searchPersonEditText.setOnCancelSearchAnimationListener(new SearchPersonEditText.onCancelSearchAnimationListener() {
            @Override
            public void cancelSearchContactAnimation() {
                searchPersonEditText.dismiss();
            }

            @Override
            public void showData(List<User> data) {
                // Each returned user is ticked wherever they appear in the tree, then also
                // recorded in userList.
                if (data != null && data.size() > 0) {

                    for (User user : data) {

                        // A fresh iterator is taken for every user, and changeSearchData descends
                        // into each organization's children, so a person nested under an
                        // organization row in the adapter's display nodes is matched too.
                        Iterator<TreeNode> displayNodesIterator = adapter.getDisplayNodesIterator();
                        while (displayNodesIterator.hasNext()) {
                            TreeNode next = displayNodesIterator.next();
                            changeSearchData(user, next);
                        }
                        Node fileNode = new Node();
                        fileNode.setUserNo(user.getUserNo());
                        fileNode.setFileName(user.getUserName());
                        fileNode.setUser(true);
                        // The new Node takes its tick from user.isSelected(), and whether contains
                        // sees it as equal to a Node already in the tree depends on Node.equals.
                        fileNode.setSelect(user.isSelected());

                        if (!userList.contains(fileNode)) {
                            userList.add(fileNode);
                        }

                        // The adapter is refreshed once per returned user.
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Matches on userNo and only ever sets a tick; a person who is already ticked and
            // missing from the results keeps their tick.
            private void changeSearchData(User user, TreeNode next) {
                if (next.getContent() instanceof OrgBean) {
                    List childList = next.getChildList();
                    for (Object aChildList : childList) {
                        TreeNode n = (TreeNode) aChildList;
                        changeSearchData(user, n);
                    }
                } else if (next.getContent() instanceof Node) {
                    Node fn = (Node) next.getContent();
                    if (fn.getUserNo().equals(user.getUserNo())) {
                        fn.setSelect(true);
                    }
                }
            }
        });
    }


    /**
     * Adds the people the database returns for a group's name and type argument as direct children
     * of the group. Each person is ticked if any entry in userList has the same userNo.
     */
    private void queryContact(TreeNode<OrgBean> app, int type) {
        List<User> list = greenDaoManager.queryUsersByGroupNameOnlyTeacher(getActivity(), app.getContent().getOrgNo(), type);
        if (list != null && list.size() > 0) {
            for (User bean : list) {
                Node fileNode = new Node();
                fileNode.setUserNo(bean.getUserNo());
                fileNode.setFileName(bean.getUserName());
                fileNode.setUser(true);
                for (Node n : userList) {
                    if (n.getUserNo().equals(bean.getUserNo())) {
                        fileNode.setSelect(true);
                    }
                }
                TreeNode<Node> treeNode = new TreeNode<>(fileNode);
                app.addChild(treeNode);
            }
        }
    }

    /**
     * Fills an organization node with its people first, then its sub-organizations, recursing into
     * each one it keeps. Each kept sub-organization is queried once here to decide whether to keep
     * it, and again inside the recursive call.
     */
    private void queryNode(TreeNode year) {
        ArrayList<OrganizationTree> organizationTrees = (ArrayList<OrganizationTree>)
                greenDaoManager.queryOrgListByParentId(getActivity(), ((OrgBean) year.getContent()).getOrgNo());
        ArrayList<User> tempUsers = (ArrayList<User>)
                greenDaoManager.queryUsersByOrgNo(getActivity(), ((OrgBean) year.getContent()).getOrgNo());
        if (tempUsers != null && tempUsers.size() > 0) {
            for (User bean : tempUsers) {
                Node fileNode = new Node();
                fileNode.setUserNo(bean.getUserNo());
                fileNode.setFileName(bean.getUserName());
                fileNode.setGender(bean.getGender());
                fileNode.setUser(true);
                for (Node n : userList) {
                    if (n.getUserNo().equals(bean.getUserNo())) {
                        fileNode.setSelect(true);
                    }
                }
                TreeNode<Node> treeNode = new TreeNode<>(fileNode);
                year.addChild(treeNode);
            }

        }


        for (OrganizationTree month : organizationTrees) {
            OrgBean monthNode = new OrgBean();
            monthNode.setOrgNo(month.getOrgNo());
            monthNode.setDirName(month.getOrgName());
            // A sub-organization is ticked when its orgNo is already in groupList, the same rule
            // used for the top-level organizations.
            for (OrgBean so : groupList) {
                if (so.getOrgNo().equals(month.getOrgNo())) {
                    monthNode.setSelect(true);
                    break;
                }
            }
            TreeNode<OrgBean> monTreeNode = new TreeNode<>(monthNode);

            ArrayList<User> users = (ArrayList<User>) greenDaoManager.queryUsersByOrgNo(getActivity(), monTreeNode.getContent().getOrgNo());
            ArrayList<OrganizationTree> organizationTrees1 = (ArrayList<OrganizationTree>) greenDaoManager.queryOrgListByParentId(getActivity(), monTreeNode.getContent().getOrgNo());

            // Only add sub-organizations that contain users or further sub-organizations
            if ((users != null && users.size() > 0) || (organizationTrees1 != null && organizationTrees1.size() > 0)) {
                year.addChild(monTreeNode);
                queryNode(monTreeNode);
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so the caller sees every later change made by the
     * tree and the search, and its own changes reach this fragment.
     */
    public List<Node> getUserList() {
        return userList;
    }

    public List<OrgBean> getGroupList() {
        return groupList;
    }

    /**
     * The search button opens the dialog built in initSearch.
     */
    @OnClick(R.id.class_search)
    public void onClick(View view) {
        if (view.getId() == R.id.class_search) {
            searchPersonEditText.show();
        }
    }
}
