// Stand-in for the youth Banner OnBannerListener (obfuscated name kept): a tap on the page at a 0-based position.
package com.youth.banner.a;

public interface b_2 {
    void OnBannerClick(int position);
}
