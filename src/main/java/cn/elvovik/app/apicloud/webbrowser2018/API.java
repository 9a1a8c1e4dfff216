/*
 * Lets page scripts raise app events: a page calls sendEvent on the injected bridge with a JSON
 * string, and that string's name and extra object go on to WebBrowserModule.sendEventToHtml5.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面中的$_android_api对象，api.sendEvent(params)经由它把{name, extra}作为app事件发出
 */
public class API {

	private WebBrowserModule module;

	public API(WebBrowserModule module) {
		this.module = module;
	}

	@JavascriptInterface
	public void sendEvent(String params) {
		try {
			JSONObject json = new JSONObject(params);
			// A missing name becomes an empty string, and a missing or non-object extra becomes
			// null. Text that is not JSON is only printed, and nothing is sent. For
			// {"name":"n","extra":{"k":1}} the app sees event n with {"k":1}.
			module.sendEventToHtml5(json.optString("name"), json.optJSONObject("extra"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
