/*
 * Exposes a browser plugin to page script through UZModule jsmethod_ entry points. Each call reads
 * its options from the UZModuleContext and answers with a JSON object carrying code and msg.
 * openWin and open start full-screen browser activities. openFrame builds an embedded X5WebView,
 * and openView builds an X5WebView2; each is inserted into the current window at a given
 * rectangle. The other calls act on whichever of the two embedded views is present. URL and
 * resource filters, the event listener, the alert switch and pending file-chooser callbacks live
 * in fields shared between the JS calls and the view callbacks.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.elvovik.app.apicloud.webbrowser2018.dto.ParamDTO;
import cn.elvovik.app.apicloud.webbrowser2018.utils.Common;
import cn.elvovik.app.apicloud.webbrowser2018.utils.X5WebView;
import cn.elvovik.app.apicloud.webbrowser2018.utils.X5WebView2;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The module instance holds at most one X5WebView (from openFrame) and at most one X5WebView2
 * (from openView) at a time. Opening either one again destroys the previous view of that kind
 * first.
 */
public class WebBrowserModule extends UZModule {
    /**
     * Assigned and cleared together with eventModuleContext. Being static, it keeps the most
     * recent listener reachable without a module instance.
     */
    public static UZModuleContext staticEventModuleContext;
    /**
     * Built by openFrame and configured by webViewInit. It is set to null by close(), so every
     * method null-checks it before use.
     */
    private X5WebView mWebView;
    /**
     * Built by openView and released by jsmethod_closeView. loadUrl, loadScript, history,
     * day/night and transparency calls also act on it.
     */
    private X5WebView2 mWebView2;
    /**
     * Receives repeated reports from mWebView: code 1 on page finish and code 4 on history change.
     * It is passed with false, so the same callback can fire many times.
     */
    public UZModuleContext eventModuleContext;
    /**
     * Set by jsmethod_filter at the same moment as filterUrls. So whenever
     * shouldOverrideUrlLoading finds a match, this context is already set.
     */
    public UZModuleContext filterModuleContext;
    public String test = "测试用的";
    /**
     * A pending chooser callback from the single-Uri openFileChooser overloads. onActivityResult
     * answers it once and then clears it.
     */
    public ValueCallback<Uri> uploadFile;
    /**
     * A pending chooser callback from onShowFileChooser. onActivityResult always answers it with a
     * one-element array or null.
     */
    public ValueCallback<Uri[]> uploadFiles;
    public JSONArray filterUrls = null;
    /**
     * When false, onJsAlert returns false, so the engine handles alert() itself. openFrame,
     * openView and setShowAlert change it only when the key is present.
     */
    public boolean showAlert = true;
    /**
     * When true, every blocked resource is reported through filterResourceModuleContext; when
     * false, blocking happens silently.
     */
    public boolean filterResourceReport = false;
    public UZModuleContext filterResourceModuleContext = null;
    /**
     * Regular expressions for sub-resource URLs. Any full match is answered with an empty response
     * instead of the network content.
     */
    public JSONArray filterResourceUrls = null;
    /**
     * Shared by openFrame, setRect and openView; each call replaces it with fresh parameters
     * before inserting a view.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public WebBrowserModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Requires a non-blank url. It then starts BrowserActivity with a Bundle under the "data"
     * extra and replies at once, without waiting for the activity.
     */
    public void jsmethod_openWin(final UZModuleContext moduleContext) {
        String url = moduleContext.optString("url", null);
        JSONObject callback = new JSONObject();
        if (url == null || url.trim().length() == 0) {
            JSONUtil.put(callback, "code", -1);
            JSONUtil.put(callback, "msg", "url不能为空");
            moduleContext.success(callback, true);
            return;
        }
        Intent intent = new Intent(getContext(), BrowserActivity.class);
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putInt("screenorientation", 0);
        data.putBoolean("dayOrNight", moduleContext.optBoolean("dayOrNight", true));
        intent.putExtra("data", data);
        // Handed over through a static field before startActivity, so the new activity can reach
        // this module once it is created.
        BrowserActivity.webBrowserModule = this;
        startActivity(intent);
        JSONUtil.put(callback, "code", 0);
        JSONUtil.put(callback, "msg", "ok");
        moduleContext.success(callback, true);
    }

    public void jsmethod_openFrame(final UZModuleContext moduleContext) {
        String url = moduleContext.optString("url", null);
        JSONObject callback = new JSONObject();
        if (url == null || url.trim().length() == 0) {
            JSONUtil.put(callback, "code", -1);
            JSONUtil.put(callback, "msg", "url不能为空");
            moduleContext.success(callback, true);
            return;
        }
        // Defaults used when rect is missing or lacks a key. For example, rect {"x":10} gives
        // margins 10,0 and a 320x300 size.
        int x = 0, y = 0, w = 320, h = 300;
        JSONObject rect = moduleContext.optJSONObject("rect");
        if (rect != null) {
            x = rect.optInt("x", x);
            y = rect.optInt("y", y);
            w = rect.optInt("w", w);
            h = rect.optInt("h", h);
        }
        layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        String fixedOn = moduleContext.optString("fixedOn", null);
        boolean fixed = moduleContext.optBoolean("fixed", true);
        // The second argument is the current value, so a call without showAlert keeps the earlier
        // setting.
        showAlert = moduleContext.optBoolean("showAlert", showAlert);

        // Only one mWebView exists at a time. close() removes the old view from the window and
        // destroys it before the replacement is built.
        if (mWebView != null) {
            close();
        }
        mWebView = new X5WebView(getContext(), null);
        mWebView.setVisibility(View.VISIBLE);
        // Clients, settings and the JS interface are attached, and the URL is loaded, before the
        // view is placed in the window.
        webViewInit(url, moduleContext);
        insertViewToCurWindow(mWebView, layoutParams, fixedOn, fixed);
        JSONUtil.put(callback, "code", 0);
        JSONUtil.put(callback, "msg", "打开成功");
        moduleContext.success(callback, true);
    }

    private void webViewInit(String url, UZModuleContext moduleContext) {
        // Handles navigation filtering, non-http schemes, resource blocking and the page events
        // reported to eventModuleContext.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Each pattern is tried in order, and the first full match stops the navigation.
                // The page never loads that URL; only the filter callback learns of it, with code
                // 1.
                if (filterUrls != null && filterUrls.length() != 0) {
                    for (int i = 0; i < filterUrls.length(); i++) {
                        if (url.matches(filterUrls.optString(i))) {
                            JSONObject callback = new JSONObject();
                            JSONUtil.put(callback, "url", url);
                            JSONUtil.put(callback, "code", 1);
                            JSONUtil.put(callback, "msg", "被拦截了");
                            filterModuleContext.success(callback, false);
                            return true;
                        }
                    }
                }
                // Any scheme not starting with "http" (https also passes) goes to the system as
                // ACTION_VIEW, for example "tel:10086". True is returned even if no activity
                // handles it, so the view never tries to load such a URL.
                if (url != null && !url.startsWith("http")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // Returning an empty WebResourceResponse replaces the matched resource with
                // nothing. Returning null lets the engine fetch it normally.
                if (filterResourceUrls != null && filterResourceUrls.length() != 0) {
                    for (int i = 0; i < filterResourceUrls.length(); i++) {
                        if (url.matches(filterResourceUrls.optString(i))) {
                            // Reporting is optional, but the block itself happens whether or not
                            // it is reported.
                            if (filterResourceReport) {
                                JSONObject callback = new JSONObject();
                                JSONUtil.put(callback, "url", url);
                                JSONUtil.put(callback, "code", 1);
                                JSONUtil.put(callback, "msg", "被拦截了");
                                filterResourceModuleContext.success(callback, false);
                            }
                            return new WebResourceResponse();
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Title and back/forward state are read from mWebView at finish time, so they
                // describe the page that just completed.
                if (eventModuleContext != null) {
                    JSONObject callbackMessage = new JSONObject();
                    JSONUtil.put(callbackMessage, "code", 1);
                    JSONUtil.put(callbackMessage, "msg", "pageFinished");
                    JSONUtil.put(callbackMessage, "title", mWebView.getTitle());
                    JSONUtil.put(callbackMessage, "url", url);
                    JSONUtil.put(callbackMessage, "canGoBack", mWebView.canGoBack());
                    JSONUtil.put(callbackMessage, "canGoForward", mWebView.canGoForward());
                    eventModuleContext.success(callbackMessage, false);
                }
                // The script from Common.getJS() is injected after every finished page, whether or
                // not a listener is set.
                view.evaluateJavascript(Common.getJS(), null);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                // Fires on each history change, including reloads, with code 4, so a listener can
                // tell it apart from pageFinished (code 1).
                if (eventModuleContext != null) {
                    JSONObject callbackMessage = new JSONObject();
                    JSONUtil.put(callbackMessage, "code", 4);
                    JSONUtil.put(callbackMessage, "msg", "urlChanged");
                    JSONUtil.put(callbackMessage, "title", mWebView.getTitle());
                    JSONUtil.put(callbackMessage, "url", url);
                    JSONUtil.put(callbackMessage, "canGoBack", mWebView.canGoBack());
                    JSONUtil.put(callbackMessage, "canGoForward", mWebView.canGoForward());
                    eventModuleContext.success(callbackMessage, false);
                }
            }

        });
        // The fields hold the full-screen video state between onShowCustomView and
        // onHideCustomView.
        mWebView.setWebChromeClient(new WebChromeClient() {
            IX5WebChromeClient.CustomViewCallback callback;
            View myNormalView;
            View myVideoView;

            // All file-chooser entry points only store their callback in the module. They then
            // share one chooser intent, whose result arrives in onActivityResult.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                Log.i("test", "openFileChooser 1");
                WebBrowserModule.this.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                Log.i("test", "openFileChooser 2");
                WebBrowserModule.this.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                WebBrowserModule.this.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                // Returning true tells the engine that filePathCallback will be answered later, by
                // onActivityResult.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {// 全屏播放按钮处理
                // Full-screen video swaps mWebView out of its parent and puts the engine's video
                // view in the same place. The old view and the callback are kept so
                // onHideCustomView can reverse the swap.
                FrameLayout normalView = mWebView;
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                myVideoView = view;
                myNormalView = normalView;
                callback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {// 全屏播放退出按钮处理
                // The engine is told that the custom view is gone before the swap back; clearing
                // callback prevents a second notification.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                // The video view is replaced by the saved normal view inside whatever parent the
                // video view has at that moment.
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // False leaves the alert to the engine's default handling. True means this dialog
                // owns the JsResult.
                if (!showAlert) {
                    return false;
                }
                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                b.setTitle("提示");
                b.setMessage(message);
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the result releases the page's alert() call; the dialog has
                        // no cancel path, so this button is the only way out.
                        result.confirm();
                    }
                });
                b.create().show();
                return true;
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // The file name shown is the text after the last slash. For example,
                // ".../files/a.zip" gives "a.zip", while ".../dir/" gives an empty string, so the
                // check below falls back to the full URL.
                String fileName = url;
                if (url != null && url.length() > 0) {
                    int index = url.lastIndexOf("/");
                    if (index > -1) {
                        fileName = url.substring(index + 1);
                    }
                }

                if (fileName == null || fileName.trim().length() <= 0) {
                    fileName = url;
                }

                new AlertDialog.Builder(getContext())
                        .setTitle("下载提示")
                        .setMessage(fileName)
                        .setPositiveButton("立即下载",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // DownloadManager downloads in the system service, and the
                                        // notification stays visible after completion. Cancel and
                                        // back-press do nothing.
                                        DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                                        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        }
                                        dm.enqueue(down);
                                    }
                                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                })
                        .show();
            }
        });

        // Settings apply to mWebView only; X5WebView2 is configured on its own path.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);

        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        // Page script can reach the API object under the global name "$_android_api". It is
        // registered before loadUrl, so the first page already sees it.
        mWebView.addJavascriptInterface(new API(this), "$_android_api");
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation storage use private app directories created by getDir.
        webSetting.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The timing log covers only the loadUrl call itself, not the page load, which finishes
        // later in onPageFinished.
        long time = System.currentTimeMillis();
        //是否支持背景透明
        boolean backgroundTransparent = moduleContext.optBoolean("backgroundTransparent", false);
        // The background is cleared only when the option is true. The default leaves the view's
        // own background in place.
        if (backgroundTransparent) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.getBackground().setAlpha(0);
        }
        mWebView.loadUrl(url);
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // The cookie sync runs after the load is requested.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Hide and show change only mWebView's visibility. The view stays in the window, and
     * X5WebView2 is not affected.
     */
    public void jsmethod_hide(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
    }

    public void jsmethod_show(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }


    public void jsmethod_close(final UZModuleContext moduleContext) {
        close();
    }

    /**
     * The view is removed from the window before destroy(). Setting the field to null makes later
     * calls reply "not initialized" or do nothing.
     */
    private void close() {
        if (mWebView != null) {
            removeViewFromCurWindow(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * The rect is not merged with the previous one: keys that are missing fall back to
     * 0,0,320,300. The view is removed and re-inserted with the new parameters, and is made
     * visible again.
     */
    public void jsmethod_setRect(final UZModuleContext moduleContext) {
        if (null != mWebView) {
            JSONObject callback = new JSONObject();
            JSONObject rect = moduleContext.optJSONObject("rect");
            if (rect == null) {
                JSONUtil.put(callback, "code", -1);
                JSONUtil.put(callback, "msg", "rect不能为空");
                moduleContext.success(callback, true);
                return;
            }
            int x = 0, y = 0, w = 320, h = 300;
            x = rect.optInt("x", x);
            y = rect.optInt("y", y);
            w = rect.optInt("w", w);
            h = rect.optInt("h", h);
            layoutParams = new RelativeLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            String fixedOn = moduleContext.optString("fixedOn", null);
            boolean fixed = moduleContext.optBoolean("fixed", true);
            removeViewFromCurWindow(mWebView);
            mWebView.setVisibility(View.VISIBLE);
            insertViewToCurWindow(mWebView, layoutParams, fixedOn, fixed);
            JSONUtil.put(callback, "code", 0);
            JSONUtil.put(callback, "msg", "修改成功");
            moduleContext.success(callback, true);
        } else {
            uninitialized(moduleContext);
        }
    }

    /**
     * mWebView takes priority: when both views exist, only mWebView loads the URL. Headers are
     * honoured only on the X5WebView2 path.
     */
    public void jsmethod_loadUrl(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            JSONObject callback = new JSONObject();
            String url = moduleContext.optString("url", null);
            if (url == null || url.trim().length() == 0) {
                JSONUtil.put(callback, "code", -1);
                JSONUtil.put(callback, "msg", "url不能为空");
                moduleContext.success(callback, true);
                return;
            }
            mWebView.loadUrl(url);
            JSONUtil.put(callback, "code", 0);
            JSONUtil.put(callback, "msg", "ok");
            moduleContext.success(callback, true);
        } else if (mWebView2 != null) {
            JSONObject callback = new JSONObject();
            String url = moduleContext.optString("url", null);
            if (url == null || url.trim().length() == 0) {
                JSONUtil.put(callback, "code", -1);
                JSONUtil.put(callback, "msg", "url不能为空");
                moduleContext.success(callback, true);
                return;
            }
            // Every header value is read with optString, so non-string JSON values are sent as
            // their text form. The map is set on the settings extension before loading.
            JSONObject headers = moduleContext.optJSONObject("headers");
            if (headers != null) {
                Iterator<String> iterator = headers.keys();
                Map<String, String> map = new HashMap<String, String>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, headers.optString(key));
                }
                mWebView2.getSettingsExtension().setAdditionalHttpHeaders(map);
            }
            mWebView2.loadUrl(url);
            JSONUtil.put(callback, "code", 0);
            JSONUtil.put(callback, "msg", "ok");
            moduleContext.success(callback, true);
        } else {
            uninitialized(moduleContext);
        }
    }

    /**
     * The shared reply, with code -1, for calls made before openFrame or openView has created a
     * view.
     */
    private void uninitialized(UZModuleContext moduleContext) {
        JSONObject callback = new JSONObject();
        JSONUtil.put(callback, "code", -1);
        JSONUtil.put(callback, "msg", "浏览器未调用openFrame初始化");
        moduleContext.success(callback, true);
    }

    /**
     * When both views exist, the script runs in each one, and the same context gets one reply per
     * view. Each reply carries the value the engine returned as a string.
     */
    public void jsmethod_loadScript(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            String script = moduleContext.optString("script", null);
            if (script != null && script.trim().length() > 0) {
                mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        JSONObject callback = new JSONObject();
                        JSONUtil.put(callback, "code", 0);
                        JSONUtil.put(callback, "msg", "返回的结果");
                        JSONUtil.put(callback, "value", value);
                        moduleContext.success(callback, true);
                    }
                });
            }
        }
        if (mWebView2 != null) {
            String script = moduleContext.optString("script", null);
            if (script != null && script.trim().length() > 0) {
                mWebView2.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        JSONObject callback = new JSONObject();
                        JSONUtil.put(callback, "code", 0);
                        JSONUtil.put(callback, "msg", "返回的结果");
                        JSONUtil.put(callback, "value", value);
                        moduleContext.success(callback, true);
                    }
                });
            }
        }
    }

    /**
     * mWebView navigates without a reply. For mWebView2, status is read before moving back, so it
     * shows whether a step back was possible.
     */
    public void jsmethod_historyBack(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            mWebView.goBackOrForward(-1);
        }
        if (mWebView2 != null) {
            JSONObject callback = new JSONObject();
            if (mWebView2.canGoBack()) {
                JSONUtil.put(callback, "status", true);
            } else {
                JSONUtil.put(callback, "status", false);
            }
            mWebView2.goBackOrForward(-1);
            moduleContext.success(callback, true);
        }
    }

    /**
     * The same pattern as historyBack: status reflects canGoForward before the step.
     */
    public void jsmethod_historyForward(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            mWebView.goBackOrForward(1);
        }
        if (mWebView2 != null) {
            JSONObject callback = new JSONObject();
            if (mWebView2.canGoForward()) {
                JSONUtil.put(callback, "status", true);
            } else {
                JSONUtil.put(callback, "status", false);
            }
            mWebView2.goBackOrForward(1);
            moduleContext.success(callback, true);
        }
    }

    /**
     * Only mWebView is consulted. A module that has only mWebView2 gets the "not initialized"
     * reply.
     */
    public void jsmethod_canGoBack(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", 0);
            JSONUtil.put(ret, "msg", "是否能返回");
            JSONUtil.put(ret, "canGoBack", mWebView.canGoBack());
            moduleContext.success(ret, true);
        } else {
            uninitialized(moduleContext);
        }
    }

    public void jsmethod_getUserAgent(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", 0);
            JSONUtil.put(ret, "msg", "ok");
            JSONUtil.put(ret, "userAgent", mWebView.getSettings().getUserAgentString());
            moduleContext.success(ret, true);
        } else {
            uninitialized(moduleContext);
        }
    }

    /**
     * The userAgent string is validated before the view is checked, so a blank value is rejected
     * even when no view exists.
     */
    public void jsmethod_setUserAgent(final UZModuleContext moduleContext) {
        String userAgent = moduleContext.optString("userAgent", null);
        if (userAgent == null || userAgent.trim().length() == 0) {
            JSONObject callback = new JSONObject();
            JSONUtil.put(callback, "code", -1);
            JSONUtil.put(callback, "msg", "userAgent不能为空");
            moduleContext.success(callback, true);
            return;
        }
        if (mWebView != null) {
            mWebView.getSettings().setUserAgent(userAgent);
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", 0);
            JSONUtil.put(ret, "msg", "ok");
            moduleContext.success(ret, true);
        } else {
            uninitialized(moduleContext);
        }
    }

    public void jsmethod_getPageInfo(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", 0);
            JSONUtil.put(ret, "msg", "ok");
            JSONUtil.put(ret, "title", mWebView.getTitle());
            JSONUtil.put(ret, "url", mWebView.getUrl());
            moduleContext.success(ret, true);
        } else {
            uninitialized(moduleContext);
        }
    }

    /**
     * The listener is kept until removeEventListener or a later setEventListener replaces it. No
     * reply is sent on registration; the context is only used for later events.
     */
    public void jsmethod_setEventListener(final UZModuleContext moduleContext) {
        this.eventModuleContext = moduleContext;
        staticEventModuleContext = moduleContext;
    }

    public void jsmethod_removeEventListener(final UZModuleContext moduleContext) {
        this.eventModuleContext = null;
        staticEventModuleContext = null;
    }

    public void jsmethod_reload(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Synchronous: the value is returned to script directly. It is 0 when mWebView is absent.
     */
    public ModuleResult jsmethod_getProgress_sync(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            return new ModuleResult(mWebView.getProgress());
        } else {
            return new ModuleResult(0);
        }
    }

    public void jsmethod_clearCache(final UZModuleContext moduleContext) {
        if (mWebView != null) {
            mWebView.clearCache(true);
        }
    }

    /**
     * A missing dayOrNight key counts as false. The value is applied to every view that exists.
     */
    public void jsmethod_setDayOrNight(final UZModuleContext moduleContext) {
        if (mWebView == null && mWebView2 == null) {
            uninitialized(moduleContext);
            return;
        }
        boolean dayOrNight = moduleContext.optBoolean("dayOrNight", false);
        if (mWebView != null) {
            mWebView.setDayOrNight(dayOrNight);
        }
        if (mWebView2 != null) {
            mWebView2.setDayOrNight(dayOrNight);
        }

    }

    /**
     * 是否是日间模式认,false 标识夜间
     */
    public ModuleResult jsmethod_isDayMode_sync(final UZModuleContext moduleContext) {
        // Only mWebView is asked; without it, false is returned even if mWebView2 exists.
        if (mWebView != null) {
            return new ModuleResult(mWebView.isDayMode());
        }
        return new ModuleResult(false);
    }


    /**
     * 注册监听过滤器
     */
    public void jsmethod_filter(final UZModuleContext moduleContext) {
        // Each call replaces the whole list. A call without urls sets it to null, which turns URL
        // filtering off.
        filterUrls = moduleContext.optJSONArray("urls");
        this.filterModuleContext = moduleContext;
        JSONObject callback = new JSONObject();
        JSONUtil.put(callback, "code", 0);
        JSONUtil.put(callback, "msg", "ok");
        // The reply uses false because the same context later receives each intercept report.
        moduleContext.success(callback, false);
    }

    /**
     * 监听资源请求过滤器
     */
    public void jsmethod_filterResource(final UZModuleContext moduleContext) {
        this.filterResourceUrls = moduleContext.optJSONArray("urls");
        this.filterResourceModuleContext = moduleContext;
        // The report flag keeps its previous value when the key is absent. Only when reporting is
        // on is the context kept open for later reports; otherwise it is closed with this reply.
        filterResourceReport = moduleContext.optBoolean("report", filterResourceReport);
        JSONObject callback = new JSONObject();
        JSONUtil.put(callback, "code", 0);
        JSONUtil.put(callback, "msg", "ok");
        if (filterResourceReport) {
            moduleContext.success(callback, false);
        } else {
            moduleContext.success(callback, true);
        }
    }


    /**
     * Session and persistent cookies are both removed. Before API 21 CookieSyncManager.sync
     * persists the change; from 21 on, CookieManager.flush does.
     */
    public void jsmethod_clearCookie(final UZModuleContext moduleContext) {
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    public void jsmethod_setCookie(final UZModuleContext moduleContext) {
        // org.json's optString without a default returns "" for a missing key, which the blank
        // check catches.
        String url = moduleContext.optString("url");
        if (url == null || url.trim().length() == 0) {
            JSONObject callback = new JSONObject();
            JSONUtil.put(callback, "code", -1);
            JSONUtil.put(callback, "msg", "url不能为空");
            moduleContext.success(callback, true);
            return;
        }
        JSONObject cookieJson = moduleContext.optJSONObject("cookie");
        // An empty iterator lets a missing cookie object skip the loop instead of failing. Each
        // entry becomes "key=value", for example {"sid":"ab"} gives "sid=ab".
        Iterator<String> keys = cookieJson != null ? cookieJson.keys() : Collections.<String>emptyIterator();
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        while (keys.hasNext()) {
            String key = keys.next();
            String value = cookieJson.optString(key);
            cookieManager.setCookie(url, key + "=" + value);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    public void jsmethod_setCookies(final UZModuleContext moduleContext) {
        // The domain is passed to setCookie as the cookie URL for every entry, both from the
        // cookie object and from cookieStr.
        String domain = moduleContext.optString("domain");
        if (domain == null || domain.trim().length() == 0) {
            JSONObject callback = new JSONObject();
            JSONUtil.put(callback, "code", -1);
            JSONUtil.put(callback, "msg", "domain不能为空");
            moduleContext.success(callback, true);
            return;
        }
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        JSONObject cookieJson = moduleContext.optJSONObject("cookie");
        if (cookieJson != null) {
            Iterator<String> keys = cookieJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = cookieJson.optString(key);
                cookieManager.setCookie(domain, key + "=" + value);
            }
        }
        String cookieStr = moduleContext.optString("cookieStr", null);
        if (cookieStr != null && cookieStr.trim().length() > 0) {
            // Pieces are split on ";" and otherwise passed as they are. For example, "a=1; b=2"
            // gives "a=1" and " b=2" with its leading space, and empty pieces such as a trailing
            // ";" are skipped.
            String[] items = cookieStr.split(";");
            for (String item : items) {
                if (item == null || item.trim().length() == 0) {
                    continue;
                }
                cookieManager.setCookie(domain, item);
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 是否显示js的alert
     */
    public void jsmethod_setShowAlert(final UZModuleContext moduleContext) {
        // The new value takes effect on the next alert() in mWebView.
        showAlert = moduleContext.optBoolean("showAlert", showAlert);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 0 is the one used by openFileChooseProcess. A result with RESULT_OK and
            // another code leaves pending callbacks untouched.
            if (requestCode == 0) {
                if (uploadFile != null) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                            : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                            : data.getData();
                    // Only a single picked Uri is read. The array callback therefore always
                    // receives one element, which may be null when no data came back.
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling answers both callbacks with null, so the engine can open a new chooser
            // later.
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    /**
     * Opens a system chooser for any openable content type. The answer comes back through
     * onActivityResult with request code 0.
     */
    public void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "test"), 0);
    }


    /**
     * Starts BrowserActivity2. Options travel in a Bundle: the headers object as a JSON string,
     * and title bar, progress and day/night settings in a ParamDTO under the "UZModuleContext"
     * key.
     */
    public void jsmethod_open(final UZModuleContext moduleContext) {
        String url = moduleContext.optString("url", null);
        JSONObject callback = new JSONObject();
        if (url == null || url.trim().length() == 0) {
            JSONUtil.put(callback, "code", -1);
            JSONUtil.put(callback, "msg", "url不能为空");
            moduleContext.success(callback, true);
            return;
        }
        Intent intent = new Intent(getContext(), BrowserActivity2.class);
        Bundle data = new Bundle();
        data.putString("url", url);
        JSONObject headers = moduleContext.optJSONObject("headers");
        if (headers != null) {
            data.putString("headers_json_str", headers.toString());
        }
        boolean supportZoom = moduleContext.optBoolean("scaleEnabled", false);
        data.putBoolean("supportZoom", supportZoom);

        ParamDTO paramDTO = new ParamDTO();
        //标题栏
        JSONObject titleBar = moduleContext.optJSONObject("titleBar");
        if (titleBar != null) {
            paramDTO.setTitleBarVisible(titleBar.optBoolean("visible", false));
            paramDTO.setBg(titleBar.optString("bg"));
            paramDTO.setTextColor(titleBar.optString("textColor"));
        }
        //进度条
        JSONObject progress = moduleContext.optJSONObject("progress");
        if (progress != null) {
            // The progress bar defaults to colour "#45C01A" and height 3 when the progress object
            // omits them. Without a progress object, neither setter is called.
            paramDTO.setProgressColor(progress.optString("color", "#45C01A"));
            paramDTO.setProgressHeight(progress.optInt("height", 3));
        }

        data.putSerializable("UZModuleContext", paramDTO);
        paramDTO.setDayOrNight(moduleContext.optBoolean("dayOrNight", true));
        data.putInt("screenorientation", 0);

        intent.putExtra("data", data);
        // The static hand-off happens before startActivity, as in openWin.
        BrowserActivity2.webBrowserModule = this;
        startActivity(intent);
        JSONUtil.put(callback, "code", 0);
        JSONUtil.put(callback, "msg", "ok");
        moduleContext.success(callback, true);
    }


    /**
     * Builds an X5WebView2 inside the current window. Margins override x/y, and "auto" sizes fill
     * the parent.
     */
    public void jsmethod_openView(final UZModuleContext moduleContext) {
        String url = moduleContext.optString("url", null);
        JSONObject callback = new JSONObject();
        if (url == null || url.trim().length() == 0) {
            JSONUtil.put(callback, "code", -1);
            JSONUtil.put(callback, "state", -1);
            JSONUtil.put(callback, "msg", "url不能为空");
            moduleContext.success(callback, true);
            return;
        }
        int x = -1, y = -1, w = 320, h = 300;
        int mLeftMargin = 0;
        int mRightMargin = 0;
        int mTopMargin = 0;
        int mBottomMargin = 0;
        JSONObject rect = moduleContext.optJSONObject("rect");
        if (rect != null) {
            x = rect.optInt("x", x);
            y = rect.optInt("y", y);
            // marginLeft defaults to x, so x wins when marginLeft is absent. For example,
            // {"marginLeft":20} gives x=20, while {"x":10} keeps 10.
            mLeftMargin = rect.optInt("marginLeft", x);
            if (mLeftMargin != -1) {
                x = mLeftMargin;
            }
            mTopMargin = rect.optInt("marginTop", y);
            if (mTopMargin != -1) {
                y = mTopMargin;
            }
            // A position still at -1 means neither x nor a margin was given, so it becomes 0.
            x = x == -1 ? 0 : x;
            y = y == -1 ? 0 : y;
            // "auto" maps to MATCH_PARENT. A missing w or h gives -1, which has the same value as
            // MATCH_PARENT, so it also fills the parent.
            w = "auto".equalsIgnoreCase(rect.optString("w"))
                    ? ViewGroup.LayoutParams.MATCH_PARENT : rect.optInt("w", -1);
            h = "auto".equalsIgnoreCase(rect.optString("h"))
                    ? ViewGroup.LayoutParams.MATCH_PARENT
                    : rect.optInt("h", -1);
        }
        layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        // Right and bottom margins are read only from rect and default to 0.
        layoutParams.rightMargin = rect != null ? rect.optInt("marginRight", mRightMargin) : mRightMargin;
        layoutParams.bottomMargin = rect != null ? rect.optInt("marginBottom", mBottomMargin) : mBottomMargin;


        String fixedOn = moduleContext.optString("fixedOn", null);
        boolean fixed = moduleContext.optBoolean("fixed", true);
        showAlert = moduleContext.optBoolean("showAlert", showAlert);

        // Only one X5WebView2 is kept: the old one is removed and destroyed before the new one is
        // built.
        if (mWebView2 != null) {
            jsmethod_closeView(moduleContext);
        }
        // Unlike openFrame, which configures its view through webViewInit, this view receives the
        // module, url and call context directly.
        mWebView2 = new X5WebView2(getContext(), null, this, url, moduleContext);
        mWebView2.setVisibility(View.VISIBLE);
        insertViewToCurWindow(mWebView2, layoutParams, fixedOn, fixed);
    }

    public void jsmethod_closeView(final UZModuleContext moduleContext) {
        if (mWebView2 != null) {
            removeViewFromCurWindow(mWebView2);
            mWebView2.destroy();
            mWebView2 = null;
        }
    }


    /**
     * Sends a fixed event named "myEvent" with a small sample payload to the page through
     * sendEventToHtml5.
     */
    public void jsmethod_test(final UZModuleContext moduleContext) {
        JSONObject param = new JSONObject();
        JSONUtil.put(param, "name", "demo_user");
        JSONUtil.put(param, "age", "18");
        sendEventToHtml5("myEvent", param);
    }


    /**
     * 设置背景透明
     */
    public void jsmethod_setBackgroundTransparent(final UZModuleContext moduleContext) {
        // A missing key counts as false, which restores a white, fully opaque background on every
        // view that exists.
        boolean backgroundTransparent = moduleContext.optBoolean("backgroundTransparent", false);
        if (backgroundTransparent) {
            if (mWebView != null) {
                mWebView.setBackgroundColor(Color.TRANSPARENT);
                mWebView.getBackground().setAlpha(0);
            }
            if (mWebView2 != null) {
                mWebView2.setBackgroundColor(Color.TRANSPARENT);
                mWebView2.getBackground().setAlpha(0);
            }
        } else {
            if (mWebView != null) {
                mWebView.setBackgroundColor(Color.WHITE);
                mWebView.getBackground().setAlpha(255);
            }
            if (mWebView2 != null) {
                mWebView2.setBackgroundColor(Color.WHITE);
                mWebView2.getBackground().setAlpha(255);
            }

        }
        moduleContext.interrupt();
    }


}
