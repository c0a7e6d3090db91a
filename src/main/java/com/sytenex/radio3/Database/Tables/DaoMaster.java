/*
 * Builds the greenDAO master for the two tables, KEEP_WATCHING and PODCAST_DOWNLOADED. The
 * constructor registers each DAO class so that its config lands in daoConfigMap, and newSession
 * hands that map to a DaoSession. createAllTables and dropAllTables run both tables' DDL in a
 * fixed order, and DevOpenHelper ties them to the SQLite open and upgrade lifecycle.
 */
package com.sytenex.radio3.Database.Tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point to the app database: registers the DAOs and opens sessions. Written by hand in the
 * form greenDAO's generator gives.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both the master and DevOpenHelper. Raising it makes the helper drop every table on
     * the next open, which loses saved progress and download records.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        KeepWatchingDao.createTable(db, ifNotExists);
        PodcastDownloadedDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        KeepWatchingDao.dropTable(db, ifExists);
        PodcastDownloadedDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up a config for each of these classes, so a DAO added to the session
        // must also be registered here, or the session constructor fails.
        registerDaoClass(KeepWatchingDao.class);
        registerDaoClass(PodcastDownloadedDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open; a schema version change drops and recreates them.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
