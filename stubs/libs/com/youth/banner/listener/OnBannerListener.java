package com.youth.banner.listener;

/**
 * Stand-in for the com.youth.banner 1.x library, which the registry does not serve: told the
 * 0-based position of the tapped image.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
