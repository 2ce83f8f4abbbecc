/*
 * Maps AttendGroupBean to the ATTEND_GROUP_BEAN SQLite table for greenDAO. It creates and drops
 * the table, copies an entity's fields into insert and update statements, and builds or refills
 * entities from cursor rows. One index scheme ties these together: Property ordinal n, table
 * column n, statement binding n+1 and cursor offset+n all refer to the same field, so a column
 * change must be made in every one of them. After an insert, the new row id is written back into
 * groupId. Each entity the DAO attaches receives this DAO's DaoSession, so its lazy member list
 * and its own delete, refresh and update calls can work.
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
 * DAO for table "ATTEND_GROUP_BEAN".
*/
public class AttendGroupBeanDao extends AbstractDao<AttendGroupBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ATTEND_GROUP_BEAN";

    /**
     * Properties of entity AttendGroupBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key (the true argument), mapped to "_id". Ordinals
         * 0 to 11 must match the column order in createTable and the cursor offsets in readEntity.
         */
        public final static Property GroupId = new Property(0, Long.class, "groupId", true, "_id");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property WorkingTime = new Property(2, String.class, "workingTime", false, "WORKING_TIME");
        public final static Property OffWorkingTime = new Property(3, String.class, "offWorkingTime", false, "OFF_WORKING_TIME");
        public final static Property LateTime = new Property(4, String.class, "lateTime", false, "LATE_TIME");
        public final static Property LeaveEarlyTime = new Property(5, String.class, "leaveEarlyTime", false, "LEAVE_EARLY_TIME");
        public final static Property OverWoringTime = new Property(6, String.class, "overWoringTime", false, "OVER_WORING_TIME");
        public final static Property OverWorkingShowTime = new Property(7, String.class, "overWorkingShowTime", false, "OVER_WORKING_SHOW_TIME");
        public final static Property MorningMissingCardTime = new Property(8, String.class, "morningMissingCardTime", false, "MORNING_MISSING_CARD_TIME");
        public final static Property NightMissingCardTime = new Property(9, String.class, "nightMissingCardTime", false, "NIGHT_MISSING_CARD_TIME");
        public final static Property GeneratedDate = new Property(10, String.class, "generatedDate", false, "GENERATED_DATE");
        public final static Property AttendCycle = new Property(11, String.class, "attendCycle", false, "ATTEND_CYCLE");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * so attachEntity hands entities a null session and they end up detached.
     */
    private DaoSession daoSession;


    public AttendGroupBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AttendGroupBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing against a database that already has the
        // table; with false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert with no id bound lets SQLite
        // assign a new id, and ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"ATTEND_GROUP_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: groupId
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"WORKING_TIME\" TEXT," + // 2: workingTime
                "\"OFF_WORKING_TIME\" TEXT," + // 3: offWorkingTime
                "\"LATE_TIME\" TEXT," + // 4: lateTime
                "\"LEAVE_EARLY_TIME\" TEXT," + // 5: leaveEarlyTime
                "\"OVER_WORING_TIME\" TEXT," + // 6: overWoringTime
                "\"OVER_WORKING_SHOW_TIME\" TEXT," + // 7: overWorkingShowTime
                "\"MORNING_MISSING_CARD_TIME\" TEXT," + // 8: morningMissingCardTime
                "\"NIGHT_MISSING_CARD_TIME\" TEXT," + // 9: nightMissingCardTime
                "\"GENERATED_DATE\" TEXT," + // 10: generatedDate
                "\"ATTEND_CYCLE\" TEXT);"); // 11: attendCycle
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTEND_GROUP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AttendGroupBean entity) {
        // Clearing first makes every null field bind as SQL NULL; without it, a value left from an
        // earlier use of the same statement would be written into this row.
        stmt.clearBindings();
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            // Binding indexes are one-based, so Property ordinal n goes to index n+1; for example,
            // groupName (ordinal 1) goes to index 2. A null groupId leaves _id unbound, so SQLite
            // assigns the key.
            stmt.bindLong(1, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String workingTime = entity.getWorkingTime();
        if (workingTime != null) {
            stmt.bindString(3, workingTime);
        }
 
        String offWorkingTime = entity.getOffWorkingTime();
        if (offWorkingTime != null) {
            stmt.bindString(4, offWorkingTime);
        }
 
        String lateTime = entity.getLateTime();
        if (lateTime != null) {
            stmt.bindString(5, lateTime);
        }
 
        String leaveEarlyTime = entity.getLeaveEarlyTime();
        if (leaveEarlyTime != null) {
            stmt.bindString(6, leaveEarlyTime);
        }
 
        String overWoringTime = entity.getOverWoringTime();
        if (overWoringTime != null) {
            stmt.bindString(7, overWoringTime);
        }
 
        String overWorkingShowTime = entity.getOverWorkingShowTime();
        if (overWorkingShowTime != null) {
            stmt.bindString(8, overWorkingShowTime);
        }
 
        String morningMissingCardTime = entity.getMorningMissingCardTime();
        if (morningMissingCardTime != null) {
            stmt.bindString(9, morningMissingCardTime);
        }
 
        String nightMissingCardTime = entity.getNightMissingCardTime();
        if (nightMissingCardTime != null) {
            stmt.bindString(10, nightMissingCardTime);
        }
 
        String generatedDate = entity.getGeneratedDate();
        if (generatedDate != null) {
            stmt.bindString(11, generatedDate);
        }
 
        String attendCycle = entity.getAttendCycle();
        if (attendCycle != null) {
            stmt.bindString(12, attendCycle);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AttendGroupBean entity) {
        // Same bindings as the DatabaseStatement overload, but for the raw Android statement; both
        // overloads must stay identical, or rows would be written differently depending on which
        // statement type the base class uses.
        stmt.clearBindings();
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(1, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String workingTime = entity.getWorkingTime();
        if (workingTime != null) {
            stmt.bindString(3, workingTime);
        }
 
        String offWorkingTime = entity.getOffWorkingTime();
        if (offWorkingTime != null) {
            stmt.bindString(4, offWorkingTime);
        }
 
        String lateTime = entity.getLateTime();
        if (lateTime != null) {
            stmt.bindString(5, lateTime);
        }
 
        String leaveEarlyTime = entity.getLeaveEarlyTime();
        if (leaveEarlyTime != null) {
            stmt.bindString(6, leaveEarlyTime);
        }
 
        String overWoringTime = entity.getOverWoringTime();
        if (overWoringTime != null) {
            stmt.bindString(7, overWoringTime);
        }
 
        String overWorkingShowTime = entity.getOverWorkingShowTime();
        if (overWorkingShowTime != null) {
            stmt.bindString(8, overWorkingShowTime);
        }
 
        String morningMissingCardTime = entity.getMorningMissingCardTime();
        if (morningMissingCardTime != null) {
            stmt.bindString(9, morningMissingCardTime);
        }
 
        String nightMissingCardTime = entity.getNightMissingCardTime();
        if (nightMissingCardTime != null) {
            stmt.bindString(10, nightMissingCardTime);
        }
 
        String generatedDate = entity.getGeneratedDate();
        if (generatedDate != null) {
            stmt.bindString(11, generatedDate);
        }
 
        String attendCycle = entity.getAttendCycle();
        if (attendCycle != null) {
            stmt.bindString(12, attendCycle);
        }
    }

    @Override
    protected final void attachEntity(AttendGroupBean entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity and hands it this DAO's session, which
        // the entity needs for getMemberBeanList and for its own delete, refresh and update calls.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice that starts at offset; the isNull check
        // turns SQL NULL into a Java null rather than reading it as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AttendGroupBean readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start later in the cursor row; for example, with
        // offset 3, groupName is read from cursor column 4. Values are passed in the constructor's
        // column order.
        AttendGroupBean entity = new AttendGroupBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // workingTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // offWorkingTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lateTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // leaveEarlyTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // overWoringTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // overWorkingShowTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // morningMissingCardTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nightMissingCardTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // generatedDate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // attendCycle
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AttendGroupBean entity, int offset) {
        // Overwrites every field of an existing instance in place, setting null for NULL columns
        // so no stale value survives; the cached member list on the entity is left as it was.
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWorkingTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOffWorkingTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLeaveEarlyTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOverWoringTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOverWorkingShowTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMorningMissingCardTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNightMissingCardTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGeneratedDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAttendCycle(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AttendGroupBean entity, long rowId) {
        // Example: a bean inserted with a null groupId gets row id 7 from SQLite, and its groupId
        // becomes 7; because _id is INTEGER PRIMARY KEY, the row id and the key are the same
        // value.
        entity.setGroupId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AttendGroupBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AttendGroupBean entity) {
        // This dereferences entity directly, so unlike getKey it must not be given null; an entity
        // with no id yet reports false.
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class it may change fields of an existing instance, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}
