/*
 * Sends navigation messages to the Android log at debug level, under the caller's tag.
 */
package com.baidu.platform.comapi.wnplatform.log;

import android.util.Log;

/**
 * The navigation's log, written to the Android log.
 */
public class NavLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
