package com.sytenex.radio3.Interfaces;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

import java.util.List;

/**
 * The loading flag lets callers ignore repeated end-of-list triggers while a batch is still being
 * fetched.
 */
public interface IRecyclerViewAdapter {
    /**
     * Method to set if the recycler is currently loading more items
     */
    public void setLoadMore(boolean setLoad);

    /**
     * Method to test is the recycler is loading more items
     * @return returns a boolean if it's loading more items
     */
    public boolean isLoadingMore();

    /**
     * Add new ApiItems to the recycler adapter
     * @param list the list of ApiItems to add
     */
    public void addItems(List<ApiItem> list);
}
