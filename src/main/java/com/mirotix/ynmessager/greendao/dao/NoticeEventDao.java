/*
 * Maps NoticeEvent objects to the twenty-column NOTICE_EVENT table for greenDAO's AbstractDao. On
 * write, bindValues turns an entity into statement parameters, converting the two booleans to 1 or
 * 0 and the Date to a long of milliseconds; on read, readEntity reverses those conversions from a
 * cursor row. readKey, getKey, hasKey and updateKeyAfterInsert handle the auto-incremented _id so
 * the base class can tell new entities from stored ones and set ids after insert. Properties
 * ordinals, createTable's column order, bind indexes and cursor offsets must all agree.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.NoticeEvent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NOTICE_EVENT".
*/
public class NoticeEventDao extends AbstractDao<NoticeEvent, Long> {

    public static final String TABLENAME = "NOTICE_EVENT";

    /**
     * Properties of entity NoticeEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset and one less than the bind index, e.g. TimeStamp at 19
         * is read at offset + 19 and bound at 20.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserNo = new Property(1, String.class, "userNo", false, "USER_NO");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property Receiver = new Property(3, String.class, "receiver", false, "RECEIVER");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Message = new Property(5, String.class, "message", false, "MESSAGE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property MsgId = new Property(7, String.class, "msgId", false, "MSG_ID");
        public final static Property EmDegree = new Property(8, int.class, "emDegree", false, "EM_DEGREE");
        public final static Property HasAttachment = new Property(9, String.class, "hasAttachment", false, "HAS_ATTACHMENT");
        public final static Property HasPic = new Property(10, String.class, "hasPic", false, "HAS_PIC");
        public final static Property MessageType = new Property(11, String.class, "messageType", false, "MESSAGE_TYPE");
        /**
         * The two boolean properties are stored as INTEGER 0 or 1, since SQLite has no boolean
         * column type.
         */
        public final static Property IsRead = new Property(12, boolean.class, "isRead", false, "IS_READ");
        public final static Property Mark = new Property(13, boolean.class, "mark", false, "MARK");
        public final static Property Url = new Property(14, String.class, "url", false, "URL");
        public final static Property UrlToSource = new Property(15, String.class, "urlToSource", false, "URL_TO_SOURCE");
        public final static Property UrlType = new Property(16, String.class, "urlType", false, "URL_TYPE");
        public final static Property PubStartTimeStr = new Property(17, String.class, "pubStartTimeStr", false, "PUB_START_TIME_STR");
        public final static Property PubEndTimeStr = new Property(18, String.class, "pubEndTimeStr", false, "PUB_END_TIME_STR");
        /**
         * The Date is stored as INTEGER milliseconds, the value returned by getTime().
         */
        public final static Property TimeStamp = new Property(19, java.util.Date.class, "timeStamp", false, "TIME_STAMP");
    }


    public NoticeEventDao(DaoConfig config) {
        super(config);
    }
    
    public NoticeEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // emDegree, isRead and mark are primitives and so get NOT NULL columns; TIME_STAMP is a
        // nullable INTEGER because the Date field may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICE_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NO\" TEXT," + // 1: userNo
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"RECEIVER\" TEXT," + // 3: receiver
                "\"TITLE\" TEXT," + // 4: title
                "\"MESSAGE\" TEXT," + // 5: message
                "\"CONTENT\" TEXT," + // 6: content
                "\"MSG_ID\" TEXT," + // 7: msgId
                "\"EM_DEGREE\" INTEGER NOT NULL ," + // 8: emDegree
                "\"HAS_ATTACHMENT\" TEXT," + // 9: hasAttachment
                "\"HAS_PIC\" TEXT," + // 10: hasPic
                "\"MESSAGE_TYPE\" TEXT," + // 11: messageType
                "\"IS_READ\" INTEGER NOT NULL ," + // 12: isRead
                "\"MARK\" INTEGER NOT NULL ," + // 13: mark
                "\"URL\" TEXT," + // 14: url
                "\"URL_TO_SOURCE\" TEXT," + // 15: urlToSource
                "\"URL_TYPE\" TEXT," + // 16: urlType
                "\"PUB_START_TIME_STR\" TEXT," + // 17: pubStartTimeStr
                "\"PUB_END_TIME_STR\" TEXT," + // 18: pubEndTimeStr
                "\"TIME_STAMP\" INTEGER);"); // 19: timeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoticeEvent entity) {
        // The statement is reused across entities, so clearing first makes every nullable field
        // skipped below NULL instead of keeping a value from the last entity bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns the next AUTOINCREMENT value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userNo = entity.getUserNo();
        if (userNo != null) {
            stmt.bindString(2, userNo);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindString(4, receiver);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(8, msgId);
        }
        // emDegree is a plain int and is always bound, so its column never receives NULL.
        stmt.bindLong(9, entity.getEmDegree());
 
        String hasAttachment = entity.getHasAttachment();
        if (hasAttachment != null) {
            stmt.bindString(10, hasAttachment);
        }
 
        String hasPic = entity.getHasPic();
        if (hasPic != null) {
            stmt.bindString(11, hasPic);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(12, messageType);
        }
        // getIsRead true binds 1 and false binds 0; readEntity turns any non-zero value back into
        // true.
        stmt.bindLong(13, entity.getIsRead() ? 1L: 0L);
        // The mark field is read through isMark but uses the same 1/0 encoding.
        stmt.bindLong(14, entity.isMark() ? 1L: 0L);
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(15, url);
        }
 
        String urlToSource = entity.getUrlToSource();
        if (urlToSource != null) {
            stmt.bindString(16, urlToSource);
        }
 
        String urlType = entity.getUrlType();
        if (urlType != null) {
            stmt.bindString(17, urlType);
        }
 
        String pubStartTimeStr = entity.getPubStartTimeStr();
        if (pubStartTimeStr != null) {
            stmt.bindString(18, pubStartTimeStr);
        }
 
        String pubEndTimeStr = entity.getPubEndTimeStr();
        if (pubEndTimeStr != null) {
            stmt.bindString(19, pubEndTimeStr);
        }
 
        java.util.Date timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            // The Date is stored as its millisecond count, e.g. a Date 1500 ms after the epoch is
            // written as 1500 and read back as an equal Date.
            stmt.bindLong(20, timeStamp.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoticeEvent entity) {
        // Same bindings and conversions as the DatabaseStatement overload above, for a plain
        // Android SQLiteStatement; any change to column order or conversion has to be made in
        // both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userNo = entity.getUserNo();
        if (userNo != null) {
            stmt.bindString(2, userNo);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindString(4, receiver);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(8, msgId);
        }
        // Bound unconditionally, like the other primitive fields.
        stmt.bindLong(9, entity.getEmDegree());
 
        String hasAttachment = entity.getHasAttachment();
        if (hasAttachment != null) {
            stmt.bindString(10, hasAttachment);
        }
 
        String hasPic = entity.getHasPic();
        if (hasPic != null) {
            stmt.bindString(11, hasPic);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(12, messageType);
        }
        stmt.bindLong(13, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(14, entity.isMark() ? 1L: 0L);
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(15, url);
        }
 
        String urlToSource = entity.getUrlToSource();
        if (urlToSource != null) {
            stmt.bindString(16, urlToSource);
        }
 
        String urlType = entity.getUrlType();
        if (urlType != null) {
            stmt.bindString(17, urlType);
        }
 
        String pubStartTimeStr = entity.getPubStartTimeStr();
        if (pubStartTimeStr != null) {
            stmt.bindString(18, pubStartTimeStr);
        }
 
        String pubEndTimeStr = entity.getPubEndTimeStr();
        if (pubEndTimeStr != null) {
            stmt.bindString(19, pubEndTimeStr);
        }
 
        java.util.Date timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(20, timeStamp.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, returning null when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NoticeEvent readEntity(Cursor cursor, int offset) {
        // offset lets these twenty columns start after others in the cursor row. Key and text
        // columns go through isNull so NULL stays null; the NOT NULL int and boolean columns are
        // read directly, booleans as getShort(...) != 0 so 1 becomes true and 0 false, and
        // TIME_STAMP becomes a new Date only when it is not NULL.
        NoticeEvent entity = new NoticeEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // receiver
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // message
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // msgId
            cursor.getInt(offset + 8), // emDegree
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // hasAttachment
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // hasPic
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // messageType
            cursor.getShort(offset + 12) != 0, // isRead
            cursor.getShort(offset + 13) != 0, // mark
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // url
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // urlToSource
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // urlType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // pubStartTimeStr
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // pubEndTimeStr
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)) // timeStamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NoticeEvent entity, int offset) {
        // Refreshes an existing entity in place with the same conversions as the constructor call
        // above, so the two readEntity methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReceiver(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsgId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmDegree(cursor.getInt(offset + 8));
        entity.setHasAttachment(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHasPic(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMessageType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Any non-zero stored value reads as true.
        entity.setIsRead(cursor.getShort(offset + 12) != 0);
        entity.setMark(cursor.getShort(offset + 13) != 0);
        entity.setUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUrlToSource(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUrlType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPubStartTimeStr(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPubEndTimeStr(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // A NULL TIME_STAMP sets the entity's Date to null instead of leaving the old one.
        entity.setTimeStamp(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NoticeEvent entity, long rowId) {
        // Puts the row id SQLite chose into the entity, e.g. an insert given a null id that lands
        // in row 12 leaves getId() returning 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NoticeEvent entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoticeEvent entity) {
        // An entity with a null id counts as not yet stored, so save inserts it; once
        // updateKeyAfterInsert has set the id, save updates that row instead.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True allows the base class to write the new id into the entity after insert through
        // updateKeyAfterInsert.
        return true;
    }
    
}
