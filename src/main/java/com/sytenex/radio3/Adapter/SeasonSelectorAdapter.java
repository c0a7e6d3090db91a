/*
 * Lists seasons, each with a title, a plain-text description and a checkbox. A row is ticked at
 * bind time when its season equals the season passed to the constructor. Each holder stores its
 * season as the row's tag, and a click on the row ticks the box and passes that season to the
 * IOnSeasonSelected listener. The selected season held by the adapter does not change after
 * construction.
 */
package com.sytenex.radio3.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Interfaces.IOnSeasonSelected;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Utils.DeviceUtils;
import com.sytenex.radio3.Utils.StringUtils;
import com.sytenex.radio3.Utils.TextUtils;

import java.util.HashMap;
import java.util.List;

public class SeasonSelectorAdapter extends RecyclerView.Adapter<SeasonSelectorAdapter.SeasonSelectorViewHolder> {

    private Context mContext;
    private List<Season> mSeasonList;
    /**
     * This is compared with each season through Season.equals on every bind.
     */
    private Season mSelectedSeason;
    private IOnSeasonSelected mSeasonSelectedListener;
    /**
     * The map goes from a season to the holder that last bound it. It is keyed by Season's equals
     * and hashCode, and a later bind overwrites the entry.
     */
    private HashMap<Season, SeasonSelectorViewHolder> mViewHolders = new HashMap<>();

    public SeasonSelectorAdapter(Context context, List<Season> seasonList,
                                 Season selectedSeason, IOnSeasonSelected seasonSelectedListener) {
        mContext = context;
        mSeasonList = seasonList;
        mSelectedSeason = selectedSeason;
        mSeasonSelectedListener = seasonSelectedListener;
    }

    @Override
    public SeasonSelectorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.season_selector_item, viewGroup, false);
        return new SeasonSelectorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SeasonSelectorViewHolder holder, int position) {
        final Season season = mSeasonList.get(position);
        holder.setData(season, position);
        // The checked state is set on every bind, so a recycled holder shows the right state for
        // its new season.
        holder.setChecked(season.equals(mSelectedSeason));

        mViewHolders.put(season, holder);
    }

    @Override
    public int getItemCount() {
        return mSeasonList == null ? 0 : mSeasonList.size();
    }

    public class SeasonSelectorViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView tvTitle;
        private TextView tvDescrption;
        private CheckBox checkBox;
        private View divider;

        public SeasonSelectorViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            tvTitle = (TextView) rootView.findViewById(R.id.season_item_title);
            tvDescrption = (TextView) rootView.findViewById(R.id.season_item_description);
            checkBox = (CheckBox) rootView.findViewById(R.id.season_item_checkbox);
            divider = rootView.findViewById(R.id.season_item_divider);

            // The season comes from the row tag, so a click reports whatever setData bound last.
            // The listener must not be null.
            this.rootView.setOnClickListener(view -> {
                Season tagSeason = (Season) view.getTag();
                // This only ever ticks the box. A box that is already ticked stays ticked, and the
                // listener is still called.
                if(!checkBox.isChecked())
                    checkBox.setChecked(!checkBox.isChecked());
                mSeasonSelectedListener.onSeasonSelected(tagSeason);
            });
        }

        public void setData(Season season, int position) {
            rootView.setTag(season);

            // Only position 0 on a non-tablet device gets the top margin from the dimension
            // resource. Every other row gets 0, which undoes the margin a recycled holder may
            // carry.
            int topMargin = 0;
            if (position == 0 && !DeviceUtils.isTablet(mContext))
                topMargin = (int) mContext.getResources().getDimension(R.dimen.season_item_divider_top_margin);

            // The cast assumes the divider sits inside a ConstraintLayout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) divider.getLayoutParams();
            params.setMargins(0, topMargin, 0, 0);
            divider.setLayoutParams(params);

            // A null or empty long title shows as an empty string.
            String title = StringUtils.isNullOrEmpty(season.getLongTitle()) ? ""
                    : season.getLongTitle();
            tvTitle.setText(title);

            // A non-empty description goes through TextUtils.stripHtml and is then trimmed; a null
            // or empty one shows as an empty string.
            String description = StringUtils.isNullOrEmpty(season.getDescription()) ? ""
                    : TextUtils.stripHtml(season.getDescription()).trim();
            tvDescrption.setText(description);
        }

        public boolean isChecked() {
            return checkBox.isChecked();
        }

        public void setChecked(boolean checked) {
            checkBox.setChecked(checked);
        }
    }
}
