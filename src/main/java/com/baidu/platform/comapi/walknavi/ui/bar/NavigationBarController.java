/*
 * Makes a bar's content visible, then posts an AnimationStarter that refers back to this
 * controller. The bar field is package-visible so that the animation callback can reach the bar
 * and update it.
 */
package com.baidu.platform.comapi.walknavi.ui.bar;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows a navigation bar and animates its content.
 */
public class NavigationBarController {

    final BaseBarView bar;

    public NavigationBarController(BaseBarView bar) {
        this.bar = bar;
    }

    /**
     * Call on the main thread. The animation is posted to the main thread, so it starts once the
     * bar's content has been made visible.
     */
    public void showBar() {
        bar.contentView.setVisibility(View.VISIBLE);
        // A new main-looper Handler is created on each call, so calling twice posts two starters.
        new Handler(Looper.getMainLooper()).post(new AnimationStarter(this));
    }
}
