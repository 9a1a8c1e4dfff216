/*
 * Shares one context and one map controller across the walking navigation through an eagerly
 * created singleton. Both getters return null until init runs, and a later init replaces both
 * values for every caller.
 */
package com.baidu.platform.comapi.walknavi;

import android.content.Context;

import com.baidu.platform.comapi.map.MapController;

/**
 * Holds what the walking navigation shares: its context and the map controller. The navigation
 * page sets both once, in init, when it starts.
 */
public class WalkNaviManager {
    private static final WalkNaviManager INSTANCE = new WalkNaviManager();

    private Context context;
    private MapController mapController;

    public static WalkNaviManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, MapController mapController) {
        this.context = context;
        this.mapController = mapController;
    }

    public Context getContext() {
        return context;
    }

    public MapController getMapController() {
        return mapController;
    }
}
