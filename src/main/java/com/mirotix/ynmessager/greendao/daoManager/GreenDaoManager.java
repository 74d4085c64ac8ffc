package com.mirotix.ynmessager.greendao.daoManager;

import android.content.Context;
import android.text.TextUtils;

import com.mirotix.ynmessager.bean.ClientInitConfig;
import com.mirotix.ynmessager.bean.contact.ContactGroup;
import com.mirotix.ynmessager.bean.contact.ContactGroupUser;
import com.mirotix.ynmessager.bean.groupsession.GroupChatMsgEntity;
import com.mirotix.ynmessager.greendao.dao.ClientInitDao;
import com.mirotix.ynmessager.greendao.dao.DaoMaster;
import com.mirotix.ynmessager.greendao.dao.DaoSession;
import com.mirotix.ynmessager.greendao.dao.DataBoardDao;
import com.mirotix.ynmessager.greendao.dao.DiscussGroupDao;
import com.mirotix.ynmessager.greendao.dao.DownLoadFileDao;
import com.mirotix.ynmessager.greendao.dao.GroupChatDao;
import com.mirotix.ynmessager.greendao.dao.OrganizationTreeDao;
import com.mirotix.ynmessager.greendao.dao.ProjectTeamGroupChatDao;
import com.mirotix.ynmessager.greendao.dao.ProjectTeamGroupDao;
import com.mirotix.ynmessager.greendao.dao.RecentChatDao;
import com.mirotix.ynmessager.greendao.dao.SendRequestEventDao;
import com.mirotix.ynmessager.greendao.dao.UserDao;
import com.mirotix.ynmessager.greendao.dao.UserDiscussionGroupRelationsDao;
import com.mirotix.ynmessager.greendao.dao.UserGroupDao;
import com.mirotix.ynmessager.greendao.dao.UserGroupRelationsDao;
import com.mirotix.ynmessager.greendao.dao.UserProjectTeamGroupRelationsDao;
import com.mirotix.ynmessager.greendao.dao.UserTreeRelationDao;
import com.mirotix.ynmessager.greendao.entity.ClientInit;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.greendao.entity.DiscussGroup;
import com.mirotix.ynmessager.greendao.entity.DownLoadFile;
import com.mirotix.ynmessager.greendao.entity.GroupChat;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.ProjectTeamGroup;
import com.mirotix.ynmessager.greendao.entity.ProjectTeamGroupChat;
import com.mirotix.ynmessager.greendao.entity.RecentChat;
import com.mirotix.ynmessager.greendao.entity.SendRequestEvent;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.greendao.entity.UserDiscussionGroupRelations;
import com.mirotix.ynmessager.greendao.entity.UserGroup;
import com.mirotix.ynmessager.greendao.entity.UserGroupRelations;
import com.mirotix.ynmessager.greendao.entity.UserProjectTeamGroupRelations;
import com.mirotix.ynmessager.greendao.entity.UserTreeRelation;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.QueryBuilder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The database of the logged-in account ("&lt;account&gt;.db"): contacts and groups, chat messages,
 * recent chats, downloaded files, OA request forms and data boards.
 * <p>
 * Groups are asked for by the type the screens use: 8 group, 9 discussion group, 11 project team
 * (1, 2 and 3, the types stored in the group tables, are taken as well). The Context arguments
 * are kept for the callers' sake; the database is the one opened by getInstance.
 */
public class GreenDaoManager {

    /** Stored group types. */
    private static final int KIND_GROUP = 1;
    private static final int KIND_DISCUSS = 2;
    private static final int KIND_PROJECT = 3;

    /** Group types of the screens (ContactGroup.groupType). */
    private static final int TYPE_GROUP = 8;
    private static final int TYPE_DISCUSS = 9;
    private static final int TYPE_PROJECT = 11;

    /** Chat types of group and project team messages. */
    private static final int CHAT_TYPE_GROUP = 2;
    private static final int CHAT_TYPE_PROJECT = 100;

    /** Organization types of classes (administrative, teaching) and of practice activities. */
    private static final int ORG_TYPE_ADMIN_CLASS = 2;
    private static final int ORG_TYPE_TEACHING_CLASS = 3;
    private static final int ORG_TYPE_PRACTICE = 4;

    /** User type of a teacher. */
    private static final int USER_TYPE_TEACHER = 1;

    /** Data board list types: followed, history. */
    private static final int BOARD_WATCH = 1;
    private static final int BOARD_HISTORY = 2;

    /** The top of the organization tree. */
    private static final String ROOT_ORG_NO = "0";

    /** At most this many values go into one IN (...) of a query. */
    private static final int IN_CHUNK = 500;

    private static String sDbName;
    private static GreenDaoManager sInstance;

    private final String mDbName;
    private final DaoMaster.DevOpenHelper mHelper;
    private final DaoSession mDaoSession;

    private GreenDaoManager(Context context, String dbName) {
        mDbName = dbName;
        mHelper = new DaoMaster.DevOpenHelper(context, dbName);
        // No identity scope: each query gives new objects, so the flags screens set on them
        // (selected, isWatch...) do not leak into other screens.
        mDaoSession = new DaoMaster(mHelper.getWritableDb()).newSession(IdentityScopeType.None);
    }

    /**
     * Chooses the account whose database the next getInstance opens.
     */
    public static synchronized void setDbName(String account) {
        sDbName = account + ".db";
    }

    /**
     * The database of the account last given to setDbName (or, if none was, of the saved
     * login user); a different account closes the previous one and opens its own.
     */
    public static synchronized GreenDaoManager getInstance(Context context) {
        if (sDbName == null) {
            String account = LastLoginUserSP.getInstance(context).getUserAccount();
            sDbName = (TextUtils.isEmpty(account) ? "default" : account) + ".db";
        }
        if (sInstance == null || !sInstance.mDbName.equals(sDbName)) {
            if (sInstance != null) {
                sInstance.mHelper.close();
            }
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sInstance = new GreenDaoManager(appContext, sDbName);
        }
        return sInstance;
    }

    // ------------------------------------------------------------------ contacts: sync

    /**
     * Replaces the stored organizations, users and the links between them.
     */
    public void saveContacts(Context ctx, final List<OrganizationTree> orgs, final List<User> users,
                             final List<UserTreeRelation> relations) {
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                OrganizationTreeDao orgDao = mDaoSession.getOrganizationTreeDao();
                UserDao userDao = mDaoSession.getUserDao();
                UserTreeRelationDao relationDao = mDaoSession.getUserTreeRelationDao();
                orgDao.deleteAll();
                userDao.deleteAll();
                relationDao.deleteAll();
                if (orgs != null) {
                    for (OrganizationTree org : orgs) {
                        org.setId(null);
                    }
                    orgDao.insertInTx(orgs);
                }
                if (users != null) {
                    for (User user : users) {
                        user.setId(null);
                    }
                    userDao.insertInTx(users);
                }
                if (relations != null) {
                    relationDao.insertInTx(relations);
                }
            }
        });
    }

    /**
     * Replaces the stored groups of one type (8, 9 or 11) and their members.
     */
    public void saveGroups(Context ctx, int type, List<ContactGroup> groups, List<ContactGroupUser> members) {
        replaceGroups(type, null, groups, members == null ? new ArrayList<ContactGroupUser>() : members);
    }

    /** Replaces one stored group (of its type 8, 9 or 11) and, unless members is null, its members. */
    public void saveGroup(Context ctx, ContactGroup group, List<ContactGroupUser> members) {
        replaceGroups(group.getGroupType(), group.getGroupName(), Collections.singletonList(group), members);
    }

    /** Replaces the groups of a type, all or only the one named, and their members unless members is null. */
    private void replaceGroups(int type, final String only, final List<ContactGroup> groups, final List<ContactGroupUser> members) {
        final int kind = kindOf(type);
        if (kind == 0) {
            throw new IllegalArgumentException("Unknown group type " + type);
        }
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                switch (kind) {
                    case KIND_GROUP:
                        replace(mDaoSession.getUserGroupDao(), UserGroupDao.Properties.GroupName,
                                mDaoSession.getUserGroupRelationsDao(), UserGroupRelationsDao.Properties.GroupName, only, groups, members,
                                g -> new UserGroup(null, g.getGroupName(), g.getNaturalName(), g.getSubject(), kind),
                                m -> new UserGroupRelations(null, m.getGroupName(), m.getJid(), m.getRole()));
                        break;
                    case KIND_DISCUSS:
                        replace(mDaoSession.getDiscussGroupDao(), DiscussGroupDao.Properties.GroupName,
                                mDaoSession.getUserDiscussionGroupRelationsDao(), UserDiscussionGroupRelationsDao.Properties.GroupName,
                                only, groups, members,
                                g -> new DiscussGroup(null, g.getGroupName(), g.getNaturalName(), g.getSubject(), kind),
                                m -> new UserDiscussionGroupRelations(null, m.getGroupName(), m.getJid(), m.getRole()));
                        break;
                    default:
                        replace(mDaoSession.getProjectTeamGroupDao(), ProjectTeamGroupDao.Properties.GroupName,
                                mDaoSession.getUserProjectTeamGroupRelationsDao(), UserProjectTeamGroupRelationsDao.Properties.GroupName,
                                only, groups, members,
                                g -> new ProjectTeamGroup(null, g.getGroupName(), g.getNaturalName(), g.getSubject(), kind),
                                m -> new UserProjectTeamGroupRelations(null, m.getGroupName(), m.getJid(), m.getRole()));
                        break;
                }
            }
        });
    }

    /** A group or member as the row of its table. */
    private interface RowOf<A, B> {
        B row(A a);
    }

    /**
     * Replaces the rows of one kind's group table (all, or the group named only) and, unless members
     * is null, of its member table.
     */
    private static <G, R> void replace(AbstractDao<G, ?> groupDao, Property groupName, AbstractDao<R, ?> memberDao,
                                       Property memberGroupName, String only, List<ContactGroup> groups,
                                       List<ContactGroupUser> members, RowOf<ContactGroup, G> groupRow,
                                       RowOf<ContactGroupUser, R> memberRow) {
        delete(groupDao, groupName, only);
        List<G> rows = new ArrayList<>();
        if (groups != null) {
            for (ContactGroup g : groups) {
                rows.add(groupRow.row(g));
            }
        }
        groupDao.insertInTx(rows);
        if (members != null) {
            delete(memberDao, memberGroupName, only);
            List<R> links = new ArrayList<>();
            for (ContactGroupUser m : members) {
                links.add(memberRow.row(m));
            }
            memberDao.insertInTx(links);
        }
    }

    /** Deletes all rows of a table, or those of the group named. */
    private static void delete(AbstractDao<?, ?> dao, Property groupName, String only) {
        if (only == null) {
            dao.deleteAll();
        } else {
            dao.queryBuilder().where(groupName.eq(only)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Replaces the stored client limits.
     */
    public void saveClientInit(Context ctx, ClientInit init) {
        ClientInitDao dao = mDaoSession.getClientInitDao();
        dao.deleteAll();
        if (init != null) {
            dao.insertOrReplace(init);
        }
    }

    /**
     * The client limits of the last sync, or null.
     */
    public ClientInitConfig getClientInitInfo(Context ctx) {
        List<ClientInit> list = mDaoSession.getClientInitDao().queryBuilder().limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    // ------------------------------------------------------------------ contacts: organizations

    /**
     * The departments under an organization ("0" for the top), leaving out classes and practice
     * activities.
     */
    public List<OrganizationTree> queryOrgListByParentIdType(Context ctx, String parentOrgNo) {
        return mDaoSession.getOrganizationTreeDao().queryBuilder()
                .where(OrganizationTreeDao.Properties.ParentOrgNo.eq(parentOrgNo),
                        OrganizationTreeDao.Properties.OrgType.notIn(ORG_TYPE_ADMIN_CLASS, ORG_TYPE_TEACHING_CLASS, ORG_TYPE_PRACTICE))
                .orderAsc(OrganizationTreeDao.Properties.OrdId)
                .list();
    }

    /**
     * All organizations directly under an organization ("0" for the top).
     */
    public List<OrganizationTree> queryOrgListByParentId(Context ctx, String parentOrgNo) {
        return mDaoSession.getOrganizationTreeDao().queryBuilder()
                .where(OrganizationTreeDao.Properties.ParentOrgNo.eq(parentOrgNo))
                .orderAsc(OrganizationTreeDao.Properties.OrdId)
                .list();
    }

    /**
     * One page of the classes (administrative and teaching), in tree order.
     */
    public List<OrganizationTree> queryOrgListByType(Context ctx, int page, int size) {
        return mDaoSession.getOrganizationTreeDao().queryBuilder()
                .where(OrganizationTreeDao.Properties.OrgType.in(ORG_TYPE_ADMIN_CLASS, ORG_TYPE_TEACHING_CLASS))
                .orderAsc(OrganizationTreeDao.Properties.OrgType, OrganizationTreeDao.Properties.OrdId)
                .offset(page * size)
                .limit(size)
                .list();
    }

    /**
     * The top-level organization of a type (such as 2 administrative classes), or null.
     */
    public OrganizationTree queryOrgListByParentIdType2(Context ctx, int orgType) {
        List<OrganizationTree> list = mDaoSession.getOrganizationTreeDao().queryBuilder()
                .where(OrganizationTreeDao.Properties.ParentOrgNo.eq(ROOT_ORG_NO),
                        OrganizationTreeDao.Properties.OrgType.eq(orgType))
                .orderAsc(OrganizationTreeDao.Properties.OrdId)
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The organizations of a type anywhere below an organization, level by level.
     */
    public List<OrganizationTree> queryOrgListByParentIdType3(Context ctx, int orgType, String parentOrgNo) {
        List<OrganizationTree> result = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        LinkedList<String> pending = new LinkedList<>();
        pending.add(parentOrgNo);
        seen.add(parentOrgNo);
        while (!pending.isEmpty()) {
            for (OrganizationTree child : queryOrgListByParentId(ctx, pending.removeFirst())) {
                if (!seen.add(child.getOrgNo())) {
                    continue;
                }
                if (child.getOrgType() == orgType) {
                    result.add(child);
                }
                pending.add(child.getOrgNo());
            }
        }
        return result;
    }

    /**
     * The organization the logged-in user belongs to, or null.
     */
    public OrganizationTree queryMyOrg(Context ctx) {
        List<UserTreeRelation> relations = mDaoSession.getUserTreeRelationDao().queryBuilder()
                .where(UserTreeRelationDao.Properties.UserNo.eq(LastLoginUserSP.getLoginUserNo(ctx)))
                .list();
        for (UserTreeRelation relation : relations) {
            OrganizationTree org = findOrg(relation.getOrgNo());
            if (org != null) {
                return org;
            }
        }
        return null;
    }

    /**
     * Adds to path the organizations above org, its parent first, up to the top.
     */
    public void queryOrgBelongListByOrgNo(Context ctx, OrganizationTree org, ArrayList<OrganizationTree> path) {
        HashSet<String> seen = new HashSet<>();
        String parentNo = org.getParentOrgNo();
        while (parentNo != null && !ROOT_ORG_NO.equals(parentNo) && seen.add(parentNo)) {
            OrganizationTree parent = findOrg(parentNo);
            if (parent == null) {
                break;
            }
            path.add(parent);
            parentNo = parent.getParentOrgNo();
        }
    }

    /**
     * The number of different users in org and everything below it; counted adds their user
     * numbers.
     */
    public int getOrgUsersCountByOrgIdFromDb(Context ctx, OrganizationTree org, HashSet<String> counted) {
        HashSet<String> seen = new HashSet<>();
        LinkedList<String> pending = new LinkedList<>();
        pending.add(org.getOrgNo());
        seen.add(org.getOrgNo());
        while (!pending.isEmpty()) {
            String orgNo = pending.removeFirst();
            for (UserTreeRelation relation : relationsOfOrg(orgNo)) {
                counted.add(relation.getUserNo());
            }
            for (OrganizationTree child : queryOrgListByParentId(ctx, orgNo)) {
                if (seen.add(child.getOrgNo())) {
                    pending.add(child.getOrgNo());
                }
            }
        }
        return counted.size();
    }

    // ------------------------------------------------------------------ contacts: users

    /**
     * The user with this number, or null.
     */
    public User queryUserInfoByUserNo(Context ctx, String userNo) {
        if (userNo == null) {
            return null;
        }
        List<User> list = mDaoSession.getUserDao().queryBuilder()
                .where(UserDao.Properties.UserNo.eq(userNo))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The users directly in an organization.
     */
    public List<User> queryUsersByOrgNo(Context ctx, String orgNo) {
        return usersByNos(userNosOf(relationsOfOrg(orgNo)));
    }

    /**
     * The users directly in an organization whose link to it is of relationType (0 for any).
     */
    public List<User> queryUsersByOrgNoAndType(Context ctx, String orgNo, int relationType) {
        List<UserTreeRelation> relations = relationsOfOrg(orgNo);
        if (relationType != 0) {
            List<UserTreeRelation> ofType = new ArrayList<>();
            for (UserTreeRelation relation : relations) {
                if (String.valueOf(relationType).equals(relation.getRelationType())) {
                    ofType.add(relation);
                }
            }
            relations = ofType;
        }
        return usersByNos(userNosOf(relations));
    }

    /**
     * The users directly in an organization of userType (such as 1 teacher; 0 for any).
     */
    public List<User> queryUsersByOrgNoAndType2(Context ctx, String orgNo, int userType) {
        List<User> users = queryUsersByOrgNo(ctx, orgNo);
        return userType == 0 ? users : ofUserType(users, userType);
    }

    /**
     * The users whose name or number contains keyWords, by name.
     */
    public List<User> queryUserListByKeyWordsSelect(Context ctx, String keyWords) {
        return keyWordsQuery(keyWords).list();
    }

    /**
     * The teachers whose name or number contains keyWords, by name.
     */
    public List<User> queryUserListByKeyWordsAndType(Context ctx, String keyWords) {
        return keyWordsQuery(keyWords).where(UserDao.Properties.UserType.eq(USER_TYPE_TEACHER)).list();
    }

    // ------------------------------------------------------------------ contacts: groups

    /**
     * The stored groups of a type (8, 9 or 11).
     */
    public List<ContactGroup> queryGroupList(Context ctx, int type) {
        ArrayList<ContactGroup> result = new ArrayList<>();
        switch (kindOf(type)) {
            case KIND_GROUP:
                for (UserGroup g : mDaoSession.getUserGroupDao().queryBuilder()
                        .orderAsc(UserGroupDao.Properties.Id).list()) {
                    result.add(toContactGroup(g.getGroupName(), g.getNaturalName(), g.getSubject(), TYPE_GROUP));
                }
                break;
            case KIND_DISCUSS:
                for (DiscussGroup g : mDaoSession.getDiscussGroupDao().queryBuilder()
                        .orderAsc(DiscussGroupDao.Properties.Id).list()) {
                    result.add(toContactGroup(g.getGroupName(), g.getNaturalName(), g.getSubject(), TYPE_DISCUSS));
                }
                break;
            case KIND_PROJECT:
                for (ProjectTeamGroup g : mDaoSession.getProjectTeamGroupDao().queryBuilder()
                        .orderAsc(ProjectTeamGroupDao.Properties.Id).list()) {
                    result.add(toContactGroup(g.getGroupName(), g.getNaturalName(), g.getSubject(), TYPE_PROJECT));
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * The ids (groupName) of the stored groups of a type (8, 9 or 11).
     */
    public List<String> getContactGroupNameByType(Context ctx, int type) {
        List<String> ids = new ArrayList<>();
        for (ContactGroup group : queryGroupList(ctx, type)) {
            ids.add(group.getGroupName());
        }
        return ids;
    }

    /**
     * A group's state for the login user: 0 no group of this type (8, 9 or 11) has the id, 1 the
     * user is among its members, 2 the group stands but the user is not among them.
     */
    public int isContactGroupExist(Context ctx, String groupName, int type) {
        if (getGroupBeanById(ctx, groupName, type) == null) {
            return 0;
        }
        return membersOf(groupName, kindOf(type), LastLoginUserSP.getLoginUserNo(ctx)).isEmpty() ? 2 : 1;
    }

    /**
     * The group of a type (8, 9 or 11) with this id (groupName), or null.
     */
    public ContactGroup getGroupBeanById(Context ctx, String groupName, int type) {
        switch (kindOf(type)) {
            case KIND_GROUP: {
                List<UserGroup> list = mDaoSession.getUserGroupDao().queryBuilder()
                        .where(UserGroupDao.Properties.GroupName.eq(groupName)).limit(1).list();
                return list.isEmpty() ? null
                        : toContactGroup(groupName, list.get(0).getNaturalName(), list.get(0).getSubject(), TYPE_GROUP);
            }
            case KIND_DISCUSS: {
                List<DiscussGroup> list = mDaoSession.getDiscussGroupDao().queryBuilder()
                        .where(DiscussGroupDao.Properties.GroupName.eq(groupName)).limit(1).list();
                return list.isEmpty() ? null
                        : toContactGroup(groupName, list.get(0).getNaturalName(), list.get(0).getSubject(), TYPE_DISCUSS);
            }
            case KIND_PROJECT: {
                List<ProjectTeamGroup> list = mDaoSession.getProjectTeamGroupDao().queryBuilder()
                        .where(ProjectTeamGroupDao.Properties.GroupName.eq(groupName)).limit(1).list();
                return list.isEmpty() ? null
                        : toContactGroup(groupName, list.get(0).getNaturalName(), list.get(0).getSubject(), TYPE_PROJECT);
            }
            default:
                return null;
        }
    }

    /**
     * The members of a group of a type (8, 9 or 11) that are in the contacts.
     */
    public List<User> queryUsersByGroupName(Context ctx, String groupName, int type) {
        List<String> userNos = new ArrayList<>();
        for (ContactGroupUser member : membersOf(groupName, kindOf(type), null)) {
            userNos.add(member.getJid());
        }
        return usersByNos(userNos);
    }

    /**
     * The teachers among the members of a group.
     */
    public List<User> queryUsersByGroupNameOnlyTeacher(Context ctx, String groupName, int type) {
        return ofUserType(queryUsersByGroupName(ctx, groupName, type), USER_TYPE_TEACHER);
    }

    /**
     * A user's membership of a group, or null. The group is looked for among the groups of the
     * given type first and then among the others, since group ids do not repeat across types.
     */
    public ContactGroupUser getContactGroupUserById(Context ctx, String groupName, String userNo, int type) {
        int first = kindOf(type);
        List<ContactGroupUser> found = membersOf(groupName, first, userNo);
        for (int kind = KIND_GROUP; found.isEmpty() && kind <= KIND_PROJECT; kind++) {
            if (kind != first) {
                found = membersOf(groupName, kind, userNo);
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    // ------------------------------------------------------------------ chat messages

    /**
     * Stores a group message, replacing the stored one with the same packet id.
     */
    public void saveOrUpdateGroupChatMsg(Context ctx, GroupChatMsgEntity entity) {
        final GroupChat row = toGroupChat(entity);
        final GroupChatDao dao = mDaoSession.getGroupChatDao();
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                if (row.getPacketId() != null) {
                    dao.queryBuilder().where(GroupChatDao.Properties.PacketId.eq(row.getPacketId()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
                dao.insert(row);
            }
        });
    }

    /**
     * Stores a project team message, replacing the stored one with the same packet id.
     */
    public void saveOrUpdateProject(Context ctx, GroupChatMsgEntity entity) {
        final ProjectTeamGroupChat row = toProjectChat(entity);
        final ProjectTeamGroupChatDao dao = mDaoSession.getProjectTeamGroupChatDao();
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                if (row.getPacketId() != null) {
                    dao.queryBuilder().where(ProjectTeamGroupChatDao.Properties.PacketId.eq(row.getPacketId()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
                dao.insert(row);
            }
        });
    }

    /**
     * One page of a group's messages, newest first.
     */
    public LinkedList<GroupChatMsgEntity> getGroupChatMsgEntitiesByPage(Context ctx, String groupId, int page, int size) {
        LinkedList<GroupChatMsgEntity> result = new LinkedList<>();
        for (GroupChat row : mDaoSession.getGroupChatDao().queryBuilder()
                .where(GroupChatDao.Properties.GroupId.eq(groupId))
                .orderDesc(GroupChatDao.Properties.MTime)
                .offset(page * size)
                .limit(size)
                .list()) {
            result.add(toEntity(row));
        }
        return result;
    }

    /**
     * One page of a project team's messages, newest first. A message stored without a group id
     * counts when its chatUserNo is the team.
     */
    public LinkedList<GroupChatMsgEntity> getProjectMsgEntitiesByPage(Context ctx, String groupId, int page, int size) {
        QueryBuilder<ProjectTeamGroupChat> qb = mDaoSession.getProjectTeamGroupChatDao().queryBuilder();
        qb.whereOr(ProjectTeamGroupChatDao.Properties.GroupId.eq(groupId),
                qb.and(ProjectTeamGroupChatDao.Properties.GroupId.isNull(),
                        ProjectTeamGroupChatDao.Properties.ChatUserNo.eq(groupId)));
        LinkedList<GroupChatMsgEntity> result = new LinkedList<>();
        for (ProjectTeamGroupChat row : qb.orderDesc(ProjectTeamGroupChatDao.Properties.MTime)
                .offset(page * size)
                .limit(size)
                .list()) {
            result.add(toEntity(row));
        }
        return result;
    }

    /**
     * Clears the @ marks of all group messages.
     */
    public void updateGroupMsgAiteType(Context ctx) {
        final GroupChatDao dao = mDaoSession.getGroupChatDao();
        final List<GroupChat> marked = dao.queryBuilder().where(GroupChatDao.Properties.AtiType.notEq(0)).list();
        if (marked.isEmpty()) {
            return;
        }
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                dao.queryBuilder().where(GroupChatDao.Properties.AtiType.notEq(0))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                for (GroupChat row : marked) {
                    row.setAtiType(0);
                }
                dao.insertInTx(marked);
            }
        });
    }

    /**
     * Clears the @ marks of all project team messages.
     */
    public void updateProjectMsgAiteType(Context ctx) {
        final ProjectTeamGroupChatDao dao = mDaoSession.getProjectTeamGroupChatDao();
        final List<ProjectTeamGroupChat> marked = dao.queryBuilder()
                .where(ProjectTeamGroupChatDao.Properties.AtiType.notEq(0)).list();
        if (marked.isEmpty()) {
            return;
        }
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                dao.queryBuilder().where(ProjectTeamGroupChatDao.Properties.AtiType.notEq(0))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                for (ProjectTeamGroupChat row : marked) {
                    row.setAtiType(0);
                }
                dao.insertInTx(marked);
            }
        });
    }

    // ------------------------------------------------------------------ recent chats

    /**
     * The recent chat with this id (user number or group id) and chat type, or null.
     */
    public RecentChat isChatExist(Context ctx, String userNo, int chatType) {
        List<RecentChat> list = mDaoSession.getRecentChatDao().queryBuilder()
                .where(RecentChatDao.Properties.UserNo.eq(userNo), RecentChatDao.Properties.ChatType.eq(chatType))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The recent chats, the latest first. */
    public List<RecentChat> queryRecentChatList(Context ctx) {
        return mDaoSession.getRecentChatDao().queryBuilder().orderDesc(RecentChatDao.Properties.DateTime).list();
    }

    /**
     * Stores a recent chat, replacing the one with the same id and chat type.
     */
    public void saveRecentChat(Context ctx, RecentChat chat) {
        RecentChat stored = isChatExist(ctx, chat.getUserNo(), chat.getChatType());
        chat.setId(stored == null ? null : stored.getId());
        mDaoSession.getRecentChatDao().insertOrReplace(chat);
    }

    /**
     * Sets the time (yyyy-MM-dd HH:mm:ss.SSS) of a recent chat.
     */
    public void updateRecentChatTime(Context ctx, String dateTime, String userNo, int chatType) {
        RecentChat chat = isChatExist(ctx, userNo, chatType);
        if (chat != null) {
            chat.setDateTime(dateTime);
            mDaoSession.getRecentChatDao().update(chat);
        }
    }

    /**
     * Sets the last message text of a recent chat.
     */
    public void updateRecentChatContent(Context ctx, String userNo, int chatType, String content) {
        RecentChat chat = isChatExist(ctx, userNo, chatType);
        if (chat != null) {
            chat.setContent(content);
            mDaoSession.getRecentChatDao().update(chat);
        }
    }

    /**
     * Sets the number of unread messages of a recent chat.
     */
    public void updateRecentChatUnreadCount(Context ctx, String userNo, int chatType, int count) {
        RecentChat chat = isChatExist(ctx, userNo, chatType);
        if (chat != null) {
            chat.setUnReadCount(count);
            mDaoSession.getRecentChatDao().update(chat);
        }
    }

    /**
     * Sets the draft of the recent chats with this id.
     */
    public void updateRecentDraft(Context ctx, String userNo, String draft) {
        List<RecentChat> chats = mDaoSession.getRecentChatDao().queryBuilder()
                .where(RecentChatDao.Properties.UserNo.eq(userNo)).list();
        for (RecentChat chat : chats) {
            chat.setDraft(draft);
        }
        mDaoSession.getRecentChatDao().updateInTx(chats);
    }

    /**
     * The draft of the recent chat with this id, or null.
     */
    public String queryRecentChatDraftByUserNo(Context ctx, String userNo) {
        List<RecentChat> list = mDaoSession.getRecentChatDao().queryBuilder()
                .where(RecentChatDao.Properties.UserNo.eq(userNo), RecentChatDao.Properties.Draft.isNotNull())
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0).getDraft();
    }

    /**
     * Deletes a recent chat by its key.
     */
    public void deleteRecentById(Context ctx, long id) {
        mDaoSession.getRecentChatDao().deleteByKey(id);
    }

    /**
     * Deletes a recent chat by its key.
     */
    public void deleteRecentChatById(Context ctx, long id) {
        deleteRecentById(ctx, id);
    }

    // ------------------------------------------------------------------ downloaded files

    /**
     * Stores a downloaded file, replacing the record of the same file (packetId) and source.
     */
    public void saveDownloadOrUpdate(Context ctx, DownLoadFile file) {
        DownLoadFileDao dao = mDaoSession.getDownLoadFileDao();
        QueryBuilder<DownLoadFile> qb = dao.queryBuilder()
                .where(DownLoadFileDao.Properties.FileSource.eq(file.getFileSource()));
        if (file.getPacketId() == null) {
            qb.where(DownLoadFileDao.Properties.PacketId.isNull());
        } else {
            qb.where(DownLoadFileDao.Properties.PacketId.eq(file.getPacketId()));
        }
        List<DownLoadFile> stored = qb.limit(1).list();
        file.setId(stored.isEmpty() ? null : stored.get(0).getId());
        dao.insertOrReplace(file);
    }

    // ------------------------------------------------------------------ OA request forms

    /**
     * The stored request forms, the most opened first.
     */
    public List<SendRequestEvent> querySendEventAll(Context ctx) {
        return mDaoSession.getSendRequestEventDao().queryBuilder()
                .orderDesc(SendRequestEventDao.Properties.ClickNum)
                .orderAsc(SendRequestEventDao.Properties.Id)
                .list();
    }

    /**
     * Replaces the stored request forms with the server's list, keeping the click counts of the
     * forms that were stored already.
     */
    public void updateSendClickNum(Context ctx, final List<SendRequestEvent> events) {
        final SendRequestEventDao dao = mDaoSession.getSendRequestEventDao();
        final Map<String, Integer> clicks = new HashMap<>();
        for (SendRequestEvent stored : dao.loadAll()) {
            clicks.put(stored.getFormId(), stored.getClickNum());
        }
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                if (events == null) {
                    return;
                }
                for (SendRequestEvent event : events) {
                    Integer count = clicks.get(event.getFormId());
                    event.setId(null);
                    event.setClickNum(count == null ? 0 : count);
                    dao.insert(event);
                }
            }
        });
    }

    /**
     * Counts one more opening of a request form.
     */
    public void updateSendClickNumItem(Context ctx, SendRequestEvent event) {
        SendRequestEventDao dao = mDaoSession.getSendRequestEventDao();
        List<SendRequestEvent> stored = dao.queryBuilder()
                .where(SendRequestEventDao.Properties.FormId.eq(event.getFormId())).limit(1).list();
        if (stored.isEmpty()) {
            event.setId(null);
            event.setClickNum(event.getClickNum() + 1);
            dao.insert(event);
        } else {
            SendRequestEvent row = stored.get(0);
            row.setClickNum(row.getClickNum() + 1);
            dao.update(row);
            event.setId(row.getId());
            event.setClickNum(row.getClickNum());
        }
    }

    // ------------------------------------------------------------------ data boards

    /**
     * Stores a data board as followed (type 1) or as seen (type 2, its history flag), keeping
     * the other flag as stored; a board with neither flag is removed.
     */
    public void saveDataBoard(Context ctx, DataBoard board, int type) {
        DataBoard stored = findBoard(board.getId());
        boolean watch = type == BOARD_WATCH ? board.getIsWatch() : stored != null && stored.getIsWatch();
        boolean history = type == BOARD_HISTORY ? board.getIsHistory() : stored != null && stored.getIsHistory();
        replaceBoard(board, watch, history);
    }

    /**
     * Sets on board whether it is followed, and answers it.
     */
    public boolean queryIsWatch(Context ctx, DataBoard board) {
        DataBoard stored = findBoard(board.getId());
        boolean watch = stored != null && stored.getIsWatch();
        board.setIsWatch(watch);
        return watch;
    }

    /**
     * Sets on each board whether it is followed.
     */
    public void queryDataIsWatch(Context ctx, List<DataBoard> boards) {
        if (boards == null) {
            return;
        }
        for (DataBoard board : boards) {
            queryIsWatch(ctx, board);
        }
    }

    /**
     * One page of the followed (type 1) or seen (type 2) data boards, the latest first.
     */
    public List<DataBoard> getDataBoardWatchOrHistoryByPage(Context ctx, int page, int size, int type) {
        return mDaoSession.getDataBoardDao().queryBuilder()
                .where(type == BOARD_WATCH ? DataBoardDao.Properties.IsWatch.eq(true)
                        : DataBoardDao.Properties.IsHistory.eq(true))
                .orderDesc(DataBoardDao.Properties.Data_time)
                .offset(page * size)
                .limit(size)
                .list();
    }

    /**
     * Unfollows (type 1) or forgets as seen (type 2) the boards; true when done.
     */
    public boolean cancenDataBoardWatchOrHistory(Context ctx, final List<DataBoard> boards, final int type) {
        try {
            mDaoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (DataBoard board : boards) {
                        DataBoard stored = findBoard(board.getId());
                        if (stored == null) {
                            continue;
                        }
                        boolean watch = type != BOARD_WATCH && stored.getIsWatch();
                        boolean history = type != BOARD_HISTORY && stored.getIsHistory();
                        replaceBoard(stored, watch, history);
                    }
                }
            });
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ helpers

    private static int kindOf(int type) {
        switch (type) {
            case TYPE_GROUP:
            case KIND_GROUP:
                return KIND_GROUP;
            case TYPE_DISCUSS:
            case KIND_DISCUSS:
                return KIND_DISCUSS;
            case TYPE_PROJECT:
            case KIND_PROJECT:
                return KIND_PROJECT;
            default:
                return 0;
        }
    }

    private static ContactGroup toContactGroup(String groupName, String naturalName, String subject, int type) {
        ContactGroup group = new ContactGroup();
        group.setGroupName(groupName);
        group.setNaturalName(naturalName);
        group.setSubject(subject);
        group.setGroupType(type);
        return group;
    }

    private static ContactGroupUser toMember(String groupName, String userNo, int role) {
        ContactGroupUser member = new ContactGroupUser();
        member.setGroupName(groupName);
        member.setJid(userNo);
        member.setRole(role);
        return member;
    }

    /** The members of a group of a stored kind, or only the one with userNo when it is given. */
    private List<ContactGroupUser> membersOf(String groupName, int kind, String userNo) {
        switch (kind) {
            case KIND_GROUP:
                return members(mDaoSession.getUserGroupRelationsDao(), UserGroupRelationsDao.Properties.GroupName,
                        UserGroupRelationsDao.Properties.UserNo, UserGroupRelationsDao.Properties.Id, groupName, userNo,
                        r -> toMember(r.getGroupName(), r.getUserNo(), r.getRole()));
            case KIND_DISCUSS:
                return members(mDaoSession.getUserDiscussionGroupRelationsDao(), UserDiscussionGroupRelationsDao.Properties.GroupName,
                        UserDiscussionGroupRelationsDao.Properties.UserNo, UserDiscussionGroupRelationsDao.Properties.Id, groupName, userNo,
                        r -> toMember(r.getGroupName(), r.getUserNo(), r.getRole()));
            case KIND_PROJECT:
                return members(mDaoSession.getUserProjectTeamGroupRelationsDao(), UserProjectTeamGroupRelationsDao.Properties.GroupName,
                        UserProjectTeamGroupRelationsDao.Properties.UserNo, UserProjectTeamGroupRelationsDao.Properties.Id, groupName, userNo,
                        r -> toMember(r.getGroupName(), r.getUserNo(), r.getRole()));
            default:
                return new ArrayList<>();
        }
    }

    /** The member rows of one kind's table for a group (and userNo when given), in stored order. */
    private static <R> List<ContactGroupUser> members(AbstractDao<R, ?> dao, Property groupNameProp, Property userNoProp,
                                                      Property idProp, String groupName, String userNo,
                                                      RowOf<R, ContactGroupUser> member) {
        QueryBuilder<R> qb = dao.queryBuilder().where(groupNameProp.eq(groupName));
        if (userNo != null) {
            qb.where(userNoProp.eq(userNo));
        }
        List<ContactGroupUser> result = new ArrayList<>();
        for (R r : qb.orderAsc(idProp).list()) {
            result.add(member.row(r));
        }
        return result;
    }

    private OrganizationTree findOrg(String orgNo) {
        List<OrganizationTree> list = mDaoSession.getOrganizationTreeDao().queryBuilder()
                .where(OrganizationTreeDao.Properties.OrgNo.eq(orgNo)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    private List<UserTreeRelation> relationsOfOrg(String orgNo) {
        return mDaoSession.getUserTreeRelationDao().queryBuilder()
                .where(UserTreeRelationDao.Properties.OrgNo.eq(orgNo))
                .orderAsc(UserTreeRelationDao.Properties.OrdId)
                .list();
    }

    private static List<String> userNosOf(List<UserTreeRelation> relations) {
        List<String> userNos = new ArrayList<>();
        for (UserTreeRelation relation : relations) {
            userNos.add(relation.getUserNo());
        }
        return userNos;
    }

    /** The stored users with these numbers, in the order of the numbers, each once. */
    private List<User> usersByNos(List<String> userNos) {
        Map<String, User> byNo = new HashMap<>();
        for (int from = 0; from < userNos.size(); from += IN_CHUNK) {
            List<String> chunk = userNos.subList(from, Math.min(from + IN_CHUNK, userNos.size()));
            for (User user : mDaoSession.getUserDao().queryBuilder()
                    .where(UserDao.Properties.UserNo.in(chunk)).list()) {
                byNo.put(user.getUserNo(), user);
            }
        }
        List<User> result = new ArrayList<>();
        HashSet<String> added = new HashSet<>();
        for (String userNo : userNos) {
            User user = byNo.get(userNo);
            if (user != null && added.add(userNo)) {
                result.add(user);
            }
        }
        return result;
    }

    private static List<User> ofUserType(List<User> users, int userType) {
        List<User> result = new ArrayList<>();
        for (User user : users) {
            if (user.getUserType() == userType) {
                result.add(user);
            }
        }
        return result;
    }

    private QueryBuilder<User> keyWordsQuery(String keyWords) {
        String pattern = "%" + keyWords + "%";
        QueryBuilder<User> qb = mDaoSession.getUserDao().queryBuilder();
        qb.whereOr(UserDao.Properties.UserName.like(pattern), UserDao.Properties.UserNo.like(pattern));
        return qb.orderAsc(UserDao.Properties.UserName);
    }

    private DataBoard findBoard(String id) {
        List<DataBoard> list = mDaoSession.getDataBoardDao().queryBuilder()
                .where(DataBoardDao.Properties.Id.eq(id)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Writes board with these flags and the current time; with neither flag it is removed. */
    private void replaceBoard(DataBoard board, boolean watch, boolean history) {
        DataBoardDao dao = mDaoSession.getDataBoardDao();
        dao.queryBuilder().where(DataBoardDao.Properties.Id.eq(board.getId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        if (watch || history) {
            dao.insert(new DataBoard(board.get_id(), board.getId(), board.getName(), board.getUrl(),
                    board.getType(), board.getIconType(), watch, history, System.currentTimeMillis()));
        }
    }

    private static GroupChat toGroupChat(GroupChatMsgEntity e) {
        return new GroupChat(e.getPacketId(), e.getGroupId(), e.getChatUserNo(), e.getSenderName(), e.getFileId(),
                e.getMessageType(), e.getIsSend(), e.getMessage(), e.getContent(), e.getTime(), e.getIsReaded(),
                e.getIsSuccess(), e.getMettingId(), e.getAtiType());
    }

    private static ProjectTeamGroupChat toProjectChat(GroupChatMsgEntity e) {
        return new ProjectTeamGroupChat(e.getPacketId(), e.getGroupId(), e.getChatUserNo(), e.getSenderName(),
                e.getFileId(), e.getMessageType(), e.getIsSend(), e.getMessage(), e.getTime(), e.getIsReaded(),
                e.getIsSuccess(), e.getMettingId(), e.getContent(), e.getAtiType());
    }

    private static GroupChatMsgEntity toEntity(GroupChat row) {
        GroupChatMsgEntity e = new GroupChatMsgEntity();
        e.setChatType(CHAT_TYPE_GROUP);
        e.setPacketId(row.getPacketId());
        e.setGroupId(row.getGroupId());
        e.setChatUserNo(row.getChatUserNo());
        e.setSenderName(row.getSenderName());
        e.setFileId(row.getFileId());
        e.setMessageType(row.getMessageType());
        e.setIsSend(row.getIsSend());
        e.setMessage(row.getMessage());
        e.setContent(row.getContent());
        e.setTime(row.getMTime());
        e.setIsReaded(row.getIsReaded());
        e.setIsSuccess(row.getIsSuccess());
        e.setMettingId(row.getMettingId());
        e.setAtiType(row.getAtiType());
        return e;
    }

    private static GroupChatMsgEntity toEntity(ProjectTeamGroupChat row) {
        GroupChatMsgEntity e = new GroupChatMsgEntity();
        e.setChatType(CHAT_TYPE_PROJECT);
        e.setPacketId(row.getPacketId());
        e.setGroupId(row.getGroupId());
        e.setChatUserNo(row.getChatUserNo());
        e.setSenderName(row.getSenderName());
        e.setFileId(row.getFileId());
        e.setMessageType(row.getMessageType());
        e.setIsSend(row.getIsSend());
        e.setMessage(row.getMessage());
        e.setContent(row.getContent());
        e.setTime(row.getMTime());
        e.setIsReaded(row.getIsReaded());
        e.setIsSuccess(row.getIsSuccess());
        e.setMettingId(row.getMettingId());
        e.setAtiType(row.getAtiType());
        return e;
    }
}
