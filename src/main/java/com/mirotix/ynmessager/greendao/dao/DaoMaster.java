/*
 * Central entry point for the greenDAO schema at version 6. It creates or drops the 28 tables by
 * calling each DAO's static createTable or dropTable, and it registers the same 28 DAO classes so
 * sessions receive a config for each. OpenHelper builds all tables when a database file is first
 * created. DevOpenHelper handles any version change by dropping every table and recreating it,
 * which discards stored data. The expected call order is open helper, then writable database, then
 * DaoMaster, then newSession, as newDevSession shows.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 6): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper and to the base master. When it is raised, an existing database
     * goes through onUpgrade, which in DevOpenHelper wipes all tables.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Tables are created one after another with no transaction here, so a failure part-way
        // leaves the earlier tables in place.
        BroadcastChatDao.createTable(db, ifNotExists);
        ChatDao.createTable(db, ifNotExists);
        ClientInitDao.createTable(db, ifNotExists);
        DataBoardDao.createTable(db, ifNotExists);
        DealtDao.createTable(db, ifNotExists);
        DiscussGroupDao.createTable(db, ifNotExists);
        DiscussionChatDao.createTable(db, ifNotExists);
        DownLoadFileDao.createTable(db, ifNotExists);
        FileAttrDao.createTable(db, ifNotExists);
        GroupChatDao.createTable(db, ifNotExists);
        LocationsDao.createTable(db, ifNotExists);
        NewMyAppsDao.createTable(db, ifNotExists);
        NoticeEventDao.createTable(db, ifNotExists);
        OrganizationTreeDao.createTable(db, ifNotExists);
        ProjectTeamGroupDao.createTable(db, ifNotExists);
        ProjectTeamGroupChatDao.createTable(db, ifNotExists);
        PublicizeDao.createTable(db, ifNotExists);
        RecentChatDao.createTable(db, ifNotExists);
        SendRequestEventDao.createTable(db, ifNotExists);
        SettingsDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserDiscussionGroupRelationsDao.createTable(db, ifNotExists);
        UserGroupDao.createTable(db, ifNotExists);
        UserGroupFileShareDao.createTable(db, ifNotExists);
        UserGroupRelationsDao.createTable(db, ifNotExists);
        UserProjectTeamGroupRelationsDao.createTable(db, ifNotExists);
        UserStatusDao.createTable(db, ifNotExists);
        UserTreeRelationDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Called from DevOpenHelper.onUpgrade with ifExists true, so tables missing from an older
        // schema do not stop the rest being dropped.
        BroadcastChatDao.dropTable(db, ifExists);
        ChatDao.dropTable(db, ifExists);
        ClientInitDao.dropTable(db, ifExists);
        DataBoardDao.dropTable(db, ifExists);
        DealtDao.dropTable(db, ifExists);
        DiscussGroupDao.dropTable(db, ifExists);
        DiscussionChatDao.dropTable(db, ifExists);
        DownLoadFileDao.dropTable(db, ifExists);
        FileAttrDao.dropTable(db, ifExists);
        GroupChatDao.dropTable(db, ifExists);
        LocationsDao.dropTable(db, ifExists);
        NewMyAppsDao.dropTable(db, ifExists);
        NoticeEventDao.dropTable(db, ifExists);
        OrganizationTreeDao.dropTable(db, ifExists);
        ProjectTeamGroupDao.dropTable(db, ifExists);
        ProjectTeamGroupChatDao.dropTable(db, ifExists);
        PublicizeDao.dropTable(db, ifExists);
        RecentChatDao.dropTable(db, ifExists);
        SendRequestEventDao.dropTable(db, ifExists);
        SettingsDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserDiscussionGroupRelationsDao.dropTable(db, ifExists);
        UserGroupDao.dropTable(db, ifExists);
        UserGroupFileShareDao.dropTable(db, ifExists);
        UserGroupRelationsDao.dropTable(db, ifExists);
        UserProjectTeamGroupRelationsDao.dropTable(db, ifExists);
        UserStatusDao.dropTable(db, ifExists);
        UserTreeRelationDao.dropTable(db, ifExists);
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * Uses the default cursor factory. The version passed upward is always SCHEMA_VERSION.
         */
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops every table with IF EXISTS before recreating. All rows are lost on any version
            // change, downgrade or upgrade alike.
            dropAllTables(db, true);
            // The recreate can use ifNotExists false because the drop just removed every table.
            onCreate(db);
        }
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The platform compares SCHEMA_VERSION with the version stored in the file to decide
            // whether onCreate or onUpgrade runs.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a brand-new database, so false is fine. If any table already existed,
            // the CREATE would fail.
            createAllTables(db, false);
        }
    }
    
    /** Creates a new session on a writable database opened through {@link DevOpenHelper}. */
    public static DaoSession newDevSession(Context context, String name) {
        // The helper is not kept. The writable database it opens is what the master and session
        // hold on to.
        DatabaseOpenHelper helper = new DevOpenHelper(context, name);
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession session = daoMaster.newSession();
        return session;
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase adapter so the rest of the
        // code sees only the Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registration builds a DaoConfig that newSession hands to DaoSession. A new DAO
        // needs an entry here as well as in createAllTables and dropAllTables.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BroadcastChatDao.class);
        registerDaoClass(ChatDao.class);
        registerDaoClass(ClientInitDao.class);
        registerDaoClass(DataBoardDao.class);
        registerDaoClass(DealtDao.class);
        registerDaoClass(DiscussGroupDao.class);
        registerDaoClass(DiscussionChatDao.class);
        registerDaoClass(DownLoadFileDao.class);
        registerDaoClass(FileAttrDao.class);
        registerDaoClass(GroupChatDao.class);
        registerDaoClass(LocationsDao.class);
        registerDaoClass(NewMyAppsDao.class);
        registerDaoClass(NoticeEventDao.class);
        registerDaoClass(OrganizationTreeDao.class);
        registerDaoClass(ProjectTeamGroupDao.class);
        registerDaoClass(ProjectTeamGroupChatDao.class);
        registerDaoClass(PublicizeDao.class);
        registerDaoClass(RecentChatDao.class);
        registerDaoClass(SendRequestEventDao.class);
        registerDaoClass(SettingsDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserDiscussionGroupRelationsDao.class);
        registerDaoClass(UserGroupDao.class);
        registerDaoClass(UserGroupFileShareDao.class);
        registerDaoClass(UserGroupRelationsDao.class);
        registerDaoClass(UserProjectTeamGroupRelationsDao.class);
        registerDaoClass(UserStatusDao.class);
        registerDaoClass(UserTreeRelationDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The Session identity scope makes a session return the same object for a row loaded more
        // than once.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller chooses the scope. For example, IdentityScopeType.None disables the
        // per-session object cache.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
