// Stand-in for the Baidu map SDK, written for this project: only the members that the project
// calls.
package com.baidu.platform.comapi.basestruct;

/**
 * A point on the map in degrees.
 */
public class GeoPoint {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
