/*
 * Maps OrganizationTree objects to the ORGANIZATION_TREE SQLite table through greenDAO's
 * AbstractDao, keyed by a Long held in the _id column. createTable and dropTable manage the
 * schema. The two bindValues overloads write an entity's fields into statement parameters, and the
 * readEntity pair builds or refills an entity from a cursor row. All of them share one column
 * order: Properties ordinal, CREATE TABLE position, bind index minus one and cursor offset. Adding
 * or moving a field means changing every one of them together.
 */
package com.mirotix.ynmessager.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirotix.ynmessager.greendao.entity.OrganizationTree;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ORGANIZATION_TREE".
*/
public class OrganizationTreeDao extends AbstractDao<OrganizationTree, Long> {

    public static final String TABLENAME = "ORGANIZATION_TREE";

    /**
     * Properties of entity OrganizationTree.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key. Its ordinal 0 matches _id being the
         * first table column, which is why readKey reads offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrgNo = new Property(1, String.class, "orgNo", false, "ORG_NO");
        public final static Property ParentOrgNo = new Property(2, String.class, "parentOrgNo", false, "PARENT_ORG_NO");
        public final static Property OrgName = new Property(3, String.class, "orgName", false, "ORG_NAME");
        /**
         * OrgType, OrdId and RemoveTag are primitives, so their columns are NOT NULL and
         * bindValues binds them with no null check; unlike the strings, they cannot be stored as
         * NULL.
         */
        public final static Property OrgType = new Property(4, int.class, "orgType", false, "ORG_TYPE");
        public final static Property OrdId = new Property(5, double.class, "ordId", false, "ORD_ID");
        public final static Property RemoveTag = new Property(6, int.class, "removeTag", false, "REMOVE_TAG");
    }


    public OrganizationTreeDao(DaoConfig config) {
        super(config);
    }
    
    public OrganizationTreeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so a repeat call
        // leaves an existing table untouched instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORGANIZATION_TREE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORG_NO\" TEXT," + // 1: orgNo
                "\"PARENT_ORG_NO\" TEXT," + // 2: parentOrgNo
                "\"ORG_NAME\" TEXT," + // 3: orgName
                "\"ORG_TYPE\" INTEGER NOT NULL ," + // 4: orgType
                "\"ORD_ID\" REAL NOT NULL ," + // 5: ordId
                "\"REMOVE_TAG\" INTEGER NOT NULL );"); // 6: removeTag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORGANIZATION_TREE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrganizationTree entity) {
        // The statement is reused from row to row, so clearing first resets every parameter to
        // NULL. The null checks below then leave a skipped field as NULL rather than a value left
        // over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // rowid to _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orgNo = entity.getOrgNo();
        if (orgNo != null) {
            stmt.bindString(2, orgNo);
        }
 
        String parentOrgNo = entity.getParentOrgNo();
        if (parentOrgNo != null) {
            stmt.bindString(3, parentOrgNo);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(4, orgName);
        }
        stmt.bindLong(5, entity.getOrgType());
        // ordId is bound as a double into the REAL column, so fractional ordering values such as
        // 2.5 keep their fraction.
        stmt.bindDouble(6, entity.getOrdId());
        stmt.bindLong(7, entity.getRemoveTag());
    }

    /**
     * Same as the DatabaseStatement overload but for Android's SQLiteStatement; both must bind the
     * same fields at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrganizationTree entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orgNo = entity.getOrgNo();
        if (orgNo != null) {
            stmt.bindString(2, orgNo);
        }
 
        String parentOrgNo = entity.getParentOrgNo();
        if (parentOrgNo != null) {
            stmt.bindString(3, parentOrgNo);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(4, orgName);
        }
        stmt.bindLong(5, entity.getOrgType());
        stmt.bindDouble(6, entity.getOrdId());
        stmt.bindLong(7, entity.getRemoveTag());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OrganizationTree readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 3, for
        // example, orgType is read from column 7 and removeTag from column 9.
        OrganizationTree entity = new OrganizationTree( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orgNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentOrgNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orgName
            cursor.getInt(offset + 4), // orgType
            cursor.getDouble(offset + 5), // ordId
            cursor.getInt(offset + 6) // removeTag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OrganizationTree entity, int offset) {
        // Overwrites every field of an existing entity in place, reading the same offsets as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrgNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentOrgNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrgName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrgType(cursor.getInt(offset + 4));
        entity.setOrdId(cursor.getDouble(offset + 5));
        entity.setRemoveTag(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OrganizationTree entity, long rowId) {
        // Runs after an insert with the rowid SQLite chose. Writing it back, for example 12 for a
        // new row, makes hasKey true, so a later save updates that row instead of inserting
        // another.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OrganizationTree entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrganizationTree entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
