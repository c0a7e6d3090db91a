/*
 * Lists one day of the program schedule and opens a program's detail screen when one is tapped.
 * afterViews builds the list from mDiaSemana and mFavorites and scrolls to mCurrentItem, so those
 * fields must be set before the view is created. A tap fetches the program in a thread-pool
 * AsyncTask while a progress dialog shows. The result then opens ProgramDetailScreen_ or shows an
 * alert.
 */
package com.sytenex.radio3.Fragments;

import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Adapter.ScheduleProgramItemsAdapter;
import com.sytenex.radio3.Interfaces.IOnScheduleProgramClickListener;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Parrilla.DiaSemana;
import com.sytenex.radio3.ParseObjects.Parrilla.ItemDiaSemana;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Utils.AlertDialogHelper;
import com.sytenex.radio3.Widgets.SnappingLinearLayoutManager;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import java.util.ArrayList;

public class ScheduleDayFragment extends FragmentBase implements IOnScheduleProgramClickListener {

    public ProgressBar progress;

    public RecyclerView mRecyclerView;

    public TextView no_content_available;

    public DiaSemana mDiaSemana;

    public ArrayList<String> mFavorites;

    public ItemDiaSemana mCurrentItem;

    public void afterViews() {
        initRecyclerView();
    }

    private void initRecyclerView() {

        mRecyclerView.setLayoutManager(new SnappingLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new LayoutMarginDecoration(1));
        // mDiaSemana must be non-null here, since its items are read without a check.
        ScheduleProgramItemsAdapter mScheduleProgramItemsAdapter = new ScheduleProgramItemsAdapter(getContext(), mDiaSemana.getItems(), mFavorites, this);
        mRecyclerView.setAdapter(mScheduleProgramItemsAdapter);

        if (mCurrentItem != null && mRecyclerView != null) {
            // The list jumps to the index the day reports for mCurrentItem's id, so that item is
            // in view when the list opens.
            int scrollTo = mDiaSemana.getIndexForItemWithId(mCurrentItem.getId());
            mRecyclerView.scrollToPosition(scrollTo);
        }
    }


    @Override
    public void onProgramClick(final String programId) {
        final AsyncTask<Void, Void, ApiItem> task = new AsyncTask<Void, Void, ApiItem>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is shown on the main thread before the fetch starts. onPostExecute
                // hides it whatever the result, a null program included.
                showIndeterminateProgressDialog(true);
            }

            @Override
            protected ApiItem doInBackground(Void... params) {
                return Calls.getProgram(programId);
            }

            @Override
            protected void onPostExecute(ApiItem program) {
                super.onPostExecute(program);
                showIndeterminateProgressDialog(false);
                // A page left or turned before the fetch ended has no screen to open it from.
                if (!isAdded()) return;
                loadProgramDetailScreen(program);
            }
        };
        // THREAD_POOL_EXECUTOR lets fetches from repeated taps run in parallel instead of queuing
        // behind each other.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadProgramDetailScreen(ApiItem program) {
        // A null program, or one without an id, shows the program_without_id_error alert instead
        // of opening the detail screen.
        if (program != null && program.getId() != null)
            ProgramDetailScreen_.intent(this).mProgram(program).start();
        else
            AlertDialogHelper.showGeneralAlertDialog(getContext(), R.string.program_without_id_error);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
