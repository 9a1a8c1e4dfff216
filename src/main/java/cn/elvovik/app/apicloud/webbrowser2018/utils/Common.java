/*
 * Helpers for the web view: a scheme check that asks the PackageManager whether any activity can
 * view a URL, and the script that exposes the native bridge to pages.
 */
package cn.elvovik.app.apicloud.webbrowser2018.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class Common {

	/**
	 * 检测是否可以使用某个Scheme 如：alipays://
	 *
	 * @param ctx
	 *            上下文
	 * @param url
	 *            需要打开的地址
	 * @return true 存在
	 */
	public static boolean hasApplication(Context ctx, String url) {
		PackageManager packageManager = ctx.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
		// Returns true when at least one activity resolves the VIEW intent, for example an
		// installed app that claims the scheme.
		return list != null && list.size() > 0;
	}
	
	public static String getJS() {
		StringBuilder sb = new StringBuilder();
		// Because var api is hoisted, the check sees undefined instead of throwing. A page's own
		// api object is left untouched.
		sb.append("if(api==null){");
		sb.append("var api={\"sendEvent\":function(params){$_android_api.sendEvent(JSON.stringify(params))}");
		sb.append("}}else{console.log(\"api对象被占用\")}");
		sb.append("if(window.apiready!=null){");
		sb.append("apiready()");
		sb.append("}else{console.log(\"apiready未定义。\")}");
		sb.append(";");
		return sb.toString();
	}
}
