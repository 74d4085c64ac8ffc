/*
 * Maps DataBoard objects to rows of the DATA_BOARD table: createTable and dropTable manage the
 * schema, bindValues writes nine fields into a statement, and readEntity reads them back from a
 * cursor in the same column order. Booleans travel as INTEGER 1 or 0 and are turned back into
 * booleans when read. No column is a primary key, so all key hooks return null or false and the
 * stored _id is ordinary data.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.DataBoard;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DATA_BOARD".
 * _id is a plain NOT NULL column, not a primary key: DataBoard keeps a primitive long _id that is 0
 * for every board built in code, so as a key every second insert would collide. Boards are matched
 * on Properties.Id (the board's text id). isRecommend, image_type, errorHint and isSelect are not
 * stored.
*/
public class DataBoardDao extends AbstractDao<DataBoard, Void> {

    public static final String TABLENAME = "DATA_BOARD";

    /**
     * Properties of entity DataBoard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is a primitive long in a NOT NULL column, but its primary-key flag is false, so
         * SQLite never assigns it and greenDAO never treats it as a key.
         */
        public final static Property _id = new Property(0, long.class, "_id", false, "_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property IconType = new Property(5, String.class, "iconType", false, "ICON_TYPE");
        /**
         * isWatch and isHistory are booleans kept in INTEGER columns as 1 or 0.
         */
        public final static Property IsWatch = new Property(6, boolean.class, "isWatch", false, "IS_WATCH");
        public final static Property IsHistory = new Property(7, boolean.class, "isHistory", false, "IS_HISTORY");
        /**
         * data_time is a primitive long, stored as a NOT NULL INTEGER.
         */
        public final static Property Data_time = new Property(8, long.class, "data_time", false, "DATA_TIME");
    }


    public DataBoardDao(DaoConfig config) {
        super(config);
    }
    
    public DataBoardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the create is skipped quietly when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID, NAME, URL and ICON_TYPE accept NULL; the other five columns come from primitive
        // fields and are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_BOARD\" (" + //
                "\"_ID\" INTEGER NOT NULL ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"URL\" TEXT," + // 3: url
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"ICON_TYPE\" TEXT," + // 5: iconType
                "\"IS_WATCH\" INTEGER NOT NULL ," + // 6: isWatch
                "\"IS_HISTORY\" INTEGER NOT NULL ," + // 7: isHistory
                "\"DATA_TIME\" INTEGER NOT NULL );"); // 8: data_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_BOARD\"";
        db.execSQL(sql);
    }

    /**
     * Parameter i receives the property with ordinal i - 1; the four nullable strings are the only
     * values that may be left unbound.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DataBoard entity) {
        // Clearing first resets every parameter to NULL, so a null string from this entity cannot
        // inherit the value bound for the previous one.
        stmt.clearBindings();
        // _id is always bound, since a primitive long cannot be null; a value of 0 is stored as 0.
        stmt.bindLong(1, entity.get_id());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getType());
 
        String iconType = entity.getIconType();
        if (iconType != null) {
            stmt.bindString(6, iconType);
        }
        // true binds 1 and false binds 0; a board with isWatch true and isHistory false sends 1 to
        // parameter 7 and 0 to parameter 8.
        stmt.bindLong(7, entity.getIsWatch() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsHistory() ? 1L: 0L);
        stmt.bindLong(9, entity.getData_time());
    }

    /**
     * Same binding for a raw Android SQLiteStatement; keep the two versions identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DataBoard entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.get_id());
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getType());
 
        String iconType = entity.getIconType();
        if (iconType != null) {
            stmt.bindString(6, iconType);
        }
        stmt.bindLong(7, entity.getIsWatch() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsHistory() ? 1L: 0L);
        stmt.bindLong(9, entity.getData_time());
    }

    /**
     * No key column exists, so null is returned for every row.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * offset is the first column of this table within the row; only the four text columns are
     * tested for NULL, the others are read directly.
     */
    @Override
    public DataBoard readEntity(Cursor cursor, int offset) {
        DataBoard entity = new DataBoard( //
            cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconType
            cursor.getShort(offset + 6) != 0, // isWatch
            cursor.getShort(offset + 7) != 0, // isHistory
            cursor.getLong(offset + 8) // data_time
        );
        return entity;
    }
     
    /**
     * Refills an existing DataBoard in the same column order as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, DataBoard entity, int offset) {
        entity.set_id(cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setIconType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored value reads as true, so 1 and 2 both give true and only 0 gives
        // false.
        entity.setIsWatch(cursor.getShort(offset + 6) != 0);
        entity.setIsHistory(cursor.getShort(offset + 7) != 0);
        entity.setData_time(cursor.getLong(offset + 8));
     }
    
    /**
     * rowId is discarded; DataBoard gets no key from an insert.
     */
    @Override
    protected final Void updateKeyAfterInsert(DataBoard entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * null for every board, so the library keeps no key for it.
     */
    @Override
    public Void getKey(DataBoard entity) {
        return null;
    }

    /**
     * false for every board, matching the absence of a key column.
     */
    @Override
    public boolean hasKey(DataBoard entity) {
        return false;
    }

    /**
     * true because DataBoard exposes setters used by the two-argument readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
