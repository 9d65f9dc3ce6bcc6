// Stand-in for Umeng SnsPlatform: a share board entry; mShowWord is its label.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mShowWord;
}
