// Working replacement of RecyclerView-Margin's LayoutMarginDecoration
// (com.thekhaeng.recyclerviewmargin) for this project: a space of itemSpace pixels between the
// items of a list or grid of spanCount columns (rows, for a horizontal grid), and an optional
// padding between the outer items and the RecyclerView's edges.
package com.thekhaeng.recyclerviewmargin;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutMarginDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mItemSpace;
    private int mPaddingTop;
    private int mPaddingBottom;
    private int mPaddingLeft;
    private int mPaddingRight;

    /**
     * A single-column list.
     */
    public LayoutMarginDecoration(int itemSpace) {
        this(1, itemSpace);
    }

    public LayoutMarginDecoration(int spanCount, int itemSpace) {
        mSpanCount = Math.max(1, spanCount);
        mItemSpace = itemSpace;
    }

    public void setPadding(RecyclerView recyclerView, int padding) {
        setPadding(recyclerView, padding, padding, padding, padding);
    }

    /**
     * Space between the outer items and the list's top, bottom, left and right edges.
     */
    public void setPadding(RecyclerView recyclerView, int top, int bottom, int left, int right) {
        mPaddingTop = top;
        mPaddingBottom = bottom;
        mPaddingLeft = left;
        mPaddingRight = right;
        recyclerView.invalidateItemDecorations();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
        int spanCount = layoutManager instanceof GridLayoutManager ? mSpanCount : 1;

        // Position across the spans (column of a vertical grid) and along the scroll direction.
        int span = position % spanCount;
        int line = position / spanCount;
        int lastLine = (itemCount - 1) / spanCount;
        int half = mItemSpace / 2;

        int acrossStart = span == 0 ? 0 : half;
        int acrossEnd = span == spanCount - 1 ? 0 : mItemSpace - half;
        int alongStart = line == 0 ? 0 : half;
        int alongEnd = line == lastLine ? 0 : mItemSpace - half;

        if (horizontal) {
            outRect.set(alongStart + (line == 0 ? mPaddingLeft : 0), acrossStart + (span == 0 ? mPaddingTop : 0),
                    alongEnd + (line == lastLine ? mPaddingRight : 0), acrossEnd + (span == spanCount - 1 ? mPaddingBottom : 0));
        } else {
            outRect.set(acrossStart + (span == 0 ? mPaddingLeft : 0), alongStart + (line == 0 ? mPaddingTop : 0),
                    acrossEnd + (span == spanCount - 1 ? mPaddingRight : 0), alongEnd + (line == lastLine ? mPaddingBottom : 0));
        }
    }
}
