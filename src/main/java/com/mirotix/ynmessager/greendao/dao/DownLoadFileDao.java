/*
 * Maps DownLoadFile objects to rows of the DOWN_LOAD_FILE SQLite table for greenDAO's AbstractDao,
 * which makes every call into this class. On write, bindValues copies an entity's fields into a
 * reused prepared statement; on read, readEntity rebuilds or refreshes an entity from a cursor
 * row; after an insert the base class hands the new row id to updateKeyAfterInsert. The Properties
 * ordinals, the column order in createTable, the bind indexes and the cursor offsets all describe
 * the same ten columns in the same order, so adding or moving a column means editing all four
 * together.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.DownLoadFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DOWN_LOAD_FILE".
*/
public class DownLoadFileDao extends AbstractDao<DownLoadFile, Long> {

    /**
     * Has to stay equal to the quoted table name in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "DOWN_LOAD_FILE";

    /**
     * Properties of entity DownLoadFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property holds the column position, Java type, field name, key flag and column name;
         * the position is the cursor offset in readEntity and one less than the bind index in
         * bindValues, e.g. FileType at 4 is read at offset + 4 and bound at 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PacketId = new Property(1, String.class, "packetId", false, "PACKET_ID");
        public final static Property FileId = new Property(2, String.class, "fileId", false, "FILE_ID");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileType = new Property(4, int.class, "fileType", false, "FILE_TYPE");
        public final static Property FileSource = new Property(5, int.class, "fileSource", false, "FILE_SOURCE");
        public final static Property IsSend = new Property(6, int.class, "isSend", false, "IS_SEND");
        public final static Property SendUserNo = new Property(7, String.class, "sendUserNo", false, "SEND_USER_NO");
        public final static Property Size = new Property(8, String.class, "size", false, "SIZE");
        public final static Property DataTime = new Property(9, String.class, "dataTime", false, "DATA_TIME");
    }


    public DownLoadFileDao(DaoConfig config) {
        super(config);
    }
    
    public DownLoadFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false a second call fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three int fields get NOT NULL columns because a Java int cannot be null, so they are
        // always bound; the key and every TEXT column may be left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_LOAD_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKET_ID\" TEXT," + // 1: packetId
                "\"FILE_ID\" TEXT," + // 2: fileId
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 4: fileType
                "\"FILE_SOURCE\" INTEGER NOT NULL ," + // 5: fileSource
                "\"IS_SEND\" INTEGER NOT NULL ," + // 6: isSend
                "\"SEND_USER_NO\" TEXT," + // 7: sendUserNo
                "\"SIZE\" TEXT," + // 8: size
                "\"DATA_TIME\" TEXT);"); // 9: dataTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_LOAD_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownLoadFile entity) {
        // The statement is reused for each entity, so clearing first turns every parameter skipped
        // below into NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column receives a new row id
        // from SQLite on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packetId = entity.getPacketId();
        if (packetId != null) {
            stmt.bindString(2, packetId);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(3, fileId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
        // Primitive ints are bound without a null check, matching their NOT NULL columns.
        stmt.bindLong(5, entity.getFileType());
        stmt.bindLong(6, entity.getFileSource());
        stmt.bindLong(7, entity.getIsSend());
 
        String sendUserNo = entity.getSendUserNo();
        if (sendUserNo != null) {
            stmt.bindString(8, sendUserNo);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(9, size);
        }
 
        String dataTime = entity.getDataTime();
        if (dataTime != null) {
            stmt.bindString(10, dataTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownLoadFile entity) {
        // Same bindings as the DatabaseStatement overload above, for a plain Android
        // SQLiteStatement; the two must be edited together or the two statement paths would write
        // different columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packetId = entity.getPacketId();
        if (packetId != null) {
            stmt.bindString(2, packetId);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(3, fileId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
        stmt.bindLong(5, entity.getFileType());
        stmt.bindLong(6, entity.getFileSource());
        stmt.bindLong(7, entity.getIsSend());
 
        String sendUserNo = entity.getSendUserNo();
        if (sendUserNo != null) {
            stmt.bindString(8, sendUserNo);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(9, size);
        }
 
        String dataTime = entity.getDataTime();
        if (dataTime != null) {
            stmt.bindString(10, dataTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset, returning null when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownLoadFile readEntity(Cursor cursor, int offset) {
        // offset lets the ten columns start anywhere in a wider cursor row; nullable columns go
        // through isNull so SQL NULL becomes Java null, while the NOT NULL int columns are read
        // directly.
        DownLoadFile entity = new DownLoadFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.getInt(offset + 4), // fileType
            cursor.getInt(offset + 5), // fileSource
            cursor.getInt(offset + 6), // isSend
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sendUserNo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // size
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // dataTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownLoadFile entity, int offset) {
        // Overwrites every field of an existing entity from the row, in the same column order as
        // the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPacketId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileType(cursor.getInt(offset + 4));
        entity.setFileSource(cursor.getInt(offset + 5));
        entity.setIsSend(cursor.getInt(offset + 6));
        entity.setSendUserNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSize(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDataTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownLoadFile entity, long rowId) {
        // Writes the row id SQLite chose back into the entity, e.g. an entity inserted with a null
        // id that lands in row 7 then returns 7 from getId().
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownLoadFile entity) {
        // A null entity yields a null key rather than an exception; hasKey below calls getId on
        // its argument without this check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownLoadFile entity) {
        // A null id marks the entity as not yet stored, so save inserts it; once an id is set,
        // save updates that row instead.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class change the entity after insert, which is how
        // updateKeyAfterInsert gets to set its id.
        return true;
    }
    
}
