/*
 * Stand-in for the APICloud engine: the arguments of one JS call and its callback.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {

    private final String method;
    private final JSONObject args;
    private final UZWebView window;

    public UZModuleContext(String method, JSONObject args, UZWebView window) {
        this.method = method;
        this.args = args;
        this.window = window;
    }

    public String optString(String key) {
        return args.optString(key);
    }

    public String optString(String key, String fallback) {
        return args.optString(key, fallback);
    }

    public boolean optBoolean(String key, boolean fallback) {
        return args.optBoolean(key, fallback);
    }

    public JSONObject optJSONObject(String key) {
        return args.optJSONObject(key);
    }

    public JSONArray optJSONArray(String key) {
        return args.optJSONArray(key);
    }

    /** Hands ret to the JS callback; delete ends the callback. */
    public void success(JSONObject ret, boolean delete) {
        // This stub only records the method and the result on the window's handedToJs list and
        // ignores delete, while the APICloud engine calls the JS callback and ends it when delete
        // is true.
        window.handedToJs.add(method + " " + ret);
    }

    /** Ends the callback with no value. */
    public void interrupt() {
    }
}
