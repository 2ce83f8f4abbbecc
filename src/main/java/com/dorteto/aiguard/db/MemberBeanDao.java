/*
 * Maps MemberBean objects to the MEMBER_BEAN table for greenDAO and serves the member list of an
 * attendance group. bindValues writes the fifteen fields into statement parameters 1 to 15, and
 * readEntity reads them back from cursor columns offset + 0 to offset + 14. attachEntity hands the
 * DAO's session to each entity it manages, so the member can load its group.
 * _queryAttendGroupBean_MemberBeanList builds one parameterised query on first use and reruns it
 * for each group id.
 */
package com.dorteto.aiguard.db;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "MEMBER_BEAN".
*/
public class MemberBeanDao extends AbstractDao<MemberBean, Long> {

    public static final String TABLENAME = "MEMBER_BEAN";

    /**
     * Properties of entity MemberBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor column index after offset, and ordinal plus one is the bind
         * index. For example, GroupId at 12 is column offset + 12 and parameter 13.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property JobNumber = new Property(2, String.class, "jobNumber", false, "JOB_NUMBER");
        public final static Property HeadPath = new Property(3, String.class, "headPath", false, "HEAD_PATH");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        public final static Property Kana = new Property(5, String.class, "kana", false, "KANA");
        /**
         * Primitive properties map to NOT NULL columns and are always bound, so they never read
         * back as null.
         */
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property CreateStatus = new Property(7, int.class, "createStatus", false, "CREATE_STATUS");
        public final static Property BeDeleted = new Property(8, boolean.class, "beDeleted", false, "BE_DELETED");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
        public final static Property StartTime = new Property(10, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(11, long.class, "endTime", false, "END_TIME");
        public final static Property GroupId = new Property(12, Long.class, "groupId", false, "GROUP_ID");
        public final static Property IsSelected = new Property(13, boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property AttendanceEffectiveAtDate = new Property(14, String.class, "attendanceEffectiveAtDate", false, "ATTENDANCE_EFFECTIVE_AT_DATE");
    }

    /**
     * Stays null when the single-argument constructor is used, and attachEntity then gives
     * entities a null session.
     */
    private DaoSession daoSession;


    public MemberBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MemberBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Nullable Java types (Long, String) become nullable columns. The int, long and boolean
        // fields get NOT NULL, and booleans are stored as INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"JOB_NUMBER\" TEXT," + // 2: jobNumber
                "\"HEAD_PATH\" TEXT," + // 3: headPath
                "\"PASSWORD\" TEXT," + // 4: password
                "\"KANA\" TEXT," + // 5: kana
                "\"TYPE\" INTEGER NOT NULL," + // 6: type
                "\"CREATE_STATUS\" INTEGER NOT NULL," + // 7: createStatus
                "\"BE_DELETED\" INTEGER NOT NULL," + // 8: beDeleted
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 9: createTime
                "\"START_TIME\" INTEGER NOT NULL," + // 10: startTime
                "\"END_TIME\" INTEGER NOT NULL," + // 11: endTime
                "\"GROUP_ID\" INTEGER," + // 12: groupId
                "\"IS_SELECTED\" INTEGER NOT NULL," + // 13: isSelected
                "\"ATTENDANCE_EFFECTIVE_AT_DATE\" TEXT);"); // 14: attendanceEffectiveAtDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MemberBean entity) {
        // Clears first because the statement is reused. A null object field then stays unbound and
        // is stored as NULL, instead of keeping the previous member's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String jobNumber = entity.getJobNumber();
        if (jobNumber != null) {
            stmt.bindString(3, jobNumber);
        }
 
        String headPath = entity.getHeadPath();
        if (headPath != null) {
            stmt.bindString(4, headPath);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
 
        String kana = entity.getKana();
        if (kana != null) {
            stmt.bindString(6, kana);
        }
 
        // Primitives are bound unconditionally, so a zero type or time is stored as 0, not NULL.
        stmt.bindLong(7, entity.getType());
 
        stmt.bindLong(8, entity.getCreateStatus());
 
        // Booleans become 1 or 0, which matches readEntity's getShort(...) != 0 test.
        stmt.bindLong(9, entity.getBeDeleted() ? 1L: 0L);
 
        stmt.bindLong(10, entity.getCreateTime());
 
        stmt.bindLong(11, entity.getStartTime());
 
        stmt.bindLong(12, entity.getEndTime());
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            // Unbound when groupId is null, which leaves GROUP_ID NULL for a member without a
            // group.
            stmt.bindLong(13, groupId);
        }
 
        stmt.bindLong(14, entity.getIsSelected() ? 1L: 0L);
 
        String attendanceEffectiveAtDate = entity.getAttendanceEffectiveAtDate();
        if (attendanceEffectiveAtDate != null) {
            stmt.bindString(15, attendanceEffectiveAtDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MemberBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String jobNumber = entity.getJobNumber();
        if (jobNumber != null) {
            stmt.bindString(3, jobNumber);
        }
 
        String headPath = entity.getHeadPath();
        if (headPath != null) {
            stmt.bindString(4, headPath);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
 
        String kana = entity.getKana();
        if (kana != null) {
            stmt.bindString(6, kana);
        }
 
        stmt.bindLong(7, entity.getType());
 
        stmt.bindLong(8, entity.getCreateStatus());
 
        stmt.bindLong(9, entity.getBeDeleted() ? 1L: 0L);
 
        stmt.bindLong(10, entity.getCreateTime());
 
        stmt.bindLong(11, entity.getStartTime());
 
        stmt.bindLong(12, entity.getEndTime());
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(13, groupId);
        }
 
        stmt.bindLong(14, entity.getIsSelected() ? 1L: 0L);
 
        String attendanceEffectiveAtDate = entity.getAttendanceEffectiveAtDate();
        if (attendanceEffectiveAtDate != null) {
            stmt.bindString(15, attendanceEffectiveAtDate);
        }
    }

    @Override
    protected final void attachEntity(MemberBean entity) {
        // Keeps the base behaviour, then gives the entity this DAO's session so getAttendGroupBean
        // can load its group.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset + 0. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MemberBean readEntity(Cursor cursor, int offset) {
        // Arguments go in constructor order, which is column order. Reordering either side
        // silently swaps fields of the same type.
        MemberBean entity = new MemberBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jobNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // password
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // kana
            cursor.getInt(offset + 6), // type
            cursor.getInt(offset + 7), // createStatus
            cursor.getShort(offset + 8) != 0, // beDeleted
            cursor.getLong(offset + 9), // createTime
            cursor.getLong(offset + 10), // startTime
            cursor.getLong(offset + 11), // endTime
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // groupId
            cursor.getShort(offset + 13) != 0, // isSelected
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // attendanceEffectiveAtDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MemberBean entity, int offset) {
        // Refresh form: overwrites every stored field of an existing member and keeps the object
        // and its session. setGroupId leaves the cached group key alone, so a changed GROUP_ID is
        // picked up on the next getAttendGroupBean.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJobNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKana(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setCreateStatus(cursor.getInt(offset + 7));
        entity.setBeDeleted(cursor.getShort(offset + 8) != 0);
        entity.setCreateTime(cursor.getLong(offset + 9));
        entity.setStartTime(cursor.getLong(offset + 10));
        entity.setEndTime(cursor.getLong(offset + 11));
        entity.setGroupId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setIsSelected(cursor.getShort(offset + 13) != 0);
        entity.setAttendanceEffectiveAtDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MemberBean entity, long rowId) {
        // Writes the new row id back, so the member can be updated, deleted or compared by id
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MemberBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MemberBean entity) {
        // A null id marks a member that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh on members.
        return true;
    }

    /**
     * Built once and shared by all callers. It is guarded by the lock on this DAO.
     */
    private Query<MemberBean> attendGroupBean_MemberBeanListQuery;

    /** Internal query to resolve the "memberBeanList" to-many relationship of AttendGroupBean. */
    public List<MemberBean> _queryAttendGroupBean_MemberBeanList(Long groupId) {
        // The lock keeps two threads from building the query at the same time. It is released
        // before the query runs.
        synchronized (this) {
            if (attendGroupBean_MemberBeanListQuery == null) {
                QueryBuilder<MemberBean> queryBuilder = queryBuilder();
                // eq(null) reserves the only where parameter, index 0, which setParameter fills
                // with the real group id on each call.
                queryBuilder.where(Properties.GroupId.eq(null));
                attendGroupBean_MemberBeanListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy owned by the calling thread, so setting its parameter does
        // not disturb another thread using the shared query.
        Query<MemberBean> query = attendGroupBean_MemberBeanListQuery.forCurrentThread();
        query.setParameter(0, groupId);
        // Example: groupId 3 returns every member whose GROUP_ID is 3, including members with
        // beDeleted set. No ordering is applied, and an id that no member has gives an empty list.
        return query.list();
    }
    
}
