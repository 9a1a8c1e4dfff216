/*
 * Drives the full-screen browsers through JS-style calls on WebBrowserModule, then checks the
 * launched activity's page, its views and the events handed back to JS. Each call goes through
 * ModuleExample.call, which runs the module method and creates the activity it started, so a test
 * gets the live BrowserActivity or BrowserActivity2. Page callbacks are fired by hand on the
 * clients that Robolectric's ShadowWebView recorded.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import cn.elvovik.app.apicloud.webbrowser2018.utils.Common;

import com.uzmap.pkg.uzcore.UZWebView;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * Each test gets a fresh host activity, JS window and module, so only static fields carry over
     * between tests.
     */
    final Activity activity = Robolectric.setupActivity(Activity.class);
    final UZWebView window = new UZWebView(activity);
    final WebBrowserModule module = new WebBrowserModule(window);

    BrowserActivity call(String line) throws Exception {
        return (BrowserActivity) ModuleExample.call(window, module, line);
    }

    /**
     * Parses the newest line handed to JS, which reads "method {json}", by dropping everything up
     * to the first space.
     */
    JSONObject last() throws Exception {
        String line = window.handedToJs.get(window.handedToJs.size() - 1);
        return new JSONObject(line.substring(line.indexOf(' ') + 1));
    }

    /**
     * The cast relies on the X5 view being backed by a system WebView in this environment.
     */
    static android.webkit.WebView inner(BrowserActivity screen) {
        return (android.webkit.WebView) screen.webView.getView();
    }

    static ShadowWebView page(BrowserActivity screen) {
        return shadowOf(inner(screen));
    }

    @Test
    public void openWinShowsTheUrlInDayOrNight() throws Exception {
        // dayOrNight false gives night mode, and leaving it out gives day mode through the default
        // of true in load.
        BrowserActivity screen = call("openWin {\"url\":\"https://w.test/\",\"dayOrNight\":false}");
        assertEquals("https://w.test/", page(screen).getLastLoadedUrl());
        assertFalse(screen.webView.isDayMode());
        assertNotNull(page(screen).getJavascriptInterface("$_android_api"));
        assertTrue(call("openWin {\"url\":\"https://w.test/\"}").webView.isDayMode());
    }

    @Test
    public void toolbarButtonsGoBackForwardHomeReloadAndClose() throws Exception {
        BrowserActivity screen = call("openWin {\"url\":\"https://w.test/\"}");
        ShadowWebView page = page(screen);
        // The shadow history holds two entries, so Back moves to the first and Forward returns to
        // the second.
        page.pushEntryToHistory("https://w.test/");
        page.pushEntryToHistory("https://w.test/2");
        screen.findViewById(R.id.btnBack1).performClick();
        assertEquals("https://w.test/", inner(screen).getUrl());
        screen.findViewById(R.id.btnForward1).performClick();
        assertEquals("https://w.test/2", inner(screen).getUrl());
        // Another page is loaded first, so Home has to return to the openWin URL rather than stay
        // where it is.
        screen.webView.loadUrl("https://w.test/3");
        screen.findViewById(R.id.btnHome1).performClick();
        assertEquals("https://w.test/", page.getLastLoadedUrl());
        screen.findViewById(R.id.btnReload).performClick();
        assertEquals(1, page.getReloadInvocations());
        screen.findViewById(R.id.btnExit1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void progressShowsWhileLoadingAndHidesWhenDone() throws Exception {
        BrowserActivity screen = call("openWin {\"url\":\"https://w.test/\"}");
        // The chrome client is called directly: 30 leaves the bar visible at 30, and 100 hides it.
        page(screen).getWebChromeClient().onProgressChanged(inner(screen), 30);
        assertEquals(30, screen.progressBar.getProgress());
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        page(screen).getWebChromeClient().onProgressChanged(inner(screen), 100);
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }

    @Test
    public void pageEventsReachTheListener() throws Exception {
        // One registration serves both openers, because the activities read the listener from a
        // static field.
        call("setEventListener {}");
        for (String opener : new String[]{"openWin", "open"}) {
            BrowserActivity screen = call(opener + " {\"url\":\"https://w.test/\"}");
            page(screen).getWebViewClient().onPageFinished(inner(screen), "https://w.test/p");
            assertEquals(1, last().getInt("code"));
            assertEquals("https://w.test/p", last().getString("url"));
            // The injected script is checked on the same finished page that produced code 1.
            assertEquals(Common.getJS(), page(screen).getLastEvaluatedJavascript());
            page(screen).getWebViewClient().doUpdateVisitedHistory(inner(screen), "https://w.test/q", false);
            assertEquals(4, last().getInt("code"));
        }
    }

    @Test
    public void openAppliesTitleBarProgressZoomDayOrNightAndHeaders() throws Exception {
        // Every open option is given at once; the expected progress height is 5 times density,
        // truncated as in BrowserActivity2.
        BrowserActivity screen = call("open {\"url\":\"https://o.test/\",\"headers\":{\"X-A\":\"1\"},\"scaleEnabled\":true,"
                + "\"dayOrNight\":false,\"titleBar\":{\"visible\":true,\"bg\":\"#112233\",\"textColor\":\"#445566\"},"
                + "\"progress\":{\"color\":\"#778899\",\"height\":5}}");
        assertTrue(screen instanceof BrowserActivity2);
        assertEquals("https://o.test/", page(screen).getLastLoadedUrl());
        assertEquals(Collections.singletonMap("X-A", "1"), page(screen).getLastAdditionalHttpHeaders());
        assertTrue(inner(screen).getSettings().supportZoom());
        assertFalse(screen.webView.isDayMode());
        assertEquals(View.VISIBLE, screen.titleView.getVisibility());
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) screen.titleView.getBackground()).getColor());
        assertEquals(Color.parseColor("#445566"), screen.titleView.getCurrentTextColor());
        page(screen).getWebChromeClient().onReceivedTitle(inner(screen), "Title");
        assertEquals("Title", screen.titleView.getText().toString());
        assertEquals(Color.parseColor("#778899"), screen.progressBar.getProgressTintList().getDefaultColor());
        assertEquals((int) (5 * screen.getResources().getDisplayMetrics().density), screen.progressBar.getLayoutParams().height);

        // With only a URL, the title bar is hidden and day mode is on.
        screen = call("open {\"url\":\"https://o.test/\"}");
        assertEquals(View.GONE, screen.titleView.getVisibility());
        assertTrue(screen.webView.isDayMode());
    }

    @Test
    public void anEmptyUrlStartsNothing() throws Exception {
        for (String opener : new String[]{"openWin", "open"}) {
            // An empty URL is refused before any activity starts, so call returns null and the
            // module answers code -1.
            assertNull(call(opener + " {\"url\":\"\"}"));
            assertEquals(-1, last().getInt("code"));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
