/*
 * Tests the IndexOverlay and RouteOverlay singletons, which build markers from parallel arrays of
 * longitude, latitude and index or kind. The index marker's text depends on NavStateManager's nav
 * type, and route kinds past RouteGuideKind's values are dropped. Because the overlays are
 * singletons, both calls in one test reuse the same overlay.
 */
package com.baidu.platform.comapi.wnplatform.overlay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.walknavi.WalkNaviManager;
import com.baidu.platform.comapi.wnplatform.NavStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The overlays take the map controller's projection when first made.
        WalkNaviManager.getInstance().init(activity, new MapController());
    }

    private String indexText(int navType) {
        NavStateManager.getInstance().setNavType(navType);
        IndexOverlay overlay = IndexOverlay.getInstance();
        // The second call in a test reuses this overlay, yet the count stays 2, so addMarkers
        // replaces the markers it held.
        overlay.addMarkers(activity, new int[] {116, 117}, new int[] {39, 40}, new int[] {3, 4});
        assertEquals(2, overlay.getItems().size());
        assertEquals(40, overlay.getItems().get(1).getPosition().latitude, 0);
        // indexText is private, so it is read by reflection; after addMarkers it holds the last
        // marker's text.
        return ReflectionHelpers.<TextView>getField(overlay, "indexText").getText().toString();
    }

    @Test
    public void indexMarkersShowIndexForNavTypeTwoOnly() {
        assertEquals("4", indexText(2));
        // Nav type 1 shows a fixed character instead of the index.
        assertEquals("途", indexText(1));
    }

    @Test
    public void routeMarkersSkipKindsPastTheEnum() {
        RouteOverlay overlay = RouteOverlay.getInstance();
        // 99 is past the four kinds and is skipped, so the marker at longitude 118 becomes item 1.
        overlay.addMarkers(activity, new int[] {116, 117, 118}, new int[] {39, 40, 41}, new int[] {0, 99, 3});
        assertEquals(2, overlay.getItems().size());
        assertEquals(118, overlay.getItems().get(1).getPosition().longitude, 0);
    }
}
