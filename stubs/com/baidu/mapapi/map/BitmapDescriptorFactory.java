// Stand-in for the Baidu map SDK, written for this project: only the members that the project
// calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Makes marker images.
 */
public class BitmapDescriptorFactory {

    /**
     * Copies the bitmap, since a view's drawing cache is reused for the next icon. A null bitmap
     * throws.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }
}
