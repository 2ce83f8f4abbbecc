/*
 * Passes context and the database name straight to DaoMaster.OpenHelper and adds no behaviour of
 * its own.
 */
package com.dorteto.aiguard.db;

import android.content.Context;

/**
 * Open helper of the app database. The first open creates all tables through
 * DaoMaster.OpenHelper.onCreate.
 */
public class SQLiteOpenHelper extends DaoMaster.OpenHelper {

    public SQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }
}
