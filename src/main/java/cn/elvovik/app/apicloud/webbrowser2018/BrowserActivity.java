/*
 * Runs a full-screen X5 page with a toolbar, a progress bar and a title, set up from the "data"
 * Bundle of the launching Intent. onCreate wires the views, the page clients and the $_android_api
 * bridge, stores the home URL and then calls load. Subclasses override load, together with
 * getLayoutId, to change the layout and how the page is loaded. Finished pages and history changes
 * go to WebBrowserModule.staticEventModuleContext through sendEvent, and every finished page is
 * given the script from Common.getJS.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elvovik.app.apicloud.webbrowser2018.utils.Common;
import cn.elvovik.app.apicloud.webbrowser2018.utils.X5WebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * openWin打开的全屏浏览器：工具栏、进度条和X5内核的网页
 */
public class BrowserActivity extends Activity implements View.OnClickListener {
    /**
     * Read once in onCreate to build the API bridge, so it must be assigned before the activity
     * starts; the bridge keeps the module that was set at that moment.
     */
    public static WebBrowserModule webBrowserModule;
    protected X5WebView webView;
    protected ProgressBar progressBar;
    protected TextView titleView;
    protected String homeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching Intent must carry this Bundle; without it data is null and the next line
        // throws.
        Bundle data = getIntent().getBundleExtra("data");
        // A value of 0 gives portrait, and so does a missing key, since getInt then returns 0; any
        // other value gives landscape.
        setRequestedOrientation(data.getInt("screenorientation") == 0
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The layout comes from the overridable getLayoutId, and every findViewById below depends
        // on it being set first, so both layouts must hold all these ids.
        setContentView(getLayoutId());
        webView = (X5WebView) findViewById(R.id.webView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        titleView = (TextView) findViewById(R.id.textView);
        for (int id : new int[]{R.id.btnBack1, R.id.btnForward1, R.id.btnHome1, R.id.btnReload, R.id.btnExit1}) {
            findViewById(id).setOnClickListener(this);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Code 1 is reported before the script is injected, and the script runs on every
                // finished page because each load replaces the previous document.
                sendEvent(1, "pageFinished", url);
                view.evaluateJavascript(Common.getJS(), null);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Code 4 fires on every history update, reloads included.
                sendEvent(4, "urlChanged", url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress 30 shows the bar at 30; progress 100 sets it GONE.
                progressBar.setProgress(progress);
                progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Skips titles when the layout has no R.id.textView, in which case findViewById
                // returned null.
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
        });
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // Pages reach this object as the global $_android_api, and script can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new API(webBrowserModule), "$_android_api");

        // Stored before load so that the Home button and a subclass's load use the same address.
        homeUrl = data.getString("url");
        load(data);
    }

    /**
     * BrowserActivity2 overrides this to use the layout with a title bar.
     */
    protected int getLayoutId() {
        return R.layout.wb2018_activity_main;
    }

    /**
     * 应用openWin传入的参数并打开首页
     */
    protected void load(Bundle data) {
        // A missing dayOrNight counts as true, so openWin without that key gives day mode.
        webView.setDayOrNight(data.getBoolean("dayOrNight", true));
        webView.loadUrl(homeUrl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack1) {
            webView.goBack();
        } else if (id == R.id.btnForward1) {
            webView.goForward();
        } else if (id == R.id.btnHome1) {
            webView.loadUrl(homeUrl);
        } else if (id == R.id.btnReload) {
            webView.reload();
        } else if (id == R.id.btnExit1) {
            finish();
        }
    }

    /**
     * Builds {code, msg, title, url, canGoBack, canGoForward} from the page's state at the moment
     * of the callback and sends it; while no listener is set, the event is dropped.
     */
    private void sendEvent(int code, String msg, String url) {
        UZModuleContext listener = WebBrowserModule.staticEventModuleContext;
        if (listener != null) {
            JSONObject ret = new JSONObject();
            JSONUtil.put(ret, "code", code);
            JSONUtil.put(ret, "msg", msg);
            JSONUtil.put(ret, "title", webView.getTitle());
            JSONUtil.put(ret, "url", url);
            JSONUtil.put(ret, "canGoBack", webView.canGoBack());
            JSONUtil.put(ret, "canGoForward", webView.canGoForward());
            listener.success(ret, false);
        }
    }
}
