/*
 * Loads the program search catalogue in the background and filters it on demand, keeping all state
 * in static fields shared by every caller. requestPrograms fetches the list from the search URL
 * held in MemoryStorage's structure, replaces mPrograms and notifies the listener.
 * getProgramsWhichContains starts a ProgramsFilterTask over whatever mPrograms holds at that
 * moment, so filtering before a load finishes searches an empty or older list. Starting a new load
 * or filter cancels the previous one of the same kind.
 */
package com.sytenex.radio3.Utils;

import android.os.AsyncTask;

import com.sytenex.radio3.Interfaces.IOnProgramFiltered;
import com.sytenex.radio3.Interfaces.IOnProgramsReceived;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Tasks.ProgramsFilterTask;

import java.util.ArrayList;
import java.util.List;

public class ProgramsSearchHelper {

    /**
     * Never null: it starts empty and a failed load stores an empty list.
     */
    private static List<ProgramSearchItem> mPrograms = new ArrayList<>();
    private static AsyncTask mTask;
    private static ProgramsFilterTask mSearch;
    private static List<ProgramSearchItem> mFilteredPrograms = new ArrayList<>();

    public static void requestPrograms(final IOnProgramsReceived listener) {
        // An AsyncTask cancelled this way gets onCancelled instead of onPostExecute, so an older
        // load can't overwrite mPrograms or notify its listener after the newer request.
        if ((null != mTask) && (!mTask.isCancelled())) {
            mTask.cancel(true);
        }
        mTask = new AsyncTask<Void, Void, List<ProgramSearchItem>>() {
            @Override
            protected List<ProgramSearchItem> doInBackground(Void... params) {
                List<ProgramSearchItem> pList = null;
                try {
                    pList = Calls.getPrograms(MemoryStorage.getEstructura().getUrlbuscador());
                } catch (Exception e) {
                }
                return pList;
            }

            @Override
            protected void onPostExecute(List<ProgramSearchItem> programSearchItems) {
                super.onPostExecute(programSearchItems);
                // A null result from a failed fetch becomes an empty list. Clearing mTask means
                // the next request finds nothing to cancel.
                mPrograms = programSearchItems != null ? programSearchItems : new ArrayList<>();
                mTask = null;
                if (listener != null) {
                    listener.onProgramsReceived();
                }
            }
        }.execute();
    }

    public static List<ProgramSearchItem> getPrograms() {
        return mPrograms;
    }

    public static boolean hasPrograms() {
        return !ArrayUtils.isNullOrEmpty(mPrograms);
    }

    /**
     * The listener receives onCancel from the cancel step before the new task starts.
     */
    public static void getProgramsWhichContains(String query, IOnProgramFiltered listener){
        cancelPendingFilterTasks(listener);
        mSearch = new ProgramsFilterTask(query, mPrograms, listener);
        mSearch.execute();
    }

    public static void cancelPendingFilterTasks(IOnProgramFiltered listener){
        if(mSearch != null){
            // Both the task's own flag and AsyncTask cancellation are set, so the task is stopped
            // whichever one it checks.
            mSearch.setIsCancelled(true);
            mSearch.cancel(true);
        }
        mFilteredPrograms.clear();
        // onCancel is called even when no filter task was pending.
        if(listener != null){
            listener.onCancel();
        }
    }
}
