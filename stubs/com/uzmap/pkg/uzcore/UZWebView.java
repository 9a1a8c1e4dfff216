/*
 * Stand-in for the APICloud engine (a host program that no registry serves): the window that a
 * module lives in. It keeps, in order, what the engine hands to JS, for the example and the tests.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class UZWebView extends RelativeLayout {

    /** Callback values, sync results and events handed to JS, one a line: "name value". */
    public final List<String> handedToJs = new ArrayList<String>();

    public UZWebView(Activity activity) {
        super(activity);
    }
}
