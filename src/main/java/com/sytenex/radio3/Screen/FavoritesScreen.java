/*
 * Shows the user's favourite programs in a two-column grid, or a no-content message when there are
 * none. afterViews sets up the toolbar and starts loadFavorites, which fetches the favourite items
 * through FavoritesHelper, resolves them to program info on a new worker thread and hands the
 * result to initFavoritesRecyclerView. The view fields are assigned by FavoritesScreen_, which
 * also re-routes initFavoritesRecyclerView and showIndeterminateProgressDialog to the main thread;
 * loadFavorites relies on that when it calls them from its worker thread. Each onResume reloads
 * the list once the views are bound.
 */
package com.sytenex.radio3.Screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Adapter.ProgramsAdapter;
import com.sytenex.radio3.Interfaces.IOnProgramItemsClick;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.UserPreferences.Favorites;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Utils.AlertDialogHelper;
import com.sytenex.radio3.Utils.FavoritesHelper;
import com.sytenex.radio3.Utils.StatsManagerUtils;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import java.util.ArrayList;
import java.util.List;

public class FavoritesScreen
        extends MediaScreen
        implements IOnProgramItemsClick
{
    public TextView mToolbarTitle;
    public ImageView mToolbarLogo;
    public View mToggleButton;
    public RecyclerView mRecyclerView;
    public TextView mTvNoContent;
    public View mSearchButton;

    /**
     * Created on the first non-empty result and reused afterwards. It stays null while only empty
     * results have arrived.
     */
    private ProgramsAdapter mAdapter;

    public void afterViews()
    {
        this.initToolbar();
        this.loadFavorites();
    }

    public void onBackClick()
    {
        this.onBackPressed();
    }

    private void initToolbar()
    {
        mToolbarLogo.setVisibility(View.GONE);
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(this.getString(R.string.favorites));
    }

    private void loadFavorites()
    {
        // Every listener path turns the spinner off again, including the error and not-logged-in
        // paths.
        this.showIndeterminateProgressDialog(true);
        FavoritesHelper.getFavorites(FavoritesScreen.this,
                new FavoritesHelper.IFavoritesListener()
                {
                    @Override
                    public void onSuccess(ArrayList<ApiItem> programIds)
                    {
                        // getProgramsInfo runs on this new thread, not on the listener's thread.
                        // The calls below touch views, so they depend on FavoritesScreen_ posting
                        // them to the main thread.
                        new Thread(() ->
                        {
                            Favorites favorites = new Favorites();
                            List<ApiItem> programs = new ArrayList<>();
                            // Null or empty ids skip the lookup, so programs stays empty and the
                            // screen shows the no-content view.
                            if ((programIds != null) && (programIds.size() > 0))
                            {
                                programs = FavoritesHelper.getProgramsInfo(programIds);
                            }
                            if (!programs.isEmpty())
                            {
                                favorites.setFavorites(programs);
                                initFavoritesRecyclerView(favorites);
                            }
                            else
                            {
                                initFavoritesRecyclerView(null);
                            }
                            showIndeterminateProgressDialog(false);

                        }).start();
                    }
                    
                    @Override
                    public void onError()
                    {
                        showIndeterminateProgressDialog(false);
                        initFavoritesRecyclerView(null);
                    }
                    
                    @Override
                    public void onNotLoggedIn()
                    {
                        showIndeterminateProgressDialog(false);
                        initFavoritesRecyclerView(null);
                    }
                });
    }

    public void initFavoritesRecyclerView(Favorites favorites)
    {
        // For example, a first call with three programs builds the adapter and the grid, and a
        // later call with two only swaps the data. A null call hides the grid but keeps the
        // adapter for the next non-empty load.
        if (favorites != null &&  favorites.hasItems())
        {
            mTvNoContent.setVisibility(View.GONE);
            if (mAdapter == null)
            {
                // The layout manager and margin decoration are set up only on this branch, so
                // repeated loads do not stack another decoration on the grid.
                mAdapter = new ProgramsAdapter(favorites.getFavorites(), this);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(mAdapter);

                int margin = (int) this.getResources().getDimension(R.dimen.program_items_margin);
                GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
                LayoutMarginDecoration itemDecoration = new LayoutMarginDecoration(2, margin);
                itemDecoration.setPadding(mRecyclerView, margin);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.addItemDecoration(itemDecoration);
            }
            else
            {
                mRecyclerView.setVisibility(View.VISIBLE);
                mAdapter.setPrograms(favorites.getFavorites());
            }
        }
        else
        {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgramClick(ApiItem program)
    {
        // An item without an id cannot open the detail screen, so the user sees an alert instead.
        if (program != null && program.getId() != null)
        {
            ProgramDetailScreen_.intent(FavoritesScreen.this).mProgram(program).start();
        }
        else
        {
            AlertDialogHelper.showGeneralAlertDialog(this, R.string.program_without_id_error);
        }
    }

    @Override
    protected void onResume()
    {

        // mRecyclerView is null until onViewChanged has bound the views, so this skips reloading
        // before the layout exists.
        if (mRecyclerView != null)
        {
            this.loadFavorites();
        }

        super.onResume();

        StatsManagerUtils.sendScreenView(this, "Favoritos", null);
    }
}
