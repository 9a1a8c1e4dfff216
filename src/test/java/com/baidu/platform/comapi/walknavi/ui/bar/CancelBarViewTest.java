/*
 * Checks that NavigationBarController.showBar, on a CancelBarView built over the page's root view,
 * starts an animation on the cancelBtn view, and that the first recorded animation has ended once
 * the main looper is idled.
 */
package com.baidu.platform.comapi.walknavi.ui.bar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fule.network.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CancelBarViewTest {

    @Test
    public void showingTheCancelBarRunsItsAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.wn_navi_page);
        View bar = activity.findViewById(R.id.cancelBtn);
        new NavigationBarController(new CancelBarView(activity, bar.getRootView())).showBar();
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) throws if showBar started no animation on the bar.
        assertTrue(shadowOf(bar).getAnimations().get(0).hasEnded());
    }
}
