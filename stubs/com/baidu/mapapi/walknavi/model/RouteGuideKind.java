// Stand-in for the Baidu map SDK, written for this project: a short list of maneuver kinds.
package com.baidu.mapapi.walknavi.model;

/**
 * The maneuver a route guide marker shows.
 */
public enum RouteGuideKind {
    STRAIGHT, LEFT, RIGHT, BACK
}
