/*
 * Runs the bar's view update once the animation it listens to ends; the start and repeat callbacks
 * do nothing.
 */
package com.baidu.platform.comapi.walknavi.ui.bar;

import android.view.animation.Animation;

/**
 * Listens to the bar's animation, which the given starter started. When it ends, the bar updates
 * its views.
 */
class AnimationCallback implements Animation.AnimationListener {

    final AnimationStarter starter;

    AnimationCallback(AnimationStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reaches the bar through the starter's owner rather than holding it, so the callback
        // needs only the starter.
        starter.owner.bar.updateViews();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
