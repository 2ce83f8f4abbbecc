/*
 * Builds and registers the database schema. The static helpers create or drop the seven tables in
 * a fixed order. The constructor registers each DAO class so that its config lands in
 * daoConfigMap, and newSession hands that map to a DaoSession. OpenHelper ties the schema to
 * Android's open-helper lifecycle and creates all tables when the database file is new. A
 * DaoMaster must exist before any session, because DaoSession looks up every DAO's config in the
 * map this constructor fills.
 */
package com.dorteto.aiguard.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version. Raising it is what makes the helper run
     * an upgrade on existing installs.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call issues one CREATE TABLE. With ifNotExists false, a table that already exists
        // makes execSQL throw.
        MemberBeanDao.createTable(db, ifNotExists);
        DeviceConfigDao.createTable(db, ifNotExists);
        PassRecordBeanDao.createTable(db, ifNotExists);
        AttendanceRecordDao.createTable(db, ifNotExists);
        AttendGroupBeanDao.createTable(db, ifNotExists);
        AttendanceDayRecordDao.createTable(db, ifNotExists);
        ShouldArrivedDaysDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MemberBeanDao.dropTable(db, ifExists);
        DeviceConfigDao.dropTable(db, ifExists);
        PassRecordBeanDao.dropTable(db, ifExists);
        AttendanceRecordDao.dropTable(db, ifExists);
        AttendGroupBeanDao.dropTable(db, ifExists);
        AttendanceDayRecordDao.dropTable(db, ifExists);
        ShouldArrivedDaysDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO class that DaoSession uses must be registered here. Otherwise the session's config
     * lookup returns null and its constructor fails.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MemberBeanDao.class);
        registerDaoClass(DeviceConfigDao.class);
        registerDaoClass(PassRecordBeanDao.class);
        registerDaoClass(AttendanceRecordDao.class);
        registerDaoClass(AttendGroupBeanDao.class);
        registerDaoClass(AttendanceDayRecordDao.class);
        registerDaoClass(ShouldArrivedDaysDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Leaves onUpgrade to subclasses, so each concrete helper decides what happens to stored
         * rows when SCHEMA_VERSION changes.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because onCreate runs only for a freshly created database file, where
            // no table exists yet.
            createAllTables(db, false);
        }
    }

}
