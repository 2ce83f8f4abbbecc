/*
 * Maps DeviceConfig objects to the DEVICE_CONFIG table for greenDAO. createTable and dropTable
 * manage the table, bindValues copies an entity's fields into an insert or update statement, and
 * readEntity and readKey turn a cursor row back into an entity. Column order is the contract that
 * ties these together: property ordinal n is cursor column offset + n and statement parameter n +
 * 1. After an insert, updateKeyAfterInsert stores the new row id on the entity, so later updates
 * and deletes find it.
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
 * DAO for table "DEVICE_CONFIG".
*/
public class DeviceConfigDao extends AbstractDao<DeviceConfig, Long> {

    public static final String TABLENAME = "DEVICE_CONFIG";

    /**
     * Properties of entity DeviceConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _id. When a column is added, the ordinals must stay
         * in step with createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ip = new Property(1, String.class, "ip", false, "IP");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property SerialNum = new Property(3, String.class, "serialNum", false, "SERIAL_NUM");
    }


    public DeviceConfigDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means row ids are never reused, even after the highest row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IP\" TEXT," + // 1: ip
                "\"DEVICE_NAME\" TEXT," + // 2: deviceName
                "\"SERIAL_NUM\" TEXT);"); // 3: serialNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceConfig entity) {
        // The statement is reused between entities, so clearing it first keeps a null field from
        // inheriting the previous entity's value. An unbound parameter is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(2, ip);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
 
        String serialNum = entity.getSerialNum();
        if (serialNum != null) {
            stmt.bindString(4, serialNum);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceConfig entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(2, ip);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
 
        String serialNum = entity.getSerialNum();
        if (serialNum != null) {
            stmt.bindString(4, serialNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. Column offset + 0 is _id,
        // and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeviceConfig readEntity(Cursor cursor, int offset) {
        // Builds a new instance. The overload below fills an existing one instead, so a refresh
        // keeps the same object.
        DeviceConfig entity = new DeviceConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ip
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // serialNum
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceConfig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIp(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSerialNum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DeviceConfig entity, long rowId) {
        // Writes the SQLite row id back. For example, the first three inserts into a new table
        // give ids 1, 2 and 3.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeviceConfig entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceConfig entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update and refresh run for this entity.
        return true;
    }
    
}
