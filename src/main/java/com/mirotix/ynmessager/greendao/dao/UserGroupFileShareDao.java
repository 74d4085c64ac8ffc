/*
 * Maps UserGroupFileShare entities to the USER_GROUP_FILE_SHARE SQLite table for greenDAO. Each
 * row holds an integer id, an integer removal tag and six optional text columns. Unlike the other
 * DAOs here, the key type is Void: readKey, getKey and updateKeyAfterInsert return null and hasKey
 * returns false. Rows can be written with bindValues and read back with readEntity or queries on
 * Properties, but greenDAO has no per-row key to track them by. Column order is shared by the
 * Properties ordinals, CREATE TABLE, the 1-based bind indexes and the cursor offsets, so a change
 * to one must be made to all four.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.UserGroupFileShare;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_GROUP_FILE_SHARE".
 * id is a plain NOT NULL column, not a primary key (as in UserTreeRelationDao), because the entity
 * keeps a primitive long id that stays 0 unless set.
*/
public class UserGroupFileShareDao extends AbstractDao<UserGroupFileShare, Void> {

    public static final String TABLENAME = "USER_GROUP_FILE_SHARE";

    /**
     * Properties of entity UserGroupFileShare.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The false flag marks this as an ordinary column, and its column name is "ID" rather than
         * "_id"; the table has no primary-key property.
         */
        public final static Property Id = new Property(0, long.class, "id", false, "ID");
        public final static Property UserNo = new Property(1, String.class, "userNo", false, "USER_NO");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property DownPath = new Property(4, String.class, "downPath", false, "DOWN_PATH");
        public final static Property UpDate = new Property(5, String.class, "upDate", false, "UP_DATE");
        /**
         * A primitive int, so it always has a value, matching the NOT NULL REMOVE_TAG column.
         */
        public final static Property RemoveTag = new Property(6, int.class, "removeTag", false, "REMOVE_TAG");
        public final static Property RemoveUserId = new Property(7, String.class, "removeUserId", false, "REMOVE_USER_ID");
    }


    public UserGroupFileShareDao(DaoConfig config) {
        super(config);
    }
    
    public UserGroupFileShareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // If ifNotExists is true, IF NOT EXISTS is inserted, so the call does nothing when the
        // table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No UNIQUE or PRIMARY KEY constraint is declared, so several rows may share the same ID
        // value.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GROUP_FILE_SHARE\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"USER_NO\" TEXT," + // 1: userNo
                "\"GROUP_NAME\" TEXT," + // 2: groupName
                "\"NAME\" TEXT," + // 3: name
                "\"DOWN_PATH\" TEXT," + // 4: downPath
                "\"UP_DATE\" TEXT," + // 5: upDate
                "\"REMOVE_TAG\" INTEGER NOT NULL ," + // 6: removeTag
                "\"REMOVE_USER_ID\" TEXT);"); // 7: removeUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the DROP fails when USER_GROUP_FILE_SHARE is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GROUP_FILE_SHARE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserGroupFileShare entity) {
        // Clearing is needed because the statement is reused: any text field skipped below for
        // being null goes in as SQL NULL instead of the prior entity's value.
        stmt.clearBindings();
        // Bound unconditionally since getId returns a primitive long; an entity whose id was never
        // set writes 0, and repeated inserts of such entities all succeed.
        stmt.bindLong(1, entity.getId());
 
        String userNo = entity.getUserNo();
        if (userNo != null) {
            stmt.bindString(2, userNo);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String downPath = entity.getDownPath();
        if (downPath != null) {
            stmt.bindString(5, downPath);
        }
 
        String upDate = entity.getUpDate();
        if (upDate != null) {
            stmt.bindString(6, upDate);
        }
        // removeTag sits at position 7, between upDate and removeUserId, so bind positions follow
        // column order, not field type.
        stmt.bindLong(7, entity.getRemoveTag());
 
        String removeUserId = entity.getRemoveUserId();
        if (removeUserId != null) {
            // removeUserId is the last column, bound at position 8, the highest index this
            // statement uses.
            stmt.bindString(8, removeUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserGroupFileShare entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; the two
        // must remain identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String userNo = entity.getUserNo();
        if (userNo != null) {
            stmt.bindString(2, userNo);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String downPath = entity.getDownPath();
        if (downPath != null) {
            stmt.bindString(5, downPath);
        }
 
        String upDate = entity.getUpDate();
        if (upDate != null) {
            stmt.bindString(6, upDate);
        }
        stmt.bindLong(7, entity.getRemoveTag());
 
        String removeUserId = entity.getRemoveUserId();
        if (removeUserId != null) {
            stmt.bindString(8, removeUserId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so every row reports a null key.
        return null;
    }    

    @Override
    public UserGroupFileShare readEntity(Cursor cursor, int offset) {
        // ID and REMOVE_TAG are read without isNull checks because both columns are NOT NULL; a
        // row (0, "u1", "g", "a.txt", NULL, NULL, 0, NULL) at offset 0 becomes id 0, removeTag 0
        // and null for the three NULL text columns.
        UserGroupFileShare entity = new UserGroupFileShare( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // upDate
            cursor.getInt(offset + 6), // removeTag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // removeUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserGroupFileShare entity, int offset) {
        // Overwrites all eight fields of the given entity from the row, using the same positions
        // as the constructor form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemoveTag(cursor.getInt(offset + 6));
        entity.setRemoveUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(UserGroupFileShare entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(UserGroupFileShare entity) {
        // Always null, as this table has no key to report.
        return null;
    }

    @Override
    public boolean hasKey(UserGroupFileShare entity) {
        // Always false, so every entity is considered to have no key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
