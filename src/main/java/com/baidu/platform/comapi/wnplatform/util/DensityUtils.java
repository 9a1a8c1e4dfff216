/*
 * Turns dp into pixels using the screen density of the given context.
 */
package com.baidu.platform.comapi.wnplatform.util;

import android.content.Context;

public class DensityUtils {

    /**
     * Converts dp to pixels for the context's screen, rounded to the nearest pixel.
     */
    public static int toPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds the result: 3 dp at density 1.5 is 4.5, and plus 0.5
        // gives 5 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
