// Stand-in for the Baidu map SDK, written for this project: only the members that the project
// calls. It holds what the map reports about the indoor map in view.
package com.baidu.mapapi.map;

import java.util.ArrayList;

/**
 * An indoor map: its id, the floor shown now and the names of all its floors.
 */
public class MapBaseIndoorMapInfo {
    private final String id;
    private final String curFloor;
    private final ArrayList<String> floors;

    public MapBaseIndoorMapInfo(String id, String curFloor, ArrayList<String> floors) {
        this.id = id;
        this.curFloor = curFloor;
        this.floors = floors;
    }

    public String getID() {
        return id;
    }

    public String getCurFloor() {
        return curFloor;
    }

    public ArrayList<String> getFloors() {
        return floors;
    }
}
