// Stand-in for the Baidu map SDK, written for this project: no member of it is called, so it is
// empty.
package com.baidu.mapapi.map;

/**
 * Turns map coordinates into screen points and back.
 */
public class Projection {
}
