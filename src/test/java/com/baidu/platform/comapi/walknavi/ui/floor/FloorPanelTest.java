/*
 * Tests the floor panel of the walking-navigation page: list sizing, header, selection by click
 * and by name, speech, background drawables, edge scrolling and hiding. setUp inflates the page,
 * sets up WalkNaviManager before the panel is made and attaches the panel to the content view. The
 * helpers build floors named F0 onwards and read a row through the ViewHolder tag on its laid-out
 * view. They take a white label as selected and identify a background by the resource it was
 * loaded from.
 */
package com.baidu.platform.comapi.walknavi.ui.floor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.walknavi.WalkNaviManager;
import com.baidu.platform.comapi.walknavi.floor.FloorAdapter;
import com.baidu.platform.comapi.wnplatform.NavStateManager;
import com.fule.network.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FloorPanelTest {
    private Activity activity;
    private FloorPanel panel;
    private ListView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.wn_navi_page);
        WalkNaviManager.getInstance().init(activity, new MapController());
        panel = new FloorPanel(activity.findViewById(android.R.id.content), activity);
        panel.attach();
        list = activity.findViewById(com.uichatbox.R.id.icon);
    }

    /** Shows floors F0..F(count-1) with the current floor F(current). */
    private FloorAdapter show(int count, int current) {
        ArrayList<String> floors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            floors.add("F" + i);
        }
        // The current floor is given by name; with count 3 and current 1, that is F1 at position
        // 1.
        panel.showFloors(new MapBaseIndoorMapInfo("m", "F" + current, floors));
        idle();
        return (FloorAdapter) list.getAdapter();
    }

    private FloorAdapter.ViewHolder row(int position) {
        // getChildAt counts laid-out rows only, so a position outside the visible rows gives null
        // and getTag throws.
        return (FloorAdapter.ViewHolder) list.getChildAt(position - list.getFirstVisiblePosition()).getTag();
    }

    private boolean selected(int position) {
        // A selected row is recognized only by its white label text.
        return row(position).label.getCurrentTextColor() == Color.WHITE;
    }

    private int background(int position) {
        // getCreatedFromResId gives the drawable resource that the background was loaded from.
        return shadowOf(row(position).imageContainer.getBackground()).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showFloorsSizesListAndSelectsCurrentFloor() {
        // Three floors give a list of 37 * 3 - 2 = 109px and no header.
        show(3, 1);
        // Robolectric's screen is mdpi, so 1dp is 1px.
        assertEquals(37 * 3 - 2, list.getLayoutParams().height);
        assertEquals(View.GONE, activity.findViewById(R.id.headLayout).getVisibility());
        assertTrue(selected(1));

        FloorAdapter adapter = show(8, 6);
        // 185px is below 37 * 8 - 2 = 294px, so with eight floors the height stops following the
        // row count, and the head layout and icon image show.
        assertEquals(185, list.getLayoutParams().height);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iconImage).getVisibility());
        assertEquals("F6", adapter.selectedItem);
        // With no row laid out yet, showFloors scrolls two rows past F6 to 8, which clamps so that
        // the last row, 7, sits at the bottom.
        assertEquals(7, list.getLastVisiblePosition());
        assertTrue(selected(6));
    }

    @Test
    public void clickSelectsRowAloneAndSpeaksIt() {
        FloorAdapter adapter = show(3, 0);
        // Clicking row 2's image container selects F2 alone: row 0 loses both its white label and
        // its background.
        row(2).imageContainer.performClick();
        idle();
        assertEquals("F2", adapter.selectedItem);
        assertTrue(selected(2));
        assertFalse(selected(0));
        assertNull(row(0).imageContainer.getBackground());

        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow never inits the engine itself, so onInit(SUCCESS) is called by hand before
        // the spoken text is read.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("F2", tts.getLastSpokenText());
        // QUEUE_FLUSH drops any floor name still queued in favour of the new one.
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
    }

    @Test
    public void selectFloorByName() {
        FloorAdapter adapter = show(3, 0);
        panel.selectFloor("F1");
        idle();
        assertEquals(1, adapter.selectedPosition);
        assertTrue(selected(1));
        assertFalse(selected(0));
    }

    @Test
    public void attachAgainKeepsOnePanel() {
        // A second attach leaves one child in id_city and keeps the same list view.
        panel.attach();
        ViewGroup container = activity.findViewById(R.id.id_city);
        assertEquals(1, container.getChildCount());
        assertSame(list, activity.findViewById(com.uichatbox.R.id.icon));
    }

    @Test
    public void hideIfAvailableOnlyWhileNavigating() {
        show(3, 0);
        View container = activity.findViewById(R.id.id_city);
        NavStateManager.getInstance().setNavigating(false);
        // While not navigating, hideIfAvailable leaves the container shown.
        panel.hideIfAvailable();
        assertEquals(View.VISIBLE, container.getVisibility());
        NavStateManager.getInstance().setNavigating(true);
        panel.hideIfAvailable();
        assertEquals(View.GONE, container.getVisibility());
        panel.selectFloor("F0");
        NavStateManager.getInstance().setNavigating(false);
        // hide() hides the container even when not navigating.
        panel.hide();
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void selectedBackgroundByPositionAndScrollability() {
        // The selected row's background depends on the row count and the row's place; the ids are
        // compared as raw numbers, so these checks follow the generated R values.
        show(1, 0);
        assertEquals(0x7f020114, background(0));
        show(3, 0);
        assertEquals(0x7f02011c, background(0));
        panel.selectFloor("F1");
        idle();
        assertEquals(0x7f02011a, background(1));
        panel.selectFloor("F2");
        idle();
        assertEquals(0x7f020116, background(2));
        show(4, 0);
        // With four floors, the first and last rows both get the drawable that the middle row of
        // three gets.
        assertEquals(0x7f02011a, background(0));
        panel.selectFloor("F3");
        idle();
        assertEquals(0x7f02011a, background(3));
    }

    /** Selects the floor and checks the first row then shown. */
    private void select(String floor, int first) {
        panel.selectFloor(floor);
        idle();
        assertEquals(first, list.getFirstVisiblePosition());
    }

    @Test
    public void edgeScrollingMovesTwoRowsPastAnEdgeWithinTheList() {
        // Before the first layout no row is visible, so showFloors scrolls two rows on.
        show(20, 0);
        // 0 + 2 = 2 is the first row shown.
        assertEquals(2, list.getFirstVisiblePosition());
        // Five 37px rows fit in 185px, hence the visible rows 2..6.
        select("F4", 4); // inside the visible rows 2..6: no extra scroll
        select("F8", 10); // last visible row: two further
        select("F10", 8); // first visible row: two back
        // 19 - 5 + 1 = 15 is the first row when the last of 20 rows sits at the bottom of a
        // five-row list.
        select("F19", 15); // 21 clamps to the last row, shown at the bottom
        assertEquals(19, list.getLastVisiblePosition());
        select("F1", 0); // -1 clamps to 0
    }
}
