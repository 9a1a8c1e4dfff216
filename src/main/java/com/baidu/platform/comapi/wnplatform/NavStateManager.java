/*
 * Holds the navigation's running flag and type in one eagerly created instance shared by all
 * callers. Before any setter runs they read false and 0, and each setter overwrites the value for
 * everyone.
 */
package com.baidu.platform.comapi.wnplatform;

/**
 * The navigation's state: whether it is running and its nav type. The navigation sets both.
 */
public class NavStateManager {
    private static final NavStateManager INSTANCE = new NavStateManager();

    private boolean navigating;
    private int navType;

    public static NavStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isNavigating() {
        return navigating;
    }

    public void setNavigating(boolean navigating) {
        this.navigating = navigating;
    }

    public int getNavType() {
        return navType;
    }

    public void setNavType(int navType) {
        this.navType = navType;
    }
}
