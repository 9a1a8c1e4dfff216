// Stand-in for the Baidu map SDK, written for this project: only the members that the project
// calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * The image of a marker.
 */
public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
