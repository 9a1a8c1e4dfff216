/*
 * Checks the embedded browsers that openFrame and openView add to the JS window: placement,
 * loading, history, cookies, filters, dialogs, file choosing, downloads and events. Most tests
 * loop over both openers through open, which closes both kinds first so that the window holds only
 * the new browser, found as its last child. Answers are read from the lines the window hands to
 * JS, taking either the newest line or the newest line for a given method.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.elvovik.app.apicloud.webbrowser2018.utils.Common;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.uzmap.pkg.uzcore.UZWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserModuleTest {
    /**
     * The two embedded browser kinds; tests that loop over them expect the same behaviour from
     * each.
     */
    static final String[] OPENERS = {"openFrame", "openView"};
    final Activity activity = Robolectric.setupActivity(Activity.class);
    final UZWebView window = new UZWebView(activity);
    final WebBrowserModule module = new WebBrowserModule(window);

    void call(String line) throws Exception {
        ModuleExample.call(window, module, line);
    }

    /**
     * Closing both kinds first leaves the window holding only the browser opened next.
     */
    void open(String opener) throws Exception {
        call("close {}");
        call("closeView {}");
        call(opener + " {\"url\":\"https://a.test/\"}");
    }

    String lastLine() {
        return window.handedToJs.get(window.handedToJs.size() - 1);
    }

    JSONObject last() throws Exception {
        return new JSONObject(lastLine().substring(lastLine().indexOf(' ') + 1));
    }

    /**
     * Scans back for the newest line of that method, since page events may follow it; if there is
     * none, the index falls below zero and get throws IndexOutOfBoundsException.
     */
    JSONObject last(String method) throws Exception {
        for (int i = window.handedToJs.size() - 1; ; i--) {
            if (window.handedToJs.get(i).startsWith(method + " ")) {
                return new JSONObject(window.handedToJs.get(i).substring(method.length() + 1));
            }
        }
    }

    /**
     * Relies on the newest browser being the last child; after openFrame then openView, the frame
     * stays at index 0.
     */
    WebView x5() {
        return (WebView) window.getChildAt(window.getChildCount() - 1);
    }

    android.webkit.WebView inner() {
        return (android.webkit.WebView) x5().getView();
    }

    ShadowWebView page() {
        return shadowOf(inner());
    }

    WebViewClient client() {
        return page().getWebViewClient();
    }

    /**
     * Reads "x y w h" from the RelativeLayout params, so a rect of x 5, y 6, w 100, h 200 reads "5
     * 6 100 200".
     */
    String rect() {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) x5().getLayoutParams();
        return p.leftMargin + " " + p.topMargin + " " + p.width + " " + p.height;
    }

    @Test
    public void openFrameSetRectHideShowAndClose() throws Exception {
        call("openFrame {\"url\":\"https://a.test/\",\"rect\":{\"x\":5,\"y\":6,\"w\":100,\"h\":200}}");
        assertEquals(0, last().getInt("code"));
        assertEquals("5 6 100 200", rect());
        assertEquals("https://a.test/", page().getLastLoadedUrl());
        call("setRect {\"rect\":{\"x\":1,\"y\":2,\"w\":30,\"h\":40}}");
        assertEquals("1 2 30 40", rect());
        // setRect without a rect is rejected with code -1.
        call("setRect {}");
        assertEquals(-1, last().getInt("code"));
        call("hide {}");
        assertEquals(View.GONE, x5().getVisibility());
        call("show {}");
        assertEquals(View.VISIBLE, x5().getVisibility());
        // The shadow is kept before close, because afterwards the window has no child to reach it
        // through.
        ShadowWebView page = page();
        call("close {}");
        assertEquals(0, window.getChildCount());
        assertTrue(page.wasDestroyCalled());
        // A URL of only a space counts as empty: the answer is code -1 and nothing is added.
        call("openFrame {\"url\":\" \"}");
        assertEquals(-1, last().getInt("code"));
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void openViewReportsEachLoadStateAndCloseViewRemovesIt() throws Exception {
        call("openView {\"url\":\"https://v.test/\",\"rect\":{\"marginLeft\":7,\"w\":\"auto\",\"h\":50}}");
        // w "auto" becomes -1, the MATCH_PARENT value; a missing top gives 0, and marginLeft 7
        // sets the left margin.
        assertEquals("7 0 -1 50", rect());
        assertEquals("https://v.test/", page().getLastLoadedUrl());
        // Each load stage is reported: state 0 when a link starts loading, then progress, then
        // title, then state 2 with the URL once the page has finished.
        client().shouldOverrideUrlLoading(inner(), "https://v.test/a");
        assertEquals(0, last().getInt("state"));
        page().getWebChromeClient().onProgressChanged(inner(), 40);
        assertEquals(40, last().getInt("progress"));
        page().getWebChromeClient().onReceivedTitle(inner(), "T");
        assertEquals("T", last().getString("title"));
        client().onPageFinished(inner(), "https://v.test/a");
        assertEquals(2, last().getInt("state"));
        assertEquals("https://v.test/a", last().getString("url"));
        call("closeView {}");
        assertEquals(0, window.getChildCount());
        // Without a URL, openView answers with state -1 instead of a code.
        call("openView {}");
        assertEquals(-1, last().getInt("state"));
        // A second openView replaces and destroys the first view but leaves the frame alone, so
        // the window keeps two children with the frame first.
        call("openFrame {\"url\":\"https://a.test/\"}");
        WebView frame = x5();
        call("openView {\"url\":\"https://v.test/\"}");
        ShadowWebView first = page();
        call("openView {\"url\":\"https://w.test/\"}");
        assertTrue(first.wasDestroyCalled());
        assertEquals(2, window.getChildCount());
        assertSame(frame, window.getChildAt(0));
        assertEquals("https://w.test/", page().getLastLoadedUrl());
    }

    @Test
    public void loadUrlGoesToTheFrameOrTheViewElseAnswersNotOpened() throws Exception {
        // Before any browser is open, loadUrl answers -1; after either opener it loads into that
        // browser, and a missing url again gives -1.
        call("loadUrl {\"url\":\"https://b.test/\"}");
        assertEquals(-1, last().getInt("code"));
        for (String opener : OPENERS) {
            open(opener);
            call("loadUrl {\"url\":\"https://b.test/\"}");
            assertEquals("https://b.test/", page().getLastLoadedUrl());
            call("loadUrl {}");
            assertEquals(-1, last().getInt("code"));
        }
    }

    @Test
    public void loadScriptHandsBackThePagesValue() throws Exception {
        for (String opener : OPENERS) {
            open(opener);
            call("loadScript {\"script\":\"1+1\"}");
            assertEquals("1+1", page().getLastEvaluatedJavascript());
            // The value comes back only when the page's callback fires, so the test fires it by
            // hand with "2".
            page().getLastEvaluatedJavascriptCallback().onReceiveValue("2");
            assertEquals("2", last().getString("value"));
        }
    }

    @Test
    public void historyBackForwardAndCanGoBack() throws Exception {
        open("openFrame");
        // A fresh frame that has made only its first load cannot go back.
        call("canGoBack {}");
        assertFalse(last().getBoolean("canGoBack"));
        for (String opener : OPENERS) {
            open(opener);
            page().pushEntryToHistory("https://a.test/");
            page().pushEntryToHistory("https://b.test/");
            call("canGoBack {}");
            // After two pushed entries, the frame reports canGoBack true; for the view, optBoolean
            // gives false whether the key is false or absent.
            assertEquals(opener.equals("openFrame"), last().optBoolean("canGoBack"));
            call("historyBack {}");
            assertEquals("https://a.test/", inner().getUrl());
            call("historyForward {}");
            assertEquals("https://b.test/", inner().getUrl());
        }
        // The last answer comes from historyForward, whose status is true.
        assertTrue(last().getBoolean("status"));
    }

    @Test
    public void userAgentPageInfoReloadProgressAndCache() throws Exception {
        open("openFrame");
        // setUserAgent without a value is rejected, and getProgress_sync answers with the bare
        // progress number.
        call("setUserAgent {\"userAgent\":\"UA/1\"}");
        call("getUserAgent {}");
        assertEquals("UA/1", last().getString("userAgent"));
        call("setUserAgent {}");
        assertEquals(-1, last().getInt("code"));
        call("getPageInfo {}");
        assertEquals("https://a.test/", last().getString("url"));
        call("reload {}");
        assertEquals(1, page().getReloadInvocations());
        call("getProgress_sync {}");
        assertEquals("getProgress_sync " + x5().getProgress(), lastLine());
        call("clearCache {}");
        assertTrue(page().wasClearCacheCalled());
    }

    @Test
    public void eventListenerHearsPageFinishedAndUrlChangedUntilRemoved() throws Exception {
        for (String opener : OPENERS) {
            open(opener);
            call("setEventListener {}");
            // A history update gives code 4 and a finished page gives code 1, the latter also
            // injecting Common's script; last(method) picks the listener's line out of the other
            // output.
            client().doUpdateVisitedHistory(inner(), "https://a.test/b", false);
            assertEquals(4, last("setEventListener").getInt("code"));
            client().onPageFinished(inner(), "https://a.test/b");
            assertEquals(Common.getJS(), page().getLastEvaluatedJavascript());
            assertEquals(1, last("setEventListener").getInt("code"));
            assertEquals("https://a.test/b", last("setEventListener").getString("url"));
            // After removal, the same callback adds no line, which the unchanged count confirms.
            call("removeEventListener {}");
            int size = window.handedToJs.size();
            client().doUpdateVisitedHistory(inner(), "https://a.test/c", false);
            assertEquals(size, window.handedToJs.size());
        }
    }

    @Test
    public void dayOrNightNeedsAnOpenedBrowser() throws Exception {
        // Before any browser exists, setDayOrNight answers -1; afterwards, isDayMode_sync returns
        // the bare boolean.
        call("setDayOrNight {\"dayOrNight\":false}");
        assertEquals(-1, last().getInt("code"));
        open("openFrame");
        call("setDayOrNight {\"dayOrNight\":false}");
        call("isDayMode_sync {}");
        assertEquals("isDayMode_sync false", lastLine());
        call("setDayOrNight {\"dayOrNight\":true}");
        call("isDayMode_sync {}");
        assertEquals("isDayMode_sync true", lastLine());
    }

    @Test
    public void filterStopsAndReportsMatchingLinksAndSendsOtherSchemesToTheSystem() throws Exception {
        for (String opener : OPENERS) {
            open(opener);
            // With no patterns set, a mailto link is still stopped and handed to the system as an
            // Intent that carries it.
            call("filter {}");
            assertTrue(client().shouldOverrideUrlLoading(inner(), "mailto:a@b.test"));
            assertEquals(Uri.parse("mailto:a@b.test"), shadowOf(activity).getNextStartedActivity().getData());
            // Patterns are regular expressions: a matching link is stopped and reported under
            // filter, tel links go to the system, and an ordinary https link returns false so that
            // the page loads it.
            call("filter {\"urls\":[\".*ads.*\"]}");
            assertTrue(client().shouldOverrideUrlLoading(inner(), "https://ads.test/"));
            assertEquals("https://ads.test/", last("filter").getString("url"));
            assertTrue(client().shouldOverrideUrlLoading(inner(), "tel:1"));
            assertEquals(Uri.parse("tel:1"), shadowOf(activity).getNextStartedActivity().getData());
            assertFalse(client().shouldOverrideUrlLoading(inner(), "https://ok.test/"));
        }
    }

    @Test
    public void filterResourceEmptiesMatchingResourcesAndReportsThemWhenAsked() throws Exception {
        for (String opener : OPENERS) {
            open(opener);
            // The JSON holds the pattern .*\.png, so only PNG URLs match. A match gets a non-null
            // response with no report while report is false, and other resources get null so the
            // page fetches them itself.
            call("filterResource {\"urls\":[\".*\\\\.png\"],\"report\":false}");
            int size = window.handedToJs.size();
            assertNotNull(client().shouldInterceptRequest(inner(), "https://a.test/x.png"));
            assertEquals(size, window.handedToJs.size());
            assertNull(client().shouldInterceptRequest(inner(), "https://a.test/x.js"));
            // With report true, the matched URL is also handed to JS.
            call("filterResource {\"urls\":[\".*\\\\.png\"],\"report\":true}");
            assertNotNull(client().shouldInterceptRequest(inner(), "https://a.test/y.png"));
            assertEquals("https://a.test/y.png", last().getString("url"));
        }
    }

    @Test
    public void setCookieSetCookiesAndClearCookie() throws Exception {
        call("setCookie {\"url\":\"https://c.test/\",\"cookie\":{\"a\":\"1\"}}");
        // cookieStr is split at semicolons into separate cookies, so c=3 and d=4 are stored
        // alongside b=2 for the domain.
        call("setCookies {\"domain\":\"https://c.test/\",\"cookie\":{\"b\":\"2\"},\"cookieStr\":\"c=3;d=4\"}");
        String cookies = CookieManager.getInstance().getCookie("https://c.test/");
        for (String cookie : new String[]{"a=1", "b=2", "c=3", "d=4"}) {
            assertTrue(cookies, cookies.contains(cookie));
        }
        // clearCookie leaves nothing for that URL, so getCookie returns null.
        call("clearCookie {}");
        assertNull(CookieManager.getInstance().getCookie("https://c.test/"));
        // setCookie and setCookies answer -1 when their arguments are missing; a URL without a
        // cookie only has to not throw.
        call("setCookie {}");
        assertEquals(-1, last().getInt("code"));
        call("setCookies {}");
        assertEquals(-1, last().getInt("code"));
        call("setCookie {\"url\":\"https://c.test/\"}");
    }

    @Test
    public void jsAlertShowsADialogUnlessTurnedOff() throws Exception {
        for (String opener : OPENERS) {
            open(opener);
            call("setShowAlert {\"showAlert\":true}");
            List<JsResult> confirmed = new ArrayList<>();
            // JsResult has no public constructor, so reflection builds one whose receiver collects
            // each result.
            JsResult result = ReflectionHelpers.callConstructor(JsResult.class,
                    ClassParameter.from(JsResult.ResultReceiver.class, (JsResult.ResultReceiver) confirmed::add));
            assertTrue(page().getWebChromeClient().onJsAlert(inner(), "u", "hi", result));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("hi", shadowOf(dialog).getMessage());
            // Pressing OK confirms the result only after the main looper runs the posted work,
            // which is why idle is called.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, confirmed.size());
            call("setShowAlert {\"showAlert\":false}");
            // With alerts off, onJsAlert returns false and the WebView handles the alert itself.
            assertFalse(page().getWebChromeClient().onJsAlert(inner(), "u", "hi", result));
        }
    }

    @Test
    public void fileChooserIsAnsweredThroughOnActivityResult() throws Exception {
        Uri file = Uri.parse("content://f/1");
        for (String opener : OPENERS) {
            open(opener);
            List<Object> got = new ArrayList<>();
            // The chooser starts an activity with request code 0, and onActivityResult hands the
            // picked file back: as an array for onShowFileChooser, as a single Uri for
            // openFileChooser, and as null when cancelled.
            page().getWebChromeClient().onShowFileChooser(inner(), got::add, null);
            assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().requestCode);
            module.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(file));
            assertEquals(file, ((Uri[]) got.get(0))[0]);
            x5().getWebChromeClient().openFileChooser(got::add, "", "");
            module.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(file));
            assertEquals(file, got.get(1));
            x5().getWebChromeClient().openFileChooser(got::add, "", "");
            module.onActivityResult(0, Activity.RESULT_CANCELED, null);
            assertNull(got.get(2));
        }
    }

    @Test
    public void downloadPromptsAndEnqueues() throws Exception {
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        for (String opener : OPENERS) {
            open(opener);
            // The prompt shows the file name from the URL's last segment, and OK enqueues one
            // request, which makes two across both openers.
            page().getDownloadListener().onDownloadStart("https://d.test/f.zip", "ua", "", "application/zip", 10);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("f.zip", shadowOf(dialog).getMessage());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void testAndPageEventsReachTheApp() throws Exception {
        // The test method emits a fixed myEvent, while the page bridge turns
        // {"name":"n","extra":{"k":1}} into event n with {"k":1}.
        call("test {}");
        assertEquals("event myEvent {\"name\":\"demo_user\",\"age\":\"18\"}", lastLine());
        for (String opener : OPENERS) {
            open(opener);
            ((API) page().getJavascriptInterface("$_android_api")).sendEvent("{\"name\":\"n\",\"extra\":{\"k\":1}}");
            assertEquals("event n {\"k\":1}", lastLine());
        }
    }

    @Test
    public void setBackgroundTransparent() throws Exception {
        for (String opener : OPENERS) {
            open(opener);
            // true makes the background fully transparent at alpha 0, and an empty call restores
            // it to opaque at 255.
            call("setBackgroundTransparent {\"backgroundTransparent\":true}");
            assertEquals(0, x5().getBackground().getAlpha());
            call("setBackgroundTransparent {}");
            assertEquals(255, x5().getBackground().getAlpha());
        }
    }
}
