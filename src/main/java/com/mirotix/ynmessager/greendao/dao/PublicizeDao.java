/*
 * Maps Publicize entities to the single-column PUBLICIZE table for greenDAO's AbstractDao, which
 * calls the overridden hooks. bindValues fills prepared statements, readKey and the two readEntity
 * methods turn cursor rows back into objects, and updateKeyAfterInsert copies the generated row id
 * into the entity. The only column is an autoincrement _id, so a row holds nothing but its key.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.Publicize;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PUBLICIZE".
*/
public class PublicizeDao extends AbstractDao<Publicize, Long> {

    public static final String TABLENAME = "PUBLICIZE";

    /**
     * Properties of entity Publicize.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor column offset, and ordinal plus one is the bind position. The
         * true flag marks this property as the primary key, and the entity field id is stored in
         * the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public PublicizeDao(DaoConfig config) {
        super(config);
    }
    
    public PublicizeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true yields CREATE TABLE IF NOT EXISTS "PUBLICIZE", so calling this on a schema
        // that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLICIZE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUBLICIZE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Publicize entity) {
        // Clearing first makes an unbound id parameter NULL rather than the previous entity's id.
        // A NULL _id lets SQLite assign the next autoincrement value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Publicize entity) {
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
    public Publicize readEntity(Cursor cursor, int offset) {
        Publicize entity = new Publicize( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Publicize entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /**
     * rowId is the id the insert produced, so an insert yielding 7 sets the entity's id to 7 and
     * returns 7 as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Publicize entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Publicize entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Publicize entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
