/*
 * Flattens the items of several scraped sections into one RecyclerView list. Items that open a
 * section appear as large cards with the section title, and the rest appear as compact rows. The
 * constructor links items back to their section and appends them in section order. getItemViewType
 * picks a layout per item, and onCreateViewHolder inflates the matching holder. Both holder types
 * post a Glide image load and report clicks to the shared listener together with the whole
 * flattened list.
 */
package com.sytenex.radio3.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.Scraper.Section;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Utils.ArrayUtils;
import com.sytenex.radio3.Utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PortadaSeccionesScraperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type codes are returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_DESTACADO = 0;
    private static final int TYPE_REDUCIDO = 1;

    /**
     * Holds the flattened items of all sections. The constructor fills it once and nothing changes
     * it afterwards, so getItemCount stays fixed.
     */
    private List<ApiItem> mScraperItems = new ArrayList<>();

    private IOnRecyclerItemClick mIonRecyclerItemClick;

    public PortadaSeccionesScraperAdapter(List<Section> sections, IOnRecyclerItemClick ionRecyclerItemClick) {

        this.mIonRecyclerItemClick = ionRecyclerItemClick;

        if (!ArrayUtils.isNullOrEmpty(sections)) {
            for (Section section: sections){
                // This runs before items are collected, so each item can report its section
                // through getParentSection, which the card holder reads for its title.
                section.setParentReferenceToItems();

                // Sections without items add no rows. For example, sections with 3, 0 and 2 items
                // give five rows, and rows 0 and 3 are the first items of their sections.
                if(section.hasItems()) {
                    mScraperItems.addAll(section.getItems());
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any other view type leaves the holder null; only the two codes from getItemViewType
        // reach this switch.
        switch (viewType) {
            case TYPE_DESTACADO:
                viewHolder = new DestacadoViewHolder(inflater.inflate(R.layout.portada_secciones_destacado, parent, false));
                break;
            case TYPE_REDUCIDO:
                viewHolder = new ReducidoViewHolder(inflater.inflate(R.layout.portada_secciones_reducido, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatching on the holder class keeps each setData call matched to the layout that
        // holder inflated.
        if(holder instanceof DestacadoViewHolder) {
            ((DestacadoViewHolder) holder).setData(mScraperItems.get(position));
        }
        else if(holder instanceof ReducidoViewHolder) {
            ((ReducidoViewHolder) holder).setData(mScraperItems.get(position));
        }

    }

    @Override
    public int getItemViewType(int position) {

        // The card layout follows the item's own isFirstElementInSection flag, not a fixed
        // position.
        if(mScraperItems.get(position).isFirstElementInSection())
            return TYPE_DESTACADO;
        else
            return TYPE_REDUCIDO;
    }

    @Override
    public int getItemCount() {
        return mScraperItems.size();
    }



    public class DestacadoViewHolder extends RecyclerView.ViewHolder {

        private TextView mSectionName;
        private ImageView mImage;
        private TextView mPreTitle;
        private TextView mTitle;
        private ImageView mButtonPlay;

        public DestacadoViewHolder(@NonNull View itemView) {
            super(itemView);

            mSectionName = itemView.findViewById(R.id.section_name);
            mImage = itemView.findViewById(R.id.image);
            mPreTitle = itemView.findViewById(R.id.pre_title);
            mTitle = itemView.findViewById(R.id.title);
            mButtonPlay = itemView.findViewById(R.id.button_play);
        }

        /**
         * A null item leaves a recycled holder showing whatever it last displayed.
         */
        public void setData(ApiItem item) {

            if(item != null) {


                // The section title is hidden when the item has no parent section or that section
                // has no title.
                if(item.getParentSection() != null && item.getParentSection().getTitle() != null) {
                    mSectionName.setVisibility(View.VISIBLE);
                    mSectionName.setText(item.getParentSection().getTitle());
                }
                else {
                    mSectionName.setVisibility(View.GONE);
                }
                // HTML markup is stripped from the pre-title. Missing text becomes an empty
                // string, so a recycled view never keeps an older item's text.
                mPreTitle.setText(item.getAnteTitle() != null ? TextUtils.stripHtml(item.getAnteTitle()) : "");
                mTitle.setText(item.getLongTitle() != null ? item.getLongTitle() : "");

                // The image load is posted to the view's message queue and runs after this bind
                // returns. A missing URL cancels any Glide load still targeting the view, so the
                // placeholder replaces a recycled item's image.
                mImage.post(() -> {
                    String imageUrl = item.getImageSEO();
                    if(itemView != null && imageUrl != null) {
                        Radio3Glide.with(itemView.getContext())
                                .load(imageUrl)
                                .placeholder(R.drawable.placeholder)
                                .centerCrop()
                                .into(mImage);
                    }
                    else if(imageUrl == null) {
                        Radio3Glide.with(itemView.getContext()).clear(mImage);
                        mImage.setImageResource(R.drawable.placeholder);
                    }
                });

                // A click passes the tapped item and the full flattened list, across all sections,
                // to the listener.
                itemView.setOnClickListener(v -> {
                    if (mIonRecyclerItemClick != null)
                        mIonRecyclerItemClick.onScraperItemClick(item, mScraperItems);
                });
            }
        }
    }

    public class ReducidoViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImage;
        private TextView mPreTitle;
        private TextView mText;

        public ReducidoViewHolder(@NonNull View itemView) {
            super(itemView);

            mImage = itemView.findViewById(R.id.image);
            mPreTitle = itemView.findViewById(R.id.pre_title);
            mText = itemView.findViewById(R.id.text);
        }

        public void setData(ApiItem item) {

            if(item != null) {

                // Unlike the card, the compact row hides the pre-title when it is empty as well as
                // when it is null.
                if(item.getAnteTitle() != null && !item.getAnteTitle().isEmpty()) {
                    mPreTitle.setVisibility(View.VISIBLE);
                    mPreTitle.setText(TextUtils.stripHtml(item.getAnteTitle()));
                }
                else {
                    mPreTitle.setVisibility(View.GONE);
                }
                mText.setText(item.getLongTitle() != null ? item.getLongTitle() : "");

                // This is the same deferred image load as the card, except that any exception
                // thrown while starting it is swallowed and the view is left unchanged.
                mImage.post(() -> {
                    try{
                        String imageUrl = item.getImageSEO();
                        if(itemView != null && imageUrl != null) {
                            Radio3Glide.with(itemView.getContext())
                                    .load(imageUrl)
                                    .placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .into(mImage);
                        }
                        else if(imageUrl == null) {
                            Radio3Glide.with(itemView.getContext()).clear(mImage);
                            mImage.setImageResource(R.drawable.placeholder);
                        }
                    }catch(Exception e) {
                    }

                });

                itemView.setOnClickListener(v -> {
                    if (mIonRecyclerItemClick != null)
                        mIonRecyclerItemClick.onScraperItemClick(item, mScraperItems);
                });
            }

        }
    }

}
