/*
 * A vertical RecyclerView that lists summary strings, rendering each one as HTML in a summary_item
 * row. setItems installs a new adapter and layout manager for the given list. The inner adapter
 * creates holders that bind one string each and attach a MovementCheckUtils movement method to the
 * text.
 */
package com.sytenex.radio3.Widgets;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sytenex.radio3.R;
import com.sytenex.radio3.Utils.MovementCheckUtils;

import java.util.List;

public class NewsSummaryView extends RecyclerView {

    public NewsSummaryView(Context context) {
        super(context);
    }

    public NewsSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsSummaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call builds a new adapter around the caller's list, which is held without copying. The
     * cast requires the current item animator to be a SimpleItemAnimator. Change animations are
     * turned off so rebinding a row does not cross-fade.
     */
    public void setItems(List<String> items) {
        setAdapter(new SummaryItemsAdapter(items));
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }


    public class SummaryItemsAdapter extends RecyclerView.Adapter<SummaryItemViewHolder> {

        private List<String> mItems;

        public SummaryItemsAdapter(List<String> items) {
            mItems = items;
        }

        @NonNull
        @Override
        public SummaryItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new SummaryItemViewHolder(inflater.inflate(R.layout.summary_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SummaryItemViewHolder holder, int position) {
            holder.setText(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows rather than failing.
            return (mItems != null ? mItems.size() : 0);
        }
    }

    public class SummaryItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public SummaryItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.summary_item_text);
        }

        /**
         * Null text renders as empty. A new movement method instance is set on each bind.
         */
        public void setText(String text) {
            textView.setText(Html.fromHtml((text != null ? text : "")));
            textView.setMovementMethod(new MovementCheckUtils(itemView.getContext()));
        }
    }
}
