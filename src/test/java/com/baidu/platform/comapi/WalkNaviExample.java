/*
 * Walks through the walking-navigation page in Robolectric and prints what each step leaves on
 * screen, asserting nothing. It inflates the page and sets up the WalkNaviManager and
 * NavStateManager singletons. It then drives the floor panel (show, click, select by name), the
 * cancel bar animation and the index and route overlays, and finally hides the panel. The state
 * set at the start matters later: navigating lets hideIfAvailable hide the panel, and nav type 2
 * makes index markers show their numbers. Each UI step is followed by idle(), so work posted to
 * the main looper has run before anything is printed.
 */
package com.baidu.platform.comapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.walknavi.WalkNaviManager;
import com.baidu.platform.comapi.walknavi.floor.FloorAdapter;
import com.baidu.platform.comapi.walknavi.ui.bar.CancelBarView;
import com.baidu.platform.comapi.walknavi.ui.bar.NavigationBarController;
import com.baidu.platform.comapi.walknavi.ui.floor.FloorPanel;
import com.baidu.platform.comapi.wnplatform.NavStateManager;
import com.baidu.platform.comapi.wnplatform.overlay.IndexOverlay;
import com.baidu.platform.comapi.wnplatform.overlay.RouteOverlay;
import com.fule.network.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plays the walking navigation page: run with mvn test -Dtest=WalkNaviExample.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkNaviExample {

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume before the page is inflated
        // into it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.wn_navi_page);
        ViewGroup page = (ViewGroup) activity.findViewById(android.R.id.content);
        // This must come before any overlay is first used, since the overlays take the
        // controller's projection when they are first made.
        WalkNaviManager.getInstance().init(activity, new MapController());
        NavStateManager.getInstance().setNavigating(true);
        NavStateManager.getInstance().setNavType(2);

        FloorPanel panel = new FloorPanel(page, activity);
        panel.attach();
        // Eight floors, with F5 at position 6; FloorPanelTest shows that eight floors give a 185px
        // list with the header shown.
        ArrayList<String> floors = new ArrayList<>(Arrays.asList("B2", "B1", "F1", "F2", "F3", "F4", "F5", "F6"));
        panel.showFloors(new MapBaseIndoorMapInfo("mall-1", "F5", floors));
        idle();
        ListView list = (ListView) activity.findViewById(com.uichatbox.R.id.icon);
        FloorAdapter adapter = (FloorAdapter) list.getAdapter();
        System.out.println("showFloors: list height " + list.getLayoutParams().height + "px, header "
                + visible(activity.findViewById(R.id.headLayout)) + ", selected " + adapter.selectedItem
                + ", rows " + list.getFirstVisiblePosition() + ".." + list.getLastVisiblePosition());

        // getChildAt counts only laid-out rows, so adapter position 4 (F3) is offset by the first
        // visible position.
        View row = list.getChildAt(4 - list.getFirstVisiblePosition());
        row.findViewById(com.uichatbox.R.id.action_image).performClick();
        // Robolectric's shadow only keeps the init listener, so onInit(SUCCESS) is called by hand;
        // FloorPanelTest reads the spoken text only after this call.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        System.out.println("click row 4: selected " + adapter.selectedItem + ", spoken " + tts.getLastSpokenText());

        // B2 is position 0, so any scroll two rows back clamps at the first row.
        panel.selectFloor("B2");
        idle();
        System.out.println("selectFloor B2: selected position " + adapter.selectedPosition + ", rows "
                + list.getFirstVisiblePosition() + ".." + list.getLastVisiblePosition());

        View bar = activity.findViewById(R.id.cancelBtn);
        new NavigationBarController(new CancelBarView(activity, page)).showBar();
        idle();
        // The shadow records the animations started on the bar; after idle() the first one has
        // ended, as CancelBarViewTest asserts.
        Animation animation = shadowOf(bar).getAnimations().get(0);
        System.out.println("cancel bar: " + visible(bar) + ", " + animation.getClass().getSimpleName()
                + " of " + animation.getDuration() + "ms, ended " + animation.hasEnded());

        // These are parallel arrays of longitude, latitude and index; with nav type 2 the last
        // marker's text is its index, here 2.
        IndexOverlay.getInstance().addMarkers(activity, new int[] {116, 117}, new int[] {39, 40}, new int[] {1, 2});
        print("index markers", IndexOverlay.getInstance());
        TextView indexText = ReflectionHelpers.getField(IndexOverlay.getInstance(), "indexText");
        System.out.println("nav type 2, last index marker's text: " + indexText.getText());
        // Kind 9 is past RouteGuideKind's four values and is skipped, so only the markers at (116,
        // 39) and (117, 40) print.
        RouteOverlay.getInstance().addMarkers(activity, new int[] {116, 117, 118}, new int[] {39, 40, 41},
                new int[] {0, 1, 9});
        print("route markers (kind 9 is past the enum)", RouteOverlay.getInstance());

        // Navigating is still true, so the id_city container is hidden.
        panel.hideIfAvailable();
        System.out.println("hideIfAvailable while navigating: panel " + visible(activity.findViewById(R.id.id_city)));
    }

    private static void print(String what, ItemizedOverlay overlay) {
        StringBuilder s = new StringBuilder(what + ":");
        // Prints each marker's longitude, latitude and icon bitmap size, in the order the overlay
        // keeps them.
        for (MarkerOptions m : overlay.getItems()) {
            s.append(" (").append(m.getPosition().longitude).append(", ").append(m.getPosition().latitude)
                    .append(") ").append(m.getIcon().getBitmap().getWidth()).append("x")
                    .append(m.getIcon().getBitmap().getHeight());
        }
        System.out.println(s);
    }

    private static String visible(View v) {
        // GONE and INVISIBLE both print as hidden.
        return v.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static void idle() {
        // Robolectric's main looper runs posted tasks only when idled; this runs every task that
        // is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
