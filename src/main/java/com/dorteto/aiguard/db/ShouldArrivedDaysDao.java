/*
 * Maps ShouldArrivedDays to the SHOULD_ARRIVED_DAYS table for greenDAO's AbstractDao. The column
 * order is shared by Properties, createTable, bindValues and readEntity. bindValues writes an
 * entity into a statement, and readEntity rebuilds one from a cursor row. The key methods let the
 * base class find rows by _id and store the id assigned on insert.
 */
package com.dorteto.aiguard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SHOULD_ARRIVED_DAYS".
*/
public class ShouldArrivedDaysDao extends AbstractDao<ShouldArrivedDays, Long> {

    public static final String TABLENAME = "SHOULD_ARRIVED_DAYS";

    /**
     * Properties of entity ShouldArrivedDays.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The index is the column position that readEntity reads at and that bindValues uses plus
         * one; Id maps to the _id key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PersonId = new Property(1, Long.class, "personId", false, "PERSON_ID");
        public final static Property Month = new Property(2, String.class, "month", false, "MONTH");
        public final static Property ShouldArrivedDays = new Property(3, int.class, "shouldArrivedDays", false, "SHOULD_ARRIVED_DAYS");
    }


    public ShouldArrivedDaysDao(DaoConfig config) {
        super(config);
    }
    
    public ShouldArrivedDaysDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only SHOULD_ARRIVED_DAYS is NOT NULL, so PERSON_ID and MONTH may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOULD_ARRIVED_DAYS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PERSON_ID\" INTEGER," + // 1: personId
                "\"MONTH\" TEXT," + // 2: month
                "\"SHOULD_ARRIVED_DAYS\" INTEGER NOT NULL);"); // 3: shouldArrivedDays
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOULD_ARRIVED_DAYS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShouldArrivedDays entity) {
        // Clearing first keeps a null personId or month from inheriting the previous entity's
        // binding on this reused statement.
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite assigns the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindLong(2, personId);
        }
 
        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(3, month);
        }
 
        // Parameter indexes are one more than the Properties indexes: shouldArrivedDays is index
        // 3, bound at 4.
        stmt.bindLong(4, entity.getShouldArrivedDays());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShouldArrivedDays entity) {
        // Same binding as the DatabaseStatement version; a column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindLong(2, personId);
        }
 
        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(3, month);
        }
 
        stmt.bindLong(4, entity.getShouldArrivedDays());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ShouldArrivedDays readEntity(Cursor cursor, int offset) {
        // Each argument is read at offset plus its Properties index, and isNull turns a NULL
        // personId or month into null.
        ShouldArrivedDays entity = new ShouldArrivedDays( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // personId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // month
            cursor.getInt(offset + 3) // shouldArrivedDays
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShouldArrivedDays entity, int offset) {
        // Overwrites every field of an existing entity with the row's values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPersonId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMonth(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShouldArrivedDays(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ShouldArrivedDays entity, long rowId) {
        // Stores the new row id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShouldArrivedDays entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShouldArrivedDays entity) {
        // True only once an id is set, either by the caller or after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
