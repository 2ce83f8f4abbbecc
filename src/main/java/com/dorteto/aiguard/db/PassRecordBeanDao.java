/*
 * Maps PassRecordBean to the PASS_RECORD_BEAN table for greenDAO's AbstractDao, which calls these
 * methods for each insert, update and query. Every method uses one column order, which the
 * Properties indexes, the createTable column list and the constructor argument order all follow.
 * bindValues turns an entity into statement parameters, and readEntity turns a cursor row back
 * into an entity. readKey, getKey and hasKey expose the _id key. updateKeyAfterInsert writes the
 * row id assigned on insert back into the entity.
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
 * DAO for table "PASS_RECORD_BEAN".
*/
public class PassRecordBeanDao extends AbstractDao<PassRecordBean, Long> {

    /**
     * Same text as the name quoted inside createTable and dropTable; change them together.
     */
    public static final String TABLENAME = "PASS_RECORD_BEAN";

    /**
     * Properties of entity PassRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by readEntity, and bindValues uses it
         * plus one; Id is the primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PassId = new Property(1, int.class, "passId", false, "PASS_ID");
        public final static Property PersonId = new Property(2, int.class, "personId", false, "PERSON_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Img = new Property(4, String.class, "img", false, "IMG");
        public final static Property PassTime = new Property(5, String.class, "passTime", false, "PASS_TIME");
        public final static Property Temp = new Property(6, float.class, "temp", false, "TEMP");
        public final static Property DeviceName = new Property(7, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DeviceSn = new Property(8, String.class, "deviceSn", false, "DEVICE_SN");
        public final static Property CurrentRate = new Property(9, String.class, "currentRate", false, "CURRENT_RATE");
        public final static Property DefaultRate = new Property(10, String.class, "defaultRate", false, "DEFAULT_RATE");
    }


    /**
     * The DaoConfig comes from the generated DaoMaster, which also holds the table and column
     * setup that this DAO uses.
     */
    public PassRecordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PassRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, a second call on an existing table fails with an SQL error; with
        // true it does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row; only the columns marked
        // NOT NULL reject a null value.
        db.execSQL("CREATE TABLE " + constraint + "\"PASS_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PASS_ID\" INTEGER NOT NULL," + // 1: passId
                "\"PERSON_ID\" INTEGER NOT NULL," + // 2: personId
                "\"NAME\" TEXT," + // 3: name
                "\"IMG\" TEXT," + // 4: img
                "\"PASS_TIME\" TEXT," + // 5: passTime
                "\"TEMP\" REAL NOT NULL," + // 6: temp
                "\"DEVICE_NAME\" TEXT," + // 7: deviceName
                "\"DEVICE_SN\" TEXT," + // 8: deviceSn
                "\"CURRENT_RATE\" TEXT," + // 9: currentRate
                "\"DEFAULT_RATE\" TEXT);"); // 10: defaultRate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PASS_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PassRecordBean entity) {
        // The statement is reused across entities, so clearing it makes every skipped null field
        // bind NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert stores NULL in the INTEGER PRIMARY KEY column
        // and SQLite assigns the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Parameter indexes start at 1, so each field binds at its Properties index plus one:
        // passId is index 1, bound at 2, and defaultRate is index 10, bound at 11.
        stmt.bindLong(2, entity.getPassId());
 
        stmt.bindLong(3, entity.getPersonId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }
 
        String passTime = entity.getPassTime();
        if (passTime != null) {
            stmt.bindString(6, passTime);
        }
 
        // The float is widened to double; for example, 36.6f is stored as 36.59999847…, and
        // getFloat in readEntity reads it back as 36.6f.
        stmt.bindDouble(7, entity.getTemp());
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(8, deviceName);
        }
 
        String deviceSn = entity.getDeviceSn();
        if (deviceSn != null) {
            stmt.bindString(9, deviceSn);
        }
 
        String currentRate = entity.getCurrentRate();
        if (currentRate != null) {
            stmt.bindString(10, currentRate);
        }
 
        String defaultRate = entity.getDefaultRate();
        if (defaultRate != null) {
            stmt.bindString(11, defaultRate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PassRecordBean entity) {
        // Same binding as the DatabaseStatement version, for a raw Android SQLiteStatement; a
        // column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getPassId());
 
        stmt.bindLong(3, entity.getPersonId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }
 
        String passTime = entity.getPassTime();
        if (passTime != null) {
            stmt.bindString(6, passTime);
        }
 
        stmt.bindDouble(7, entity.getTemp());
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(8, deviceName);
        }
 
        String deviceSn = entity.getDeviceSn();
        if (deviceSn != null) {
            stmt.bindString(9, deviceSn);
        }
 
        String currentRate = entity.getCurrentRate();
        if (currentRate != null) {
            stmt.bindString(10, currentRate);
        }
 
        String defaultRate = entity.getDefaultRate();
        if (defaultRate != null) {
            stmt.bindString(11, defaultRate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the id sits at the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PassRecordBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, and each is read at offset plus its Properties
        // index. The nullable columns are checked with isNull so that NULL becomes null and not an
        // empty or zero value.
        PassRecordBean entity = new PassRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // passId
            cursor.getInt(offset + 2), // personId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // img
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // passTime
            cursor.getFloat(offset + 6), // temp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deviceName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // deviceSn
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // currentRate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // defaultRate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PassRecordBean entity, int offset) {
        // Refills an existing entity in place with the same column reads as the constructor
        // version, overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPassId(cursor.getInt(offset + 1));
        entity.setPersonId(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPassTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTemp(cursor.getFloat(offset + 6));
        entity.setDeviceName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeviceSn(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCurrentRate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDefaultRate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PassRecordBean entity, long rowId) {
        // The row id is written into the entity so that later updates and deletes by key find this
        // row; it is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PassRecordBean entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PassRecordBean entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class call updateKeyAfterInsert, so an inserted entity
        // receives its new id.
        return true;
    }
    
}
