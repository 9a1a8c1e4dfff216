// Stand-in for the Baidu map SDK, written for this project: only the members that the project
// calls.
package com.baidu.mapapi.model;

/**
 * A point on the map in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
