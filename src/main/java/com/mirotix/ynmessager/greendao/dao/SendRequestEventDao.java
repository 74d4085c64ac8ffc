/*
 * Stores SendRequestEvent objects in SEND_REQUEST_EVENT through greenDAO's AbstractDao, with
 * Properties defining the column order that bindValues, readKey and readEntity all follow. Text
 * fields and the Long id may be NULL. The boolean onlyPcView and the int clickNum go to NOT NULL
 * integer columns, and the boolean is encoded as 1 or 0 on write and decoded as nonzero on read.
 * After an insert, updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.SendRequestEvent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SEND_REQUEST_EVENT".
*/
public class SendRequestEventDao extends AbstractDao<SendRequestEvent, Long> {

    public static final String TABLENAME = "SEND_REQUEST_EVENT";

    /**
     * Properties of entity SendRequestEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FormId = new Property(1, String.class, "formId", false, "FORM_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property FormSource = new Property(4, String.class, "formSource", false, "FORM_SOURCE");
        /**
         * Declared as boolean.class but stored in an INTEGER column, since SQLite has no separate
         * boolean storage class.
         */
        public final static Property OnlyPcView = new Property(5, boolean.class, "onlyPcView", false, "ONLY_PC_VIEW");
        public final static Property ClickNum = new Property(6, int.class, "clickNum", false, "CLICK_NUM");
    }


    public SendRequestEventDao(DaoConfig config) {
        super(config);
    }
    
    public SendRequestEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ONLY_PC_VIEW and CLICK_NUM are NOT NULL because bindValues binds them for every entity.
        // The four text columns may be left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SEND_REQUEST_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FORM_ID\" TEXT," + // 1: formId
                "\"NAME\" TEXT," + // 2: name
                "\"URL\" TEXT," + // 3: url
                "\"FORM_SOURCE\" TEXT," + // 4: formSource
                "\"ONLY_PC_VIEW\" INTEGER NOT NULL ," + // 5: onlyPcView
                "\"CLICK_NUM\" INTEGER NOT NULL );"); // 6: clickNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEND_REQUEST_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SendRequestEvent entity) {
        // Reset so that skipped text parameters bind as NULL instead of keeping values from the
        // last entity bound to this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String formId = entity.getFormId();
        if (formId != null) {
            stmt.bindString(2, formId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String formSource = entity.getFormSource();
        if (formSource != null) {
            stmt.bindString(5, formSource);
        }
        // true is written as 1 and false as 0, which is the encoding readEntity decodes.
        stmt.bindLong(6, entity.getOnlyPcView() ? 1L: 0L);
        // clickNum is an int widened to long. It is never null, so it needs no check.
        stmt.bindLong(7, entity.getClickNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SendRequestEvent entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String formId = entity.getFormId();
        if (formId != null) {
            stmt.bindString(2, formId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String formSource = entity.getFormSource();
        if (formSource != null) {
            stmt.bindString(5, formSource);
        }
        stmt.bindLong(6, entity.getOnlyPcView() ? 1L: 0L);
        stmt.bindLong(7, entity.getClickNum());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SendRequestEvent readEntity(Cursor cursor, int offset) {
        // Reads columns from offset upward in Properties order. onlyPcView is true for any nonzero
        // stored value, so 1 and also 2 decode as true, and only 0 decodes as false.
        SendRequestEvent entity = new SendRequestEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // formId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // formSource
            cursor.getShort(offset + 5) != 0, // onlyPcView
            cursor.getInt(offset + 6) // clickNum
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SendRequestEvent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFormId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFormSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Applies the same nonzero rule as the constructor path, so refreshing an existing object
        // and building a new one from the same row give equal fields.
        entity.setOnlyPcView(cursor.getShort(offset + 5) != 0);
        entity.setClickNum(cursor.getInt(offset + 6));
     }
    
    /**
     * After an insert returning row id 3, the entity's id becomes 3, and 3 is returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(SendRequestEvent entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SendRequestEvent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity, because it calls getId without the null guard that getKey has.
     */
    @Override
    public boolean hasKey(SendRequestEvent entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
