/*
 * Binds a list of content items into rows and routes a row tap to whichever of three listener
 * types the adapter was built with. Each constructor fills a different listener field, and
 * onBindViewHolder checks them in a fixed order, passing the parent section, the whole item list
 * or just the item as that listener expects. getItemViewType derives a type from the same fields,
 * and setItems and setParentSection swap the data or the parent scraper section after
 * construction.
 */
package com.sytenex.radio3.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Adapter.ViewHolders.ScraperItemViewHolder;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.Interfaces.IOnRelatedNewClickListener;
import com.sytenex.radio3.Interfaces.IOnScraperSectionListener;
import com.sytenex.radio3.ParseObjects.Estructura.Portada;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.Scraper.Section;
import com.sytenex.radio3.R;

import java.util.List;

public class ScraperItemsAdapter extends RecyclerView.Adapter<ScraperItemViewHolder> {
    private List<ApiItem> mItems;
    /**
     * Set by the third constructor or by setParentSection; it also decides whether a home listener
     * receives taps.
     */
    private Section mParentScraperSection;
    private Portada mParentSection;
    private IOnRecyclerItemClick mOnHomeItemClick;
    private IOnRelatedNewClickListener mOnNewsItemClick;
    private IOnScraperSectionListener mOnScraperItemClick;

    /**
     * Row kinds returned by getItemViewType.
     */
    public @interface VIEW_TYPE {
        int HOME = 1;
        int RELATED = 2;
        int SCRAPER_VIEW = 3;
        int SCRAPER_SECTIONS = 4;
    }

    public ScraperItemsAdapter(List<ApiItem> items, Portada parentSection, IOnRecyclerItemClick onHomeItemClick) {
        this.mItems = items;
        this.mParentSection = parentSection;
        this.mOnHomeItemClick = onHomeItemClick;
    }

    public ScraperItemsAdapter(List<ApiItem> items, Portada parentSection, IOnRelatedNewClickListener onNewsItemClick) {
        this.mItems = items;
        this.mParentSection = parentSection;
        this.mOnNewsItemClick = onNewsItemClick;
    }

    /**
     * Sets both the scraper and home listeners; because the scraper listener is checked first on a
     * tap, it receives every tap on rows of this adapter.
     */
    public ScraperItemsAdapter(List<ApiItem> items, Section parentScraperSection, Portada parentSection, IOnScraperSectionListener onScraperItemClick, IOnRecyclerItemClick onHomeItemClick) {
        this.mItems = items;
        this.mParentScraperSection = parentScraperSection;
        this.mOnScraperItemClick = onScraperItemClick;
        this.mParentSection = parentSection;
        this.mOnHomeItemClick = onHomeItemClick;
    }

    @NonNull
    @Override
    public ScraperItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = 0;
        switch (viewType){
            // related_scraper_item is the only row that ScraperItemViewHolder binds.
            case VIEW_TYPE.RELATED:
            default: {
                layout = R.layout.related_scraper_item;
                break;
            }
        }
        return new ScraperItemViewHolder(inflate(layout, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ScraperItemViewHolder holder, int position) {
        final ApiItem item = mItems.get(position);
        // Order matters: a scraper listener wins, then a home listener, which is called only while
        // no parent scraper section is set, then a news listener. For example, a home listener
        // plus a section given through setParentSection leaves the tap unhandled.
        holder.setOnClickListener((view) -> {
            if(mOnScraperItemClick != null){
                mOnScraperItemClick.onSectionItemClick(mParentScraperSection, item);
            }else if(mOnHomeItemClick != null){
                if(mParentScraperSection == null){
                    mOnHomeItemClick.onRtveJsonItemClick(item, mItems);
                }
            }else if(mOnNewsItemClick != null){
                mOnNewsItemClick.onNewsItemClick(item);
            }
        });
        holder.setData(item);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    private View inflate(int mLayoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // A home listener always ends as HOME, overwriting this start value. Without one, a news
        // listener gives RELATED, otherwise a scraper listener gives SCRAPER_VIEW, otherwise the
        // starting HOME remains.
        int viewType = (mParentScraperSection != null && mOnHomeItemClick != null) ? VIEW_TYPE.SCRAPER_SECTIONS : VIEW_TYPE.HOME;
        if(mOnHomeItemClick == null) {
            if (mOnNewsItemClick != null) {
                viewType = VIEW_TYPE.RELATED;
            } else if (mOnScraperItemClick != null) {
                viewType = VIEW_TYPE.SCRAPER_VIEW;
            }
        } else {
            viewType = VIEW_TYPE.HOME;
        }
        return viewType;
    }

    /**
     * Replaces the list reference and redraws every row; a null list shows zero rows.
     */
    public void setItems(List<ApiItem> itemList){
        this.mItems = itemList;
        notifyDataSetChanged();
    }

    /**
     * Needs no redraw to take effect: the click lambda reads this field at tap time, so the next
     * tap already uses the new section.
     */
    public void setParentSection(Section parentSection){
        this.mParentScraperSection = parentSection;
    }
}
