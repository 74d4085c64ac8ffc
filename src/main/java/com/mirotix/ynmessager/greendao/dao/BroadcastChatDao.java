/*
 * Maps BroadcastChat, whose only field is its id, to the BROADCAST_CHAT table for greenDAO's
 * AbstractDao. The base class calls a bindValues method to fill insert and update statements. It
 * calls the readEntity methods to turn cursor rows into entities. After an insert it calls
 * updateKeyAfterInsert to copy the new row id back.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.BroadcastChat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BROADCAST_CHAT".
*/
public class BroadcastChatDao extends AbstractDao<BroadcastChat, Long> {

    public static final String TABLENAME = "BROADCAST_CHAT";

    /**
     * Properties of entity BroadcastChat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column ordinal 0, the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public BroadcastChatDao(DaoConfig config) {
        super(config);
    }
    
    public BroadcastChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite gives each inserted row a new id and does not reuse ids of
        // deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"BROADCAST_CHAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BROADCAST_CHAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BroadcastChat entity) {
        // Bindings are cleared so that a reused statement keeps no earlier value. A null id leaves
        // the column unbound (NULL), and SQLite then assigns the id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BroadcastChat entity) {
        // Same binding as the DatabaseStatement variant, for the Android SQLiteStatement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the column where this entity's fields start in the cursor. With offset 0,
        // the id is read from column 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BroadcastChat readEntity(Cursor cursor, int offset) {
        BroadcastChat entity = new BroadcastChat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BroadcastChat entity, int offset) {
        // Refreshes an existing entity in place rather than creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BroadcastChat entity, long rowId) {
        // The row id SQLite returned becomes the entity's id, so a later update or delete finds
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BroadcastChat entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BroadcastChat entity) {
        // The entity must not be null here. An entity with a null id counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update stored rows by key.
        return true;
    }
    
}
