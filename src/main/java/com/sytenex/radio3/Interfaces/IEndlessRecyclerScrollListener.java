/*
 * Scroll listener that calls the subclass's onScrolledToEnd after each scroll event that leaves
 * the RecyclerView unable to scroll any further down.
 */
package com.sytenex.radio3.Interfaces;

import androidx.recyclerview.widget.RecyclerView;

public abstract class IEndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {

	public abstract void onScrolledToEnd();

	private RecyclerView.LayoutManager llm;

	public IEndlessRecyclerScrollListener(RecyclerView.LayoutManager llm) {
		this.llm = llm;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
        // A positive direction asks about scrolling down, toward the list's end.
        if (!recyclerView.canScrollVertically(1)) {
            onScrolledToEnd();
        }
	}
}
