/*
 * Maps AttendanceRecord entities to the ATTENDANCE_RECORD table for greenDAO. createTable and
 * dropTable manage the schema. The two bindValues overloads copy an entity's twenty fields into
 * statement parameters for insert and update, and the readEntity overloads copy a cursor row back.
 * One column order, from id through jobNumber, is shared by the Properties ordinals, the CREATE
 * TABLE list, the parameter numbers, the cursor offsets and the entity constructor, so any change
 * to a column must be made in all of them. The session passed at construction reaches each
 * attached entity and makes its update() method work.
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
 * DAO for table "ATTENDANCE_RECORD".
*/
public class AttendanceRecordDao extends AbstractDao<AttendanceRecord, Long> {

    /**
     * Table name the DAO works against, which must equal the quoted name in the CREATE and DROP
     * statements.
     */
    public static final String TABLENAME = "ATTENDANCE_RECORD";

    /**
     * Properties of entity AttendanceRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset read in readEntity and is one below the bind
         * parameter number; for example, JobNumber has ordinal 19, is read at offset + 19 and is
         * bound as parameter 20.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PersonId = new Property(1, Long.class, "personId", false, "PERSON_ID");
        public final static Property PersonName = new Property(2, String.class, "personName", false, "PERSON_NAME");
        public final static Property PersonHeadPath = new Property(3, String.class, "personHeadPath", false, "PERSON_HEAD_PATH");
        public final static Property GroupId = new Property(4, Long.class, "groupId", false, "GROUP_ID");
        public final static Property AttendanceDate = new Property(5, String.class, "attendanceDate", false, "ATTENDANCE_DATE");
        /**
         * Boolean properties use boolean.class and map to NOT NULL integer columns holding 1 or 0.
         */
        public final static Property IsClockIn = new Property(6, boolean.class, "isClockIn", false, "IS_CLOCK_IN");
        public final static Property OnDutyTime = new Property(7, String.class, "onDutyTime", false, "ON_DUTY_TIME");
        public final static Property OffDutyTime = new Property(8, String.class, "offDutyTime", false, "OFF_DUTY_TIME");
        public final static Property LateTime = new Property(9, String.class, "lateTime", false, "LATE_TIME");
        public final static Property EarlyTime = new Property(10, String.class, "earlyTime", false, "EARLY_TIME");
        public final static Property IsLate = new Property(11, boolean.class, "isLate", false, "IS_LATE");
        public final static Property IsEarly = new Property(12, boolean.class, "isEarly", false, "IS_EARLY");
        public final static Property IsOvertime = new Property(13, boolean.class, "isOvertime", false, "IS_OVERTIME");
        public final static Property IsMissing = new Property(14, boolean.class, "isMissing", false, "IS_MISSING");
        /**
         * The only int property, bound and read as an integer without any conversion.
         */
        public final static Property ExceptionType = new Property(15, int.class, "exceptionType", false, "EXCEPTION_TYPE");
        public final static Property OverTime = new Property(16, String.class, "overTime", false, "OVER_TIME");
        public final static Property UsedAsAttendance = new Property(17, boolean.class, "usedAsAttendance", false, "USED_AS_ATTENDANCE");
        public final static Property HasHalfDayRule = new Property(18, boolean.class, "hasHalfDayRule", false, "HAS_HALF_DAY_RULE");
        public final static Property JobNumber = new Property(19, String.class, "jobNumber", false, "JOB_NUMBER");
    }

    /**
     * Stays null with the config-only constructor; attachEntity then hands null to the entity,
     * leaving it detached.
     */
    private DaoSession daoSession;


    public AttendanceRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeping the session is what lets loaded entities call update().
     */
    public AttendanceRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and has no effect
        // once the table exists. With false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with the id unbound lets SQLite
        // pick an id never used before in this table. Nullable TEXT and INTEGER columns hold the
        // reference fields, and NOT NULL ones hold the primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"ATTENDANCE_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PERSON_ID\" INTEGER," + // 1: personId
                "\"PERSON_NAME\" TEXT," + // 2: personName
                "\"PERSON_HEAD_PATH\" TEXT," + // 3: personHeadPath
                "\"GROUP_ID\" INTEGER," + // 4: groupId
                "\"ATTENDANCE_DATE\" TEXT," + // 5: attendanceDate
                "\"IS_CLOCK_IN\" INTEGER NOT NULL," + // 6: isClockIn
                "\"ON_DUTY_TIME\" TEXT," + // 7: onDutyTime
                "\"OFF_DUTY_TIME\" TEXT," + // 8: offDutyTime
                "\"LATE_TIME\" TEXT," + // 9: lateTime
                "\"EARLY_TIME\" TEXT," + // 10: earlyTime
                "\"IS_LATE\" INTEGER NOT NULL," + // 11: isLate
                "\"IS_EARLY\" INTEGER NOT NULL," + // 12: isEarly
                "\"IS_OVERTIME\" INTEGER NOT NULL," + // 13: isOvertime
                "\"IS_MISSING\" INTEGER NOT NULL," + // 14: isMissing
                "\"EXCEPTION_TYPE\" INTEGER NOT NULL," + // 15: exceptionType
                "\"OVER_TIME\" TEXT," + // 16: overTime
                "\"USED_AS_ATTENDANCE\" INTEGER NOT NULL," + // 17: usedAsAttendance
                "\"HAS_HALF_DAY_RULE\" INTEGER NOT NULL," + // 18: hasHalfDayRule
                "\"JOB_NUMBER\" TEXT);"); // 19: jobNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Example: with ifExists true this gives DROP TABLE IF EXISTS "ATTENDANCE_RECORD", which
        // succeeds even when the table is gone. All rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTENDANCE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AttendanceRecord entity) {
        // clearBindings must come first. Each null reference field below is skipped rather than
        // bound, and without clearing, a reused statement would keep the previous entity's value
        // in that slot instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound and becomes NULL, which on insert lets SQLite assign the row
            // id.
            stmt.bindLong(1, id);
        }
 
        Long personId = entity.getPersonId();
        if (personId != null) {
            // Every reference field follows one pattern: it is read once into a local and bound
            // only when non-null, which leaves the slot NULL otherwise.
            stmt.bindLong(2, personId);
        }
 
        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(3, personName);
        }
 
        String personHeadPath = entity.getPersonHeadPath();
        if (personHeadPath != null) {
            stmt.bindString(4, personHeadPath);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(5, groupId);
        }
 
        String attendanceDate = entity.getAttendanceDate();
        if (attendanceDate != null) {
            stmt.bindString(6, attendanceDate);
        }
 
        // Example: isClockIn true binds 1 to parameter 7, and readEntity reads offset + 6 back as
        // true because 1 is non-zero.
        stmt.bindLong(7, entity.getIsClockIn() ? 1L: 0L);
 
        String onDutyTime = entity.getOnDutyTime();
        if (onDutyTime != null) {
            stmt.bindString(8, onDutyTime);
        }
 
        String offDutyTime = entity.getOffDutyTime();
        if (offDutyTime != null) {
            stmt.bindString(9, offDutyTime);
        }
 
        String lateTime = entity.getLateTime();
        if (lateTime != null) {
            stmt.bindString(10, lateTime);
        }
 
        String earlyTime = entity.getEarlyTime();
        if (earlyTime != null) {
            stmt.bindString(11, earlyTime);
        }
 
        stmt.bindLong(12, entity.getIsLate() ? 1L: 0L);
 
        stmt.bindLong(13, entity.getIsEarly() ? 1L: 0L);
 
        stmt.bindLong(14, entity.getIsOvertime() ? 1L: 0L);
 
        stmt.bindLong(15, entity.getIsMissing() ? 1L: 0L);
 
        // exceptionType is bound as is, so any int value, negative ones included, is stored
        // unchanged.
        stmt.bindLong(16, entity.getExceptionType());
 
        String overTime = entity.getOverTime();
        if (overTime != null) {
            stmt.bindString(17, overTime);
        }
 
        stmt.bindLong(18, entity.getUsedAsAttendance() ? 1L: 0L);
 
        stmt.bindLong(19, entity.getHasHalfDayRule() ? 1L: 0L);
 
        String jobNumber = entity.getJobNumber();
        if (jobNumber != null) {
            // Parameter 20 is the last column, and the bind numbers must stay one above the
            // Properties ordinals.
            stmt.bindString(20, jobNumber);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AttendanceRecord entity) {
        // Repeats the DatabaseStatement overload for Android's own SQLiteStatement, so the two
        // overloads must bind the same parameters in the same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindLong(2, personId);
        }
 
        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(3, personName);
        }
 
        String personHeadPath = entity.getPersonHeadPath();
        if (personHeadPath != null) {
            stmt.bindString(4, personHeadPath);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(5, groupId);
        }
 
        String attendanceDate = entity.getAttendanceDate();
        if (attendanceDate != null) {
            stmt.bindString(6, attendanceDate);
        }
 
        stmt.bindLong(7, entity.getIsClockIn() ? 1L: 0L);
 
        String onDutyTime = entity.getOnDutyTime();
        if (onDutyTime != null) {
            stmt.bindString(8, onDutyTime);
        }
 
        String offDutyTime = entity.getOffDutyTime();
        if (offDutyTime != null) {
            stmt.bindString(9, offDutyTime);
        }
 
        String lateTime = entity.getLateTime();
        if (lateTime != null) {
            stmt.bindString(10, lateTime);
        }
 
        String earlyTime = entity.getEarlyTime();
        if (earlyTime != null) {
            stmt.bindString(11, earlyTime);
        }
 
        stmt.bindLong(12, entity.getIsLate() ? 1L: 0L);
 
        stmt.bindLong(13, entity.getIsEarly() ? 1L: 0L);
 
        stmt.bindLong(14, entity.getIsOvertime() ? 1L: 0L);
 
        stmt.bindLong(15, entity.getIsMissing() ? 1L: 0L);
 
        stmt.bindLong(16, entity.getExceptionType());
 
        String overTime = entity.getOverTime();
        if (overTime != null) {
            stmt.bindString(17, overTime);
        }
 
        stmt.bindLong(18, entity.getUsedAsAttendance() ? 1L: 0L);
 
        stmt.bindLong(19, entity.getHasHalfDayRule() ? 1L: 0L);
 
        String jobNumber = entity.getJobNumber();
        if (jobNumber != null) {
            stmt.bindString(20, jobNumber);
        }
    }

    @Override
    protected final void attachEntity(AttendanceRecord entity) {
        super.attachEntity(entity);
        // Passes the session to the entity, which looks up its DAO from it for update().
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row. The id is read from
        // there and is null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AttendanceRecord readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-argument constructor in column order. Nullable columns
        // are checked with isNull first, since getLong on a NULL column can give 0 and would turn
        // a missing person or group id into 0. Boolean columns compare the stored short with 0.
        AttendanceRecord entity = new AttendanceRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // personId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // personName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // personHeadPath
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // groupId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // attendanceDate
            cursor.getShort(offset + 6) != 0, // isClockIn
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // onDutyTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // offDutyTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lateTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // earlyTime
            cursor.getShort(offset + 11) != 0, // isLate
            cursor.getShort(offset + 12) != 0, // isEarly
            cursor.getShort(offset + 13) != 0, // isOvertime
            cursor.getShort(offset + 14) != 0, // isMissing
            cursor.getInt(offset + 15), // exceptionType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // overTime
            cursor.getShort(offset + 17) != 0, // usedAsAttendance
            cursor.getShort(offset + 18) != 0, // hasHalfDayRule
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // jobNumber
        );
        // The returned entity is not yet attached to a session by this method.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AttendanceRecord entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets and
        // null handling as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPersonId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPersonName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPersonHeadPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setAttendanceDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any non-zero stored value reads as true, so a column holding 2 would still load as true
        // and be written back as 1.
        entity.setIsClockIn(cursor.getShort(offset + 6) != 0);
        entity.setOnDutyTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOffDutyTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEarlyTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsLate(cursor.getShort(offset + 11) != 0);
        entity.setIsEarly(cursor.getShort(offset + 12) != 0);
        entity.setIsOvertime(cursor.getShort(offset + 13) != 0);
        entity.setIsMissing(cursor.getShort(offset + 14) != 0);
        entity.setExceptionType(cursor.getInt(offset + 15));
        entity.setOverTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUsedAsAttendance(cursor.getShort(offset + 17) != 0);
        entity.setHasHalfDayRule(cursor.getShort(offset + 18) != 0);
        entity.setJobNumber(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AttendanceRecord entity, long rowId) {
        // Stores the row id from the insert in the entity, so a later update() or hasKey sees it
        // as persisted.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AttendanceRecord entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AttendanceRecord entity) {
        // Returns true exactly when an id is set, whether insert assigned it or the caller did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be changed and written back.
        return true;
    }
    
}
