package com.youth.banner;

import android.view.Gravity;

/**
 * Stand-in for the com.youth.banner 1.x library, which the registry does not serve: banner
 * settings values.
 */
public class BannerConfig {
    /** Indicator gravity: centred under the images. */
    public static final int CENTER = Gravity.CENTER_HORIZONTAL;
}
