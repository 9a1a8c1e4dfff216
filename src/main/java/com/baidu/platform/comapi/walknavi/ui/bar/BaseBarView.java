/*
 * Base for navigation bars: subclasses fill contentView in initViews and refresh it in
 * updateViews. AnimationCallback calls updateViews after NavigationBarController has shown
 * contentView and its animation has ended.
 */
package com.baidu.platform.comapi.walknavi.ui.bar;

import android.content.Context;
import android.view.View;

/**
 * A navigation bar. context is needed to load the bar's animation, which runs on contentView.
 */
public abstract class BaseBarView {

    protected Context context;
    protected View contentView;

    protected abstract void initViews();

    /** Called when the bar's animation ends. */
    protected abstract void updateViews();
}
