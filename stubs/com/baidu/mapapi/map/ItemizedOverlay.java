// Stand-in for the Baidu map SDK, written for this project: only the members that the project
// calls. No map draws here, so the overlay only keeps its markers, in the order they were added.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of markers over the map, placed through the map's projection.
 */
public class ItemizedOverlay {
    private final List<MarkerOptions> items = new ArrayList<>();

    public ItemizedOverlay(Drawable defaultMarker, Projection projection) {
    }

    public void addItem(MarkerOptions item) {
        items.add(item);
    }

    public void removeAll() {
        items.clear();
    }

    public List<MarkerOptions> getItems() {
        return items;
    }
}
