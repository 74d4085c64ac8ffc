/*
 * Maps ClientInit objects to rows of the SQLite table CLIENT_INIT for greenDAO. Properties
 * describes the columns, createTable and dropTable issue the DDL, both bindValues overloads write
 * an entity into a prepared statement, and readKey and readEntity read rows back from a cursor.
 * One column order, 0 to 8, is shared by the Property ordinals, the column list in createTable,
 * the bind indexes (ordinal + 1) and the cursor offsets. Adding or reordering a column means
 * changing all four together. The key is a primitive long, so every entity carries a key value.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.ClientInit;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLIENT_INIT".
*/
public class ClientInitDao extends AbstractDao<ClientInit, Long> {

    /**
     * Must match the quoted table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "CLIENT_INIT";

    /**
     * Properties of entity ClientInit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position and must equal its place in the CREATE TABLE
         * list. The primary-key flag is true only here, and the column name is "_id", not "ID".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Disgroup_max_user = new Property(1, String.class, "disgroup_max_user", false, "DISGROUP_MAX_USER");
        public final static Property Group_max_user = new Property(2, String.class, "group_max_user", false, "GROUP_MAX_USER");
        public final static Property Max_disdisgroup_can_create = new Property(3, String.class, "max_disdisgroup_can_create", false, "MAX_DISDISGROUP_CAN_CREATE");
        public final static Property Project_team_max_user = new Property(4, String.class, "project_team_max_user", false, "PROJECT_TEAM_MAX_USER");
        public final static Property Max_project_can_create = new Property(5, String.class, "max_project_can_create", false, "MAX_PROJECT_CAN_CREATE");
        public final static Property Max_group_can_create = new Property(6, String.class, "max_group_can_create", false, "MAX_GROUP_CAN_CREATE");
        public final static Property Servertime = new Property(7, String.class, "servertime", false, "SERVERTIME");
        /**
         * The only non-key primitive column, so it is declared NOT NULL and is always bound,
         * unlike the String columns.
         */
        public final static Property Org_update_type = new Property(8, int.class, "org_update_type", false, "ORG_UPDATE_TYPE");
    }


    public ClientInitDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware form used when a DaoSession builds its DAOs from the configs registered in
     * DaoMaster.
     */
    public ClientInitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CLIENT_INIT"
        // (...), which is harmless on an existing table. With false it fails if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLIENT_INIT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"DISGROUP_MAX_USER\" TEXT," + // 1: disgroup_max_user
                "\"GROUP_MAX_USER\" TEXT," + // 2: group_max_user
                "\"MAX_DISDISGROUP_CAN_CREATE\" TEXT," + // 3: max_disdisgroup_can_create
                "\"PROJECT_TEAM_MAX_USER\" TEXT," + // 4: project_team_max_user
                "\"MAX_PROJECT_CAN_CREATE\" TEXT," + // 5: max_project_can_create
                "\"MAX_GROUP_CAN_CREATE\" TEXT," + // 6: max_group_can_create
                "\"SERVERTIME\" TEXT," + // 7: servertime
                "\"ORG_UPDATE_TYPE\" INTEGER NOT NULL );"); // 8: org_update_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS "CLIENT_INIT", which succeeds
        // even when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLIENT_INIT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClientInit entity) {
        // The statement object is reused across entities, and null String fields are skipped
        // rather than bound. Without clearing, a value left from the previous entity would stay at
        // that index instead of becoming NULL.
        stmt.clearBindings();
        // SQL parameter indexes are 1-based, so each column binds at its Property ordinal plus
        // one, and id lands at 1.
        stmt.bindLong(1, entity.getId());
 
        // A null field leaves parameter 2 unbound, which after clearBindings stores NULL in the
        // column.
        String disgroup_max_user = entity.getDisgroup_max_user();
        if (disgroup_max_user != null) {
            stmt.bindString(2, disgroup_max_user);
        }
 
        String group_max_user = entity.getGroup_max_user();
        if (group_max_user != null) {
            stmt.bindString(3, group_max_user);
        }
 
        String max_disdisgroup_can_create = entity.getMax_disdisgroup_can_create();
        if (max_disdisgroup_can_create != null) {
            stmt.bindString(4, max_disdisgroup_can_create);
        }
 
        String project_team_max_user = entity.getProject_team_max_user();
        if (project_team_max_user != null) {
            stmt.bindString(5, project_team_max_user);
        }
 
        String max_project_can_create = entity.getMax_project_can_create();
        if (max_project_can_create != null) {
            stmt.bindString(6, max_project_can_create);
        }
 
        String max_group_can_create = entity.getMax_group_can_create();
        if (max_group_can_create != null) {
            stmt.bindString(7, max_group_can_create);
        }
 
        String servertime = entity.getServertime();
        if (servertime != null) {
            stmt.bindString(8, servertime);
        }
        // The int is widened to long for binding; being primitive, it can never be null.
        stmt.bindLong(9, entity.getOrg_update_type());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClientInit entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement. The
        // two must stay identical or rows would differ depending on which statement type the base
        // class uses.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String disgroup_max_user = entity.getDisgroup_max_user();
        if (disgroup_max_user != null) {
            stmt.bindString(2, disgroup_max_user);
        }
 
        String group_max_user = entity.getGroup_max_user();
        if (group_max_user != null) {
            stmt.bindString(3, group_max_user);
        }
 
        String max_disdisgroup_can_create = entity.getMax_disdisgroup_can_create();
        if (max_disdisgroup_can_create != null) {
            stmt.bindString(4, max_disdisgroup_can_create);
        }
 
        String project_team_max_user = entity.getProject_team_max_user();
        if (project_team_max_user != null) {
            stmt.bindString(5, project_team_max_user);
        }
 
        String max_project_can_create = entity.getMax_project_can_create();
        if (max_project_can_create != null) {
            stmt.bindString(6, max_project_can_create);
        }
 
        String max_group_can_create = entity.getMax_group_can_create();
        if (max_group_can_create != null) {
            stmt.bindString(7, max_group_can_create);
        }
 
        String servertime = entity.getServertime();
        if (servertime != null) {
            stmt.bindString(8, servertime);
        }
        stmt.bindLong(9, entity.getOrg_update_type());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is read from
        // the first of them.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ClientInit readEntity(Cursor cursor, int offset) {
        // Nullable TEXT columns are checked with isNull so a NULL becomes a null field. The two
        // NOT NULL columns, id and org_update_type, are read directly.
        ClientInit entity = new ClientInit( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // disgroup_max_user
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // group_max_user
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // max_disdisgroup_can_create
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // project_team_max_user
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // max_project_can_create
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // max_group_can_create
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // servertime
            cursor.getInt(offset + 8) // org_update_type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClientInit entity, int offset) {
        // Refreshes an existing instance in place using the same offsets as the constructing
        // overload, so both must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDisgroup_max_user(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroup_max_user(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMax_disdisgroup_can_create(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProject_team_max_user(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMax_project_can_create(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMax_group_can_create(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setServertime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrg_update_type(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ClientInit entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity and returns it as the key, so the
        // object and its stored row agree after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClientInit entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClientInit entity) {
        // Always throws, so nothing may call hasKey for this entity type. With a primitive id
        // there is no "no key" state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to perform updates on ClientInit rows.
        return true;
    }
    
}
