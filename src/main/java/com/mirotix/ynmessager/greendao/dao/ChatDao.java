/*
 * Maps Chat objects to rows of the CHAT table for greenDAO's AbstractDao: createTable and
 * dropTable manage the schema, the two bindValues methods copy an entity's fields into a prepared
 * statement, and the two readEntity methods rebuild a Chat from a cursor row. All of them share
 * one column order, fixed by the Properties ordinals: ordinal n is cursor column offset + n and
 * statement parameter n + 1. The table has no primary key, so every key hook returns null or false
 * and the library never holds a key for any Chat.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.Chat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT".
 * Chat has no id field, so the table has no primary key (as in UserTreeRelationDao): the key type
 * is Void, and rows are found and removed through the query builder on packetId.
*/
public class ChatDao extends AbstractDao<Chat, Void> {

    /**
     * Must match the table name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "CHAT";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, Java type, field name, a primary-key flag (false for
         * every column here) and the column name used in SQL; the ordinals 0 to 10 decide both
         * binding and reading positions.
         */
        public final static Property PacketId = new Property(0, String.class, "packetId", false, "PACKET_ID");
        public final static Property ChatUserNo = new Property(1, String.class, "chatUserNo", false, "CHAT_USER_NO");
        public final static Property MyUserNo = new Property(2, String.class, "myUserNo", false, "MY_USER_NO");
        public final static Property FileId = new Property(3, String.class, "fileId", false, "FILE_ID");
        /**
         * messageType, isSendMsg, isReaded and isSuccess are primitive ints, which is why their
         * columns are NOT NULL and why they are bound and read without any null check.
         */
        public final static Property MessageType = new Property(4, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property IsSendMsg = new Property(5, int.class, "isSendMsg", false, "IS_SEND_MSG");
        public final static Property Message = new Property(6, String.class, "message", false, "MESSAGE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property MTime = new Property(8, String.class, "mTime", false, "M_TIME");
        public final static Property IsReaded = new Property(9, int.class, "isReaded", false, "IS_READED");
        public final static Property IsSuccess = new Property(10, int.class, "isSuccess", false, "IS_SUCCESS");
    }


    /**
     * Both constructors hand their arguments straight to AbstractDao; this class adds no state of
     * its own.
     */
    public ChatDao(DaoConfig config) {
        super(config);
    }
    
    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call succeeds on a database that already has the table; with
        // false a second create raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must stay in step with the Properties ordinals and the bindValues
        // indexes; text columns accept NULL, integer ones do not.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT\" (" + //
                "\"PACKET_ID\" TEXT," + // 0: packetId
                "\"CHAT_USER_NO\" TEXT," + // 1: chatUserNo
                "\"MY_USER_NO\" TEXT," + // 2: myUserNo
                "\"FILE_ID\" TEXT," + // 3: fileId
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 4: messageType
                "\"IS_SEND_MSG\" INTEGER NOT NULL ," + // 5: isSendMsg
                "\"MESSAGE\" TEXT," + // 6: message
                "\"CONTENT\" TEXT," + // 7: content
                "\"M_TIME\" TEXT," + // 8: mTime
                "\"IS_READED\" INTEGER NOT NULL ," + // 9: isReaded
                "\"IS_SUCCESS\" INTEGER NOT NULL );"); // 10: isSuccess
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement through greenDAO's Database wrapper; parameter i receives the property
     * whose ordinal is i - 1, for example mTime, ordinal 8, goes to parameter 9.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Chat entity) {
        // Statements are reused from one entity to the next; clearing resets every parameter to
        // NULL first, so a null string skipped below is stored as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        String packetId = entity.getPacketId();
        if (packetId != null) {
            stmt.bindString(1, packetId);
        }
 
        String chatUserNo = entity.getChatUserNo();
        if (chatUserNo != null) {
            stmt.bindString(2, chatUserNo);
        }
 
        String myUserNo = entity.getMyUserNo();
        if (myUserNo != null) {
            stmt.bindString(3, myUserNo);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(4, fileId);
        }
        // Ints are widened to long and always bound; messageType 3 is stored as INTEGER 3.
        stmt.bindLong(5, entity.getMessageType());
        stmt.bindLong(6, entity.getIsSendMsg());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(7, message);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String mTime = entity.getMTime();
        if (mTime != null) {
            stmt.bindString(9, mTime);
        }
        stmt.bindLong(10, entity.getIsReaded());
        stmt.bindLong(11, entity.getIsSuccess());
    }

    /**
     * The same binding for a raw Android SQLiteStatement; both versions must change together, or
     * the stored row would depend on which statement type the library used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Chat entity) {
        stmt.clearBindings();
 
        String packetId = entity.getPacketId();
        if (packetId != null) {
            stmt.bindString(1, packetId);
        }
 
        String chatUserNo = entity.getChatUserNo();
        if (chatUserNo != null) {
            stmt.bindString(2, chatUserNo);
        }
 
        String myUserNo = entity.getMyUserNo();
        if (myUserNo != null) {
            stmt.bindString(3, myUserNo);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(4, fileId);
        }
        stmt.bindLong(5, entity.getMessageType());
        stmt.bindLong(6, entity.getIsSendMsg());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(7, message);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String mTime = entity.getMTime();
        if (mTime != null) {
            stmt.bindString(9, mTime);
        }
        stmt.bindLong(10, entity.getIsReaded());
        stmt.bindLong(11, entity.getIsSuccess());
    }

    /**
     * There is no key column to read, and null is the only value a Void can hold.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Builds a new Chat through its eleven-argument constructor; offset is where this table's
     * columns start in the row, so with offset 5 packetId comes from column 5 and isSuccess from
     * column 15.
     */
    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        Chat entity = new Chat( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // packetId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chatUserNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // myUserNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileId
            cursor.getInt(offset + 4), // messageType
            cursor.getInt(offset + 5), // isSendMsg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // message
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mTime
            cursor.getInt(offset + 9), // isReaded
            cursor.getInt(offset + 10) // isSuccess
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Chat through its setters, using the same column
     * positions as the constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        entity.setPacketId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChatUserNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMyUserNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Integer columns skip the isNull test because the schema declares them NOT NULL.
        entity.setMessageType(cursor.getInt(offset + 4));
        entity.setIsSendMsg(cursor.getInt(offset + 5));
        entity.setMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsReaded(cursor.getInt(offset + 9));
        entity.setIsSuccess(cursor.getInt(offset + 10));
     }
    
    /**
     * The insert's rowId is dropped because Chat has no field to take it; returning null records
     * no key for the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(Chat entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Returns null for every Chat, so greenDAO has no key to look this object up by.
     */
    @Override
    public Void getKey(Chat entity) {
        return null;
    }

    /**
     * false for every Chat, telling the library that no entity carries a key.
     */
    @Override
    public boolean hasKey(Chat entity) {
        return false;
    }

    /**
     * true because Chat is mutable through setters, which the two-argument readEntity depends on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
