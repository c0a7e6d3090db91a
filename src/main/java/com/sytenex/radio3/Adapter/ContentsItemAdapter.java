/*
 * Shows a section's content items in a RecyclerView, with an extra progress row while more items
 * load. The item list is held by reference and changed in place by addItems and setLoadMore, and a
 * null entry in it marks the loading row: getItemViewType maps null to VIEW_TYPE_LOADING, and
 * onCreateViewHolder picks the layout from that type. setData stores each item as its row's tag,
 * and the click listener made in onCreateViewHolder reads it back to choose which listener
 * callback to fire, passing along the section given to the constructor.
 */
package com.sytenex.radio3.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Interfaces.IOnContentScreenItemSelectedListener;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Utils.ArrayUtils;
import com.sytenex.radio3.Utils.DateFormatUtils;
import com.sytenex.radio3.Utils.ImageUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ContentsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ApiItem> mItems;
    private ApiItem mSection;

    /**
     * Any other view type is treated as a regular item row; getItemViewType returns -1 for those.
     */
    private final int VIEW_TYPE_LOADING = -100;

    private IOnContentScreenItemSelectedListener mOnVideoClickListener;

    public ContentsItemAdapter(Context context, ApiItem section, List<ApiItem> items, IOnContentScreenItemSelectedListener onVideoClickListener) {
        mContext = context;
        mItems = items;
        mSection = section;
        mOnVideoClickListener = onVideoClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_LOADING) { //If view loading more, show loading layout
            viewHolder = new LoadingViewHolder(inflater.inflate(R.layout.content_item_loading, parent, false));
        } else { //If view is regular item, show section item layout
            View section = inflater.inflate(R.layout.content_item, parent, false);
            // The listener is attached once per created view, not once per bind, so it reads the
            // bound item from the view tag that setData sets instead of capturing one.
            section.setOnClickListener(v -> {
                        ApiItem item = (ApiItem) v.getTag();

                        if (mOnVideoClickListener != null) {
                            // A null content type becomes an empty string, so the switch does not
                            // throw and falls to the default branch. "noticia" items go to
                            // onNewsItemClick along with the whole current list, and any other
                            // type goes to onSectionMediaClick.
                            switch (item.getContentType() == null ? "" : item.getContentType()) {
                                case "noticia":
                                    mOnVideoClickListener.onNewsItemClick(mSection, item, mItems);
                                    break;
                                default:
                                    mOnVideoClickListener.onSectionMediaClick(mSection, item);
                                    break;
                            }

                        }
                    }
            );

            viewHolder = new SectionItemViewHolder(section);
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Loading rows have nothing to bind. Only real items get data, and position 0 is flagged
        // so its divider is hidden.
        if (holder instanceof SectionItemViewHolder) {
            boolean isFirst = position == 0;
            ApiItem item = mItems.get(position);
            ((SectionItemViewHolder) holder).setData(item, isFirst);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mItems == null ? 0 : mItems.size() ;
    }

    @Override
    public int getItemViewType(int position) {
        ApiItem itemObj = mItems.get(position);
        return itemObj == null ? VIEW_TYPE_LOADING : -1;
    }

    /**
     * Appends in place and notifies only the new range; with 10 items and 5 new ones, positions 10
     * to 14 are reported as inserted. Null or empty input, or a null backing list, changes
     * nothing.
     */
    public void addItems(List<ApiItem> itemsList) {
        if (!ArrayUtils.isNullOrEmpty(itemsList) && mItems != null) {
            int positionStart = mItems.size();
            int itemCount = itemsList.size();
            mItems.addAll(itemsList);
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    /**
     * true appends a null placeholder at the end and notifies its index. false removes whatever
     * entry is last and reports the removal at the new size, which is that entry's former index,
     * so it removes the placeholder only when nothing was appended after setLoadMore(true).
     */
    public void setLoadMore(boolean loadMore) {
        if(loadMore){
            mItems.add(null);
            notifyItemInserted(mItems.size() - 1);
        } else {
            mItems.remove(mItems.size()-1);
            notifyItemRemoved(mItems.size());
        }
    }

    public class SectionItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvDuration;
        private View divider;
        private View rootView;
        private View playIcon;

        public SectionItemViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            imageView = itemView.findViewById(R.id.contents_item_image);
            tvTitle = itemView.findViewById(R.id.contents_item_title);
            tvDate = itemView.findViewById(R.id.contents_item_date);
            tvDuration = itemView.findViewById(R.id.contents_item_duration);
            divider = itemView.findViewById(R.id.contents_item_divider);
            playIcon = itemView.findViewById(R.id.contents_item_play_icon);

        }

        public void setData(ApiItem item, boolean isFirst) {
            // The tag is what the click listener from onCreateViewHolder reads back.
            rootView.setTag(item);

            tvTitle.setText(item.getTitle());
            String duration = DateFormatUtils.getMultimediaFormattedDate(item.getDuration()) ;
            tvDuration.setText(duration);

            // The emission date is preferred; the publication date is used only when it is null.
            String date = item.getDateOfEmission() != null ? item.getDateOfEmission() : item.getPublicationDate();
            date = getFormattedDateTime(date);
            tvDate.setText(date);

            // The divider may be absent from the layout, hence the null check.
            if (divider != null)
                divider.setVisibility(isFirst ? View.GONE : View.VISIBLE);

            // The play icon and duration are hidden for "noticia" items, compared
            // case-insensitively, and shown for every other type.
            playIcon.setVisibility(item.getItemContentType().equalsIgnoreCase("noticia") ? View.GONE : View.VISIBLE);
            tvDuration.setVisibility(item.getItemContentType().equalsIgnoreCase("noticia") ? View.GONE : View.VISIBLE);

            // Posting runs the load after layout, so getWidth and getHeight return the measured
            // size that the resizer URLs are built from.
            imageView.post(() -> {
                String drawableUrl = null;

                // These comparisons are case-sensitive, unlike the visibility checks above. A type
                // other than these three leaves the URL null.
                if (item.getItemContentType().equals("video")) {
                    drawableUrl = ImageUtils.getVideoImageUrlResizer(item.getId(), imageView.getWidth(), imageView.getHeight());
                } else if (item.getItemContentType().equals("noticia")) {
                    drawableUrl = ImageUtils.getNoticiaImageUrlResizer(item.getId(), imageView.getWidth(), imageView.getHeight());
                } else if (item.getItemContentType().equals("audio")) {
                    drawableUrl = ImageUtils.getAudioImageUrlResizer(item.getId(), imageView.getWidth(), imageView.getHeight());
                }

                if (drawableUrl != null) {
                    // If the item image fails, the error request loads the image for the item's
                    // program ID at the same size.
                    Radio3Glide.with(mContext)
                            .load(drawableUrl)
                            .error(Radio3Glide.with(mContext)
                                    .load(ImageUtils.getProgramaImageUrlResizer(item.getProgramId(),
                                            imageView.getWidth(),
                                            imageView.getHeight())))
                            .centerCrop()
                            .into(imageView);
                } else {
                    // Clearing cancels any pending load on the recycled view, so an earlier item's
                    // image cannot land on this row.
                    Radio3Glide.with(mContext).clear(imageView);
                    imageView.setImageDrawable(null);
                }
            });

        }

        /**
         * Turns a day-month-year date with a 24-hour time into a day/month/year string without the
         * time. Any exception from parsing is caught and printed, and the method returns an empty
         * string, so the date view is left blank instead of failing the bind.
         */
        private String getFormattedDateTime(String dateStr) {
            String finalDateStr = "";

            try {
                DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
                DateTime dateTime = DateTime.parse(dateStr, formatter);
                finalDateStr = dateTime.toString("dd/MM/yyyy");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return finalDateStr;
        }

    }

    /**
     * Holder for the progress row shown for a null list entry; it binds no data.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

}
