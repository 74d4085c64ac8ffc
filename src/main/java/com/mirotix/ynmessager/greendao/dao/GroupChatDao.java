/*
 * Maps GroupChat objects to rows of the fourteen-column GROUP_CHAT table for greenDAO's
 * AbstractDao. bindValues fills insert statements from an entity, and the two readEntity methods
 * build or refresh an entity from a cursor row; the column order in Properties, createTable, the
 * bind indexes and the cursor offsets must stay identical. Every key method returns null or false,
 * so the base class gets no key to look rows up by, nothing is written back after insert, and save
 * always takes the insert path.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.GroupChat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_CHAT".
 * GroupChat has no id field, so the table has no primary key (as in UserTreeRelationDao): the key
 * type is Void, and rows are found and removed through the query builder on packetId.
*/
public class GroupChatDao extends AbstractDao<GroupChat, Void> {

    public static final String TABLENAME = "GROUP_CHAT";

    /**
     * Properties of entity GroupChat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * With no key column packetId takes ordinal 0, so each bind index is the ordinal plus one,
         * e.g. AtiType at 13 is bound at 14 and read at offset + 13.
         */
        public final static Property PacketId = new Property(0, String.class, "packetId", false, "PACKET_ID");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property ChatUserNo = new Property(2, String.class, "chatUserNo", false, "CHAT_USER_NO");
        public final static Property SenderName = new Property(3, String.class, "senderName", false, "SENDER_NAME");
        public final static Property FileId = new Property(4, String.class, "fileId", false, "FILE_ID");
        public final static Property MessageType = new Property(5, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property IsSend = new Property(6, int.class, "isSend", false, "IS_SEND");
        public final static Property Message = new Property(7, String.class, "message", false, "MESSAGE");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property MTime = new Property(9, String.class, "mTime", false, "M_TIME");
        public final static Property IsReaded = new Property(10, int.class, "isReaded", false, "IS_READED");
        public final static Property IsSuccess = new Property(11, int.class, "isSuccess", false, "IS_SUCCESS");
        public final static Property MettingId = new Property(12, String.class, "mettingId", false, "METTING_ID");
        public final static Property AtiType = new Property(13, int.class, "atiType", false, "ATI_TYPE");
    }


    public GroupChatDao(DaoConfig config) {
        super(config);
    }
    
    public GroupChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The five int fields map to NOT NULL INTEGER columns, the rest accept NULL, and no column
        // is declared UNIQUE, so two rows may share the same packetId.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CHAT\" (" + //
                "\"PACKET_ID\" TEXT," + // 0: packetId
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"CHAT_USER_NO\" TEXT," + // 2: chatUserNo
                "\"SENDER_NAME\" TEXT," + // 3: senderName
                "\"FILE_ID\" TEXT," + // 4: fileId
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 5: messageType
                "\"IS_SEND\" INTEGER NOT NULL ," + // 6: isSend
                "\"MESSAGE\" TEXT," + // 7: message
                "\"CONTENT\" TEXT," + // 8: content
                "\"M_TIME\" TEXT," + // 9: mTime
                "\"IS_READED\" INTEGER NOT NULL ," + // 10: isReaded
                "\"IS_SUCCESS\" INTEGER NOT NULL ," + // 11: isSuccess
                "\"METTING_ID\" TEXT," + // 12: mettingId
                "\"ATI_TYPE\" INTEGER NOT NULL );"); // 13: atiType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping an absent table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CHAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupChat entity) {
        // The statement is reused across entities, so clearing first makes every nullable
        // parameter skipped below NULL rather than the value left from the previous entity.
        stmt.clearBindings();
 
        // Bind positions start at 1 with packetId, since there is no id column ahead of it.
        String packetId = entity.getPacketId();
        if (packetId != null) {
            stmt.bindString(1, packetId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String chatUserNo = entity.getChatUserNo();
        if (chatUserNo != null) {
            stmt.bindString(3, chatUserNo);
        }
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(4, senderName);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(5, fileId);
        }
        // messageType and isSend are primitives and always bound, matching their NOT NULL columns.
        stmt.bindLong(6, entity.getMessageType());
        stmt.bindLong(7, entity.getIsSend());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(8, message);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String mTime = entity.getMTime();
        if (mTime != null) {
            stmt.bindString(10, mTime);
        }
        // Both are bound without a check, as their columns reject NULL.
        stmt.bindLong(11, entity.getIsReaded());
        stmt.bindLong(12, entity.getIsSuccess());
 
        String mettingId = entity.getMettingId();
        if (mettingId != null) {
            stmt.bindString(13, mettingId);
        }
        // The last column, at index 14; a new column would go at 15 here, in the SQLiteStatement
        // overload and in createTable.
        stmt.bindLong(14, entity.getAtiType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupChat entity) {
        // Mirrors the DatabaseStatement overload above for a plain Android SQLiteStatement; the
        // two must be edited together.
        stmt.clearBindings();
 
        String packetId = entity.getPacketId();
        if (packetId != null) {
            stmt.bindString(1, packetId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String chatUserNo = entity.getChatUserNo();
        if (chatUserNo != null) {
            stmt.bindString(3, chatUserNo);
        }
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(4, senderName);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(5, fileId);
        }
        stmt.bindLong(6, entity.getMessageType());
        stmt.bindLong(7, entity.getIsSend());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(8, message);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String mTime = entity.getMTime();
        if (mTime != null) {
            stmt.bindString(10, mTime);
        }
        stmt.bindLong(11, entity.getIsReaded());
        stmt.bindLong(12, entity.getIsSuccess());
 
        String mettingId = entity.getMettingId();
        if (mettingId != null) {
            stmt.bindString(13, mettingId);
        }
        stmt.bindLong(14, entity.getAtiType());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so null comes back for every row and the base class has
        // no key to register or look up the entity under.
        return null;
    }    

    @Override
    public GroupChat readEntity(Cursor cursor, int offset) {
        // offset allows these columns to follow others in a joined row; nullable text columns go
        // through isNull so SQL NULL becomes Java null, and the five NOT NULL int columns are read
        // directly.
        GroupChat entity = new GroupChat( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // packetId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chatUserNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // senderName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileId
            cursor.getInt(offset + 5), // messageType
            cursor.getInt(offset + 6), // isSend
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // message
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mTime
            cursor.getInt(offset + 10), // isReaded
            cursor.getInt(offset + 11), // isSuccess
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mettingId
            cursor.getInt(offset + 13) // atiType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupChat entity, int offset) {
        // Refreshes an existing entity in place, column by column in the same order as the
        // constructor call above.
        entity.setPacketId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatUserNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSenderName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageType(cursor.getInt(offset + 5));
        entity.setIsSend(cursor.getInt(offset + 6));
        entity.setMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsReaded(cursor.getInt(offset + 10));
        entity.setIsSuccess(cursor.getInt(offset + 11));
        entity.setMettingId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAtiType(cursor.getInt(offset + 13));
     }
    
    /**
     * The row id SQLite assigns is dropped, since the entity has no field to take it.
     */
    @Override
    protected final Void updateKeyAfterInsert(GroupChat entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(GroupChat entity) {
        // Always null, so key-based operations on the base class get no key from a GroupChat.
        return null;
    }

    @Override
    public boolean hasKey(GroupChat entity) {
        // False sends every save down the insert path, so saving the same GroupChat twice stores
        // two rows.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True, though updateKeyAfterInsert has no key to set for this entity.
        return true;
    }
    
}
