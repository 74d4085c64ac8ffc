/*
 * Maps Settings to the SETTINGS table for greenDAO's AbstractDao, where all seventeen columns are
 * NOT NULL integers and every entity field is a primitive. Because nothing can be null, bindValues
 * binds all seventeen positions, including _id. readKey, readEntity and updateKeyAfterInsert use
 * the primitive long _id directly. Properties sets the order that bind positions 1 to 17 and
 * cursor offsets 0 to 16 follow, so a new column must be added at the same place in every one of
 * these methods and in createTable.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.Settings;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SETTINGS".
 * _id is the primary key; Settings is kept as a single row, as ClientInit is.
*/
public class SettingsDao extends AbstractDao<Settings, Long> {

    public static final String TABLENAME = "SETTINGS";

    /**
     * Properties of entity Settings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is typed long.class, not Long.class as in the other DAOs here, so the
         * key can never be absent on the entity side.
         */
        public final static Property _id = new Property(0, long.class, "_id", true, "_id");
        public final static Property DistractionFree = new Property(1, int.class, "DistractionFree", false, "DISTRACTION_FREE");
        /**
         * An underscore in a field name becomes a doubled underscore in the column name:
         * DistractionFree_Begin_H becomes DISTRACTION_FREE__BEGIN__H. Queries must use these
         * column names or the Property constants.
         */
        public final static Property DistractionFree_Begin_H = new Property(2, int.class, "DistractionFree_Begin_H", false, "DISTRACTION_FREE__BEGIN__H");
        public final static Property DistractionFree_Begin_M = new Property(3, int.class, "DistractionFree_Begin_M", false, "DISTRACTION_FREE__BEGIN__M");
        public final static Property DistractionFree_End_H = new Property(4, int.class, "DistractionFree_End_H", false, "DISTRACTION_FREE__END__H");
        public final static Property DistractionFree_End_M = new Property(5, int.class, "DistractionFree_End_M", false, "DISTRACTION_FREE__END__M");
        public final static Property Audio = new Property(6, int.class, "Audio", false, "AUDIO");
        public final static Property Audio_Group = new Property(7, int.class, "Audio_Group", false, "AUDIO__GROUP");
        public final static Property Vibrate = new Property(8, int.class, "Vibrate", false, "VIBRATE");
        public final static Property Vibrate_Group = new Property(9, int.class, "Vibrate_Group", false, "VIBRATE__GROUP");
        public final static Property ReceiveWhenExit = new Property(10, int.class, "ReceiveWhenExit", false, "RECEIVE_WHEN_EXIT");
        public final static Property FontSize = new Property(11, int.class, "FontSize", false, "FONT_SIZE");
        public final static Property Skin = new Property(12, int.class, "Skin", false, "SKIN");
        public final static Property DarkMode = new Property(13, int.class, "DarkMode", false, "DARK_MODE");
        public final static Property AlwaysAutoReceiveImg = new Property(14, int.class, "AlwaysAutoReceiveImg", false, "ALWAYS_AUTO_RECEIVE_IMG");
        public final static Property IsRecommendApp = new Property(15, int.class, "isRecommendApp", false, "IS_RECOMMEND_APP");
        public final static Property IsRecommendApp_DialogShow = new Property(16, int.class, "isRecommendApp_DialogShow", false, "IS_RECOMMEND_APP__DIALOG_SHOW");
    }


    public SettingsDao(DaoConfig config) {
        super(config);
    }
    
    public SettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL, matching the unconditional binds in bindValues. _id is also
        // declared NOT NULL alongside AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + constraint + "\"SETTINGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: _id
                "\"DISTRACTION_FREE\" INTEGER NOT NULL ," + // 1: DistractionFree
                "\"DISTRACTION_FREE__BEGIN__H\" INTEGER NOT NULL ," + // 2: DistractionFree_Begin_H
                "\"DISTRACTION_FREE__BEGIN__M\" INTEGER NOT NULL ," + // 3: DistractionFree_Begin_M
                "\"DISTRACTION_FREE__END__H\" INTEGER NOT NULL ," + // 4: DistractionFree_End_H
                "\"DISTRACTION_FREE__END__M\" INTEGER NOT NULL ," + // 5: DistractionFree_End_M
                "\"AUDIO\" INTEGER NOT NULL ," + // 6: Audio
                "\"AUDIO__GROUP\" INTEGER NOT NULL ," + // 7: Audio_Group
                "\"VIBRATE\" INTEGER NOT NULL ," + // 8: Vibrate
                "\"VIBRATE__GROUP\" INTEGER NOT NULL ," + // 9: Vibrate_Group
                "\"RECEIVE_WHEN_EXIT\" INTEGER NOT NULL ," + // 10: ReceiveWhenExit
                "\"FONT_SIZE\" INTEGER NOT NULL ," + // 11: FontSize
                "\"SKIN\" INTEGER NOT NULL ," + // 12: Skin
                "\"DARK_MODE\" INTEGER NOT NULL ," + // 13: DarkMode
                "\"ALWAYS_AUTO_RECEIVE_IMG\" INTEGER NOT NULL ," + // 14: AlwaysAutoReceiveImg
                "\"IS_RECOMMEND_APP\" INTEGER NOT NULL ," + // 15: isRecommendApp
                "\"IS_RECOMMEND_APP__DIALOG_SHOW\" INTEGER NOT NULL );"); // 16: isRecommendApp_DialogShow
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Settings entity) {
        // No field is skipped here, so every one of the seventeen parameters is overwritten on
        // each call.
        stmt.clearBindings();
        // _id is a primitive and always bound, so an insert stores the entity's own _id value in
        // the INTEGER PRIMARY KEY column instead of leaving SQLite to choose one.
        stmt.bindLong(1, entity.get_id());
        stmt.bindLong(2, entity.getDistractionFree());
        stmt.bindLong(3, entity.getDistractionFree_Begin_H());
        stmt.bindLong(4, entity.getDistractionFree_Begin_M());
        stmt.bindLong(5, entity.getDistractionFree_End_H());
        stmt.bindLong(6, entity.getDistractionFree_End_M());
        stmt.bindLong(7, entity.getAudio());
        stmt.bindLong(8, entity.getAudio_Group());
        stmt.bindLong(9, entity.getVibrate());
        stmt.bindLong(10, entity.getVibrate_Group());
        stmt.bindLong(11, entity.getReceiveWhenExit());
        stmt.bindLong(12, entity.getFontSize());
        stmt.bindLong(13, entity.getSkin());
        stmt.bindLong(14, entity.getDarkMode());
        stmt.bindLong(15, entity.getAlwaysAutoReceiveImg());
        stmt.bindLong(16, entity.getIsRecommendApp());
        stmt.bindLong(17, entity.getIsRecommendApp_DialogShow());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Settings entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.get_id());
        stmt.bindLong(2, entity.getDistractionFree());
        stmt.bindLong(3, entity.getDistractionFree_Begin_H());
        stmt.bindLong(4, entity.getDistractionFree_Begin_M());
        stmt.bindLong(5, entity.getDistractionFree_End_H());
        stmt.bindLong(6, entity.getDistractionFree_End_M());
        stmt.bindLong(7, entity.getAudio());
        stmt.bindLong(8, entity.getAudio_Group());
        stmt.bindLong(9, entity.getVibrate());
        stmt.bindLong(10, entity.getVibrate_Group());
        stmt.bindLong(11, entity.getReceiveWhenExit());
        stmt.bindLong(12, entity.getFontSize());
        stmt.bindLong(13, entity.getSkin());
        stmt.bindLong(14, entity.getDarkMode());
        stmt.bindLong(15, entity.getAlwaysAutoReceiveImg());
        stmt.bindLong(16, entity.getIsRecommendApp());
        stmt.bindLong(17, entity.getIsRecommendApp_DialogShow());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id with no NULL check, since the column is NOT NULL, and boxes the value, so 1
        // becomes Long 1.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Settings readEntity(Cursor cursor, int offset) {
        // Maps offsets 0 to 16 straight to constructor arguments in Properties order. With no
        // nullable columns, no field needs an isNull test.
        Settings entity = new Settings( //
            cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // DistractionFree
            cursor.getInt(offset + 2), // DistractionFree_Begin_H
            cursor.getInt(offset + 3), // DistractionFree_Begin_M
            cursor.getInt(offset + 4), // DistractionFree_End_H
            cursor.getInt(offset + 5), // DistractionFree_End_M
            cursor.getInt(offset + 6), // Audio
            cursor.getInt(offset + 7), // Audio_Group
            cursor.getInt(offset + 8), // Vibrate
            cursor.getInt(offset + 9), // Vibrate_Group
            cursor.getInt(offset + 10), // ReceiveWhenExit
            cursor.getInt(offset + 11), // FontSize
            cursor.getInt(offset + 12), // Skin
            cursor.getInt(offset + 13), // DarkMode
            cursor.getInt(offset + 14), // AlwaysAutoReceiveImg
            cursor.getInt(offset + 15), // isRecommendApp
            cursor.getInt(offset + 16) // isRecommendApp_DialogShow
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Settings entity, int offset) {
        // Overwrites all seventeen fields of the given object in place, so its old values are
        // fully replaced by the row read at offset.
        entity.set_id(cursor.getLong(offset + 0));
        entity.setDistractionFree(cursor.getInt(offset + 1));
        entity.setDistractionFree_Begin_H(cursor.getInt(offset + 2));
        entity.setDistractionFree_Begin_M(cursor.getInt(offset + 3));
        entity.setDistractionFree_End_H(cursor.getInt(offset + 4));
        entity.setDistractionFree_End_M(cursor.getInt(offset + 5));
        entity.setAudio(cursor.getInt(offset + 6));
        entity.setAudio_Group(cursor.getInt(offset + 7));
        entity.setVibrate(cursor.getInt(offset + 8));
        entity.setVibrate_Group(cursor.getInt(offset + 9));
        entity.setReceiveWhenExit(cursor.getInt(offset + 10));
        entity.setFontSize(cursor.getInt(offset + 11));
        entity.setSkin(cursor.getInt(offset + 12));
        entity.setDarkMode(cursor.getInt(offset + 13));
        entity.setAlwaysAutoReceiveImg(cursor.getInt(offset + 14));
        entity.setIsRecommendApp(cursor.getInt(offset + 15));
        entity.setIsRecommendApp_DialogShow(cursor.getInt(offset + 16));
     }
    
    /**
     * Writes the insert's row id back into the primitive _id. Since _id was bound explicitly, the
     * row id equals the bound value, so a bound 1 yields row id 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(Settings entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Boxes get_id into a Long for a non-null entity and returns null only when the entity itself
     * is null.
     */
    @Override
    public Long getKey(Settings entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Settings entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
