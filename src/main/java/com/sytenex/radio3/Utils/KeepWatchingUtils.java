/*
 * Stores and reads "keep watching" progress records through the DAO session held by the
 * application object, keyed by item id and app mode. The readers return null, and the writer -1,
 * instead of throwing. A static flag is set whenever a write is attempted, so other code can poll
 * hasChanges and reset it through setHasChanges.
 */
package com.sytenex.radio3.Utils;

import android.content.Context;
import android.util.Log;

import com.sytenex.radio3.Database.Tables.KeepWatching;
import com.sytenex.radio3.Database.Tables.KeepWatchingDao;
import com.sytenex.radio3.Radio3App;

import java.util.List;

public class KeepWatchingUtils {

    /**
     * Process-wide and unsynchronized; only the setter below and insertOrUpdateKeepWatching change
     * it.
     */
    private static boolean HAS_CHANGES = false;

    public static boolean hasChanges() {
        return HAS_CHANGES;
    }

    public static void setHasChanges(boolean b) {
        HAS_CHANGES = b;
    }

    /**
     * Returns the new row id after an insert, 0 after an update, and -1 when itemId or programId
     * is null or empty, or when any step throws.
     */
    public static long insertOrUpdateKeepWatching(Context mContext, String itemId, String programId, String seasonId, int percent, long position, long time, int appMode) {
        try {
            Radio3App mApp = ((Radio3App) mContext.getApplicationContext());
            // Set before the id checks, so even a rejected call marks changes.
            setHasChanges(true);
            if (itemId != null && programId != null && !itemId.isEmpty() && !programId.isEmpty()) {
                // This query only decides between insert and update. The entity that is written is
                // fetched again by getKeepWatching with the same filters.
                List<KeepWatching> locList = mApp.getDaoSession().getKeepWatchingDao().queryBuilder().where(KeepWatchingDao.Properties.ItemId.eq(itemId)).where(KeepWatchingDao.Properties.AppMode.eq(appMode)).limit(1).list();
                // Keeps only the text after the first "programas/"; for example, "x/programas/abc"
                // is stored as "abc". Ids without that marker are stored unchanged.
                if (programId.contains("programas/")) {
                    int sIndex = programId.indexOf("programas/") + "programas/".length();
                    programId = programId.substring(sIndex, programId.length());
                }

                // Reusing the stored entity keeps its primary key, so the update below targets
                // that row. A new entity is written by insert, which returns its row id.
                KeepWatching locKeepWatching = getKeepWatching(mContext, itemId, appMode);
                if (locKeepWatching == null) {
                    locKeepWatching = new KeepWatching();
                }

                locKeepWatching.setItemId(itemId);
                locKeepWatching.setProgramId(programId);
                locKeepWatching.setSeasonId(seasonId);
                locKeepWatching.setPercent(percent);
                locKeepWatching.setPosition(position);
                locKeepWatching.setWatchDate(time);
                locKeepWatching.setAppMode(appMode);

                long mId = -1;
                if (locList != null && !locList.isEmpty()) {
                    mApp.getDaoSession().getKeepWatchingDao().update(locKeepWatching);
                    // An update reports 0, not the row id.
                    mId = 0;
                    Log.i("UPDATE_KEEP_WATCHING", "Seguir viendo actualizado con id -> " + locKeepWatching.getId());
                } else {
                    mId = mApp.getDaoSession().getKeepWatchingDao().insert(locKeepWatching);
                    Log.i("INSERT_KEEP_WATCHING", "Seguir viendo insertado con id -> " + mId);
                }

                return mId;
            }else {
                return -1;
            }
        } catch (Exception exc) {
            return -1;
        }
    }

    public static List<KeepWatching> getHomeKeepWatching(Context mContext) {
        try {
            Radio3App mApp = ((Radio3App) mContext.getApplicationContext());
            // Percent le 90 leaves out items watched past 90 percent, and the rest are sorted
            // newest first by watch date. Returns null on failure.
            return mApp.getDaoSession().getKeepWatchingDao().queryBuilder().where(KeepWatchingDao.Properties.Percent.le(90)).orderDesc(KeepWatchingDao.Properties.WatchDate).list();
        } catch (Exception exc) {
            return null;
        }
    }

    public static KeepWatching getLastKeepWatchingByProgramId(Context mContext, String programId) {
        KeepWatching locKeepWatchingList = null;
        try {
            Radio3App mApp = ((Radio3App) mContext.getApplicationContext());
            // get(0) on an empty result throws and is caught, so null means no record at or below
            // 90 percent for that program. The id is compared as given, and stored ids have any
            // "programas/" prefix stripped.
            locKeepWatchingList = mApp.getDaoSession().getKeepWatchingDao().queryBuilder().where(KeepWatchingDao.Properties.Percent.le(90)).where(KeepWatchingDao.Properties.ProgramId.eq(programId)).orderDesc(KeepWatchingDao.Properties.WatchDate).limit(1).list().get(0);
        } catch (Exception exc) {
        }
        return locKeepWatchingList;
    }

    /**
     * Returns null for a null or empty id, for no match (get(0) throws and is caught), or for any
     * other error.
     */
    public static KeepWatching getKeepWatching(Context mContext, String id, int appMode) {

        try {
            Radio3App mApp = ((Radio3App) mContext.getApplicationContext());
            KeepWatching locKeepWatching = null;
            if (id != null && !id.isEmpty()) {
                locKeepWatching = mApp.getDaoSession().getKeepWatchingDao().queryBuilder().where(KeepWatchingDao.Properties.ItemId.eq(id)).where(KeepWatchingDao.Properties.AppMode.eq(appMode)).limit(1).list().get(0);
                return locKeepWatching;
            }
        } catch (Exception exc) {
        }

        return null;
    }
}
