// Stand-in for the youth Banner OnBannerListener: a tap on the page at a 0-based position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
