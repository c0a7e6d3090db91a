/*
 * Shows programs as square tiles in a RecyclerView, with an optional loading row at the end for
 * paged loading. Data comes from a list or from an RtveJson page. addItems appends a page in
 * place, and setLoadMore adds or removes a null entry that getItemViewType maps to the loading
 * layout. Each bound tile takes its size from getItemsSize, which caches a screen-width
 * calculation. The tile loads a background image built from the program id and falls back to the
 * program's poster. Clicks go to whichever listener the chosen constructor stored.
 */
package com.sytenex.radio3.Adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sytenex.radio3.GlideRequest;
import com.sytenex.radio3.Interfaces.IOnProgramItemsClick;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.Interfaces.IRecyclerViewAdapter;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Utils.ImageUtils;

import java.util.List;

public class ProgramsAdapter extends RecyclerView.Adapter<ProgramsAdapter.ProgramViewHolder> implements IRecyclerViewAdapter {

    /**
     * Loading rows are null entries in mPrograms. onCreateViewHolder uses the loading layout for
     * any type other than VIEW_TYPE_PROGRAM.
     */
    private final int VIEW_TYPE_LOADING = -1;
    private final int VIEW_TYPE_PROGRAM =  1;

    private List<ApiItem> mPrograms;
    private IOnProgramItemsClick mOnProgramsClickListener;
    private IOnRecyclerItemClick mItemsClickListener;
    private boolean mIsLoading;
    /**
     * Holds the cached tile side in pixels; zero means it has not been computed yet.
     */
    int itemsSize = 0;

    public ProgramsAdapter(List<ApiItem> programs, IOnProgramItemsClick ionProgramItemsClick) {
        mPrograms = programs;
        mOnProgramsClickListener = ionProgramItemsClick;
    }

    public ProgramsAdapter(List<ApiItem> programs, IOnRecyclerItemClick ionRecyclerItemClick) {
        mPrograms = programs;
        mItemsClickListener = ionRecyclerItemClick;
    }

    public ProgramsAdapter(RtveJson programs, IOnRecyclerItemClick ionRecyclerItemClick) {
        // The adapter shares the page's item list, so addItems and setLoadMore change that list
        // directly.
        mPrograms = programs.getPage().getItems();
        mItemsClickListener = ionRecyclerItemClick;
    }

    @NonNull
    @Override
    public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts share ProgramViewHolder, but loading rows never reach setProgram because
        // onBindViewHolder skips null entries.
        return new ProgramViewHolder(inflate(viewType == VIEW_TYPE_PROGRAM ? R.layout.program_item : R.layout.program_item_loading, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {

        ApiItem program = mPrograms.get(position);
        // A null entry is the loading row and stays unbound.
        if (program != null) {
            holder.setProgram(mPrograms.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return (mPrograms == null) ? 0 : mPrograms.size();
    }

    private View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }


    @Override
    public void addItems(List<ApiItem> items) {

        if(items !=null && items.size() > 0) {
            // Insertion is announced from the old count. For example, with 10 rows and 5 new
            // items, positions 10 to 14 are inserted. Calling setLoadMore(false) first removes the
            // null row, so the new items follow the real ones.
            int lastItemIndex = getItemCount();
            mPrograms.addAll(items);
            notifyItemRangeInserted(lastItemIndex, items.size());
        }
    }

    public void setPrograms(List<ApiItem> programas) {
        this.mPrograms = programas;
        notifyDataSetChanged();
    }

    @Override
    public void setLoadMore(boolean isLoadMore) {

        // Showing the loader appends a null row, and hiding it removes the last row whatever it
        // holds. Calls must therefore alternate true then false, with no appends in between.
        mIsLoading = isLoadMore;
        if(isLoadMore) {
            mPrograms.add(null);
            notifyItemInserted(mPrograms.size()-1);
        }
        else {
            mPrograms.remove(mPrograms.size()-1);
            // After removal the size equals the removed row's old index. For example, 11 rows
            // shrink to 10 and position 10 is reported removed.
            notifyItemRemoved(mPrograms.size());
        }

    }

    @Override
    public int getItemViewType(int position) {
        return mPrograms.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_PROGRAM;
    }


    public int getItemsSize(AppCompatActivity activity) {

        // The value is computed once from the first activity passed in, and later calls return the
        // cached value.
        if(itemsSize == 0) {
            int margin = (int) activity.getResources().getDimension(R.dimen.program_items_margin);
            int screenWidth = ImageUtils.getScreenWidth(activity);
            // Two tiles fit per row with three margins: left, middle and right. For example, a
            // 1080-pixel screen with 24-pixel margins gives (1080 - 72) / 2 = 504 pixels.
            itemsSize = (screenWidth - margin * 3) / 2;
        }

        return itemsSize;
    }

    @Override
    public boolean isLoadingMore() {
        return mIsLoading;
    }

    public class ProgramViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private TextView titleTextView;

        public ProgramViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.program_image);

            titleTextView = view.findViewById(R.id.program_title);
        }

        public void setProgram(ApiItem program) {

            // The cast throws unless the item view's context is an AppCompatActivity, which
            // getItemsSize needs for resources and screen width.
            AppCompatActivity activity = (AppCompatActivity) itemView.getContext();
            int width = getItemsSize(activity);
            // Setting the height equal to the width makes every tile square.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            itemView.setLayoutParams(layoutParams);

            // The background image is requested at half the tile width.
            String urlBackground = ImageUtils.getImageBackgroundUrl(program.getId(), width / 2);
            // This poster request is only built here. It runs solely as the error fallback of the
            // background load below.
            GlideRequest<Drawable> poster = Radio3Glide.with(imageView).load(program.getImgPoster()).listener(new RequestListener<Drawable>() {
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageView.setVisibility(View.VISIBLE);
                    return false;
                }

                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            // If the background fails, the view is hidden while the poster is tried, and it
            // becomes visible again when either image arrives. The listeners return false, so
            // Glide still applies the result to the view.
            Radio3Glide.with(imageView).load(urlBackground).error(poster).listener(new RequestListener<Drawable>() {
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    imageView.setVisibility(View.INVISIBLE);
                    return false;
                }

                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageView.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(imageView);

            // Each constructor stores only one listener, so a click reaches at most one callback.
            itemView.setOnClickListener(v -> {
                if(mItemsClickListener != null)
                    mItemsClickListener.onApiProgramClick(program);

                if(mOnProgramsClickListener != null)
                    mOnProgramsClickListener.onProgramClick(program);
            });

        }

    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
