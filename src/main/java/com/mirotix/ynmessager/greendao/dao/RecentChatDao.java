/*
 * Persists RecentChat rows in the RECENT_CHAT table through greenDAO's AbstractDao. Properties
 * fixes the column order, and the other methods follow it: bindValues writes fields to statement
 * positions 1 to 9, and both readEntity overloads read cursor columns offset+0 to offset+8, either
 * into a new object or into an existing one. The Long id and the text fields become SQL NULL when
 * absent, while the two int fields go to NOT NULL columns. updateKeyAfterInsert and getKey keep
 * the entity's id in step with the row's _id.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.RecentChat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RECENT_CHAT".
*/
public class RecentChatDao extends AbstractDao<RecentChat, Long> {

    public static final String TABLENAME = "RECENT_CHAT";

    /**
     * Properties of entity RecentChat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must equal the column's index in createTable and its bind position minus
         * one. Reordering one without the others makes values land in the wrong column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserNo = new Property(1, String.class, "userNo", false, "USER_NO");
        public final static Property ChatType = new Property(2, int.class, "chatType", false, "CHAT_TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property SenderName = new Property(4, String.class, "senderName", false, "SENDER_NAME");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property DateTime = new Property(6, String.class, "dateTime", false, "DATE_TIME");
        public final static Property UnReadCount = new Property(7, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property Draft = new Property(8, String.class, "draft", false, "DRAFT");
    }


    public RecentChatDao(DaoConfig config) {
        super(config);
    }
    
    public RecentChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHAT_TYPE and UN_READ_COUNT are NOT NULL because their fields are primitive ints that
        // bindValues always binds. The text columns accept NULL for absent values.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_CHAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NO\" TEXT," + // 1: userNo
                "\"CHAT_TYPE\" INTEGER NOT NULL ," + // 2: chatType
                "\"TITLE\" TEXT," + // 3: title
                "\"SENDER_NAME\" TEXT," + // 4: senderName
                "\"CONTENT\" TEXT," + // 5: content
                "\"DATE_TIME\" TEXT," + // 6: dateTime
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 7: unReadCount
                "\"DRAFT\" TEXT);"); // 8: draft
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is missing. With true, the
        // drop does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_CHAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentChat entity) {
        // Clearing leaves every skipped parameter NULL. Without it, a reused statement would keep
        // the previous chat's draft, for example, when this entity's draft is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userNo = entity.getUserNo();
        if (userNo != null) {
            stmt.bindString(2, userNo);
        }
        // chatType is a primitive int widened to long and bound unconditionally, because it can
        // never be null.
        stmt.bindLong(3, entity.getChatType());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(5, senderName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(7, dateTime);
        }
        stmt.bindLong(8, entity.getUnReadCount());
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(9, draft);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentChat entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userNo = entity.getUserNo();
        if (userNo != null) {
            stmt.bindString(2, userNo);
        }
        stmt.bindLong(3, entity.getChatType());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(5, senderName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(7, dateTime);
        }
        stmt.bindLong(8, entity.getUnReadCount());
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(9, draft);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, so a row without a key maps to a null Long rather than to a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecentChat readEntity(Cursor cursor, int offset) {
        // offset lets the same mapping read an entity whose columns start later in a wider cursor.
        // With offset 3, _id comes from column 3, userNo from column 4 and draft from column 11.
        RecentChat entity = new RecentChat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userNo
            cursor.getInt(offset + 2), // chatType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // senderName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dateTime
            cursor.getInt(offset + 7), // unReadCount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // draft
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecentChat entity, int offset) {
        // Overwrites every field of an existing object, setting text fields back to null when
        // their columns are NULL, so no stale value survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatType(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSenderName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnReadCount(cursor.getInt(offset + 7));
        entity.setDraft(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /**
     * Copies the insert's row id, for example 15, into the entity and returns it as the key. This
     * lets the object then be updated or deleted by id.
     */
    @Override
    protected final Long updateKeyAfterInsert(RecentChat entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecentChat entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity directly, so unlike getKey it needs a non-null argument. It reports only
     * whether an id is set on the object.
     */
    @Override
    public boolean hasKey(RecentChat entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
