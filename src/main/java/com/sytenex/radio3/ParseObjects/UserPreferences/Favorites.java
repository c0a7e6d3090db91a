package com.sytenex.radio3.ParseObjects.UserPreferences;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Utils.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Favorites implements Serializable {

    private static final long serialVersionUID = -7554579207370114998L;
    /**
     * Starts as an empty list, but setFavorites can replace it with null.
     */
    private List<ApiItem> favorites = new ArrayList<>();

    public List<ApiItem> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<ApiItem> favorites) {
        this.favorites = favorites;
    }

    /**
     * Returns true if the item is in the favorites list
     */
    public boolean containsItem(ApiItem item) {
        // A null list counts as "not contained" rather than throwing.
        if (favorites == null) {
            return false;
        }
        // Membership is decided by ApiItem.equals, not by id.
        return favorites.contains(item);
    }

    /**
     * Returns true if the item with the concrete id is in the favorites list
     */
    public boolean containsItemWithId(String itemID) {
        if (favorites == null) {
            return false;
        }
        boolean exist = false;
        // Stops at the first id match. A null itemID or a null item id never matches, so a null
        // itemID always yields false.
        for (int i = 0; i < favorites.size() && !exist; i++) {
            String id = favorites.get(i).getId();
            if (itemID != null && id != null)
                exist = id.equals(itemID);
        }
        return exist;
    }

    public void addItem(ApiItem item) {
        // Keeps the list free of duplicates as judged by equals. When the list is null,
        // containsItem returns false and the add then throws.
        if (!containsItem(item)) {
            favorites.add(item);
        }
    }

    public void removeItem(ApiItem item) {
        if (containsItem(item)) {
            // Removes only the first element equal to item.
            favorites.remove(item);
        }
    }

    /**
     * Return true if the list contains any item
     */
    public boolean hasItems() {
        return !ArrayUtils.isNullOrEmpty(favorites);
    }
}
