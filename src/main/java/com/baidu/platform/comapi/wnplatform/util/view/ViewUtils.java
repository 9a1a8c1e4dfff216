/*
 * Thin wrappers that inflate layouts and load drawables and animations from a context's resources.
 */
package com.baidu.platform.comapi.wnplatform.util.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewUtils {

    /**
     * Inflates the layout; with a root, the view is added to it and the root is returned.
     */
    public static View inflate(Context context, int layoutId, ViewGroup root) {
        // With a null root, the inflated view comes back on its own, without layout params from a
        // parent.
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    public static Drawable getDrawable(Context context, int id) {
        // Context.getDrawable needs API level 21 and throws Resources.NotFoundException for an
        // unknown id.
        return context.getDrawable(id);
    }

    public static Animation loadAnimation(Context context, int animId) {
        // An unknown id throws Resources.NotFoundException.
        return AnimationUtils.loadAnimation(context, animId);
    }
}
