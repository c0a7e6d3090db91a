/*
 * Exercises PodcastUtils' downloaded-podcast table on the application's own database. Rows are
 * built from ApiItems parsed from JSON, read back through a separate DAO session, and compared
 * with the podcast folder on disk. A row alone does not count as downloaded; the tests expect a
 * row plus an <id>.mp3 file under getPodcastPath. checkExistenceOfPodcast is expected to drop rows
 * whose file is missing.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.sytenex.radio3.Database.Tables.DaoMaster;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.Database.Tables.PodcastDownloadedDao;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Utils.PodcastUtils;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Downloaded-podcast rows on the app's SQLite database, through PodcastUtils and the real Radio3App. */
@RunWith(RobolectricTestRunner.class)
public class PodcastUtilsTest {

    /**
     * The Robolectric application, cast to Radio3App in storedRow to reach its DAO session.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an audio item whose fields the first test checks against the stored row, including
     * duration 61000 and a publication date in dd-MM-yyyy HH:mm:ss form.
     */
    private static ApiItem audio(String id) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"contentType\":\"audio\",\"title\":\"T " + id
                + "\",\"longTitle\":\"Long\",\"duration\":61000,\"publicationDate\":\"05-03-2020 14:30:00\"}", ApiItem.class);
    }

    /**
     * Opens a new session with IdentityScopeType.None over the same database, so each query reads
     * the table rather than entities cached by a session. Returns null when no row has itemId.
     */
    private PodcastDownloaded storedRow(String itemId) {
        PodcastDownloadedDao dao = new DaoMaster(((Radio3App) context).getDaoSession().getDatabase())
                .newSession(IdentityScopeType.None).getPodcastDownloadedDao();
        return dao.queryBuilder().where(PodcastDownloadedDao.Properties.ItemId.eq(itemId)).unique();
    }

    @Test
    public void rowFromItemAndFileMustBothExist() throws Exception {
        // A successful insert returns a value above zero.
        assertTrue(PodcastUtils.insertPodcastBatabaseItem(context, audio("p1")) > 0);
        PodcastDownloaded row = storedRow("p1");
        assertEquals("T p1", row.getTitle());
        assertEquals(61000, row.getDuration());
        // The stored timestamp must equal the date string parsed with the same pattern in the
        // default time zone, in milliseconds.
        assertEquals(DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss").parseMillis("05-03-2020 14:30:00"),
                row.getPublicationDateTimestamp());
        assertFalse(row.isHear());
        assertFalse(PodcastUtils.existPodcastDownloadedFileAndDatabase(context, "p1"));

        File dir = new File(PodcastUtils.getPodcastPath(context));
        // mkdirs must create the folder here, so the folder has to be absent at the start of the
        // test; once the file exists the row counts as downloaded.
        assertTrue(dir.mkdirs() && new File(dir, "p1.mp3").createNewFile());
        assertTrue(PodcastUtils.existPodcastDownloadedFileAndDatabase(context, "p1"));

        // Reads the row through PodcastUtils, changes it, writes it back, then confirms through
        // the uncached session that the change reached the table.
        PodcastDownloaded cached = PodcastUtils.getPodcastDastabaseItem(context, "p1");
        cached.setHear(true);
        PodcastUtils.updatePodcastDatabaseItem(context, cached);
        assertTrue(storedRow("p1").isHear());
    }

    @Test
    public void rowsWithoutFileArePrunedAndDeleteRemovesRow() throws Exception {
        PodcastUtils.insertPodcastBatabaseItem(context, audio("kept"));
        PodcastUtils.insertPodcastBatabaseItem(context, audio("gone"));
        File dir = new File(PodcastUtils.getPodcastPath(context));
        assertTrue(dir.mkdirs() && new File(dir, "kept.mp3").createNewFile());

        // Only gone lacks a file, so it is the row pruned while kept stays.
        PodcastUtils.checkExistenceOfPodcast(context);
        assertNull(storedRow("gone"));
        assertNotNull(storedRow("kept"));

        PodcastUtils.deletePodcastBatabaseItem(context, "kept");
        assertNull(storedRow("kept"));
        // After kept is deleted, the list from PodcastUtils is empty, so pruning and delete
        // together leave no rows behind.
        assertEquals(0, PodcastUtils.getAllPodcastDastabaseItem(context).size());
    }
}
