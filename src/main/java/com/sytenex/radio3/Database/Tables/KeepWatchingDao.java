/*
 * Maps KeepWatching entities to the KEEP_WATCHING table for greenDAO. Each Property ordinal is the
 * column's cursor index, counted from offset, in the readEntity methods, and one less than its
 * binding index in bindValues. DaoMaster calls createTable and dropTable, and AbstractDao calls
 * the other methods while inserting, updating and loading rows. A column change must be made at
 * the same position in all of these together.
 */
package com.sytenex.radio3.Database.Tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "KEEP_WATCHING", written by hand in the form greenDAO's generator gives (DaoConfig reads
 * TABLENAME and Properties by reflection; Property ordinals follow the column order).
 */
public class KeepWatchingDao extends AbstractDao<KeepWatching, Long> {

    public static final String TABLENAME = "KEEP_WATCHING";

    public static class Properties {
        /**
         * Only Id is the primary key (the true flag), on column _id; the other seven are plain
         * columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ItemId = new Property(1, String.class, "itemId", false, "ITEM_ID");
        public final static Property ProgramId = new Property(2, String.class, "programId", false, "PROGRAM_ID");
        public final static Property SeasonId = new Property(3, String.class, "seasonId", false, "SEASON_ID");
        public final static Property Percent = new Property(4, int.class, "percent", false, "PERCENT");
        public final static Property Position = new Property(5, long.class, "position", false, "POSITION");
        public final static Property WatchDate = new Property(6, long.class, "watchDate", false, "WATCH_DATE");
        public final static Property AppMode = new Property(7, int.class, "appMode", false, "APP_MODE");
    }

    public KeepWatchingDao(DaoConfig config) {
        super(config);
    }

    public KeepWatchingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // DevOpenHelper.onCreate passes false, so the statement fails there if the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"KEEP_WATCHING\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ITEM_ID\" TEXT ," + // 1: itemId
                "\"PROGRAM_ID\" TEXT ," + // 2: programId
                "\"SEASON_ID\" TEXT ," + // 3: seasonId
                "\"PERCENT\" INTEGER NOT NULL ," + // 4: percent
                "\"POSITION\" INTEGER NOT NULL ," + // 5: position
                "\"WATCH_DATE\" INTEGER NOT NULL ," + // 6: watchDate
                "\"APP_MODE\" INTEGER NOT NULL);"); // 7: appMode
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this gives DROP TABLE IF EXISTS "KEEP_WATCHING", which does nothing
        // when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KEEP_WATCHING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KeepWatching entity) {
        // Clearing comes first because null fields are skipped below: a cleared slot binds as
        // NULL, while an uncleared one would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // The id is left unbound when null, so the AUTOINCREMENT column picks a new row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(2, itemId);
        }

        String programId = entity.getProgramId();
        if (programId != null) {
            stmt.bindString(3, programId);
        }

        String seasonId = entity.getSeasonId();
        if (seasonId != null) {
            stmt.bindString(4, seasonId);
        }
        // Binding indices are 1-based, one above the Property ordinal: percent, with ordinal 4,
        // binds at 5. These four primitives are bound every time.
        stmt.bindLong(5, entity.getPercent());
        stmt.bindLong(6, entity.getPosition());
        stmt.bindLong(7, entity.getWatchDate());
        stmt.bindLong(8, entity.getAppMode());
    }

    /**
     * Binds exactly as the DatabaseStatement overload above; the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KeepWatching entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(2, itemId);
        }

        String programId = entity.getProgramId();
        if (programId != null) {
            stmt.bindString(3, programId);
        }

        String seasonId = entity.getSeasonId();
        if (seasonId != null) {
            stmt.bindString(4, seasonId);
        }
        stmt.bindLong(5, entity.getPercent());
        stmt.bindLong(6, entity.getPosition());
        stmt.bindLong(7, entity.getWatchDate());
        stmt.bindLong(8, entity.getAppMode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in column 0 of this entity's slice of the cursor; offset allows other
        // columns to come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public KeepWatching readEntity(Cursor cursor, int offset) {
        // Only the key and the TEXT columns are checked with isNull first; the NOT NULL integer
        // columns are read directly.
        return new KeepWatching(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getLong(offset + 5),
                cursor.getLong(offset + 6),
                cursor.getInt(offset + 7)
        );
    }

    @Override
    public void readEntity(Cursor cursor, KeepWatching entity, int offset) {
        // Overwrites every field of an existing entity in place, in the same column order as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItemId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProgramId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSeasonId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPercent(cursor.getInt(offset + 4));
        entity.setPosition(cursor.getLong(offset + 5));
        entity.setWatchDate(cursor.getLong(offset + 6));
        entity.setAppMode(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(KeepWatching entity, long rowId) {
        // Writes the new row id into the entity, so a later update or delete of the same object
        // targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(KeepWatching entity) {
        // A null entity gives a null key rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(KeepWatching entity) {
        // An entity with no id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO update and refresh stored rows of this entity.
        return true;
    }
}
