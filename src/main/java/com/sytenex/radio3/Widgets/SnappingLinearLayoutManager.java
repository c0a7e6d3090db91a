/*
 * A LinearLayoutManager whose smooth scroll brings the target item to the start edge of a vertical
 * list, instead of stopping as soon as the item becomes visible.
 */
package com.sytenex.radio3.Widgets;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SnappingLinearLayoutManager extends LinearLayoutManager {
    public SnappingLinearLayoutManager (Context context, int orientation, boolean reverseLayout) {
        super (context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition (RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made per request, aimed at the given adapter position.
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition (int targetPosition) {
            // Delegates the scroll direction to the outer manager, which derives it from the
            // target's position relative to the first child and from reverse layout.
            return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START aligns the item's top with the list's top. Only the vertical
            // preference changes, so horizontal lists keep the default snapping.
            return SNAP_TO_START;
        }
    }
}
