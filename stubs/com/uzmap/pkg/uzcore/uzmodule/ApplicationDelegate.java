/*
 * Stand-in for the APICloud engine: the hook that the engine calls when the application starts.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

public abstract class ApplicationDelegate {

    public abstract void onApplicationCreate(Context context, AppInfo info);
}
