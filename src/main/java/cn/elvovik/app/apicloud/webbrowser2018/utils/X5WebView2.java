/*
 * Extends the X5 WebView so that a page opened through a module call reports its lifecycle back
 * through module contexts and obeys the module's filter settings. The five-argument constructor
 * installs a navigation client, a download listener and a chrome client. It then calls
 * initWebViewSettings, which applies headers and settings and loads the URL, so the first load
 * already runs through those handlers. Shared state lives on WebBrowserModule: its regex filter
 * lists and their contexts, eventModuleContext, showAlert, and the upload callback slots that
 * openFileChooseProcess later completes.
 */
package cn.elvovik.app.apicloud.webbrowser2018.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.elvovik.app.apicloud.webbrowser2018.API;
import cn.elvovik.app.apicloud.webbrowser2018.JSONUtil;
import cn.elvovik.app.apicloud.webbrowser2018.WebBrowserModule;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class X5WebView2 extends WebView {

	private WebViewClient client = null;
	private WebBrowserModule module;
	/**
	 * Context of the call that opened this view. When it is null, the state 0 to 3 load events are
	 * not sent, but filter and event reports still go to the module.
	 */
	private UZModuleContext openViewModuleContext;
	
	/**
	 * Builds a bare view: no clients are installed and no URL is loaded, so none of the module
	 * events fire.
	 */
	public X5WebView2(Context context) {
		super(context);
		this.setBackgroundColor(85621);
	}

	@SuppressLint("SetJavaScriptEnabled")//这个修饰符可以在java文件中方便的应用 android support跳过一些检查点的方法
	public X5WebView2(Context context, AttributeSet attributeSet, final WebBrowserModule finalModule, String url, UZModuleContext moduleContext) {
		super(context, attributeSet);
		// The module must be set before the clients below are used, because every callback reads
		// its filters and contexts from it.
		this.module = finalModule;
		
		this.openViewModuleContext = moduleContext;
		
		client = new WebViewClient()
		{
			@Override
             public boolean shouldOverrideUrlLoading(WebView webView, String url)
             {
				// State 0 is reported for every navigation request before filtering, so a blocked
				// URL still produces a start event followed by the filter report.
				if(X5WebView2.this.openViewModuleContext != null){
					JSONObject ret = new JSONObject();
					JSONUtil.put(ret, "code", 0);
					JSONUtil.put(ret, "state", 0);
					JSONUtil.put(ret, "url", url);
					JSONUtil.put(ret, "msg", "开始加载");
					X5WebView2.this.openViewModuleContext.success(ret, false);
				}
				
				// When filterUrls is missing or empty, this branch does nothing and navigation
				// falls through to the scheme check.
				if (finalModule.filterUrls == null || finalModule.filterUrls.length() == 0) {
				}else{
					boolean filtered = false;
					for (int i = 0; i < finalModule.filterUrls.length(); i++) {
						// String.matches needs the whole URL to fit the pattern. With the pattern
						// .*\.apk, the URL img/app.apk is blocked but app.apk?v=2 is not. The
						// first match ends the loop, so each URL triggers at most one report.
						if(url.matches(finalModule.filterUrls.optString(i))){
							filtered = true;
							JSONObject rtnData = new JSONObject();
							JSONUtil.put(rtnData,"url",url);
							JSONUtil.put(rtnData,"code",1);
							JSONUtil.put(rtnData,"msg","被拦截了");
							
							finalModule.filterModuleContext.success(rtnData, false);
							
							break;
						}
					}
					if(filtered){
						// Returning true cancels the navigation, and the current page stays
						// loaded.
						return true;
					}
				}
				
				// 非http地址交给系统打开
				if (url != null && !url.startsWith("http")) {
					// The startsWith check also covers https. Any other scheme opens in an
					// external app through the module's context. If no app can handle it, the
					// exception is only printed, and true is still returned so the web view never
					// tries to load that URL itself.
					try {
						
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						X5WebView2.this.module.getContext().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}

			  // Returning false lets the web view load http and https URLs itself.
			  return false;
			}

		@Override
		  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
					// Resource requests are filtered with the same full-match regex rule as
					// navigation.
					if (finalModule.filterResourceUrls == null || finalModule.filterResourceUrls.length() == 0) {
						
					}else{
						boolean filtered = false;
						for (int i = 0; i < finalModule.filterResourceUrls.length(); i++) {
							if (url.matches(finalModule.filterResourceUrls.optString(i))) {
								filtered = true;
								break;
							}
						}
						if(filtered){
							//如果需要向前端抛出拦截到的事件
							if(finalModule.filterResourceReport){
								JSONObject rtnData = new JSONObject();
								JSONUtil.put(rtnData,"url",url);
								JSONUtil.put(rtnData,"code",1);
								JSONUtil.put(rtnData,"msg","被拦截了");
								finalModule.filterResourceModuleContext.success(rtnData, false);
							}
							// A non-null response stops the web view from fetching the resource,
							// so the request gets this empty response instead. A report is sent
							// only when filterResourceReport is set, whereas blocked navigations
							// are always reported.
							return new WebResourceResponse();
						}
					}
				
					// Returning null lets the web view fetch the resource normally.
					return null;
				}
			  
			  @Override  
			    public void onLoadResource(WebView view, String url) { 
			    } 
			  @Override  
			    public void onPageFinished(WebView view, String url) { 
				  	super.onPageFinished(view, url);
				  	
				  	// eventModuleContext gets code 1 with the title and the back and forward
				  	// flags. openViewModuleContext separately gets state 2, with progress fixed at
				  	// 100.
				  	if (X5WebView2.this.module.eventModuleContext != null) {
						JSONObject ret = new JSONObject();
						JSONUtil.put(ret, "code", 1);
						JSONUtil.put(ret, "msg", "pageFinished");
						JSONUtil.put(ret, "title", X5WebView2.this.getTitle());
						JSONUtil.put(ret, "url", url);
						JSONUtil.put(ret, "canGoBack", X5WebView2.this.canGoBack());
						JSONUtil.put(ret, "canGoForward", X5WebView2.this.canGoForward());
						X5WebView2.this.module.eventModuleContext.success(ret, false);
					}
				  	
				  	if(X5WebView2.this.openViewModuleContext != null){
						JSONObject ret = new JSONObject();
						JSONUtil.put(ret, "code", 2);
						JSONUtil.put(ret, "state", 2);
						JSONUtil.put(ret, "progress", 100);
						JSONUtil.put(ret, "url", url);
						JSONUtil.put(ret, "msg", "结束加载");
						X5WebView2.this.openViewModuleContext.success(ret, false);
					}
				  	
				  	// Injects the bridge script after every finished page, because each new
				  	// document starts without the api object. The script then calls apiready if
				  	// the page defines it.
				  	view.evaluateJavascript(Common.getJS(),null);
			    } 
			  
			  
			  @Override
		      public void doUpdateVisitedHistory(WebView view, String url, boolean isReload){
		        // Sent as code 4 on every history update, reloads included, since isReload is not
		        // checked.
		        if(X5WebView2.this.module.eventModuleContext != null){
		        	JSONObject ret = new JSONObject();
		        	JSONUtil.put(ret, "code", 4);
					JSONUtil.put(ret, "msg", "urlChanged");
					JSONUtil.put(ret, "title", X5WebView2.this.getTitle());
					JSONUtil.put(ret, "url", url);
					JSONUtil.put(ret, "canGoBack", X5WebView2.this.canGoBack());
					JSONUtil.put(ret, "canGoForward", X5WebView2.this.canGoForward());
					X5WebView2.this.module.eventModuleContext.success(ret, false);
		        }
		      }
			  
		};
		
		  this.setWebViewClient(client); 
		
		setDownloadListener(new DownloadListener(){

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype, long contentLength) {
            	// The name shown in the prompt is the text after the last slash. For example,
            	// files/report.pdf gives report.pdf. A trailing slash, as in files/, leaves an
            	// empty tail, so the whole URL is shown, as it also is when the URL has no slash.
            	String nameStr = url;
            	if(null != url && url.length() > 0){
            		int slashIndex = url.lastIndexOf("/");
            		if(slashIndex > -1){
            			nameStr = url.substring(slashIndex + 1);
            			if(null == nameStr || nameStr.trim().length() <= 0){
            				nameStr = url;
            			}
            		}
            	}
            	AlertDialog.Builder dBuilder = new AlertDialog.Builder(X5WebView2.this.getContext()).setTitle("下载提示").setMessage(nameStr).setPositiveButton("立即下载",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	DownloadManager dm = (DownloadManager) X5WebView2.this.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                    	// The download starts only after the user confirms. The system
                    	// DownloadManager fetches the url, and on API 11 and up it keeps a
                    	// notification visible after the download completes.
                    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    	}
                    	dm.enqueue(request);
                    }
            	});
            	dBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
            	dBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
            	dBuilder.show();
            }
            
        });
		setWebChromeClient(new WebChromeClient(){
			// These three fields hold fullscreen video state: the custom view, the web view it
			// replaced, and the callback to notify on exit.
			View myVideoView;
			View myNormalView;
			IX5WebChromeClient.CustomViewCallback callback;
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if(X5WebView2.this.openViewModuleContext != null){
					JSONObject ret = new JSONObject();
					JSONUtil.put(ret, "code", 3);
					JSONUtil.put(ret, "state", 3);
					JSONUtil.put(ret, "title", title);
					JSONUtil.put(ret, "msg", "title发生变化");
					X5WebView2.this.openViewModuleContext.success(ret, false);
				}
			}

			@Override
			public void onProgressChanged(WebView webView, int progress) {
				// Each progress change is forwarded as state 1 with the value passed through
				// unchanged.
				super.onProgressChanged(webView, progress);
				if(X5WebView2.this.openViewModuleContext != null){
					JSONObject ret = new JSONObject();
					JSONUtil.put(ret, "code", 1);
					JSONUtil.put(ret, "state", 1);
					JSONUtil.put(ret, "progress", progress);
					JSONUtil.put(ret, "msg", "加载进度发生变化");
					X5WebView2.this.openViewModuleContext.success(ret, false);
				}
			}
			
			
			  //扩展浏览器上传文件
	        @SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {   
	        	// The legacy openFileChooser overloads and onShowFileChooser all store their
	        	// callback on the module and hand off to openFileChooseProcess. To finish the
	        	// page's file request, that process must later call uploadFile (one Uri) or
	        	// uploadFiles (a Uri array).
	        	Log.i("test", "openFileChooser 1");
	            X5WebView2.this.module.uploadFile = uploadMsg;
	            X5WebView2.this.module.openFileChooseProcess();
	        }
	        @SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
	        	Log.i("test", "openFileChooser 2");
	        	X5WebView2.this.module.uploadFile = uploadMsg;
	            X5WebView2.this.module.openFileChooseProcess();
	            
	        }
	        @Override
			public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType,String capture) {
	        	Log.i("test", "openFileChooser 3");
	            X5WebView2.this.module.uploadFile = filePathCallback;
	            X5WebView2.this.module.openFileChooseProcess();
	        }

	        @Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
	        	Log.i("test", "openFileChooser 4:"+uploadMsg.toString());
	        	X5WebView2.this.module.uploadFiles = uploadMsg;
	            X5WebView2.this.module.openFileChooseProcess();
	            // Returning true tells the web view that the app now owns uploadMsg and will call
	            // it.
	            return true;
	            
	        }

	        //处理confirm弹出框
	        @Override
	        public boolean onJsConfirm(WebView view, String url, String message,
	                JsResult result) {
	        	// Confirm dialogs keep the default handling.
	        	return super.onJsConfirm(view, url, message, result);
	        }
	        
	        
	        @Override
	        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
	        	// Swaps this web view out of its parent for the fullscreen view. Both views are
	        	// kept so that onHideCustomView can swap them back.
	        	ViewGroup parent = (ViewGroup) X5WebView2.this.getParent();
	         	parent.removeView(X5WebView2.this);
	         	parent.addView(view);
	         	myVideoView = view;
	         	myNormalView = X5WebView2.this;
	         	this.callback = callback;
	        }
	        @Override
	        public void onHideCustomView() {
	        	// The callback is notified first and then cleared, so a second hide call does not
	        	// notify it again. After that, the video view is replaced by the web view in the
	        	// same parent.
	        	if (callback != null) {
	        		callback.onCustomViewHidden();
	        		callback = null;
	          	}
	         	if (myVideoView != null) {
	         		ViewGroup parent = (ViewGroup) myVideoView.getParent();
	         		parent.removeView(myVideoView);
	         		parent.addView(myNormalView);
	        	  }
	       }
	    
	     @Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
				
				// With showAlert off, returning false leaves the alert to the web view's default
				// handling.
				if(!X5WebView2.this.module.showAlert){
					return false;
				}
				
				AlertDialog.Builder b = new AlertDialog.Builder(X5WebView2.this.getContext());
				b.setTitle("提示");
				b.setMessage(message);
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Calling confirm releases the page's script, which stays blocked until
						// the alert is answered.
						result.confirm();
					}
				});
				b.create().show();
				return true;
			}
		});
		
		//进行参数设置。
		this.initWebViewSettings(url, moduleContext);
	
		this.getView().setClickable(true);
	
	}
	
	
	
	/*
	 * 初始化webview
	 */
	private void initWebViewSettings(String url,UZModuleContext moduleContext){
		WebSettings webSetting = this.getSettings();
		// Entries of the call's headers object are copied into a string map, each value read with
		// optString. The map is then sent with requests through the X5 settings extension.
		JSONObject headers = moduleContext.optJSONObject("headers");
		if(null != headers){
			Iterator<String> keys = headers.keys();
			Map<String,String> headersMap = new HashMap<String,String>() ;
			while(keys.hasNext()) {
				String keyValue = keys.next();
				headersMap.put(keyValue, headers.optString(keyValue));
			}
			this.getSettingsExtension().setAdditionalHttpHeaders(headersMap);
		}
		
		// A transparent background is opt-in. When it is on, the alpha of the background drawable
		// is also set to zero.
		boolean backgroundTransparent = moduleContext.optBoolean("backgroundTransparent", false);
		if(backgroundTransparent){
			this.setBackgroundColor(Color.TRANSPARENT);
			this.getBackground().setAlpha(0);
		}
		
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Zoom support follows scaleEnabled, which defaults to false, even though built-in zoom
		// controls are turned on below.
		webSetting.setSupportZoom(moduleContext.optBoolean("scaleEnabled", false));
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDomStorageEnabled(true); 
		// JavaScript must be enabled for the injected bridge script. The interface name
		// $_android_api registered next must stay identical to the name used in Common.getJS.
		webSetting.setJavaScriptEnabled(true);
		//添加了js调用标识
		this.addJavascriptInterface(new API(module), "$_android_api");
		
		webSetting.setGeolocationEnabled(true);
		// The app cache has no size limit. Cache, database and geolocation data go to private app
		// directories.
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setAppCachePath(this.getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSetting.setDatabasePath(this.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
		webSetting.setGeolocationDatabasePath(this.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
	
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
	
		
		// The load starts only after every setting above, so the first request already carries the
		// extra headers. The logged time covers only the loadUrl call returning, not the full page
		// load.
		long timeStart = System.currentTimeMillis();
		this.loadUrl(url);
		
		TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - timeStart));
		// Cookies are synced after the load has been started.
		CookieSyncManager.createInstance(this.getContext());
		CookieSyncManager.getInstance().sync();
	}
	
}
