/*
 * Maps UserGroup entities to the USER_GROUP SQLite table for greenDAO. Each row has an
 * auto-assigned id, three optional text columns and a required integer group type. The generic
 * AbstractDao drives this class: createTable and dropTable manage the schema, bindValues fills
 * insert and update statements, and readKey and readEntity turn cursor rows back into objects. The
 * five columns keep one fixed order across Properties, the CREATE TABLE statement, the bind
 * positions and the cursor offsets; adding or moving a column means editing every one of them.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.UserGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_GROUP".
*/
public class UserGroupDao extends AbstractDao<UserGroup, Long> {

    public static final String TABLENAME = "USER_GROUP";

    /**
     * Properties of entity UserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag marks "_id" as the key; a property's ordinal is its
         * column index, so its bind position is one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property NaturalName = new Property(2, String.class, "naturalName", false, "NATURAL_NAME");
        public final static Property Subject = new Property(3, String.class, "subject", false, "SUBJECT");
        /**
         * A primitive int, so it can never be null, which matches the NOT NULL GROUP_TYPE column.
         */
        public final static Property GroupType = new Property(4, int.class, "groupType", false, "GROUP_TYPE");
    }


    public UserGroupDao(DaoConfig config) {
        super(config);
    }
    
    public UserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the plain CREATE TABLE fails if USER_GROUP already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"NATURAL_NAME\" TEXT," + // 2: naturalName
                "\"SUBJECT\" TEXT," + // 3: subject
                "\"GROUP_TYPE\" INTEGER NOT NULL );"); // 4: groupType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserGroup entity) {
        // Clears values left from the previous entity bound to this reused statement, so each null
        // field skipped below is written as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving a null id unbound lets the AUTOINCREMENT key receive a new row id from
            // SQLite on insert.
            stmt.bindLong(1, id);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String naturalName = entity.getNaturalName();
        if (naturalName != null) {
            stmt.bindString(3, naturalName);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(4, subject);
        }
        // groupType is bound without a check because its getter returns a primitive int.
        stmt.bindLong(5, entity.getGroupType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserGroup entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; any change to
        // one must be copied to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String naturalName = entity.getNaturalName();
        if (naturalName != null) {
            stmt.bindString(3, naturalName);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(4, subject);
        }
        stmt.bindLong(5, entity.getGroupType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column offset+0 as the key, giving null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserGroup readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal; a row (3, "dev", NULL, "Build", 1) at offset 0
        // becomes id 3, groupName "dev", naturalName null, subject "Build", groupType 1.
        UserGroup entity = new UserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // naturalName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subject
            cursor.getInt(offset + 4) // groupType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserGroup entity, int offset) {
        // Overwrites every field of the given entity from the row, so fields that are NULL in the
        // row are reset to null rather than kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNaturalName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubject(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupType(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserGroup entity, long rowId) {
        // Copies the row id SQLite generated on insert into the entity, so a later hasKey returns
        // true and updates can target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserGroup entity) {
        // Null-safe: a null entity returns a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserGroup entity) {
        // An entity with no id yet counts as not stored, since ids come only from the insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
