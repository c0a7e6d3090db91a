/*
 * Checks KeepWatchingUtils against the app's greenDAO database. insertOrUpdateKeepWatching must
 * keep one row per item id and app mode and rewrite that row on a repeat. The tests also check
 * which rows the home list and the per-programme lookup return. Results are read back through a
 * new DAO session with no identity scope, so cached entities cannot hide what was stored.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sytenex.radio3.Database.Tables.DaoMaster;
import com.sytenex.radio3.Database.Tables.KeepWatching;
import com.sytenex.radio3.Database.Tables.KeepWatchingDao;
import com.sytenex.radio3.Utils.KeepWatchingUtils;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Progress rows on the app's SQLite database, through KeepWatchingUtils and the real Radio3App. */
@RunWith(RobolectricTestRunner.class)
public class KeepWatchingUtilsTest {

    /**
     * The Robolectric application, which storedRows casts to Radio3App.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Reads the table without the session's cached entities, so only what was written counts. */
    private List<KeepWatching> storedRows() {
        Radio3App app = (Radio3App) context;
        // IdentityScopeType.None makes the new session build entities from the stored rows instead
        // of reusing objects cached by the app's session.
        KeepWatchingDao dao = new DaoMaster(app.getDaoSession().getDatabase())
                .newSession(IdentityScopeType.None).getKeepWatchingDao();
        // Sorted by app mode, so in the first test index 0 is the mode 0 row and index 1 is the
        // mode 1 row.
        return dao.queryBuilder().orderAsc(KeepWatchingDao.Properties.AppMode).list();
    }

    @Test
    public void oneRowPerItemAndAppModeUpdatedInPlace() {
        // Return values asserted: positive for an insert, 0 when the same item and mode is
        // updated, and -1 for a refused write. "a1" in mode 0 is a separate row from mode 1, and
        // "a2" with an empty programme string is refused.
        assertTrue(KeepWatchingUtils.insertOrUpdateKeepWatching(context, "a1", "http://h/api/programas/77", "s1", 40, 1000, 10, 1) > 0);
        assertEquals(0, KeepWatchingUtils.insertOrUpdateKeepWatching(context, "a1", "http://h/api/programas/77", "s1", 60, 2000, 20, 1));
        assertTrue(KeepWatchingUtils.insertOrUpdateKeepWatching(context, "a1", "77", null, 10, 5, 30, 0) > 0);
        assertEquals(-1, KeepWatchingUtils.insertOrUpdateKeepWatching(context, "a2", "", null, 10, 5, 30, 0));

        List<KeepWatching> rows = storedRows();
        assertEquals(2, rows.size());
        assertEquals(0, rows.get(0).getAppMode());
        KeepWatching audio = rows.get(1);
        assertEquals(60, audio.getPercent());
        assertEquals(2000, audio.getPosition());
        assertEquals(20, audio.getWatchDate());
        // The programme id 77 is taken from the end of the programme URL passed on the first
        // insert.
        assertEquals("77", audio.getProgramId());
        assertEquals(60, KeepWatchingUtils.getKeepWatching(context, "a1", 1).getPercent());
        assertNull(KeepWatchingUtils.getKeepWatching(context, "a1", 2));
    }

    @Test
    public void homeListKeepsUnfinishedItemsNewestFirst() {
        // "done" at 91 percent is left out of the home list, and "new" at 90 stays in. The rest
        // come newest first by watch date: other at 400, new at 200, old at 100.
        KeepWatchingUtils.insertOrUpdateKeepWatching(context, "old", "p", null, 50, 0, 100, 1);
        KeepWatchingUtils.insertOrUpdateKeepWatching(context, "done", "p", null, 91, 0, 300, 1);
        KeepWatchingUtils.insertOrUpdateKeepWatching(context, "new", "p", null, 90, 0, 200, 0);
        KeepWatchingUtils.insertOrUpdateKeepWatching(context, "other", "q", null, 10, 0, 400, 1);

        List<String> ids = new ArrayList<>();
        for (KeepWatching kw : KeepWatchingUtils.getHomeKeepWatching(context)) ids.add(kw.getItemId());
        assertEquals(Arrays.asList("other", "new", "old"), ids);
        // For programme p the latest entry is "new" at 200, even though "done" has the later date
        // of 300.
        assertEquals("new", KeepWatchingUtils.getLastKeepWatchingByProgramId(context, "p").getItemId());
        assertNull(KeepWatchingUtils.getLastKeepWatchingByProgramId(context, "none"));
    }
}
