/*
 * Maps UserTreeRelation objects to and from the USER_TREE_RELATION table for greenDAO. createTable
 * and dropTable manage the schema, the two bindValues methods write an entity's six fields into
 * statement parameters 1 to 6, and the readEntity methods read them back from cursor columns
 * offset to offset+5. All of these follow one column order, which Properties also records by
 * ordinal, so adding or moving a column means changing each of them together. The key type is
 * Void: readKey, getKey and updateKeyAfterInsert return null and hasKey returns false, so no row
 * key is ever read into or stored on an entity.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.UserTreeRelation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_TREE_RELATION".
*/
public class UserTreeRelationDao extends AbstractDao<UserTreeRelation, Void> {

    /**
     * The table name is also written out literally in createTable and dropTable, so a rename has
     * to change those strings too.
     */
    public static final String TABLENAME = "USER_TREE_RELATION";

    /**
     * Properties of entity UserTreeRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset and is one less than the bind index; for example
         * RemoveTag has ordinal 5, is read at offset+5 and is bound at index 6. The false flag
         * marks that none of these properties is the primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", false, "ID");
        public final static Property UserNo = new Property(1, String.class, "userNo", false, "USER_NO");
        public final static Property OrgNo = new Property(2, String.class, "orgNo", false, "ORG_NO");
        public final static Property OrdId = new Property(3, String.class, "ordId", false, "ORD_ID");
        public final static Property RelationType = new Property(4, String.class, "relationType", false, "RELATION_TYPE");
        public final static Property RemoveTag = new Property(5, int.class, "removeTag", false, "REMOVE_TAG");
    }


    public UserTreeRelationDao(DaoConfig config) {
        super(config);
    }
    
    public UserTreeRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS
        // "USER_TREE_RELATION", so running it against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID and REMOVE_TAG are NOT NULL to match the primitive values bound for them, while the
        // four TEXT columns accept NULL; ID carries no PRIMARY KEY clause.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_TREE_RELATION\" (" +
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"USER_NO\" TEXT," + // 1: userNo
                "\"ORG_NO\" TEXT," + // 2: orgNo
                "\"ORD_ID\" TEXT," + // 3: ordId
                "\"RELATION_TYPE\" TEXT," + // 4: relationType
                "\"REMOVE_TAG\" INTEGER NOT NULL );"); // 5: removeTag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_TREE_RELATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserTreeRelation entity) {
        // Clearing first makes any parameter skipped below default to NULL instead of keeping a
        // string bound for an earlier entity on the same statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String userNo = entity.getUserNo();
        // A null string is left unbound and so stored as SQL NULL; orgNo, ordId and relationType
        // follow the same rule.
        if (userNo != null) {
            stmt.bindString(2, userNo);
        }
 
        String orgNo = entity.getOrgNo();
        if (orgNo != null) {
            stmt.bindString(3, orgNo);
        }
 
        String ordId = entity.getOrdId();
        if (ordId != null) {
            stmt.bindString(4, ordId);
        }
 
        String relationType = entity.getRelationType();
        if (relationType != null) {
            stmt.bindString(5, relationType);
        }
        stmt.bindLong(6, entity.getRemoveTag());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserTreeRelation entity) {
        // Same binding as the DatabaseStatement overload but for the platform SQLiteStatement; the
        // two must keep identical indexes.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String userNo = entity.getUserNo();
        if (userNo != null) {
            stmt.bindString(2, userNo);
        }
 
        String orgNo = entity.getOrgNo();
        if (orgNo != null) {
            stmt.bindString(3, orgNo);
        }
 
        String ordId = entity.getOrdId();
        if (ordId != null) {
            stmt.bindString(4, ordId);
        }
 
        String relationType = entity.getRelationType();
        if (relationType != null) {
            stmt.bindString(5, relationType);
        }
        stmt.bindLong(6, entity.getRemoveTag());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public UserTreeRelation readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with offset 3 the id comes from column 3 and
        // removeTag from column 8. The isNull checks turn SQL NULL text into Java null, while the
        // two NOT NULL columns are read directly.
        UserTreeRelation entity = new UserTreeRelation(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orgNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ordId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // relationType
            cursor.getInt(offset + 5) // removeTag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserTreeRelation entity, int offset) {
        // Refills an existing instance from the same column positions instead of allocating a new
        // one.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrgNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrdId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRelationType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemoveTag(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(UserTreeRelation entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(UserTreeRelation entity) {
        return null;
    }

    @Override
    public boolean hasKey(UserTreeRelation entity) {
        // Always false, in line with getKey returning null for every entity.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
