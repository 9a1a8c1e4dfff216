/*
 * Starts X5 engine initialization when the host application is created. The callback only logs
 * whether the X5 core loaded; the core-init completion callback does nothing.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class WebBrowserDelegate extends ApplicationDelegate{
	
	@Override
	public void onApplicationCreate(Context context, AppInfo info) {
		QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
			@Override
		    public void onViewInitFinished(boolean loaded) {
		        // x5內核初始化完成的回调，为true表示x5内核加载成功
		    	Log.d("app", " onViewInitFinished is " + loaded);
		    }

		    @Override
		    public void onCoreInitFinished() {
		    }
		});
	}
	
}
