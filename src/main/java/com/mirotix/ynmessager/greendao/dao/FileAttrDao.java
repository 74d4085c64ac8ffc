/*
 * Stores FileAttr objects in the FILE_ATTR table, whose only column is an auto-incremented _id,
 * through greenDAO's AbstractDao. bindValues writes the id for inserts, readKey and readEntity
 * rebuild the key or the entity from a cursor row, and updateKeyAfterInsert copies the row id
 * SQLite assigns back into the entity.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.FileAttr;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FILE_ATTR".
*/
public class FileAttrDao extends AbstractDao<FileAttr, Long> {

    public static final String TABLENAME = "FILE_ATTR";

    /**
     * Properties of entity FileAttr.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only column; ordinal 0 is the cursor offset in readEntity and bind index 1 in
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public FileAttrDao(DaoConfig config) {
        super(config);
    }
    
    public FileAttrDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are not reused after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_ATTR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_ATTR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileAttr entity) {
        // Clearing first means a null id leaves parameter 1 NULL, so the insert gets a fresh row
        // id rather than one bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileAttr entity) {
        // Must bind the same way as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FileAttr readEntity(Cursor cursor, int offset) {
        FileAttr entity = new FileAttr( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileAttr entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FileAttr entity, long rowId) {
        // The new row id becomes the entity's id, so hasKey turns true and later saves update this
        // row instead of inserting another.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FileAttr entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileAttr entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
