/*
 * Persists Dealt objects, whose only stored field is a Long id, in the DEALT table with one
 * auto-increment key column. On insert a null id is left unbound so SQLite picks the row id, and
 * updateKeyAfterInsert then writes that id back into the entity, after which getKey and hasKey
 * report it to greenDAO.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.Dealt;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DEALT".
*/
public class DealtDao extends AbstractDao<Dealt, Long> {

    public static final String TABLENAME = "DEALT";

    /**
     * Properties of entity Dealt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary key, stored in the column named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public DealtDao(DaoConfig config) {
        super(config);
    }
    
    public DealtDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from giving a new row the id of a deleted one.
        db.execSQL("CREATE TABLE " + constraint + "\"DEALT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEALT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Dealt entity) {
        // Clearing first means a null id reaches the insert as NULL, not as the id bound for the
        // previous entity.
        stmt.clearBindings();
 
        // A null id stays unbound so SQLite assigns the next key; a set id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Dealt entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Dealt readEntity(Cursor cursor, int offset) {
        Dealt entity = new Dealt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Dealt entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /**
     * Copies the new row id into the entity; the first insert with a null id into an empty table
     * gets rowId 1, so the entity's id becomes 1 and 1 is returned.
     */
    @Override
    protected final Long updateKeyAfterInsert(Dealt entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Dealt entity) {
        // Handles a null entity by returning null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Dealt entity) {
        // Needs a non-null entity, unlike getKey; true once an id has been set or assigned by
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
