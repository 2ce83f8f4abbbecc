/*
 * Maps AttendanceDayRecord entities to rows of the ATTENDANCE_DAY_RECORD table for greenDAO. It
 * creates and drops the table, binds an entity's fields to statement parameters for inserts and
 * updates, and rebuilds entities from cursor rows. The Properties ordinals, the CREATE TABLE
 * column list, the bind parameter numbers and the cursor offsets all follow one order, id first
 * and groupId last, so a column that is added or moved must change all of them together. When the
 * DAO is constructed with a session, attached entities receive that session for their active
 * operations.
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
 * DAO for table "ATTENDANCE_DAY_RECORD".
*/
public class AttendanceDayRecordDao extends AbstractDao<AttendanceDayRecord, Long> {

    /**
     * Table name the generated SQL relies on; it must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "ATTENDANCE_DAY_RECORD";

    /**
     * Properties of entity AttendanceDayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals run from 0 to 8 and equal the cursor offsets read in readEntity. Id is
         * the only primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property CheckedAttendance = new Property(2, boolean.class, "checkedAttendance", false, "CHECKED_ATTENDANCE");
        public final static Property IsAttendanceDay = new Property(3, boolean.class, "isAttendanceDay", false, "IS_ATTENDANCE_DAY");
        public final static Property AllAttendanceCount = new Property(4, int.class, "allAttendanceCount", false, "ALL_ATTENDANCE_COUNT");
        public final static Property AttendanceCount = new Property(5, int.class, "attendanceCount", false, "ATTENDANCE_COUNT");
        public final static Property MissingCount = new Property(6, int.class, "missingCount", false, "MISSING_COUNT");
        public final static Property UsedAsAttendance = new Property(7, boolean.class, "usedAsAttendance", false, "USED_AS_ATTENDANCE");
        public final static Property GroupId = new Property(8, Long.class, "groupId", false, "GROUP_ID");
    }

    /**
     * Null when the DAO is built with the config-only constructor, in which case attachEntity
     * passes null to the entity.
     */
    private DaoSession daoSession;


    public AttendanceDayRecordDao(DaoConfig config) {
        super(config);
    }
    
    public AttendanceDayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: with ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "ATTENDANCE_DAY_RECORD", so running it again on an existing database does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ATTENDANCE_DAY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" TEXT," + // 1: date
                "\"CHECKED_ATTENDANCE\" INTEGER NOT NULL," + // 2: checkedAttendance
                "\"IS_ATTENDANCE_DAY\" INTEGER NOT NULL," + // 3: isAttendanceDay
                "\"ALL_ATTENDANCE_COUNT\" INTEGER NOT NULL," + // 4: allAttendanceCount
                "\"ATTENDANCE_COUNT\" INTEGER NOT NULL," + // 5: attendanceCount
                "\"MISSING_COUNT\" INTEGER NOT NULL," + // 6: missingCount
                "\"USED_AS_ATTENDANCE\" INTEGER NOT NULL," + // 7: usedAsAttendance
                "\"GROUP_ID\" INTEGER);"); // 8: groupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTENDANCE_DAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AttendanceDayRecord entity) {
        // Clearing comes first because a reused statement keeps its earlier bindings; without it,
        // a null field skipped below would carry the previous entity's value instead of SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, one above the column's property ordinal. A null id is left
            // unbound, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
 
        // Booleans are stored as 1 or 0 because the columns are NOT NULL integers, and readEntity
        // turns any non-zero value back into true.
        stmt.bindLong(3, entity.getCheckedAttendance() ? 1L: 0L);
 
        stmt.bindLong(4, entity.getIsAttendanceDay() ? 1L: 0L);
 
        // Primitive ints are always bound, so these NOT NULL columns never receive NULL.
        stmt.bindLong(5, entity.getAllAttendanceCount());
 
        stmt.bindLong(6, entity.getAttendanceCount());
 
        stmt.bindLong(7, entity.getMissingCount());
 
        stmt.bindLong(8, entity.getUsedAsAttendance() ? 1L: 0L);
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(9, groupId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AttendanceDayRecord entity) {
        // Binds the same values as the DatabaseStatement overload, but to Android's own statement
        // type, so both overloads must change together when a column changes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
 
        stmt.bindLong(3, entity.getCheckedAttendance() ? 1L: 0L);
 
        stmt.bindLong(4, entity.getIsAttendanceDay() ? 1L: 0L);
 
        stmt.bindLong(5, entity.getAllAttendanceCount());
 
        stmt.bindLong(6, entity.getAttendanceCount());
 
        stmt.bindLong(7, entity.getMissingCount());
 
        stmt.bindLong(8, entity.getUsedAsAttendance() ? 1L: 0L);
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(9, groupId);
        }
    }

    @Override
    protected final void attachEntity(AttendanceDayRecord entity) {
        super.attachEntity(entity);
        // Gives the entity its session so that active operations on it can find their DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start anywhere in a wider row; only the key column at
        // that position is read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AttendanceDayRecord readEntity(Cursor cursor, int offset) {
        // Builds a new entity in constructor order. Nullable columns are tested with isNull first,
        // since getLong on a NULL column can yield 0 rather than null and would make a missing id
        // or groupId look real.
        AttendanceDayRecord entity = new AttendanceDayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.getShort(offset + 2) != 0, // checkedAttendance
            cursor.getShort(offset + 3) != 0, // isAttendanceDay
            cursor.getInt(offset + 4), // allAttendanceCount
            cursor.getInt(offset + 5), // attendanceCount
            cursor.getInt(offset + 6), // missingCount
            cursor.getShort(offset + 7) != 0, // usedAsAttendance
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // groupId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AttendanceDayRecord entity, int offset) {
        // Refills an existing entity in place from the row, with the same offsets and null
        // handling as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCheckedAttendance(cursor.getShort(offset + 2) != 0);
        entity.setIsAttendanceDay(cursor.getShort(offset + 3) != 0);
        entity.setAllAttendanceCount(cursor.getInt(offset + 4));
        entity.setAttendanceCount(cursor.getInt(offset + 5));
        entity.setMissingCount(cursor.getInt(offset + 6));
        entity.setUsedAsAttendance(cursor.getShort(offset + 7) != 0);
        entity.setGroupId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AttendanceDayRecord entity, long rowId) {
        // Copies the row id that SQLite assigned back into the entity, so later updates and
        // deletes address the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AttendanceDayRecord entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AttendanceDayRecord entity) {
        // Returns true once an id is set, including after updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be changed and written back.
        return true;
    }
    
}
