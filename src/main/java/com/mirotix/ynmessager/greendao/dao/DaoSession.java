/*
 * Builds one greenDAO session over a single database: for every entity table it copies a shared
 * DAO configuration, gives the copy its own identity scope (the per-session entity cache), and
 * builds the table's DAO on that copy. The constructor must run these steps in order: configs
 * first, then DAOs, then registration by entity class. Callers then reach a table either through
 * its typed getter or through the base class's generic entity methods, which find the DAO by the
 * entity's class. All DAOs share this session's database and the caching mode chosen at
 * construction. clear() empties every cache at once without touching stored rows.
 */
package com.mirotix.ynmessager.greendao.dao;

import com.mirotix.ynmessager.greendao.entity.BroadcastChat;
import com.mirotix.ynmessager.greendao.entity.Chat;
import com.mirotix.ynmessager.greendao.entity.ClientInit;
import com.mirotix.ynmessager.greendao.entity.DataBoard;
import com.mirotix.ynmessager.greendao.entity.Dealt;
import com.mirotix.ynmessager.greendao.entity.DiscussGroup;
import com.mirotix.ynmessager.greendao.entity.DiscussionChat;
import com.mirotix.ynmessager.greendao.entity.DownLoadFile;
import com.mirotix.ynmessager.greendao.entity.FileAttr;
import com.mirotix.ynmessager.greendao.entity.GroupChat;
import com.mirotix.ynmessager.greendao.entity.Locations;
import com.mirotix.ynmessager.greendao.entity.NewMyApps;
import com.mirotix.ynmessager.greendao.entity.NoticeEvent;
import com.mirotix.ynmessager.greendao.entity.OrganizationTree;
import com.mirotix.ynmessager.greendao.entity.ProjectTeamGroup;
import com.mirotix.ynmessager.greendao.entity.ProjectTeamGroupChat;
import com.mirotix.ynmessager.greendao.entity.Publicize;
import com.mirotix.ynmessager.greendao.entity.RecentChat;
import com.mirotix.ynmessager.greendao.entity.SendRequestEvent;
import com.mirotix.ynmessager.greendao.entity.Settings;
import com.mirotix.ynmessager.greendao.entity.User;
import com.mirotix.ynmessager.greendao.entity.UserDiscussionGroupRelations;
import com.mirotix.ynmessager.greendao.entity.UserGroup;
import com.mirotix.ynmessager.greendao.entity.UserGroupFileShare;
import com.mirotix.ynmessager.greendao.entity.UserGroupRelations;
import com.mirotix.ynmessager.greendao.entity.UserProjectTeamGroupRelations;
import com.mirotix.ynmessager.greendao.entity.UserStatus;
import com.mirotix.ynmessager.greendao.entity.UserTreeRelation;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Every config and DAO field is final and set once in the constructor, so the set of tables this
 * session can reach is fixed for its lifetime. Only the cached entities inside each scope change,
 * filled by loads and queries and emptied by clear().
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private copies of the per-table configurations. Each copy carries the identity scope
     * for one entity type, and its DAO reads and writes that scope. clear() resets these fields,
     * not the DAOs.
     */
    private final DaoConfig broadcastChatDaoConfig;
    private final DaoConfig chatDaoConfig;
    private final DaoConfig clientInitDaoConfig;
    private final DaoConfig dataBoardDaoConfig;
    private final DaoConfig dealtDaoConfig;
    private final DaoConfig discussGroupDaoConfig;
    private final DaoConfig discussionChatDaoConfig;
    private final DaoConfig downLoadFileDaoConfig;
    private final DaoConfig fileAttrDaoConfig;
    private final DaoConfig groupChatDaoConfig;
    private final DaoConfig locationsDaoConfig;
    private final DaoConfig newMyAppsDaoConfig;
    private final DaoConfig noticeEventDaoConfig;
    private final DaoConfig organizationTreeDaoConfig;
    private final DaoConfig projectTeamGroupDaoConfig;
    private final DaoConfig projectTeamGroupChatDaoConfig;
    private final DaoConfig publicizeDaoConfig;
    private final DaoConfig recentChatDaoConfig;
    private final DaoConfig sendRequestEventDaoConfig;
    private final DaoConfig settingsDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userDiscussionGroupRelationsDaoConfig;
    private final DaoConfig userGroupDaoConfig;
    private final DaoConfig userGroupFileShareDaoConfig;
    private final DaoConfig userGroupRelationsDaoConfig;
    private final DaoConfig userProjectTeamGroupRelationsDaoConfig;
    private final DaoConfig userStatusDaoConfig;
    private final DaoConfig userTreeRelationDaoConfig;

    /**
     * One DAO per entity table. Each is built on the config field of the same name and keeps a
     * reference back to this session, which the DAO uses for session-level services such as the
     * shared database.
     */
    private final BroadcastChatDao broadcastChatDao;
    private final ChatDao chatDao;
    private final ClientInitDao clientInitDao;
    private final DataBoardDao dataBoardDao;
    private final DealtDao dealtDao;
    private final DiscussGroupDao discussGroupDao;
    private final DiscussionChatDao discussionChatDao;
    private final DownLoadFileDao downLoadFileDao;
    private final FileAttrDao fileAttrDao;
    private final GroupChatDao groupChatDao;
    private final LocationsDao locationsDao;
    private final NewMyAppsDao newMyAppsDao;
    private final NoticeEventDao noticeEventDao;
    private final OrganizationTreeDao organizationTreeDao;
    private final ProjectTeamGroupDao projectTeamGroupDao;
    private final ProjectTeamGroupChatDao projectTeamGroupChatDao;
    private final PublicizeDao publicizeDao;
    private final RecentChatDao recentChatDao;
    private final SendRequestEventDao sendRequestEventDao;
    private final SettingsDao settingsDao;
    private final UserDao userDao;
    private final UserDiscussionGroupRelationsDao userDiscussionGroupRelationsDao;
    private final UserGroupDao userGroupDao;
    private final UserGroupFileShareDao userGroupFileShareDao;
    private final UserGroupRelationsDao userGroupRelationsDao;
    private final UserProjectTeamGroupRelationsDao userProjectTeamGroupRelationsDao;
    private final UserStatusDao userStatusDao;
    private final UserTreeRelationDao userTreeRelationDao;

    /**
     * Precondition: daoConfigMap must hold an entry for each DAO class looked up below. A missing
     * entry makes get return null, and the clone call then throws NullPointerException, so the
     * session is never built. The type argument applies one caching mode to every table. For
     * example, IdentityScopeType.Session turns caching on for all of them, and
     * IdentityScopeType.None turns it off for all of them.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        // The base session keeps db. Its generic insert, update, delete, load and transaction
        // helpers all run against this one database.
        super(db);

        // The map's entries act as shared templates and may be reused to build other sessions.
        // Cloning gives this session its own copy, so the scope attached on the next line belongs
        // only to this session. Two sessions built from the same map therefore never hand out each
        // other's cached objects.
        broadcastChatDaoConfig = daoConfigMap.get(BroadcastChatDao.class).clone();
        // With IdentityScopeType.Session, greenDAO attaches a fresh cache keyed by primary key,
        // choosing a long-keyed cache when the entity's key is a Long. With
        // IdentityScopeType.None, the scope stays null and every load builds a new object.
        broadcastChatDaoConfig.initIdentityScope(type);

        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        clientInitDaoConfig = daoConfigMap.get(ClientInitDao.class).clone();
        clientInitDaoConfig.initIdentityScope(type);

        dataBoardDaoConfig = daoConfigMap.get(DataBoardDao.class).clone();
        dataBoardDaoConfig.initIdentityScope(type);

        dealtDaoConfig = daoConfigMap.get(DealtDao.class).clone();
        dealtDaoConfig.initIdentityScope(type);

        // The same clone-then-init pair repeats for every table. A new entity type needs both
        // lines here, or its DAO would share the template's state or have no scope matching the
        // others.
        discussGroupDaoConfig = daoConfigMap.get(DiscussGroupDao.class).clone();
        discussGroupDaoConfig.initIdentityScope(type);

        discussionChatDaoConfig = daoConfigMap.get(DiscussionChatDao.class).clone();
        discussionChatDaoConfig.initIdentityScope(type);

        downLoadFileDaoConfig = daoConfigMap.get(DownLoadFileDao.class).clone();
        downLoadFileDaoConfig.initIdentityScope(type);

        fileAttrDaoConfig = daoConfigMap.get(FileAttrDao.class).clone();
        fileAttrDaoConfig.initIdentityScope(type);

        groupChatDaoConfig = daoConfigMap.get(GroupChatDao.class).clone();
        groupChatDaoConfig.initIdentityScope(type);

        locationsDaoConfig = daoConfigMap.get(LocationsDao.class).clone();
        locationsDaoConfig.initIdentityScope(type);

        newMyAppsDaoConfig = daoConfigMap.get(NewMyAppsDao.class).clone();
        newMyAppsDaoConfig.initIdentityScope(type);

        noticeEventDaoConfig = daoConfigMap.get(NoticeEventDao.class).clone();
        noticeEventDaoConfig.initIdentityScope(type);

        organizationTreeDaoConfig = daoConfigMap.get(OrganizationTreeDao.class).clone();
        organizationTreeDaoConfig.initIdentityScope(type);

        projectTeamGroupDaoConfig = daoConfigMap.get(ProjectTeamGroupDao.class).clone();
        projectTeamGroupDaoConfig.initIdentityScope(type);

        projectTeamGroupChatDaoConfig = daoConfigMap.get(ProjectTeamGroupChatDao.class).clone();
        projectTeamGroupChatDaoConfig.initIdentityScope(type);

        publicizeDaoConfig = daoConfigMap.get(PublicizeDao.class).clone();
        publicizeDaoConfig.initIdentityScope(type);

        recentChatDaoConfig = daoConfigMap.get(RecentChatDao.class).clone();
        recentChatDaoConfig.initIdentityScope(type);

        sendRequestEventDaoConfig = daoConfigMap.get(SendRequestEventDao.class).clone();
        sendRequestEventDaoConfig.initIdentityScope(type);

        settingsDaoConfig = daoConfigMap.get(SettingsDao.class).clone();
        settingsDaoConfig.initIdentityScope(type);

        // The user table follows the same rule as the rest. Caching here means that two loads of
        // the same user key in one session return the same object, so a change made through one
        // reference is visible through the other.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userDiscussionGroupRelationsDaoConfig = daoConfigMap.get(UserDiscussionGroupRelationsDao.class).clone();
        userDiscussionGroupRelationsDaoConfig.initIdentityScope(type);

        userGroupDaoConfig = daoConfigMap.get(UserGroupDao.class).clone();
        userGroupDaoConfig.initIdentityScope(type);

        userGroupFileShareDaoConfig = daoConfigMap.get(UserGroupFileShareDao.class).clone();
        userGroupFileShareDaoConfig.initIdentityScope(type);

        userGroupRelationsDaoConfig = daoConfigMap.get(UserGroupRelationsDao.class).clone();
        userGroupRelationsDaoConfig.initIdentityScope(type);

        userProjectTeamGroupRelationsDaoConfig = daoConfigMap.get(UserProjectTeamGroupRelationsDao.class).clone();
        userProjectTeamGroupRelationsDaoConfig.initIdentityScope(type);

        userStatusDaoConfig = daoConfigMap.get(UserStatusDao.class).clone();
        userStatusDaoConfig.initIdentityScope(type);

        // This is the last config initialised. Every config must be ready before the DAO
        // constructions below, because each DAO captures its config, and with it the scope, when
        // it is created.
        userTreeRelationDaoConfig = daoConfigMap.get(UserTreeRelationDao.class).clone();
        userTreeRelationDaoConfig.initIdentityScope(type);

        // The DAOs are created only after all configs are initialised. Each receives a config
        // whose scope is already set, plus this session, before registration makes it reachable by
        // entity class.
        broadcastChatDao = new BroadcastChatDao(broadcastChatDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);
        clientInitDao = new ClientInitDao(clientInitDaoConfig, this);
        dataBoardDao = new DataBoardDao(dataBoardDaoConfig, this);
        dealtDao = new DealtDao(dealtDaoConfig, this);
        discussGroupDao = new DiscussGroupDao(discussGroupDaoConfig, this);
        discussionChatDao = new DiscussionChatDao(discussionChatDaoConfig, this);
        downLoadFileDao = new DownLoadFileDao(downLoadFileDaoConfig, this);
        fileAttrDao = new FileAttrDao(fileAttrDaoConfig, this);
        groupChatDao = new GroupChatDao(groupChatDaoConfig, this);
        locationsDao = new LocationsDao(locationsDaoConfig, this);
        newMyAppsDao = new NewMyAppsDao(newMyAppsDaoConfig, this);
        noticeEventDao = new NoticeEventDao(noticeEventDaoConfig, this);
        organizationTreeDao = new OrganizationTreeDao(organizationTreeDaoConfig, this);
        projectTeamGroupDao = new ProjectTeamGroupDao(projectTeamGroupDaoConfig, this);
        projectTeamGroupChatDao = new ProjectTeamGroupChatDao(projectTeamGroupChatDaoConfig, this);
        publicizeDao = new PublicizeDao(publicizeDaoConfig, this);
        recentChatDao = new RecentChatDao(recentChatDaoConfig, this);
        sendRequestEventDao = new SendRequestEventDao(sendRequestEventDaoConfig, this);
        settingsDao = new SettingsDao(settingsDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userDiscussionGroupRelationsDao = new UserDiscussionGroupRelationsDao(userDiscussionGroupRelationsDaoConfig, this);
        userGroupDao = new UserGroupDao(userGroupDaoConfig, this);
        userGroupFileShareDao = new UserGroupFileShareDao(userGroupFileShareDaoConfig, this);
        userGroupRelationsDao = new UserGroupRelationsDao(userGroupRelationsDaoConfig, this);
        userProjectTeamGroupRelationsDao = new UserProjectTeamGroupRelationsDao(userProjectTeamGroupRelationsDaoConfig, this);
        userStatusDao = new UserStatusDao(userStatusDaoConfig, this);
        userTreeRelationDao = new UserTreeRelationDao(userTreeRelationDaoConfig, this);

        // registerDao maps an entity class to its DAO inside the base session. Generic calls such
        // as insert(entity) or load(Class, key) resolve the DAO through entity.getClass(). An
        // entity class left out of this list has no DAO to resolve, and those calls throw for it
        // even though the typed getter still works.
        registerDao(BroadcastChat.class, broadcastChatDao);
        registerDao(Chat.class, chatDao);
        registerDao(ClientInit.class, clientInitDao);
        registerDao(DataBoard.class, dataBoardDao);
        registerDao(Dealt.class, dealtDao);
        registerDao(DiscussGroup.class, discussGroupDao);
        registerDao(DiscussionChat.class, discussionChatDao);
        registerDao(DownLoadFile.class, downLoadFileDao);
        registerDao(FileAttr.class, fileAttrDao);
        registerDao(GroupChat.class, groupChatDao);
        registerDao(Locations.class, locationsDao);
        registerDao(NewMyApps.class, newMyAppsDao);
        registerDao(NoticeEvent.class, noticeEventDao);
        registerDao(OrganizationTree.class, organizationTreeDao);
        registerDao(ProjectTeamGroup.class, projectTeamGroupDao);
        registerDao(ProjectTeamGroupChat.class, projectTeamGroupChatDao);
        registerDao(Publicize.class, publicizeDao);
        registerDao(RecentChat.class, recentChatDao);
        registerDao(SendRequestEvent.class, sendRequestEventDao);
        registerDao(Settings.class, settingsDao);
        // The User entity resolves to userDao. A generic insert of a User object therefore goes
        // through the same DAO, and the same cache, as getUserDao().insert.
        registerDao(User.class, userDao);
        registerDao(UserDiscussionGroupRelations.class, userDiscussionGroupRelationsDao);
        registerDao(UserGroup.class, userGroupDao);
        registerDao(UserGroupFileShare.class, userGroupFileShareDao);
        registerDao(UserGroupRelations.class, userGroupRelationsDao);
        registerDao(UserProjectTeamGroupRelations.class, userProjectTeamGroupRelationsDao);
        registerDao(UserStatus.class, userStatusDao);
        // Registration ends with the last entity type. After this point the session is fully
        // usable, and no further DAOs are added for its lifetime.
        registerDao(UserTreeRelation.class, userTreeRelationDao);
    }
    
    /**
     * Empties every table's identity scope. The next load or query reads rows from the database
     * again and builds new objects, while entities that callers already hold remain as separate
     * instances. For example, with Session caching, two loads of key 5 return one object, but a
     * third load after clear() returns a new object. With None caching, each scope is null and
     * clearing has no effect.
     */
    public void clear() {
        // Clearing touches only the in-memory caches. No row is deleted and no pending database
        // work is undone.
        broadcastChatDaoConfig.clearIdentityScope();
        chatDaoConfig.clearIdentityScope();
        clientInitDaoConfig.clearIdentityScope();
        dataBoardDaoConfig.clearIdentityScope();
        dealtDaoConfig.clearIdentityScope();
        discussGroupDaoConfig.clearIdentityScope();
        discussionChatDaoConfig.clearIdentityScope();
        downLoadFileDaoConfig.clearIdentityScope();
        fileAttrDaoConfig.clearIdentityScope();
        groupChatDaoConfig.clearIdentityScope();
        locationsDaoConfig.clearIdentityScope();
        newMyAppsDaoConfig.clearIdentityScope();
        noticeEventDaoConfig.clearIdentityScope();
        organizationTreeDaoConfig.clearIdentityScope();
        projectTeamGroupDaoConfig.clearIdentityScope();
        projectTeamGroupChatDaoConfig.clearIdentityScope();
        publicizeDaoConfig.clearIdentityScope();
        recentChatDaoConfig.clearIdentityScope();
        sendRequestEventDaoConfig.clearIdentityScope();
        settingsDaoConfig.clearIdentityScope();
        // The user cache is cleared together with the rest, so cached relations between users and
        // groups cannot stay mixed across a clear.
        userDaoConfig.clearIdentityScope();
        userDiscussionGroupRelationsDaoConfig.clearIdentityScope();
        userGroupDaoConfig.clearIdentityScope();
        userGroupFileShareDaoConfig.clearIdentityScope();
        userGroupRelationsDaoConfig.clearIdentityScope();
        userProjectTeamGroupRelationsDaoConfig.clearIdentityScope();
        userStatusDaoConfig.clearIdentityScope();
        userTreeRelationDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single instance built in the constructor. Repeated calls yield the
     * same DAO object, tied to this session's database and cache.
     */
    public BroadcastChatDao getBroadcastChatDao() {
        return broadcastChatDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public ClientInitDao getClientInitDao() {
        return clientInitDao;
    }

    public DataBoardDao getDataBoardDao() {
        return dataBoardDao;
    }

    public DealtDao getDealtDao() {
        return dealtDao;
    }

    public DiscussGroupDao getDiscussGroupDao() {
        return discussGroupDao;
    }

    public DiscussionChatDao getDiscussionChatDao() {
        return discussionChatDao;
    }

    public DownLoadFileDao getDownLoadFileDao() {
        return downLoadFileDao;
    }

    public FileAttrDao getFileAttrDao() {
        return fileAttrDao;
    }

    public GroupChatDao getGroupChatDao() {
        return groupChatDao;
    }

    public LocationsDao getLocationsDao() {
        return locationsDao;
    }

    public NewMyAppsDao getNewMyAppsDao() {
        return newMyAppsDao;
    }

    public NoticeEventDao getNoticeEventDao() {
        return noticeEventDao;
    }

    public OrganizationTreeDao getOrganizationTreeDao() {
        return organizationTreeDao;
    }

    public ProjectTeamGroupDao getProjectTeamGroupDao() {
        return projectTeamGroupDao;
    }

    public ProjectTeamGroupChatDao getProjectTeamGroupChatDao() {
        return projectTeamGroupChatDao;
    }

    public PublicizeDao getPublicizeDao() {
        return publicizeDao;
    }

    public RecentChatDao getRecentChatDao() {
        return recentChatDao;
    }

    public SendRequestEventDao getSendRequestEventDao() {
        return sendRequestEventDao;
    }

    public SettingsDao getSettingsDao() {
        return settingsDao;
    }

    /**
     * Returns the DAO for the User table. Objects it loads come from the same user cache that
     * generic session calls on User entities use.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public UserDiscussionGroupRelationsDao getUserDiscussionGroupRelationsDao() {
        return userDiscussionGroupRelationsDao;
    }

    public UserGroupDao getUserGroupDao() {
        return userGroupDao;
    }

    public UserGroupFileShareDao getUserGroupFileShareDao() {
        return userGroupFileShareDao;
    }

    public UserGroupRelationsDao getUserGroupRelationsDao() {
        return userGroupRelationsDao;
    }

    public UserProjectTeamGroupRelationsDao getUserProjectTeamGroupRelationsDao() {
        return userProjectTeamGroupRelationsDao;
    }

    public UserStatusDao getUserStatusDao() {
        return userStatusDao;
    }

    /**
     * As with every getter here, this is a plain field read with no lazy creation. It is cheap to
     * call repeatedly, and it never yields null once the constructor has completed.
     */
    public UserTreeRelationDao getUserTreeRelationDao() {
        return userTreeRelationDao;
    }

}
