/*
 * Maps PodcastDownloaded entities to PODCAST_DOWNLOADED for greenDAO. Each Property ordinal is the
 * column's index from offset in readEntity and one less than its binding index in bindValues, and
 * createTable lists the columns in that same order. DaoMaster calls createTable and dropTable,
 * while AbstractDao calls the rest when inserting, updating and loading. The nine positions must
 * stay aligned across all of these methods.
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
 * DAO for table "PODCAST_DOWNLOADED", written by hand in the form greenDAO's generator gives (DaoConfig reads
 * TABLENAME and Properties by reflection; Property ordinals follow the column order).
 */
public class PodcastDownloadedDao extends AbstractDao<PodcastDownloaded, Long> {

    public static final String TABLENAME = "PODCAST_DOWNLOADED";

    public static class Properties {
        /**
         * Id is the only primary key, on column _id; imageUrl comes after the three long columns,
         * at ordinal 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ItemId = new Property(1, String.class, "itemId", false, "ITEM_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property LongTitle = new Property(3, String.class, "longTitle", false, "LONG_TITLE");
        public final static Property Duration = new Property(4, long.class, "duration", false, "DURATION");
        public final static Property PublicationDateTimestamp = new Property(5, long.class, "publicationDateTimestamp", false, "PUBLICATION_DATE_TIMESTAMP");
        public final static Property DownloadDateTimestamp = new Property(6, long.class, "downloadDateTimestamp", false, "DOWNLOAD_DATE_TIMESTAMP");
        public final static Property ImageUrl = new Property(7, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * Declared as boolean but kept in an INTEGER column, and converted in both bindValues and
         * readEntity.
         */
        public final static Property Hear = new Property(8, boolean.class, "hear", false, "HEAR");
    }

    public PodcastDownloadedDao(DaoConfig config) {
        super(config);
    }

    public PodcastDownloadedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // DevOpenHelper.onCreate passes false, so creating over an existing table fails there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PODCAST_DOWNLOADED\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ITEM_ID\" TEXT ," + // 1: itemId
                "\"TITLE\" TEXT ," + // 2: title
                "\"LONG_TITLE\" TEXT ," + // 3: longTitle
                "\"DURATION\" INTEGER NOT NULL ," + // 4: duration
                "\"PUBLICATION_DATE_TIMESTAMP\" INTEGER NOT NULL ," + // 5: publicationDateTimestamp
                "\"DOWNLOAD_DATE_TIMESTAMP\" INTEGER NOT NULL ," + // 6: downloadDateTimestamp
                "\"IMAGE_URL\" TEXT ," + // 7: imageUrl
                "\"HEAR\" INTEGER NOT NULL);"); // 8: hear
    }

    public static void dropTable(Database db, boolean ifExists) {
        // DevOpenHelper.onUpgrade passes true, so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PODCAST_DOWNLOADED\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PodcastDownloaded entity) {
        // Needed because null strings are skipped below: a cleared slot binds as NULL, while an
        // uncleared one would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id lets AUTOINCREMENT assign the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(2, itemId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String longTitle = entity.getLongTitle();
        if (longTitle != null) {
            stmt.bindString(4, longTitle);
        }
        // The binding index is the ordinal plus one: duration, with ordinal 4, binds at 5.
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getPublicationDateTimestamp());
        stmt.bindLong(7, entity.getDownloadDateTimestamp());

        // The nullable image URL comes after the longs, so it binds at 8 and not straight after
        // longTitle.
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }
        // Booleans become 1 or 0; for example, hear true binds 1 at index 9.
        stmt.bindLong(9, entity.isHear() ? 1L : 0L);
    }

    /**
     * Must bind exactly as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PodcastDownloaded entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(2, itemId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String longTitle = entity.getLongTitle();
        if (longTitle != null) {
            stmt.bindString(4, longTitle);
        }
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getPublicationDateTimestamp());
        stmt.bindLong(7, entity.getDownloadDateTimestamp());

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }
        stmt.bindLong(9, entity.isHear() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0, counted from offset, holds the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PodcastDownloaded readEntity(Cursor cursor, int offset) {
        // Null checks cover only the key and the four TEXT columns. HEAR is turned back into a
        // boolean with getShort(...) != 0, so a stored 1 reads as true, matching the binding.
        return new PodcastDownloaded(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getLong(offset + 4),
                cursor.getLong(offset + 5),
                cursor.getLong(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getShort(offset + 8) != 0
        );
    }

    @Override
    public void readEntity(Cursor cursor, PodcastDownloaded entity, int offset) {
        // Refills an existing entity in place, with the same order and conversions as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItemId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLongTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDuration(cursor.getLong(offset + 4));
        entity.setPublicationDateTimestamp(cursor.getLong(offset + 5));
        entity.setDownloadDateTimestamp(cursor.getLong(offset + 6));
        entity.setImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHear(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(PodcastDownloaded entity, long rowId) {
        // Copies the new row id onto the entity, so later updates and deletes of that object hit
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PodcastDownloaded entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PodcastDownloaded entity) {
        // No id means the entity has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh stored rows of this entity.
        return true;
    }
}
