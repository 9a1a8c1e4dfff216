/*
 * Runnable that, when the owner's bar has a context, loads an animation with that context, starts
 * it on the bar's content view and then attaches an AnimationCallback that refers back to this
 * starter.
 */
package com.baidu.platform.comapi.walknavi.ui.bar;

import android.view.animation.Animation;

import com.baidu.platform.comapi.wnplatform.util.view.ViewUtils;
import com.fule.network.R;

class AnimationStarter implements Runnable {

    final NavigationBarController owner;

    AnimationStarter(final NavigationBarController controller) {
        owner = controller;
    }

    @Override
    public void run() {
		if (owner.bar.context == null) {
			return;
		}

        Animation animation = ViewUtils.loadAnimation(owner.bar.context, R.color.colorPrimaryDark);
        owner.bar.contentView.startAnimation(animation);

        animation.setAnimationListener(new AnimationCallback(this));
    }
}
