/*
 * Shows a scrollable tree of people to pick from and returns the choice to the caller, with the
 * mode read from the "type" intent extra. onCreate builds a flat list of top-level nodes from the
 * local database: a header node per section, followed by directory nodes filled with user leaves
 * and, for departments, nested sub-directories through queryNode, queryNode2 and queryNode3. Tree
 * callbacks, the search dialog, the tag cloud and the popup grid all edit the same two lists,
 * userList for picked users and groupList for wholly picked directories. They also set the select
 * flags on the tree nodes so the adapter can redraw them. In mode 1 a single tap on a user returns
 * it at once; in other modes doneFinish hands back userList, and in mode 2 groupList as well.
 */
package com.mirotix.ynmessager.module.live;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.greendao.daoManager.GreenDaoManager;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.module.BaseActivity;
import com.mirotix.ynmessager.module.live.adapter.PersonGridAdapter;
import com.mirotix.ynmessager.module.live.adapter.TreeViewAdapter;
import com.mirotix.ynmessager.module.live.adapter.TreeViewBinder;
import com.mirotix.ynmessager.module.live.item.Head;
import com.mirotix.ynmessager.module.live.item.Node;
import com.mirotix.ynmessager.module.live.item.OrgBean;
import com.mirotix.ynmessager.module.live.item.TreeNode;
import com.mirotix.ynmessager.module.live.view.SearchPersonEditText;
import com.mirotix.ynmessager.module.live.viewbinder.DirectoryNodeBinder;
import com.mirotix.ynmessager.module.live.viewbinder.FileNodeBinder;
import com.mirotix.ynmessager.module.live.viewbinder.HeadBinder;
import com.mirotix.ynmessager.view.tagCloudView.TagCloudCrossView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click listener for the back, search and confirm views, and as the tag cloud's
 * listener, whose callbacks remove picked users.
 */
public class SelectPersonActivity extends BaseActivity implements View.OnClickListener, TagCloudCrossView.OnTagClickListener {
    /**
     * Single vertical list holding every tree row; headers, directories and users share it through
     * the three binders passed to the adapter.
     */
    RecyclerView recyclerview;
    /**
     * Created at the end of onCreate; the search, tag and popup callbacks read its displayed
     * nodes, so they rely on onCreate having finished.
     */
    private TreeViewAdapter adapter;
    /**
     * Mode from the "type" extra, 0 when absent. 1 picks one user and returns at once; 2 restores
     * and saves the selection through the application lists; 3 starts from the "sign" list and
     * returns "sign_man"; 4 returns "add_person". Any other value finishes without setting a
     * result.
     */
    private int type;
    private GreenDaoManager mGreenDaoManager;
    private TextView confirm;
    private View done_view;
    private PopupWindow popWindows;
    private SearchPersonEditText searchPersonEditText;
    /**
     * Picked users in the order they were picked; its size is the count shown on the confirm
     * button. contains and remove go through Node.equals, while tree building matches entries by
     * userNo.
     */
    private ArrayList<Node> userList = new ArrayList<>();
    /**
     * Directories picked as a whole, matched by orgNo when the tree is built and when entries are
     * removed.
     */
    private ArrayList<OrgBean> groupList = new ArrayList<>();
    /**
     * Set by the back button so that doneFinish does nothing afterwards.
     */
    public boolean click_back = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_person);
        // A missing extra gives 0, which builds the multi-pick tree but sets no result in
        // doneFinish.
        type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.select_back).setOnClickListener(this);
        findViewById(R.id.live_person_search).setOnClickListener(this);
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        recyclerview = findViewById(R.id.recyclerview);
        done_view = findViewById(R.id.done_view);
        initSearch();
        // Preselection must be loaded before the tree is built, because the query methods below
        // mark leaves and directories as selected by looking them up in userList and groupList.
        if (type==2){
            if(mApplication.userList.size()>0){
                userList.addAll(mApplication.userList);
                // The count label is only refreshed here when something was restored; otherwise it
                // is first set on the first change.
                confirm.setText(getResources().getString(R.string.select_per_confirm, "" + userList.size()));
            }
            if(mApplication.groupList.size()>0){
                groupList.addAll(mApplication.groupList);
            }
        }else if (type==3){
            ArrayList<Node> signList = getIntent().getParcelableArrayListExtra("sign");
            userList.addAll(signList);
            confirm.setText(getResources().getString(R.string.select_per_confirm, "" + userList.size()));
        }

        // dirs holds only top-level rows: each section header followed by its directories, whose
        // own children hang off the TreeNode rather than this list.
        TreeNode<Head> root;
        Head head;
        mGreenDaoManager = GreenDaoManager.getInstance(this);
        List<TreeNode> dirs = new ArrayList<>();

        head = new Head();
        head.setName("部门");
        root = new TreeNode(head);
        dirs.add(root);
        // Departments are the organizations queried with parent id "0"; they come first, under the
        // first header.
        ArrayList<OrganizationTree> organizationTrees = (ArrayList<OrganizationTree>) mGreenDaoManager.queryOrgListByParentIdType(this, "0");
        OrgBean headBean;
        // In single-pick mode each department uses queryNode2 and is marked single. groupList is
        // not consulted because only mode 2 fills it.
        if (type == 1) {
            for (OrganizationTree organizationTree : organizationTrees) {
                headBean = new OrgBean();
                headBean.setDirName(organizationTree.getOrgName());
                headBean.setOrgNo(organizationTree.getOrgNo());
                TreeNode<OrgBean> dir1L1 = new TreeNode(headBean);

                dir1L1.setSingle(true);
                dirs.add(dir1L1);
                queryNode2(dir1L1);
            }
        } else {
            for (OrganizationTree organizationTree : organizationTrees) {
                headBean = new OrgBean();
                headBean.setDirName(organizationTree.getOrgName());
                headBean.setOrgNo(organizationTree.getOrgNo());
                TreeNode<OrgBean> dir1L1 = new TreeNode(headBean);
                // A department is shown as picked when groupList already holds an entry with its
                // orgNo; its sub-directories are checked separately inside queryNode.
                for (OrgBean bean : groupList) {
                    if (bean.getOrgNo().equals(organizationTree.getOrgNo())) {
                        dir1L1.getContent().setSelect(true);
                        break;
                    }
                }
                dirs.add(dir1L1);
                queryNode(dir1L1);
            }
        }

        // The bottom bar is hidden in single-pick mode, where a tap on a user ends the screen.
        if (type == 1) {
            done_view.setVisibility(View.GONE);
        } else {
            done_view.setVisibility(View.VISIBLE);
        }
        // Groups, discussion groups and project groups follow with the same shape, differing only
        // in the code 8, 9 or 11 passed to both queryGroupList and queryContact. Each becomes a
        // directory of type 1 whose orgNo holds the group name, so groupList matching and member
        // lookup both use that name.
        ArrayList<ContactGroup> contactGroups = (ArrayList<ContactGroup>) mGreenDaoManager.queryGroupList(this, 8);
        if (contactGroups != null && contactGroups.size() > 0) {
            head = new Head();
            head.setName("群");
            root = new TreeNode(head);
            dirs.add(root);
            for (ContactGroup contactGroup : contactGroups) {
                OrgBean headBean1 = new OrgBean();
                headBean1.setType(1);
                headBean1.setDirName(contactGroup.getNaturalName());
                headBean1.setOrgNo(contactGroup.getGroupName());
                TreeNode<OrgBean> dir1L1 = new TreeNode(headBean1);
                // Members are added before the picked check, so leaf flags come from userList
                // while the directory flag comes from groupList.
                queryContact(dir1L1,8);
                for (OrgBean bean : groupList) {
                    if (bean.getOrgNo().equals(contactGroup.getGroupName())) {
                        dir1L1.getContent().setSelect(true);
                        break;
                    }
                }
                if (type == 1) {
                    dir1L1.setSingle(true);
                }
                dirs.add(dir1L1);
            }
        }
        // Same build with code 9; a section header is added only when the query returns at least
        // one group.
        ArrayList<ContactGroup> contactGroups2 = (ArrayList<ContactGroup>) mGreenDaoManager.queryGroupList(this, 9);
        if (contactGroups2 != null && contactGroups2.size() > 0) {
            head = new Head();
            head.setName("讨论组");
            root = new TreeNode(head);
            dirs.add(root);
            for (ContactGroup contactGroup : contactGroups2) {
                OrgBean headBean1 = new OrgBean();
                headBean1.setType(1);
                headBean1.setDirName(contactGroup.getNaturalName());
                headBean1.setOrgNo(contactGroup.getGroupName());
                TreeNode<OrgBean> dir1L1 = new TreeNode(headBean1);
                queryContact(dir1L1,9);
                for (OrgBean bean : groupList) {
                    if (bean.getOrgNo().equals(contactGroup.getGroupName())) {
                        dir1L1.getContent().setSelect(true);
                        break;
                    }
                }
                if (type == 1) {
                    dir1L1.setSingle(true);
                }
                dirs.add(dir1L1);
            }
        }

        // Same build with code 11; an empty or null result leaves out the header too.
        ArrayList<ContactGroup> contactGroups3 = (ArrayList<ContactGroup>) mGreenDaoManager.queryGroupList(this, 11);
        if (contactGroups3 != null && contactGroups3.size() > 0) {
            head = new Head();
            head.setName("项目组");
            root = new TreeNode(head);
            dirs.add(root);
            for (ContactGroup contactGroup : contactGroups3) {
                OrgBean headBean2 = new OrgBean();
                headBean2.setType(1);
                headBean2.setDirName(contactGroup.getNaturalName());
                headBean2.setOrgNo(contactGroup.getGroupName());
                TreeNode<OrgBean> dir1L1 = new TreeNode(headBean2);
                queryContact(dir1L1,11);
                for (OrgBean bean : groupList) {
                    if (bean.getOrgNo().equals(contactGroup.getGroupName())) {
                        dir1L1.getContent().setSelect(true);
                        break;
                    }
                }
                if (type == 1) {
                    dir1L1.setSingle(true);
                }
                dirs.add(dir1L1);
            }
        }

        // The last three sections each look up one organization by the code 4, 3 or 2, then list
        // its children through queryOrgListByParentIdType3. A missing organization or an empty
        // child list leaves the whole section, header included, out.
        OrganizationTree organizationTree1 = mGreenDaoManager.queryOrgListByParentIdType2(this, 4);
        if (organizationTree1 != null) {
            ArrayList<OrganizationTree> organizationTrees5 = (ArrayList<OrganizationTree>) mGreenDaoManager.queryOrgListByParentIdType3(this, 4, organizationTree1.getOrgNo());
            if (organizationTrees5 != null && organizationTrees5.size() > 0) {
                head = new Head();
                head.setName("实习活动");
                root = new TreeNode(head);
                dirs.add(root);
                // These directories are filled by queryNode3, so they hold users only, and their
                // own select flags are not restored from groupList.
                for (OrganizationTree organizationTree : organizationTrees5) {
                    headBean = new OrgBean();
                    headBean.setDirName(organizationTree.getOrgName());
                    headBean.setOrgNo(organizationTree.getOrgNo());
                    TreeNode<OrgBean> dir1L1 = new TreeNode(headBean);
                    if (type == 1) {
                        dir1L1.setSingle(true);
                    }
                    dirs.add(dir1L1);
                    queryNode3(dir1L1);
                }
            }
        }

        OrganizationTree organizationTree2 = mGreenDaoManager.queryOrgListByParentIdType2(this, 3);
        if (organizationTree2 != null) {
            ArrayList<OrganizationTree> organizationTrees2 = (ArrayList<OrganizationTree>) mGreenDaoManager.queryOrgListByParentIdType3(this, 3, organizationTree2.getOrgNo());
            if (organizationTrees2 != null && organizationTrees2.size() > 0) {
                head = new Head();
                head.setName("教学班");
                root = new TreeNode(head);
                dirs.add(root);
                for (OrganizationTree organizationTree : organizationTrees2) {
                    headBean = new OrgBean();
                    headBean.setDirName(organizationTree.getOrgName());
                    headBean.setOrgNo(organizationTree.getOrgNo());
                    TreeNode<OrgBean> dir1L1 = new TreeNode(headBean);
                    if (type == 1) {
                        dir1L1.setSingle(true);
                    }
                    dirs.add(dir1L1);
                    queryNode3(dir1L1);
                }
            }
        }

        OrganizationTree organizationTree = mGreenDaoManager.queryOrgListByParentIdType2(this, 2);
        if (organizationTree != null) {
            ArrayList<OrganizationTree> organizationTrees1 = (ArrayList<OrganizationTree>) mGreenDaoManager.queryOrgListByParentIdType3(this, 2, organizationTree.getOrgNo());
            if (organizationTrees1 != null && organizationTrees1.size() > 0) {
                head = new Head();
                head.setName("行政班");
                root = new TreeNode(head);
                dirs.add(root);
                for (OrganizationTree organizationTree10 : organizationTrees1) {
                    // Children whose parent number is "0" are skipped in this section only.
                    if (organizationTree10.getParentOrgNo().equals("0")) {
                        continue;
                    }
                    headBean = new OrgBean();
                    headBean.setDirName(organizationTree10.getOrgName());
                    headBean.setOrgNo(organizationTree10.getOrgNo());
                    TreeNode<OrgBean> dir1L1 = new TreeNode(headBean);
                    if (type == 1) {
                        dir1L1.setSingle(true);
                    }
                    dirs.add(dir1L1);
                    queryNode3(dir1L1);
                }
            }
        }

        // The callbacks below tell rows apart by testing the holder against
        // FileNodeBinder.ViewHolder and DirectoryNodeBinder.ViewHolder.
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TreeViewAdapter(
                dirs,
                Arrays.asList(new TreeViewBinder[]{new FileNodeBinder(), new DirectoryNodeBinder(), new HeadBinder()}));

        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                // Only user rows arrive with a FileNodeBinder holder; directory rows fall through
                // to the arrow handling below.
                if (holder instanceof FileNodeBinder.ViewHolder) {
                    if (type != 1) {
                        Node fileNode = (Node) node.getContent();
                        fileNode.setSelect(!fileNode.isSelect());
                        // Tapping toggles both the leaf flag and its presence in userList, so the
                        // two stay in step for leaves created by the tree.
                        if (userList.contains(fileNode)) {
                            userList.remove(fileNode);
                        } else {
                            userList.add(fileNode);
                        }
                        // Any child that is not a user, such as a sub-department, keeps isAll
                        // false, so a directory with sub-directories is never marked selected from
                        // here. A directory no longer wholly selected also leaves groupList.
                        boolean isAll = true;
                        List<TreeNode> childList = (List<TreeNode>) ((TreeNode) node.getParent()).getChildList();
                        for (TreeNode treeNode : childList) {
                            if (!(treeNode.getContent() instanceof Node) || !((Node) treeNode.getContent()).isSelect()) {
                                isAll = false;
                                break;
                            }
                        }
                        // The parent is cast to OrgBean, so a user leaf is expected to sit
                        // directly under a directory node, not under a header.
                        OrgBean org = (OrgBean) ((TreeNode) node.getParent()).getContent();
                        org.setSelect(isAll);
                        if (!isAll) {
                            removeFromGroupList(org);
                        }

                        adapter.notifyDataSetChanged();
                        confirm.setText(getResources().getString(R.string.select_per_confirm, "" + userList.size()));
                    } else {
                        Intent intent = new Intent();
                        Node node1 = (Node) node.getContent();
                        intent.putExtra("user", node1);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                // Any row with children rotates its arrow; onToggle casts the holder to the
                // directory holder, so this relies on only directory rows having children.
                if (!node.isLeaf()) {
                    onToggle(!node.isExpand(), holder);
                }
                return false;
            }

            @Override
            public void onCheckBox(TreeNode node, RecyclerView.ViewHolder holder) {
                // Checkbox taps on directories pick or drop the whole directory. Type 2
                // directories treat every child as a user leaf and go one level deep; others
                // recurse through scanData or removeData, so nested sub-directories and their
                // users change as well.
                if (holder instanceof DirectoryNodeBinder.ViewHolder) {
                    OrgBean orgBean = (OrgBean) node.getContent();
                    if (orgBean.getType() == 2) {
                        if (orgBean.isSelect()) {
                            removeFromGroupList(orgBean);
                            orgBean.setSelect(false);

                            List<TreeNode> childList = (List<TreeNode>) node.getChildList();
                            for (TreeNode treeNode : childList) {
                                Node saveNode = (Node) treeNode.getContent();
                                if (userList.contains(saveNode)) {
                                    userList.remove(saveNode);
                                }
                                saveNode.setSelect(false);
                            }
                        } else {
                            // contains keeps the directory from being listed twice, while
                            // removeFromGroupList later matches by orgNo.
                            if (!groupList.contains(orgBean)) {
                                groupList.add(orgBean);
                            }
                            orgBean.setSelect(true);

                            List<TreeNode> childList = (List<TreeNode>) node.getChildList();
                            for (TreeNode treeNode : childList) {
                                Node saveNode = (Node) treeNode.getContent();
                                if (!userList.contains(saveNode)) {
                                    userList.add(saveNode);
                                }
                                saveNode.setSelect(true);
                            }

                        }
                    } else {
                        if (orgBean.isSelect()) {
                            removeFromGroupList(orgBean);
                            orgBean.setSelect(false);
                            List<TreeNode> childList = (List<TreeNode>) node.getChildList();
                            for (TreeNode treeNode : childList) {
                                removeData(treeNode);
                            }
                        } else {
                            if (!groupList.contains(orgBean)) {
                                groupList.add(orgBean);
                            }
                            orgBean.setSelect(true);
                            List<TreeNode> childList = (List<TreeNode>) node.getChildList();
                            for (TreeNode treeNode : childList) {
                                scanData(treeNode);
                            }
                        }
                    }
                    // One refresh after the whole subtree has changed, then the label follows
                    // userList's new size.
                    adapter.notifyDataSetChanged();
                    confirm.setText(getResources().getString(R.string.select_per_confirm, "" + userList.size()));
                }
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                // The arrow turns by a relative 90 degrees on expand and back by 90 on collapse,
                // so repeated taps alternate between two angles.
                DirectoryNodeBinder.ViewHolder dirHolder = (DirectoryNodeBinder.ViewHolder) holder;
                final ImageView ivArrow = dirHolder.getIvArrow();
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree).start();
            }
        });
        recyclerview.setAdapter(adapter);
    }

    /**
     * Clears picks under a node depth first: a user leaf leaves userList and loses its flag; a
     * directory clears all its children, then its own flag and every groupList entry with its
     * orgNo. Any content that is not a Node is cast to OrgBean, so header nodes must not be passed
     * in.
     */
    private void removeData(TreeNode node) {
        if (node.getContent() instanceof Node) {
            Node orgBean = (Node) node.getContent();
            if (userList.contains(orgBean)) {
                userList.remove(orgBean);
            }
            orgBean.setSelect(false);
        } else {
            OrgBean orgBean = (OrgBean) node.getContent();
            List<TreeNode> childList = (List<TreeNode>) node.getChildList();
            if (childList.size() > 0) {
                for (TreeNode treeNode : childList) {
                    removeData(treeNode);
                }
            }
            orgBean.setSelect(false);
            removeFromGroupList(orgBean);
        }
    }

    /**
     * Counterpart of removeData: every user leaf under the node joins userList once, and every
     * directory on the way, nested ones included, is flagged and added to groupList. Example:
     * checking a department with one sub-department adds two entries to groupList plus all users
     * of both.
     */
    private void scanData(TreeNode node) {
        if (node.getContent() instanceof Node) {
            Node node1 = (Node) node.getContent();
            if (!userList.contains(node1)) {
                userList.add(node1);
            }
            node1.setSelect(true);
            // The label is updated per user here; the caller sets it again after the walk.
            confirm.setText(getResources().getString(R.string.select_per_confirm, "" + userList.size()));
        } else {
            OrgBean orgBean = (OrgBean) node.getContent();
            List<TreeNode> childList = (List<TreeNode>) node.getChildList();
            if (childList.size() > 0) {
                for (TreeNode treeNode : childList) {
                    scanData(treeNode);
                }
            }
            orgBean.setSelect(true);
            if (!groupList.contains(orgBean)) {
                groupList.add(orgBean);
            }
        }
    }

    /**
     * Adds one user leaf per member of the group whose name is held in the directory's orgNo,
     * looked up with the section code. The parameter type shadows the field, so single-pick mode
     * is read from this.type. A member is pre-picked when any userList entry has the same userNo;
     * gender is not copied here, unlike the department queries.
     */
    private void queryContact(TreeNode<OrgBean> selectDir, int type) {
        List<User> users = mGreenDaoManager.queryUsersByGroupName(this, selectDir.getContent().getOrgNo(), type);
        if (users != null && users.size() > 0) {
            for (User user : users) {
                Node node = new Node();
                node.setUserNo(user.getUserNo());
                node.setFileName(user.getUserName());
                node.setUser(true);
                for (Node bean : userList) {
                    if (bean.getUserNo().equals(user.getUserNo())) {
                        node.setSelect(true);
                    }
                }
                TreeNode treeNode = new TreeNode(node);
                if (this.type == 1) {
                    treeNode.setSingle(true);
                }
                selectDir.addChild(treeNode);
            }
        }
    }

    /**
     * Fills a department directory recursively: its own users first, then each sub-department that
     * has at least one user or child organization, each filled by a further queryNode call. The
     * keep test queries the sub-department's users and children, and the recursive call queries
     * both again. Example: a sub-department with no users and no children is left out, while one
     * whose only child is empty is kept and that child dropped one level down.
     */
    private void queryNode(TreeNode<OrgBean> selectDir) {
        ArrayList<OrganizationTree> organizationTrees = (ArrayList<OrganizationTree>) mGreenDaoManager.queryOrgListByParentId(this, selectDir.getContent().getOrgNo());
        ArrayList<User> users = (ArrayList<User>) mGreenDaoManager.queryUsersByOrgNo(this, selectDir.getContent().getOrgNo());

        if (users != null && users.size() > 0) {
            for (User user : users) {
                Node node = new Node();
                node.setUserNo(user.getUserNo());
                node.setFileName(user.getUserName());
                node.setGender(user.getGender());
                node.setUser(true);
                // The loop has no break, so several matching userList entries only set the same
                // flag again.
                for (Node bean : userList) {
                    if (bean.getUserNo().equals(user.getUserNo())) {
                        node.setSelect(true);
                    }
                }
                TreeNode treeNode = new TreeNode(node);
                if (type == 1) {
                    treeNode.setSingle(true);
                }
                selectDir.addChild(treeNode);
            }
        }
        if (organizationTrees != null) {
            for (OrganizationTree organizationTree : organizationTrees) {
                OrgBean headBean = new OrgBean();
                headBean.setOrgNo(organizationTree.getOrgNo());
                headBean.setDirName(organizationTree.getOrgName());
                for (OrgBean bean : groupList) {
                    if (bean.getOrgNo().equals(organizationTree.getOrgNo())) {
                        headBean.setSelect(true);
                        break;
                    }
                }
                TreeNode<OrgBean> dir2L1 = new TreeNode(headBean);
                ArrayList<User> users1 = (ArrayList<User>) mGreenDaoManager.queryUsersByOrgNo(this, dir2L1.getContent().getOrgNo());
                ArrayList<OrganizationTree> organizationTrees1 = (ArrayList<OrganizationTree>) mGreenDaoManager.queryOrgListByParentId(this, dir2L1.getContent().getOrgNo());
                if ((users1 != null && users1.size() > 0) || (organizationTrees1 != null && organizationTrees1.size() > 0)) {
                    if (type == 1) {
                        dir2L1.setSingle(true);
                    }
                    selectDir.addChild(dir2L1);
                    queryNode(dir2L1);
                }
            }
        }
    }

    /**
     * Top-level variant of queryNode for single-pick mode: the directory's own users, and the
     * users counted when deciding to keep a sub-department, come from queryUsersByOrgNoAndType
     * with 0. Kept sub-departments are then filled through queryNode and its unfiltered user
     * query.
     */
    private void queryNode2(TreeNode<OrgBean> selectDir) {
        ArrayList<OrganizationTree> organizationTrees = (ArrayList<OrganizationTree>) mGreenDaoManager.queryOrgListByParentId(this, selectDir.getContent().getOrgNo());
        ArrayList<User> users = (ArrayList<User>) mGreenDaoManager.queryUsersByOrgNoAndType(this, selectDir.getContent().getOrgNo(), 0);

        if (users != null && users.size() > 0) {
            for (User user : users) {
                Node node = new Node();
                node.setUserNo(user.getUserNo());
                node.setFileName(user.getUserName());
                node.setGender(user.getGender());
                node.setUser(true);
                for (Node bean : userList) {
                    if (bean.getUserNo().equals(user.getUserNo())) {
                        node.setSelect(true);
                    }
                }
                TreeNode treeNode = new TreeNode(node);
                if (type == 1) {
                    treeNode.setSingle(true);
                }
                selectDir.addChild(treeNode);
            }
        }
        if (organizationTrees != null) {
            for (OrganizationTree organizationTree : organizationTrees) {
                OrgBean headBean = new OrgBean();
                headBean.setOrgNo(organizationTree.getOrgNo());
                headBean.setDirName(organizationTree.getOrgName());
                for (OrgBean bean : groupList) {
                    if (bean.getOrgNo().equals(organizationTree.getOrgNo())) {
                        headBean.setSelect(true);
                        break;
                    }
                }
                TreeNode<OrgBean> dir2L1 = new TreeNode(headBean);
                ArrayList<User> users1 = (ArrayList<User>) mGreenDaoManager.queryUsersByOrgNoAndType(this, dir2L1.getContent().getOrgNo(), 0);
                ArrayList<OrganizationTree> organizationTrees1 = (ArrayList<OrganizationTree>) mGreenDaoManager.queryOrgListByParentId(this, dir2L1.getContent().getOrgNo());
                if ((users1 != null && users1.size() > 0) || (organizationTrees1 != null && organizationTrees1.size() > 0)) {
                    if (type == 1) {
                        dir2L1.setSingle(true);
                    }
                    selectDir.addChild(dir2L1);
                    queryNode(dir2L1);
                }
            }
        }
    }

    /**
     * Adds users only, from queryUsersByOrgNoAndType2 with 0; sub-organizations are not read, so
     * directories in the last three sections are one level deep.
     */
    private void queryNode3(TreeNode<OrgBean> selectDir) {
        ArrayList<User> users = (ArrayList<User>) mGreenDaoManager.queryUsersByOrgNoAndType2(this, selectDir.getContent().getOrgNo(), 0);
        if (users != null && users.size() > 0) {
            for (User user : users) {
                Node node = new Node();
                node.setUserNo(user.getUserNo());
                node.setFileName(user.getUserName());
                node.setGender(user.getGender());
                node.setUser(true);
                for (Node bean : userList) {
                    if (bean.getUserNo().equals(user.getUserNo())) {
                        node.setSelect(true);
                    }
                }
                TreeNode treeNode = new TreeNode(node);
                if (type == 1) {
                    treeNode.setSingle(true);
                }
                selectDir.addChild(treeNode);
            }
        }
    }

    //搜索
    private void initSearch() {
        // The search view is built once per activity; its callback either returns a single user or
        // merges the found users into the tree and userList.
        searchPersonEditText = new SearchPersonEditText(this);
        searchPersonEditText.setOnCancelSearchAnimationListener(new SearchPersonEditText.onCancelSearchAnimationListener() {
            @Override
            public void cancelSearchContactAnimation() {
                searchPersonEditText.dismiss();
            }

            @Override
            public void showData(List<User> userGetList) {
                // Single-pick mode returns the first found user under "user", with only userNo and
                // name set.
                if (type == 1) {
                    Intent intent = new Intent();
                    Node node1 = new Node();
                    node1.setUserNo(userGetList.get(0).getUserNo());
                    intent.putExtra("user", node1);
                    node1.setFileName(userGetList.get(0).getUserName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (userGetList != null && userGetList.size() > 0) {
                        for (User user : userGetList) {
                            // For each found user, every node from the adapter's display iterator
                            // is walked, descending through directory children, and leaves with
                            // the same userNo are flagged. Directory flags and groupList stay as
                            // they were.
                            Iterator<TreeNode> iterator = adapter.getDisplayNodesIterator();
                            while (iterator.hasNext()) {
                                changeSearchData(user, iterator.next());
                            }
                            // A new Node stands for the user in userList; it is added only when
                            // contains finds no equal entry, and its flag follows the User's
                            // isSelected rather than being forced true.
                            Node node1 = new Node();
                            node1.setUserNo(user.getUserNo());
                            node1.setFileName(user.getUserName());
                            node1.setUser(true);
                            node1.setSelect(user.isSelected());
                            if (!userList.contains(node1)) {
                                userList.add(node1);
                            }
                            adapter.notifyDataSetChanged();
                            confirm.setText(getResources().getString(R.string.select_per_confirm, "" + userList.size()));
                        }
                    }
                }
            }

            // Header nodes match neither type and are skipped.
            private void changeSearchData(User user, TreeNode treeNode) {
                if (treeNode.getContent() instanceof OrgBean) {
                    List<TreeNode> childList = treeNode.getChildList();
                    for (TreeNode treeNode1 : childList) {
                        changeSearchData(user, treeNode1);
                    }
                } else if (treeNode.getContent() instanceof Node) {
                    Node fileNode = (Node) treeNode.getContent();
                    if (fileNode.getUserNo().equals(user.getUserNo())) {
                        fileNode.setSelect(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each click is reported to the analytics helper after the switch, whichever view was
        // tapped.
        switch (v.getId()) {
            case R.id.select_back:
                click_back = true;
                finish();
                break;
            case R.id.live_person_search:
                // The show listener is set before show so focus moves to the search field once it
                // appears.
                searchPersonEditText.setOnShowListener(dialog -> searchPersonEditText.requestFocus());
                searchPersonEditText.show();
                break;
            case R.id.confirm:
                doneFinish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Hands the selection back by mode: mode 2 refills the application's userList and groupList
     * with this screen's entries, modes 3 and 4 put userList in the result under "sign_man" or
     * "add_person", and other modes finish with no result set. Nothing happens once click_back is
     * set.
     */
    private void doneFinish() {
        if (!click_back) {
            Intent intent = new Intent();
            if (type == 2) {
                AppController.getInstance().userList.clear();
                AppController.getInstance().userList.addAll(userList);
                AppController.getInstance().groupList.clear();
                AppController.getInstance().groupList.addAll(groupList);
                setResult(RESULT_OK, intent);
            } else if (type == 3) {
                intent.putParcelableArrayListExtra("sign_man", userList);
                setResult(RESULT_OK, intent);
            } else if (type == 4) {
                intent.putParcelableArrayListExtra("add_person", userList);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    public void onTagClick(int position) {
        // position indexes userList. The Node is read first, tree flags for its userNo are cleared
        // through queyy on each displayed node, and only then is the entry removed by index, so
        // the index still names the right user during the walk.
        Node node = userList.get(position);
        for (TreeNode treeNode : adapter.getDisplayNodes()) {
            queyy(node, treeNode);
        }
        adapter.notifyDataSetChanged();
        userList.remove(position);
        confirm.setText(getResources().getString(R.string.select_per_confirm, "" + userList.size()));
    }

    /**
     * Clears the flag of every user leaf under this directory that has the same userNo, and the
     * flag of that leaf's directory, which also leaves groupList. Header nodes and other
     * non-directory nodes are skipped.
     */
    private void queyy(Node node, TreeNode treeNode) {
        if (treeNode.getContent() instanceof OrgBean) {
            OrgBean orgBean = (OrgBean) treeNode.getContent();
            List<TreeNode> childList = (List<TreeNode>) treeNode.getChildList();
            if (childList != null) {
                for (TreeNode treeNode1 : childList) {
                    if (treeNode1.getContent() instanceof OrgBean) {
                        if (treeNode1.getChildList() != null) {
                            queyy(node, treeNode1);
                        }
                    } else if (treeNode1.getContent() instanceof Node) {
                        Node fileNode = (Node) treeNode1.getContent();
                        if (node.getUserNo().equals(fileNode.getUserNo())) {
                            fileNode.setSelect(false);
                            if (orgBean.isSelect()) {
                                orgBean.setSelect(false);
                                removeFromGroupList(orgBean);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens a bottom popup listing userList in a four-column grid, unless one is already showing.
     * Tapping a grid item drops that user the way onTagClick does and also refreshes the grid and
     * the popup's own count; the popup's confirm closes it and runs doneFinish.
     */
    @Override
    public void onShowMore() {
        if (popWindows == null || !popWindows.isShowing()) {
            View popView = LayoutInflater.from(this).inflate(R.layout.item_select_person_popwindow_item, null);
            RecyclerView recyclerview = popView.findViewById(R.id.recyclerview);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            recyclerview.setLayoutManager(gridLayoutManager);
            PersonGridAdapter personGridAdapter = new PersonGridAdapter(this);
            recyclerview.setAdapter(personGridAdapter);
            // The grid is handed userList, and item clicks index and remove from userList by
            // position, so grid positions must match userList indexes.
            personGridAdapter.setList(userList);
            View dismiss_pop = popView.findViewById(R.id.dismiss_pop);
            TextView confirm_pop = popView.findViewById(R.id.confirm_pop);
            confirm_pop.setText(getResources().getString(R.string.select_per_confirm, "" + userList.size()));
            dismiss_pop.setOnClickListener(view -> {
                popWindows.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            confirm_pop.setOnClickListener(view -> {
                popWindows.dismiss();
                doneFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            personGridAdapter.setOnItemClick((view, position) -> {
                Node node = userList.get(position);
                for (TreeNode treeNode : adapter.getDisplayNodes()) {
                    queyy(node, treeNode);
                }
                adapter.notifyDataSetChanged();
                // Removal comes after the queyy walk so the Node taken at this position is the one
                // whose flags were cleared.
                userList.remove(position);
                personGridAdapter.notifyDataSetChanged();
                confirm.setText(getResources().getString(R.string.select_per_confirm, "" + userList.size()));
                confirm_pop.setText(getResources().getString(R.string.select_per_confirm, "" + userList.size()));
            });
            popWindows = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popWindows.setFocusable(true);
            // 设置允许在外点击消失
            ColorDrawable dw = new ColorDrawable(0x00000000);
            popWindows.setBackgroundDrawable(dw);
            popWindows.setAnimationStyle(R.style.new_popwindow_anim_style);
            // done_view only supplies the window; Gravity.BOTTOM with zero offsets places the
            // popup at the bottom edge.
            popWindows.showAtLocation(done_view, Gravity.BOTTOM, 0, 0);
            popWindows.setClippingEnabled(false);
            popWindows.setOutsideTouchable(true);
            popWindows.setOnDismissListener(() -> {
                popWindows.dismiss();
            });
        }
    }

    /**
     * Takes every entry of that directory out of groupList.
     */
    private void removeFromGroupList(OrgBean orgBean) {
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).getOrgNo().equals(orgBean.getOrgNo())) {
                // Stepping i back re-checks the slot the next entry shifted into. Example: [A, A,
                // B] with A's orgNo removes index 0 twice, leaving [B].
                groupList.remove(i--);
            }
        }
    }
}
