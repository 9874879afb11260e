/*
 * Re-exposes resource IDs from the library's generated R class as public int constants, grouped in
 * nested classes by resource kind (color, dimension, view ID, layout, menu, string and drawable),
 * so callers can reach them through this one class.
 */
package com.solvefen.adpps;

public final class AdResources {

    public static final class ColorRes {
        public static final int colorPrimary = R.color.colorPrimary;
    }

    public static final class DimenRes {
        public static final int marginSmall = R.dimen.margin_small;

        public static final int marginLarge = R.dimen.margin_large;
    }

    public static final class IdRes {
        public static final int adContainer = R.id.adContainer;

        public static final int adTitle = R.id.adTitle;

        public static final int adIcon = R.id.adIcon;
    }

    public static final class LayoutRes {
        public static final int adLayout = R.layout.ad_layout;
    }

    public static final class MenuRes {
        public static final int adMenu = R.menu.ad_main;
    }

    public static final class StringRes {
        public static final int appName = R.string.app_name;
    }

    public static final class DrawableRes {
        public static final int logo = R.drawable.logo;
    }

}
