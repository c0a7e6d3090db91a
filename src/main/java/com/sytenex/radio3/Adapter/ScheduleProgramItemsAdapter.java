/*
 * Shows one row per scheduled program with its start time, name and a favorite star, and lets the
 * user add or remove that program from favorites. onBindViewHolder looks each program's id up in
 * the shared favorites id list and hands the result to the view holder, which draws the star and
 * wires both click listeners. A tap on the row forwards the id to the listener. A tap on the star
 * goes through onFavClick to addFavorite or removeFavorite, which send the request through
 * FavoritesHelper and, on success, flip the holder's flag and edit the same id list the adapter
 * reads on later binds.
 */
package com.sytenex.radio3.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytenex.radio3.Interfaces.IOnScheduleProgramClickListener;
import com.sytenex.radio3.ParseObjects.Parrilla.ItemDiaSemana;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Utils.AlertDialogHelper;
import com.sytenex.radio3.Utils.FavoritesHelper;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;

import java.util.List;

public class ScheduleProgramItemsAdapter extends RecyclerView.Adapter<ScheduleProgramItemsAdapter.ScheduleProgramViewHolder> {

    /**
     * Read by position on each bind; a null list shows zero rows.
     */
    private List<ItemDiaSemana> mProgramas;
    /**
     * Ids of programs marked favorite. The adapter adds to and removes from this list object
     * itself rather than a copy, so it must be mutable.
     */
    private List<String> mFavoritesIds;
    /**
     * Cast to Activity when sending favorite requests, so it must be an Activity.
     */
    private Context mContext;
    private IOnScheduleProgramClickListener mItemClickListener;
    /**
     * Content descriptions for the star, resolved once in the constructor and reused on every
     * redraw.
     */
    private String strAddFavorite = "";
    private String strRemoveFavorite = "";

    public ScheduleProgramItemsAdapter(Context context, List<ItemDiaSemana> programas, List<String> favoritesIds, IOnScheduleProgramClickListener itemClickListener){
        this.mContext = context;
        this.mProgramas = programas;
        this.mFavoritesIds = favoritesIds;
        this.mItemClickListener = itemClickListener;
        strAddFavorite = context.getString(R.string.add_favorite);
        strRemoveFavorite = context.getString(R.string.remove_favorite);
    }

    @NonNull
    @Override
    public ScheduleProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScheduleProgramViewHolder(inflate(R.layout.schedule_program_item, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleProgramViewHolder holder, int position) {
        ItemDiaSemana schedulePrograma = mProgramas.get(position);
        // The star state is read from the id list on every bind, not kept in the holder, because
        // holders are reused for other positions.
        boolean isFavorite = mFavoritesIds.contains(schedulePrograma.getId());
        holder.setData(mProgramas.get(position), isFavorite);
    }

    @Override
    public int getItemCount() {
        return mProgramas == null ? 0 : mProgramas.size();
    }

    private View inflate(int mLayoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
    }

    public class ScheduleProgramViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvStartTime;
        private TextView mTvTitle;
        private ImageView mFavButton;
        /**
         * Last bound program and its favorite flag; the star handlers read these rather than the
         * list, so they follow the holder when it is reused.
         */
        ItemDiaSemana programa;
        boolean isFavorite;

        public ScheduleProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvStartTime = itemView.findViewById(R.id.schedule_program_item_start);
            mTvTitle = itemView.findViewById(R.id.schedule_program_item_title);
            mFavButton = itemView.findViewById(R.id.schedule_program_item_fav_button);
        }

        public void setData(ItemDiaSemana itemDiaSemana, boolean isFavorite) {
            this.programa = itemDiaSemana;
            this.isFavorite = isFavorite;
            mTvStartTime.setText(itemDiaSemana.getHora());
            mTvTitle.setText(itemDiaSemana.getNombre());
            setFavIcon(isFavorite);

            // Both listeners are replaced on each bind, so a recycled holder never fires for the
            // program it showed before. A program with a null id ignores both taps.
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null && itemDiaSemana.getId() != null) {
                    mItemClickListener.onProgramClick(itemDiaSemana.getId());
                }
            });

            mFavButton.setOnClickListener(v -> {
                if (mItemClickListener != null && itemDiaSemana.getId() != null) {
                    onFavClick();
                }
            });
        }

        /**
         * Going through the Activity keeps the drawing on the UI thread even when called from a
         * request callback; runOnUiThread runs it at once when already there. The item view's
         * context must be a MediaScreen.
         */
        private void setFavIcon(final boolean isFavorite) {
            ((MediaScreen) itemView.getContext()).runOnUiThread(() -> {
                if (mFavButton != null) {
                    int icon = isFavorite ? R.drawable.icono_favorito_activado : R.drawable.icono_favorito_desactivado;
                    Glide.with(mFavButton).load(icon).into(mFavButton);
                    mFavButton.setContentDescription(isFavorite ? strRemoveFavorite : strAddFavorite);
                }
            });
        }

        /**
         * The current isFavorite picks the action: true sends a removal, false an addition.
         * Nothing is sent when checkInternet returns false.
         */
        public void onFavClick() {
            if(InternetUtils.checkInternet(itemView.getContext(), true)) {
                if (this.isFavorite) {
                    removeFavorite();
                } else {
                    addFavorite();
                }
            }
        }

        /**
         * Sends ADD, as removeFavorite sends REMOVE. The button stays disabled while the request
         * runs so a second tap can't send it twice.
         */
        public void addFavorite() {
            // The progress dialog comes from the row's own screen, while the request itself is
            // sent with the adapter's context.
            MediaScreen context = ((MediaScreen) itemView.getContext());
            context.showIndeterminateProgressDialog(true);
            setFavIconEnabled(false);
            FavoritesHelper.updateFavorite((Activity) mContext, FavoritesHelper.OPERATION.ADD, programa.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
                @Override
                public void onSuccess() {
                    // mFavoritesIds is updated too, so a later bind of this position reads the
                    // new state from the list.
                    isFavorite = true;
                    // The contains check keeps the id from being listed twice when the list
                    // already had it.
                    if (!mFavoritesIds.contains(programa.getId())) {
                        mFavoritesIds.add(programa.getId());
                    }
                    context.showIndeterminateProgressDialog(false);
                    setFavIconEnabled(true);
                    setFavIcon(isFavorite);
                    // The stats event carries an otherwise empty ApiItem whose only value is the
                    // program's genre as its main topic.
                    ApiItem item = new ApiItem();
                    item.setMainTopic(programa.getGenero());
                    StatsManagerUtils.sendRFStats(context, "favorito", item);
                }

                @Override
                public void onError() {
                    context.showIndeterminateProgressDialog(false);
                    setFavIconEnabled(true);
                    setFavIcon(isFavorite);
                }

                @Override
                public void onNotLoggedIn() {
                    context.showIndeterminateProgressDialog(false);
                    AlertDialogHelper.showGeneralAlertDialog(context, R.string.not_logged_in);
                    setFavIconEnabled(true);
                }
            });
        }

        public void removeFavorite() {
            MediaScreen context = ((MediaScreen) itemView.getContext());
            context.showIndeterminateProgressDialog(true);
            setFavIconEnabled(false);
            FavoritesHelper.updateFavorite((Activity) mContext, FavoritesHelper.OPERATION.REMOVE, programa.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
                @Override
                public void onSuccess() {
                    isFavorite = false;
                    // List.remove(Object) drops only the first matching id; addFavorite never adds
                    // a duplicate, so this clears it unless the list already held duplicates when
                    // passed in.
                    mFavoritesIds.remove(programa.getId());
                    context.showIndeterminateProgressDialog(false);
                    setFavIconEnabled(true);
                    setFavIcon(isFavorite);
                }

                @Override
                public void onError() {
                    context.showIndeterminateProgressDialog(false);
                    setFavIconEnabled(true);
                    setFavIcon(isFavorite);
                }

                @Override
                public void onNotLoggedIn() {
                    context.showIndeterminateProgressDialog(false);
                    AlertDialogHelper.showGeneralAlertDialog(context, R.string.not_logged_in);
                    setFavIconEnabled(true);
                }
            });
        }

        /**
         * Disabling blocks taps on the star only; the row itself stays clickable.
         */
        public void setFavIconEnabled(boolean enabled){
            if(mFavButton != null) {
                mFavButton.setEnabled(enabled);
            }
        }
    }
}
