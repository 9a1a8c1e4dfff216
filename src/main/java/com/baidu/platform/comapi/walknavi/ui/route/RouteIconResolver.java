/*
 * Maps a route guide kind to the drawable ids of a marker drawn as a turn arrow over a common
 * base.
 */
package com.baidu.platform.comapi.walknavi.ui.route;

import com.baidu.mapapi.walknavi.model.RouteGuideKind;
import com.fule.network.R;

/**
 * Picks the drawables of a route guide marker.
 */
public class RouteIconResolver {

    /**
     * Returns {arrow, base}: the kind's arrow, drawn over the base that all kinds share.
     */
    public static int[] getIconResIds(RouteGuideKind kind) {
        int arrow;
        // LEFT, RIGHT and BACK get their own arrows, and every other kind falls back to the
        // straight arrow; RIGHT gives {wn_route_arrow_right, wn_route_base}. A null kind throws
        // NullPointerException at the switch.
        switch (kind) {
            case LEFT:
                arrow = R.drawable.wn_route_arrow_left;
                break;
            case RIGHT:
                arrow = R.drawable.wn_route_arrow_right;
                break;
            case BACK:
                arrow = R.drawable.wn_route_arrow_back;
                break;
            default:
                arrow = R.drawable.wn_route_arrow_straight;
                break;
        }
        // A new array is built on each call, so callers may change it.
        return new int[] {arrow, R.drawable.wn_route_base};
    }
}
