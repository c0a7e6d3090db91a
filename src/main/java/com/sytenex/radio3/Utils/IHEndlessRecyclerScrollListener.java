package com.sytenex.radio3.Utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener que avisa cuando el RecyclerView ya no puede desplazarse más hacia la derecha.
 */
public abstract class IHEndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {

    private RecyclerView.LayoutManager layoutManager;

    /**
     * @param layoutManager Layout manager del RecyclerView al que se debe añadir este
     *                      listener.
     */
    public IHEndlessRecyclerScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onScrolledToEnd();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);

        // Checks rightward scrolling only, and fires on every scroll callback while at the end.
        // onScrolledToEnd can therefore run repeatedly, so implementations should guard against
        // duplicate loads.
        if (!recyclerView.canScrollHorizontally(1))
            onScrolledToEnd();
    }
}
