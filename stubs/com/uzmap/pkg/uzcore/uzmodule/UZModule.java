/*
 * Stand-in for the APICloud engine: the base of a module, made with the window that it lives in.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

public class UZModule {

    private final UZWebView window;

    public UZModule(UZWebView webView) {
        window = webView;
    }

    public Context getContext() {
        return window.getContext();
    }

    public void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    /**
     * This stub ignores fixedOn and fixed and always adds the view to its own window; the APICloud
     * engine places the view in the frame named by fixedOn.
     */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        window.addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        window.removeView(view);
    }

    public void sendEventToHtml5(String name, JSONObject extra) {
        // Here the event is only recorded; the APICloud engine delivers it to the pages listening
        // for it.
        window.handedToJs.add("event " + name + " " + extra);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
