/*
 * Maps UserDiscussionGroupRelations entities to the USER_DISCUSSION_GROUP_RELATIONS SQLite table
 * for greenDAO. Each row links a group name to a user number with an integer role. AbstractDao
 * calls createTable and dropTable for schema setup, bindValues to write an entity into an insert
 * or update statement, and readKey and readEntity to rebuild entities from cursor rows. Column
 * order is shared by the Properties ordinals, the CREATE TABLE text, the 1-based bind indexes and
 * the cursor offsets, so all four must change together.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.UserDiscussionGroupRelations;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_DISCUSSION_GROUP_RELATIONS".
*/
public class UserDiscussionGroupRelationsDao extends AbstractDao<UserDiscussionGroupRelations, Long> {

    public static final String TABLENAME = "USER_DISCUSSION_GROUP_RELATIONS";

    /**
     * Properties of entity UserDiscussionGroupRelations.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag makes "_id" the primary key; each ordinal equals the column's position, so
         * its bind index is ordinal plus one and its cursor index is offset plus ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property UserNo = new Property(2, String.class, "userNo", false, "USER_NO");
        /**
         * A primitive int, so it always carries a value, matching the NOT NULL ROLE column.
         */
        public final static Property Role = new Property(3, int.class, "role", false, "ROLE");
    }


    public UserDiscussionGroupRelationsDao(DaoConfig config) {
        super(config);
    }
    
    public UserDiscussionGroupRelationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the SQL reads "CREATE TABLE IF NOT EXISTS ...", so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DISCUSSION_GROUP_RELATIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"USER_NO\" TEXT," + // 2: userNo
                "\"ROLE\" INTEGER NOT NULL );"); // 3: role
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DISCUSSION_GROUP_RELATIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDiscussionGroupRelations entity) {
        // The statement is reused between entities, so clearing first makes every column skipped
        // below for a null value go in as SQL NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert stores NULL into the AUTOINCREMENT key and
            // SQLite picks the next row id.
            stmt.bindLong(1, id);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String userNo = entity.getUserNo();
        if (userNo != null) {
            stmt.bindString(3, userNo);
        }
        stmt.bindLong(4, entity.getRole());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDiscussionGroupRelations entity) {
        // Same binding as the overload above, but for Android's SQLiteStatement; both must stay
        // identical so a row comes out the same whichever statement type greenDAO uses.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String userNo = entity.getUserNo();
        if (userNo != null) {
            stmt.bindString(3, userNo);
        }
        stmt.bindLong(4, entity.getRole());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserDiscussionGroupRelations readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal; a row (5, "g", NULL, 2) at offset 0
        // gives id 5, groupName "g", userNo null and role 2.
        UserDiscussionGroupRelations entity = new UserDiscussionGroupRelations( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userNo
            cursor.getInt(offset + 3) // role
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserDiscussionGroupRelations entity, int offset) {
        // Refills an existing entity through its setters instead of allocating one, using the same
        // column positions as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRole(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserDiscussionGroupRelations entity, long rowId) {
        // rowId is the id SQLite assigned on insert; writing it back keys the entity, so hasKey is
        // true from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserDiscussionGroupRelations entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDiscussionGroupRelations entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
