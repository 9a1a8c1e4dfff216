/*
 * Shows an indoor floor picker inside a container found in the parent view. attach must run first:
 * it finds the container, inflates the panel once, moves it into the container and finds the list;
 * hide, showFloors and selectFloor use these fields without null checks. showFloors builds a new
 * FloorAdapter from the map info, sizes the list, turns on scrolling and the header views for more
 * than three floors, and selects the current floor. selectFloor reuses the list's existing adapter
 * to select a floor by name. Both then scroll the list to keep up to two rows of margin around the
 * selected row.
 */
package com.baidu.platform.comapi.walknavi.ui.floor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.platform.comapi.walknavi.floor.FloorAdapter;
import com.baidu.platform.comapi.wnplatform.NavStateManager;
import com.baidu.platform.comapi.wnplatform.util.DensityUtils;
import com.baidu.platform.comapi.wnplatform.util.view.ViewUtils;
import com.fule.network.R;

import java.util.ArrayList;
import java.util.List;

public class FloorPanel {
    private ViewGroup parent;
    private LinearLayout container;
    private View panel;

    private ListView floorList;
    private View headView;
    private View iconView;
    private Activity activity;

    public FloorPanel(ViewGroup parent, Activity context) {
        this.parent = parent;
        this.activity = context;
    }
    
    public void attach() {
        container = (LinearLayout) parent.findViewById(R.id.id_city);
        // The panel is inflated only once; calling attach again reuses the same panel view.
        if (panel == null) {
            panel = ViewUtils.inflate(activity, R.bool.wn_floor_panel_ref, null);
        }

        headView = panel.findViewById(R.id.headLayout);
        iconView = panel.findViewById(R.id.iconImage);
        // A view can have only one parent, and addView throws if the panel is still attached
        // elsewhere, so it is detached first.
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        container.addView(panel);
        floorList = (ListView) panel.findViewById(com.uichatbox.R.id.icon);
    }

    public void hideIfAvailable() {
        // Hides only when attach has already run and navigation is in progress.
        if (container != null && NavStateManager.getInstance().isNavigating()) {
            container.setVisibility(View.GONE);
        }
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void showFloors(MapBaseIndoorMapInfo info) {
        if (info == null) {
            return;
        }
        String poiId = info.getID();
        String floor = info.getCurFloor();

        // The container becomes visible before the empty check, so with no floors the panel shows
        // but the list keeps its old adapter.
        container.setVisibility(View.VISIBLE);
        List<String> floors = info.getFloors();
        if (floors == null || floors.size() == 0) {
            return;
        }
        ViewGroup.LayoutParams p = floorList.getLayoutParams();
        p = sizeFloorList(floors, floorList, p);
        floorList.setLayoutParams(p);

        // The cast requires the floor list to be an ArrayList; any other List type throws
        // ClassCastException here.
        FloorAdapter adapter = new FloorAdapter((ArrayList<String>) floors);

        // More than three floors makes the list scrollable and shows the header and icon views;
        // three or fewer hides them.
        if (floors.size() > 3) {
            adapter.setScrollable(true);
            if (headView != null)  {
                headView.setVisibility(View.VISIBLE);
            }
            if (iconView != null)  {
                iconView.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.setScrollable(false);
            if (headView != null)  {
                headView.setVisibility(View.GONE);
            }
            if (iconView != null)  {
                iconView.setVisibility(View.GONE);
            }
        }
        adapter.setShowDivider(true);
        adapter.setCurrentFloorId(poiId);
        adapter.setSearchText(floor);
        floorList.setAdapter(adapter);
        int position = adapter.findSelectedPosition();
        // Example: with 8 floors, the last visible row at 3 and the match at 5, the target becomes
        // 7, which is also the cap of count - 1. If no floor matched, -1 falls into the second
        // branch and is clamped to 0.
        if (position >= floorList.getLastVisiblePosition()) {
            position = position + 2;
            int max = adapter.getCount() - 1;
            if (position >= max) {
                position = max;
            }
        } else if (position <= floorList.getFirstVisiblePosition()) {
            position = position - 2;
            if (position <= 0) {
                position = 0;
            }
        }
        adapter.notifyDataSetChanged();
        floorList.setSelection(position);
    }

    public void selectFloor(String data) {
        container.setVisibility(View.VISIBLE);
        // Returns early until showFloors has set an adapter; the cast assumes the adapter is a
        // FloorAdapter.
        FloorAdapter adapter = (FloorAdapter) floorList.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.setSearchText(data);
        // If the name matches no floor, the previous selection is kept and only the scroll target
        // is recomputed.
        int position = adapter.findSelectedPosition();

        if (position >= floorList.getLastVisiblePosition()) {
            position = position + 2;
            int max = adapter.getCount() - 1;
            if (position >= max) {
                position = max;
            }
        } else if (position <= floorList.getFirstVisiblePosition()) {
            position = position - 2;
            if (position <= 0) {
                position = 0;
            }
        }
        adapter.notifyDataSetChanged();
        floorList.setSelection(position);
    }

    private ViewGroup.LayoutParams sizeFloorList(List<String> floors, View listView, ViewGroup.LayoutParams p) {
        // Each row takes 37dp, minus 2dp in total. For example, 3 floors give 109dp and 5 give
        // 183dp. Six or more floors are capped at 185dp and scroll.
        if (floors != null) {
            if (floors.size() > 5) {
                p.height = DensityUtils.toPx(activity, 185);
            } else {
                p.height = DensityUtils.toPx(activity, 37 * floors.size() - 2);
            }
        }
        return p;
    }
}
