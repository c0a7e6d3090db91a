/*
 * Scans a snapshot of programmes by name in the background and publishes each match as soon as it
 * is found. The listener therefore gets results one by one, then onNoItemsFound if nothing
 * matched. Either setIsCancelled or AsyncTask.cancel stops the scan; the flag also keeps back
 * matches already queued for the main thread.
 */
package com.sytenex.radio3.Tasks;

import android.os.AsyncTask;

import com.sytenex.radio3.Interfaces.IOnProgramFiltered;
import com.sytenex.radio3.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.radio3.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports each programme whose name contains the query (both normalized and lower-cased), as
 * Android Auto's search does. Nothing is reported once cancelled.
 */
public class ProgramsFilterTask extends AsyncTask<Void, ProgramSearchItem, Integer> {

    private String mQuery;
    private List<ProgramSearchItem> mPrograms;
    private IOnProgramFiltered mListener;
    /**
     * Volatile because the main thread sets it while the background loop reads it.
     */
    private volatile boolean mIsCancelled;

    public ProgramsFilterTask(String query, List<ProgramSearchItem> programs, IOnProgramFiltered listener) {
        mQuery = query;
        // The copy keeps the scan apart from later changes to the caller's list; a null list
        // becomes empty, so found ends as 0.
        mPrograms = programs != null ? new ArrayList<>(programs) : new ArrayList<>();
        mListener = listener;
    }

    public void setIsCancelled(boolean isCancelled) {
        mIsCancelled = isCancelled;
    }

    @Override
    protected void onPreExecute() {
        mListener.onFilterStart();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // The query must not be null, since normalize returns null for it. For example, "Canción"
        // becomes "cancion" and matches "LA CANCIÓN", which normalizes to "la cancion".
        String query = StringUtils.normalize(mQuery).toLowerCase();
        int found = 0;
        for (ProgramSearchItem program : mPrograms) {
            if (mIsCancelled || isCancelled()) break;
            if (program.getText() != null && StringUtils.normalize(program.getText()).toLowerCase().contains(query)) {
                found++;
                publishProgress(program);
            }
        }
        return found;
    }

    @Override
    protected void onProgressUpdate(ProgramSearchItem... programs) {
        // Matches published before a cancel can still arrive, so the flag is checked again here.
        if (!mIsCancelled) mListener.onProgramsFiltered(programs[0]);
    }

    @Override
    protected void onPostExecute(Integer found) {
        // found counts matches up to a cancel, so the flag is what keeps a cancelled task from
        // reporting.
        if (!mIsCancelled && found == 0) mListener.onNoItemsFound();
    }
}
