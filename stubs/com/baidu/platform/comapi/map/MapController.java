// Stand-in for the Baidu map SDK's map controller, written for this project: only the members
// that the project calls.
package com.baidu.platform.comapi.map;

import com.baidu.mapapi.map.Projection;

/**
 * Controls the map view; it owns the map's projection.
 */
public class MapController {
    private final Projection projection = new Projection();

    public Projection getProjection() {
        return projection;
    }
}
