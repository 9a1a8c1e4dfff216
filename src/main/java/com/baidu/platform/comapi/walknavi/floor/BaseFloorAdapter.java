/*
 * Lists floor names for an AdapterView. Counts, items and ids come straight from the constructor's
 * list, while subclasses build the rows and call initView to reset each one. The display flags and
 * current floor id are plain fields changed by setters; the adapter does not notify its view, so
 * callers must refresh it.
 */
package com.baidu.platform.comapi.walknavi.floor;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platform.comapi.walknavi.WalkNaviManager;

import java.util.ArrayList;

/**
 * Adapter over the floor names. Nothing hands it a context, so it takes the navigation's context
 * from WalkNaviManager; it must be set before the adapter is made.
 */
public abstract class BaseFloorAdapter extends BaseAdapter {

    protected Context context;
    /** The context that ItemSpeaker speaks with. */
    protected Context speechContext;
    protected boolean scrollable;
    private boolean showDivider;
    private String currentFloorId;
    private ArrayList<String> floorList;

    public BaseFloorAdapter(ArrayList<String> floorList) {
        // The caller's list is kept as-is, so later changes to it appear once the view refreshes.
        this.floorList = floorList;
        // WalkNaviManager.init must have run first; otherwise context is null and the next line
        // throws NullPointerException.
        context = WalkNaviManager.getInstance().getContext();
        speechContext = context.getApplicationContext();
    }

    /**
     * Returns null for a position outside the list.
     */
    public String getFloorName(int position) {
        // For a list of two floors, positions 0 and 1 return names, while -1 and 2 return null
        // instead of throwing.
        if (position < 0 || position >= floorList.size()) {
            return null;
        }
        return floorList.get(position);
    }

    @Override
    public int getCount() {
        return floorList.size();
    }

    @Override
    public Object getItem(int position) {
        return getFloorName(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift when floors are
        // inserted or removed.
        return position;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /** The id of the indoor map whose floors are listed. */
    public void setCurrentFloorId(String currentFloorId) {
        this.currentFloorId = currentFloorId;
    }

    /**
     * Puts a (possibly recycled) row back to its unselected look, so only the row that
     * FloorAdapter selects afterwards is highlighted, and shows the row's divider when dividers
     * are on.
     */
    protected void initView(int position, View convertView, ViewHolder holder) {
        holder.imageContainer.setBackground(null);
        holder.icon.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    public static class ViewHolder {
        public TextView label;
        public View imageContainer;
        /** The row's divider image. */
        public ImageView icon;
        public TextView extraText;
        public ImageView extraIcon;
    }
}
